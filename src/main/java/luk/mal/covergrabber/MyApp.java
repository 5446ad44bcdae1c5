package luk.mal.covergrabber;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.d;
import com.google.android.gms.analytics.h;

import java.util.HashMap;

public class MyApp extends Application {
  public enum TrackerId { APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER}
  HashMap<TrackerId, h> trackers = new HashMap<TrackerId, h>();

  /**
   * Synchronized so two threads asking for the same missing id don't both create and store a
   * tracker.
   */
  public synchronized h getTracker( TrackerId trackerId ) {
    if ( !trackers.containsKey( trackerId ) ) {
      d analytics = d.a( ( Context ) this );
      // Every id gets a tracker from the same global_tracker config; the id only keys the cache.
      h tracker = analytics.a( R.xml.global_tracker );
      trackers.put( trackerId, tracker );
    }

    return trackers.get( trackerId );
  }
}
