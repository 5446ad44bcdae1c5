package luk.mal.covergrabber.main_list;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Locale;

import luk.mal.covergrabber.Constants;
import luk.mal.covergrabber.MyApp;
import luk.mal.covergrabber.R;
import luk.mal.covergrabber.c.AlbumLibrary;
import luk.mal.covergrabber.detail_album.ArtChooserActivity;
import luk.mal.covergrabber.search.AlbumInfo;
import luk.mal.covergrabber.service.BackgroundService;
import luk.mal.covergrabber.settings.PrefActivity;

/**
 * Main album list. Storage permission gates list setup: without it albumStore and adapter are not
 * created until the activity restarts with it, so menu actions that touch them check the
 * permission first and the search field checks for the store.
 */
public class ListActivity extends AppCompatActivity implements Constants {

	private AlbumLibrary albumStore;
	private ArrayList<AlbumInfo> albums = new ArrayList<AlbumInfo>();
	private Parcelable listState;
	private ListView albumList;
	private TextView noPermissionView;
	private AlbumAdapter adapter;
	private Tracker tracker;

	/**
	 * Value "0", the default, leaves the system locale untouched; only "1" and "2" force English
	 * or German. This runs before setContentView so the inflated text uses the chosen locale.
	 */
	public void applyLanguage() {
		// get current language selection from setting
		SharedPreferences shar = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String language = shar.getString("LANGUAGE", "0");
		// switch language according to selection
		if (language.equals("1")) {
			Locale locale = new Locale("en");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		} else if (language.equals("2")) {
			Locale locale = new Locale("de");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
	}

	/**
	 * Does nothing unless ENABLED is set. The ad view is made visible from inside the listener
	 * callback, not up front.
	 */
	public void setupAds() {
		if (ENABLED) {
			final AdView adView = (AdView) findViewById(R.id.adView);
			AdRequest.Builder requestBuilder = new AdRequest.Builder();
			requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
			requestBuilder.addTestDevice("3A5D9584A4C8770BAB6F22BC89B72892");
			AdRequest request = requestBuilder.build();
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					adView.setVisibility(View.VISIBLE);
					super.onAdLoaded();
				}
			});
			adView.loadAd(request);
		}
	}

	/**
	 * Called from onCreate and again from every onResume, so the service follows MEDIA_SCAN each
	 * time the activity comes back to the front.
	 */
	public void setupPreferences() {
		// set default setting values and read out current settings
		PreferenceManager.setDefaultValues(ListActivity.this, R.xml.preferences, false);
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(ListActivity.this);
		// take into account MEDIA_SCAN settings and start/stop background service
		Intent i = new Intent(getBaseContext(), luk.mal.covergrabber.service.BackgroundService.class);
		if (sPref.getBoolean("MEDIA_SCAN", true)) {
			startService(i);
		} else {
			stopService(i);
		}
		// register shared preferences listener to handle settings changes
		sPref.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				if (key.equals("MEDIA_SCAN")) {
					Intent i = new Intent(getBaseContext(), BackgroundService.class);
					if (sharedPreferences.getBoolean("MEDIA_SCAN", true)) {
						startService(i);
					} else {
						stopService(i);
					}
				}
			}
		});
		// start filtering and set activity title to "Filter" if requested by the launching intent
		Bundle bundle = getIntent().getExtras();
		// getExtras() returns null when the intent has no extras.
		if (bundle != null) {
			if (bundle.getBoolean("filterMissingArts")) {
				new FilterTask().execute();
				setTitle(R.string.filter);
				// Removing the extra stops later onResume calls, which rerun this method, from
				// filtering again.
				getIntent().removeExtra("filterMissingArts");
			}
			bundle.clear();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/*
		 * Basic application and view setup
		 */
    	super.onCreate(savedInstanceState);
    	applyLanguage(); // this must be called before calling setContentView
    	supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_list);
        // hide the progress indicator
		setSupportProgressBarIndeterminateVisibility(false);

		/*
		 * Google Analytics default setup
		 */
		tracker = ((MyApp) getApplication()).getTracker(MyApp.TrackerId.GLOBAL_TRACKER);
		tracker.enableAdvertisingIdCollection(true);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

        /*
         * Setup AdMob to show on every onCreate()
         */
		setupAds();

		/*
		 * Setup views and (if needed) first scan of album store
		 */
		albumList = (ListView) findViewById(R.id.listView);
		noPermissionView = (TextView) findViewById(R.id.textView_noPermission);

        // Request code 1 must match the case handled in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			noPermissionView.setVisibility(View.VISIBLE);
			ActivityCompat.requestPermissions(ListActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		} else {
			// The placeholder "header" entry is added before loading so that it sits at index 0,
			// which AlbumAdapter always draws as the disabled header row.
			noPermissionView.setVisibility(View.GONE);

			// create album store instance
			albumStore = new AlbumLibrary(this);
			// add a header to display inside listView
			albumStore.addAlbum(new AlbumInfo(null, "header", 0, null));
			// load album store
			albumStore.loadAlbums();
			// share the loaded albums list, so that albums that Refresh adds show and can be tapped
			albums = albumStore.getAlbums();

			// create album adapter
			adapter = new AlbumAdapter(this, R.layout.list_item, albums);

			albumList.setAdapter(adapter);

			// Position 0 is the disabled header, so clicks arrive only for album rows. "_id"
			// carries getAlbumId(), the same value the adapter uses as the album art id.
			albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// intent to display album detail view
					Intent intent = new Intent(ListActivity.this, ArtChooserActivity.class);
					intent.putExtra("_id", albums.get(position).getAlbumId());
					intent.putExtra("title", albums.get(position).getAlbumName());
					intent.putExtra("artist", albums.get(position).getArtistName());
					intent.putExtra("path", albums.get(position).getImageUrl());
					ListActivity.this.startActivity(intent);
				}
			});

			// setup preferences (+ respect passed bundle)
			setupPreferences();
		}
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.list, menu);
		// the SearchView on the ActionBar is only set up for 3.x+
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
		    // Associate searchable configuration with the SearchView
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
	        searchView.setIconifiedByDefault(false);
	        // Both callbacks return false so the SearchView keeps its default handling. On submit,
	        // that means launching the search through the searchable configuration.
	        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
				@Override
	            public boolean onQueryTextChange(String newText) {
					// without permission there is no album store to filter yet
					if (albumStore == null) {
						return false;
					}
					// trigger albumStore filtering and update adapter when user types search keyword
	         		Boolean showHeader =  albumStore.filterAlbums(newText);
					adapter.setShowHeader(showHeader);
					adapter.setAlbums(albumStore.getAlbums());
					adapter.notifyDataSetChanged();
	                return false;
	            }
				@Override
	            public boolean onQueryTextSubmit(String query) {
	                return false;
	            }
	    	};
	    	searchView.setOnQueryTextListener(textChangeListener);
		}
			
		return super.onCreateOptionsMenu(menu);
    }
	
	/**
	 * Settings opens PrefActivity and finishes this activity. It is the only item not passed to
	 * super, so handled stays true for it.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// in case of user selecting option menu items: check if we have permission to access music files
		boolean handled = true;
		int itemId = item.getItemId();
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // settings
		if (itemId == R.id.action_settings) {
        	Intent intent = new Intent(this, PrefActivity.class); 
        	startActivity(intent);
        	finish();
        } else
        // filter albums
        if (itemId == R.id.filter_songs) {
			// Without permission albumStore may be null, so the permission is requested again
			// instead of touching the store.
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				noPermissionView.setVisibility(View.VISIBLE);
				ActivityCompat.requestPermissions(ListActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			} else {
				new FilterTask().execute();
				// set title to "Filter"
				setTitle(R.string.filter);
			}
        } else
        // refresh view
		if (itemId == R.id.refresh) {
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				noPermissionView.setVisibility(View.VISIBLE);
				ActivityCompat.requestPermissions(ListActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			} else {
				new RefreshTask().execute();
			}
        } else
        // about
		if (itemId == R.id.about) {
        	luk.mal.covergrabber.settings.AboutDialog dialog = new luk.mal.covergrabber.settings.AboutDialog(this);
        	dialog.show();
        } else
        // remove filter (and thus show all albums)
		if (itemId == R.id.remove_filter) {
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				noPermissionView.setVisibility(View.VISIBLE);
				ActivityCompat.requestPermissions(ListActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			} else {
				adapter.setAlbums(albumStore.selectAll());
				// In AlbumAdapter, true hides the header's text and image; only false shows them.
				adapter.setShowHeader(true);
				adapter.notifyDataSetChanged();
				setTitle(R.string.app_name);
			}
        }
        // every item except settings is also passed on to the superclass
        if (itemId != R.id.action_settings) {
        	handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

	@Override
	// save the list scroll position so it can be restored in onResume
	public void onPause(){
		Log.d("onPause", "saving listview state @ onPause");
		listState = albumList.onSaveInstanceState();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {
				// An empty grantResults means the request was interrupted. It counts as a denial
				// and is asked again at once, so the dialog returns until permission is granted or
				// the user asks not to be asked again: the system then denies at once, without a
				// dialog, and asking again would never end.
				if (grantResults.length == 0
						|| grantResults[0] != PackageManager.PERMISSION_GRANTED) {

					// permission denied
					noPermissionView.setVisibility(View.VISIBLE);
					if (grantResults.length == 0 || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						ActivityCompat.requestPermissions(ListActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					}
				}
				// permission was granted, now we can load the listView and show it
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Restarting with the same intent reruns onCreate, which builds the list now
					// that storage can be read.
					Intent intent = getIntent();
					finish();
					startActivity(intent);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// restore listview scroll position if set @ onPause
		if(listState != null) {
			Log.d("onResume", "trying to restore listview state..");
			albumList.onRestoreInstanceState(listState);
		}

		// call setup settings method to take account for changed settings
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			noPermissionView.setVisibility(View.VISIBLE);
		} else if (adapter == null) {
			// Permission came after onCreate ran without it: restart as the permission result does,
			// unless that result has already finished this activity.
			if (!isFinishing()) {
				Intent intent = getIntent();
				finish();
				startActivity(intent);
			}
		} else {
			noPermissionView.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			setupPreferences();
		}

		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the call in onStop; keep the two together.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

	/*
	 * Async tasks
	 */
	class RefreshTask extends AsyncTask<Void, Void, Void> {
		/**
		 * loadAlbums runs off the UI thread, and the adapter is touched only in onPostExecute on
		 * the UI thread. This task leaves showHeader unchanged.
		 */
		@Override
		protected Void doInBackground(Void... param) {
			albumStore.loadAlbums();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			setSupportProgressBarIndeterminateVisibility(false);
			adapter.setAlbums(albumStore.getAlbums());
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void onPreExecute() {
			// Undone by setSupportProgressBarIndeterminateVisibility(false) in onPostExecute.
			setSupportProgressBarIndeterminateVisibility(true);
		}
	}

	/**
	 * The result of markMissingAlbums goes straight to setShowHeader, where false shows the header
	 * text and image.
	 */
	class FilterTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... param) {
	    	return albumStore.markMissingAlbums();
		}

		@Override
		protected void onPostExecute(Boolean showHeader) {
			setSupportProgressBarIndeterminateVisibility(false);
			adapter.setShowHeader(showHeader);
	    	adapter.setAlbums(albumStore.getAlbums());
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void onPreExecute() {
			setSupportProgressBarIndeterminateVisibility(true);
		}
	}
}
