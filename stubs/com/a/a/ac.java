package com.a.a;

import android.graphics.Bitmap;

/**
 * Stand-in for the image loader's bitmap transformation, handed on to Picasso's Transformation by
 * y.a(ac).
 */
public interface ac {
  /** Returns the transformed bitmap. */
  Bitmap a( Bitmap source );

  /** A key that tells this transformation's results apart in the cache. */
  String a();
}
