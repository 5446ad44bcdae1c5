package com.a.a;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * Stand-in for the image loader's request that t.a(Uri) returns: hands on to Picasso's
 * RequestCreator.
 */
public class y {
  private final RequestCreator request;

  y( RequestCreator request ) {
    this.request = request;
  }

  /** Resizes the image to the given size in pixels. */
  public y a( int width, int height ) {
    request.resize( width, height );
    return this;
  }

  /** Shows the drawable resource while the image loads, and when it can't be loaded. */
  public y a( int placeholderResId ) {
    request.placeholder( placeholderResId );
    return this;
  }

  /** Crops the resized image to fill its size. */
  public y b() {
    request.centerCrop();
    return this;
  }

  public y a( final ac transformation ) {
    request.transform( new Transformation() {
      @Override
      public Bitmap transform( Bitmap source ) {
        return transformation.a( source );
      }

      @Override
      public String key() {
        return transformation.a();
      }
    } );
    return this;
  }

  /** Loads the image into the view. */
  public void a( ImageView target ) {
    request.into( target );
  }
}
