/*
 * Plain holder pairing one ImageView with one Button; it has no methods.
 */
package luk.mal.covergrabber.detail_album;

import android.widget.Button;
import android.widget.ImageView;

class ArtViewHolder {
	ImageView imageView;
	Button button;
}
