package com.google.android.gms.ads;

import android.util.Log;

/**
 * Stand-in for the ads library's listener: onAdLoaded() is called when an ad has loaded.
 */
public abstract class AdListener {
  public void onAdLoaded() {
    // Logs here, whereas the real onAdLoaded has an empty body.
    Log.d( "AdView", "ad loaded" );
  }
}
