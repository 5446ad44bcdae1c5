package com.a.a;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Picasso;

/**
 * Stand-in for the image loader's entry point: hands on to Picasso 2.5.2.
 */
public class t {
  private final Picasso picasso;

  private t( Picasso picasso ) {
    this.picasso = picasso;
  }

  public static t a( Context context ) {
    return new t( Picasso.with( context ) );
  }

  /** Starts a request that loads the image at the uri. */
  public y a( Uri uri ) {
    return new y( picasso.load( uri ) );
  }
}
