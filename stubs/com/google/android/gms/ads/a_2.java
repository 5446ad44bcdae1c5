package com.google.android.gms.ads;

import android.util.Log;

/**
 * Stand-in for the ads library's listener: a() is called when an ad has loaded.
 */
public abstract class a_2 {
  public void a() {
    Log.d( "AdView", "ad loaded" );
  }
}
