package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics library's tracker: it sends nothing anywhere and keeps the hits that
 * it is given.
 */
public class h {
  private final int configResId;
  private boolean optionEnabled;
  public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

  h( int configResId ) {
    this.configResId = configResId;
  }

  /** Turns the tracker option that the app sets on or off; the stand-in only keeps it. */
  public void c( boolean enabled ) {
    optionEnabled = enabled;
  }

  /** Sends a hit built by one of the e builders. */
  public synchronized void a( Map<String, String> hit ) {
    Log.d( "Analytics", "tracker " + configResId + " hit " + hit );
    hits.add( hit );
  }
}
