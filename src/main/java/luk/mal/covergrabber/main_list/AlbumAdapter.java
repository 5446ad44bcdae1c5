/*
 * Builds list rows from an AlbumInfo list that also holds the header entry at index 0. getView
 * reuses rows by view type and binds each one again from the current data. Header rows are bound
 * from showHeader, and album rows from each album's selected flag, name, artist and art. The list,
 * the header flag and the context are the shared state, and the setters change only what the next
 * redraw reads.
 */
package luk.mal.covergrabber.main_list;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import luk.mal.covergrabber.R;
import luk.mal.covergrabber.search.AlbumInfo;

/**
 * Position 0 is always the header row and every other position is an album. Rows and the count
 * come from the list that setAlbums gave last, so callers follow it with notifyDataSetChanged.
 */
public class AlbumAdapter extends ArrayAdapter<AlbumInfo> {
	
	private Context context;
	private ArrayList<AlbumInfo> albums;
	/**
	 * Read only when binding the header row: false makes its text and image visible, true hides
	 * them.
	 */
	private Boolean showHeader = true;
	
	public AlbumAdapter(Context context, int textViewResourceId, ArrayList<AlbumInfo> objects) {
	    super(context, textViewResourceId, objects);
	    this.context = context;
	    this.albums = objects;
	}

	public void setShowHeader(Boolean showHeader) {
		this.showHeader = showHeader;
	}

	public void setAlbums(ArrayList<AlbumInfo> albums) {
		this.albums = albums;
	}

	@Override
	public int getCount() {
		// Includes the header entry, so a list with three albums after it gives four.
		return albums.size();
	}

	@Override
	public AlbumInfo getItem(int position) {
		return albums.get(position);
	}

	@Override
	public int getViewTypeCount() {
	    // Type 0 is an album row and type 1 the header. Separate recycle pools mean a header row
	    // is never handed back for an album position.
	    return 2;
	}

	@Override
	public int getItemViewType(int position) {
	    return position == 0 ? 1 : 0;
	}
	
	@Override
	public boolean isEnabled(int position) {
	    // Keeps the header row from taking clicks.
	    if (position == 0)
	        return false;
	    return true;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// At position 0 this is the header entry, which the album binding below skips.
		AlbumInfo album = albums.get(position);
		AlbumViewHolder holder = null;

	    // A new row is inflated only when none is recycled. Its type picks the layout and which
	    // holder fields are filled, and the rest stay null.
	    if(row == null) {
	    	holder = new AlbumViewHolder();
	        int type = getItemViewType(position);
	        switch(type) {
	            case 0:
	                LayoutInflater inflater = LayoutInflater.from(context);
	                row = inflater.inflate(R.layout.list_item, null);
	                holder.titleView = (TextView) row.findViewById(R.id.albumTitle_TextView);
					holder.artistView = (TextView) row.findViewById(R.id.artist_textView);
					holder.background = (ImageView) row.findViewById(R.id.background_imageView);
					holder.divider = (ImageView) row.findViewById(R.id.divider_ImageView);
	                break;
	            case 1:
	                LayoutInflater inflater1 = LayoutInflater.from(context);
	                row = inflater1.inflate(R.layout.list_item_header, null);
	                holder.headerText = (TextView) row.findViewById(R.id.textView);
					holder.headerImage = (ImageView) row.findViewById(R.id.imageView);
					holder.headerButton = (Button) row.findViewById(R.id.button);
	                break;
	        }
	        // The tag carries the holder, so a recycled row skips its findViewById lookups.
	        row.setTag(holder);
	    } else {
            // A recycled row comes from this position's type pool, so its holder has the fields
            // this type needs.
            holder = (AlbumViewHolder) row.getTag();
        }
	    
        switch(getItemViewType(position)) {
            case 0: break;
            case 1: 
            {
            	if(!showHeader && position == 0) {
            		holder.headerText.setVisibility(View.VISIBLE);
            		holder.headerImage.setVisibility(View.VISIBLE);
            	} else if(position == 0) {
            		holder.headerText.setVisibility(View.GONE);
            		holder.headerImage.setVisibility(View.GONE);
            	}
            	break;
            }
        }

		// Album rows whose name is null are not bound again and keep what their recycled view last
		// showed.
		if(album.getAlbumName() != null && position != 0) {
	    	// Both branches set all four views, so visibility from a recycled row never carries
	    	// over. An unselected album collapses to an empty row.
	    	if(!album.isSelected()) {
				holder.background.setVisibility(View.GONE);
				holder.titleView.setVisibility(View.GONE);
				holder.artistView.setVisibility(View.GONE);
				holder.divider.setVisibility(View.GONE);
	    	} else {
				holder.background.setVisibility(View.VISIBLE);
				holder.titleView.setVisibility(View.VISIBLE);
				holder.artistView.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.VISIBLE);

	    		holder.titleView.setText(album.getAlbumName());
	    		holder.artistView.setText(album.getArtistName());

				Uri artUri = Uri.parse("content://media/external/audio/albumart");
				// The album id is appended as the last path segment: id 42 gives
				// ".../albumart/42".
				Uri imageUri = ContentUris.withAppendedId(artUri, album.getAlbumId());

				// display artwork
				Picasso.with(context).load(imageUri).resize(150,150).placeholder(R.drawable.ic_launcher_grey).centerCrop().into(holder.background);
			}
		}
 
		return row;
    }
}
