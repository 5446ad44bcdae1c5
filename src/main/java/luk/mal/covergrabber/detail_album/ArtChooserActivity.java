/*
 * Shows the album named by the intent extras, starts an AlbumSearch whose hits fill the
 * ArtAdapter, and saves the hit the user picks as the album's cover. Saving runs in SaveCoverTask:
 * it downloads the image off the main thread, writes it to an albumthumbs folder in external
 * storage, and replaces the album's albumart row in the media store. The activity finishes only
 * when every step succeeds. setLoading drives the indeterminate progress during both the search
 * and the save. albumId is set in onCreate and read later by the task.
 */
package luk.mal.covergrabber.detail_album;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import luk.mal.covergrabber.R;
import luk.mal.covergrabber.search.AlbumSearch;
import luk.mal.covergrabber.search.ArtworkResult;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Album detail: searches last.fm for covers of the album that ListActivity passes ("_id",
 * "title", "artist", "path") and sets the hit that the user picks as the album's cover.
 */
public class ArtChooserActivity extends AppCompatActivity {

	/**
	 * Media store table that maps album_id to an art file path in _data; the save task keeps one
	 * row per album here by deleting before it inserts.
	 */
	private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

	private ArtAdapter adapter;
	/**
	 * Taken from the "_id" extra, 0 when it is absent; it keys the search, the saved file's name
	 * and the albumart row.
	 */
	private int albumId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the progress indicator
		// that setLoading toggles has no place to show.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_art_chooser);

		Intent intent = getIntent();
		albumId = intent.getIntExtra("_id", 0);
		String title = intent.getStringExtra("title");
		String artist = intent.getStringExtra("artist");
		String path = intent.getStringExtra("path");

		((TextView) findViewById(R.id.albumTitle_TextView)).setText(title);
		((TextView) findViewById(R.id.artist_textView)).setText(artist);
		// the album's current cover, blurred, behind the results
		if (path != null) {
			// Runs only when a "path" extra was passed; without one, no image is loaded behind the
			// results.
			Picasso.with(this).load(Uri.fromFile(new File(path))).transform(new BlurTransformation(this)).into((ImageView) findViewById(R.id.cover_imageView));
		}

		adapter = new ArtAdapter(this);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
		// The query is artist, a space, then title, e.g. "Blue Harbour Night Tide"; the instance
		// is not kept, so the search runs from this call alone.
		new AlbumSearch(this, albumId, title, artist, artist + " " + title);
	}

	/**
	 * Called with true when work starts and false when it ends, so the progress indicator shows
	 * only while work is pending.
	 */
	public void setLoading(boolean loading) {
		setSupportProgressBarIndeterminateVisibility(loading);
	}

	public ArtAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Downloads the hit's image to external storage, records it as the album's art in the media
	 * store, and returns to the list.
	 */
	public void setCover(ArtworkResult result) {
		// Returns at once; the download and store update happen on a background thread and the
		// outcome reaches onPostExecute on the main thread.
		new SaveCoverTask().execute(result.getImageUrl());
	}

	/**
	 * An inner class, not a static one, so it can read albumId and call getContentResolver,
	 * setLoading and finish on the activity.
	 */
	class SaveCoverTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... urls) {
			try {
				// The whole response body is held in memory before anything is written, so a
				// failed download throws here and leaves the store unchanged.
				byte[] image = EntityUtils.toByteArray(new DefaultHttpClient().execute(new HttpGet(urls[0])).getEntity());
				File dir = new File(Environment.getExternalStorageDirectory(), "albumthumbs");
				dir.mkdirs();
				// The current milliseconds in the name give each save a new file, e.g. album 7
				// gets "7_" followed by that number, so an earlier cover file is never
				// overwritten.
				File file = new File(dir, albumId + "_" + System.currentTimeMillis());
				FileOutputStream out = new FileOutputStream(file);
				// The finally block closes the stream even when the write fails, and that failure
				// still reaches the catch below.
				try {
					out.write(image);
				} finally {
					out.close();
				}

				ContentResolver resolver = getContentResolver();
				// Deleting first leaves at most one art row for this album; the old cover file
				// stays on disk.
				resolver.delete(ALBUM_ART_URI, "album_id = ?", new String[]{String.valueOf(albumId)});
				ContentValues values = new ContentValues();
				values.put("album_id", albumId);
				values.put("_data", file.getPath());
				resolver.insert(ALBUM_ART_URI, values);
				return true;
			} catch (IOException e) {
				// A failure is only logged; returning false keeps the chooser open so another hit
				// can be picked.
				Log.d("SaveCoverTask", e.toString());
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean saved) {
			// The progress is hidden whatever the outcome, but the activity finishes only after a
			// successful save.
			setLoading(false);
			if (saved) {
				finish();
			}
		}

		@Override
		protected void onPreExecute() {
			setLoading(true);
		}
	}
}
