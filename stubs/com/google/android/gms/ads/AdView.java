package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the ads library's banner view: it reaches no network. Its layout gives it a plain
 * placeholder banner, and loading a request tells the listener that the ad loaded.
 */
public class AdView extends TextView {
  private AdListener listener;

  public AdView( Context context, AttributeSet attrs ) {
    super( context, attrs );
  }

  public void setAdListener( AdListener listener ) {
    this.listener = listener;
  }

  /** Loads the request; the listener hears of it on the main thread, as after a real load. */
  public void loadAd( final AdRequest request ) {
    new Handler( Looper.getMainLooper() ).post( new Runnable() {
      @Override
      public void run() {
        // No null check: loading before setAdListener throws here, whereas the real view loads
        // without a listener.
        listener.onAdLoaded();
      }
    } );
  }
}
