package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics library's tracker: it sends nothing anywhere and keeps the hits that
 * it is given.
 */
public class Tracker {
  private final int configResId;
  private boolean advertisingIdCollection;
  public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

  /**
   * The config resource is kept only for the log, whereas the real tracker reads its settings from
   * it.
   */
  Tracker( int configResId ) {
    this.configResId = configResId;
  }

  /** Turns the collection of the advertising id on or off; the stand-in only keeps it. */
  public void enableAdvertisingIdCollection( boolean enabled ) {
    advertisingIdCollection = enabled;
  }

  /** Sends a hit built by one of the HitBuilders. */
  public synchronized void send( Map<String, String> hit ) {
    Log.d( "Analytics", "tracker " + configResId + " hit " + hit );
    hits.add( hit );
  }
}
