/*
 * Turns search hits into rows: each row loads the hit's image with Picasso into its ImageView, and
 * its button calls setCover on the owning activity with that row's hit. setItems replaces the
 * whole contents, and getView reuses recycled rows through a holder kept in the row's tag.
 */
package luk.mal.covergrabber.detail_album;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import luk.mal.covergrabber.R;
import luk.mal.covergrabber.search.ArtworkResult;

/**
 * The search hits of ArtChooserActivity: each row shows the hit's image and a button that sets it
 * as the album's cover.
 */
public class ArtAdapter extends ArrayAdapter<ArtworkResult> {

	/**
	 * Used both as the context for inflating rows and loading images, and as the receiver of every
	 * button's setCover call.
	 */
	private ArtChooserActivity activity;

	public ArtAdapter(ArtChooserActivity activity) {
		super(activity, R.layout.art_item);
		this.activity = activity;
	}

	public void setItems(ArrayList<ArtworkResult> items) {
		// Clearing before adding makes a new result list replace the old one instead of appending
		// to it.
		clear();
		addAll(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ArtViewHolder holder;
		// A null convertView means there is no recycled row to reuse, so the two view lookups run
		// once per inflated row and later binds read them back from the tag.
		if (row == null) {
			row = LayoutInflater.from(activity).inflate(R.layout.art_item, parent, false);
			holder = new ArtViewHolder();
			holder.imageView = (ImageView) row.findViewById(R.id.imageView);
			holder.button = (Button) row.findViewById(R.id.button);
			row.setTag(holder);
		} else {
			holder = (ArtViewHolder) row.getTag();
		}

		final ArtworkResult result = getItem(position);
		Picasso.with(activity).load(Uri.parse(result.getImageUrl())).placeholder(R.drawable.ic_launcher_grey).into(holder.imageView);
		// The listener is set again on every bind, so a recycled row's button always acts on the
		// hit now at this position, which the final local captures.
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.setCover(result);
			}
		});
		return row;
	}
}
