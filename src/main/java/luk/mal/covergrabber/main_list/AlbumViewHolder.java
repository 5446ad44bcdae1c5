/*
 * Caches row views; AlbumAdapter fills the album fields or the header fields by row type.
 */
package luk.mal.covergrabber.main_list;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class AlbumViewHolder {
	TextView titleView;
	TextView artistView;
	TextView headerText;
	Button headerButton;
	ImageView headerImage;
	ImageView background;
	ImageView divider;
}
