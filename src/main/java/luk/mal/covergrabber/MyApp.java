/*
 * Lazily creates one analytics Tracker per TrackerId and caches it in the map. The method is
 * synchronized, so concurrent callers share one instance per id. Every id builds its tracker from
 * the same global_tracker XML configuration.
 */
package luk.mal.covergrabber;

import android.app.Application;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class MyApp extends Application {
  public enum TrackerId { APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER}
  HashMap<TrackerId, Tracker> trackers = new HashMap<TrackerId, Tracker>();

  public synchronized Tracker getTracker( TrackerId trackerId ) {
    if ( !trackers.containsKey( trackerId ) ) {
      GoogleAnalytics analytics = GoogleAnalytics.getInstance( this );
      Tracker tracker = analytics.newTracker( R.xml.global_tracker );
      trackers.put( trackerId, tracker );
    }

    return trackers.get( trackerId );
  }
}
