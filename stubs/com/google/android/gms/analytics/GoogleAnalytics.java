package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics library's entry point: it sends nothing anywhere. It hands out
 * trackers and keeps the activity starts and stops that it is told of.
 */
public class GoogleAnalytics {
  private static GoogleAnalytics instance;
  public final List<String> activityEvents = new ArrayList<String>();

  /**
   * Ignores context; one instance per class loader, so activityEvents collect from every caller.
   */
  public static synchronized GoogleAnalytics getInstance( Context context ) {
    if ( instance == null ) {
      instance = new GoogleAnalytics();
    }
    return instance;
  }

  /** A new tracker configured by the given xml resource. */
  public Tracker newTracker( int configResId ) {
    return new Tracker( configResId );
  }

  /** Reports that the activity started. */
  public void reportActivityStart( Activity activity ) {
    record( "start " + activity.getClass().getSimpleName() );
  }

  /** Reports that the activity stopped. */
  public void reportActivityStop( Activity activity ) {
    record( "stop " + activity.getClass().getSimpleName() );
  }

  private synchronized void record( String event ) {
    Log.d( "Analytics", event );
    activityEvents.add( event );
  }
}
