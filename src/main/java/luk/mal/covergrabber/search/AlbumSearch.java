/*
 * Turns an album and artist name into a list of Last.fm album.search request URLs, then fetches
 * them on a background AsyncTask as soon as it is constructed. The parsed albums are merged
 * without duplicates into the chooser activity's adapter. A per-search counting semaphore links
 * the task's start with its end, whether it completes or is cancelled. This lets the activity's
 * loading indicator be shown when fetching begins and hidden when it stops.
 */
package luk.mal.covergrabber.search;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.SearchView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import luk.mal.covergrabber.CountingSemaphore;
import luk.mal.covergrabber.c.AlbumSearchParser;
import luk.mal.covergrabber.detail_album.ArtChooserActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AlbumSearch {
    private ArtChooserActivity activity;

    private String albumName;

    private String artistName;

    private String query;

    private ArrayList<String> urls;

    private Integer index;

    /**
     * Gains a permit when a task starts and loses it when that task finishes, so zero permits
     * means no task of this search is running.
     */
    private CountingSemaphore semaphore = new CountingSemaphore();

    public AlbumSearch(ArtChooserActivity activity, Integer index, String albumName, String artistName, String query) {
        this.index = index;
        this.albumName = albumName;
        this.artistName = artistName;
        this.query = query;
        this.activity = activity;
        // The URLs must be built before startSearch runs, because the task reads them through
        // getUrls later, on its background thread.
        this.urls = buildSearchUrls();
        startSearch(activity);
    }

    /**
     * Builds up to five URLs, in order: the cleaned combined query, its remix-stripped variant,
     * its unknown-stripped variant, the raw artist name and the raw album name.
     */
    private ArrayList<String> buildSearchUrls() {
        ArrayList<String> urls = new ArrayList<String>();
        String query = artistName + " " + albumName;
        // Each listed character is removed outright, not replaced by a space, so "A-B" becomes
        // "AB".
        String[] asciiOfSpecialChars = {",", ".", ";", ",", "-", "&", "(", ")", "[", "]", "?", "<", ">"};

        for(String specialChar: asciiOfSpecialChars) {
            query = query.replace(specialChar, "");
        }

        try {
            urls.add("http://ws.audioscrobbler.com/2.0/?method=album.search&album=" + this.encode(query) + "&api_key=YOUR_LASTFM_API_KEY&limit=20&format=json");
        } catch(UnsupportedEncodingException e) {
            Log.d("UnsupportedEncodingException", e.toString());
        }

        // These checks are case-sensitive and cumulative, so the unknown variant starts from the
        // remix-stripped query. Example: artist "unknown" and album "Hits - remix" give "unknown
        // Hits  remix", then "unknown Hits  ", then " Hits  ". The raw album name is added as
        // well, and the artist is skipped, for four URLs.
        if (query.contains("remix")) {
            query = query.replace("remix", "");

            try {
                urls.add("http://ws.audioscrobbler.com/2.0/?method=album.search&album=" + this.encode(query) + "&api_key=YOUR_LASTFM_API_KEY&limit=20&format=json");
            } catch(UnsupportedEncodingException e) {
                Log.d("UnsupportedEncodingException", e.toString());
            }
        }

        if (query.contains("unknown")) {
            query = query.replace("unknown", "");

            try {
                urls.add("http://ws.audioscrobbler.com/2.0/?method=album.search&album=" + this.encode(query) + "&api_key=YOUR_LASTFM_API_KEY&limit=20&format=json");
            } catch(UnsupportedEncodingException e) {
                Log.d("UnsupportedEncodingException", e.toString());
            }
        }

        try {
            // The names are queried alone, without removing special characters, and an empty name
            // or one containing "unknown" adds no URL.
            if (!artistName.isEmpty() && !artistName.contains("unknown")) {
                urls.add("http://ws.audioscrobbler.com/2.0/?method=album.search&album=" + this.encode(artistName) + "&api_key=YOUR_LASTFM_API_KEY&limit=20&format=json");
            }
        } catch(UnsupportedEncodingException e) {
            Log.d("UnsupportedEncodingException", e.toString());
        }

        try {
            if (!albumName.isEmpty() && !albumName.contains("unknown")) {
                urls.add("http://ws.audioscrobbler.com/2.0/?method=album.search&album=" + this.encode(albumName) + "&api_key=YOUR_LASTFM_API_KEY&limit=20&format=json");
            }
        } catch(UnsupportedEncodingException e) {
            Log.d("UnsupportedEncodingException", e.toString());
        }

        return urls;
    }

    public String getAlbumName() {
        return this.albumName;
    }

    /**
     * Form-encodes the text in UTF-8, so spaces become "+"; every Java platform must support
     * UTF-8.
     */
    public String encode(String query) throws UnsupportedEncodingException {
        return URLEncoder.encode(query, "utf-8");
    }

    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
    }

    /**
     * No SearchView is passed, so the task skips its enable and disable steps for searches started
     * here.
     */
    public void startSearch(ArtChooserActivity activity) {
        new AlbumSearch.SearchTask(activity, null).execute();
    }

    public Integer getIndex() {
        return index;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

    /**
     * Runs the fetch with no execute arguments; it reads the URLs from the enclosing search and
     * reports to the activity on the UI thread.
     */
    private class SearchTask extends AsyncTask<String, Void, ArrayList<ArtworkResult>> {
        private ArtChooserActivity activity;

        private SearchView searchView;

        public SearchTask(ArtChooserActivity activity, SearchView searchView) {
            this.activity = activity;
            this.searchView = searchView;
        }

        // Hides the loading indicator once no search is running any more.
        private void finishLoading() {
            try {
                // Takes back the permit that onPreExecute released, so the indicator is hidden
                // only when the count drops to zero.
                AlbumSearch.this.semaphore.acquire();
            } catch(InterruptedException e) {
                Log.d("countingSemaphore", e.toString());
            }

            if (AlbumSearch.this.semaphore.getPermits() == 0)
                activity.setLoading(false);
        }

        /**
         * Requests each URL in order with a new HTTP client and appends the parsed albums. A
         * failed request is printed and skipped, so the remaining URLs still run, and an empty URL
         * list yields an empty result.
         */
        protected ArrayList<ArtworkResult> fetchAlbums(String... params) {
            ArrayList<ArtworkResult> distinctResults = new ArrayList<ArtworkResult>();
            ArrayList<ArtworkResult> results = new ArrayList<ArtworkResult>();

            for(String url: AlbumSearch.this.getUrls()) {
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpGet httpGet = new HttpGet(url);
                    HttpResponse resp = httpClient.execute(httpGet);
                    String source = EntityUtils.toString(resp.getEntity());
                    AlbumSearchParser ps = new AlbumSearchParser(source);
                    results.addAll(ps.parseAlbums());
                    Boolean isDuplicate = false;

                    // results keeps every album seen so far, so each pass rescans earlier ones
                    // too. Those already in distinctResults match by equals and are not added
                    // again, which leaves first occurrences in fetch order.
                    for(ArtworkResult result: results) {
                        for(ArtworkResult distinctResult: distinctResults) {
                            if (result.equals(distinctResult)) {
                                isDuplicate = true;
                            }
                        }

                        if (!isDuplicate) {
                            distinctResults.add(result);
                        }

                        isDuplicate = false;
                    }
                } catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch(ClientProtocolException e) {
                    e.printStackTrace();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }

            return distinctResults;
        }

        /**
         * Ends the loading state first, then re-enables the search view if one was given, and
         * finally replaces the adapter's items and tells it to redraw.
         */
        protected void showResults(ArrayList<ArtworkResult> results) {
            this.finishLoading();

            if (this.searchView != null)
                this.searchView.setEnabled(true);

            this.activity.getAdapter().setItems(results);
            this.activity.getAdapter().notifyDataSetChanged();
        }

        @Override
        protected ArrayList<ArtworkResult> doInBackground(String... params) {
            // Runs off the UI thread, which is why the blocking network calls in fetchAlbums are
            // made only from here.
            return this.fetchAlbums(params);
        }

        @Override
        protected void onCancelled() {
            // A cancelled task shows no results but still takes back its permit, so the indicator
            // can turn off.
            this.finishLoading();
        }

        @Override
        protected void onPostExecute(ArrayList<ArtworkResult> result) {
            this.showResults(result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, and the permit added here is the one
            // finishLoading later acquires.
            AlbumSearch.this.semaphore.release();
            this.activity.setLoading(true);
            if (this.searchView != null)
                this.searchView.setEnabled(false);
            super.onPreExecute();
        }
    }

}
