// Stand-in for the library's value class that b.java builds from a Parcel.
package com.google.android.gms.common.a;

import android.net.Uri;

public final class a_2 {
  public final int version;
  public final Uri uri;
  public final int width;
  public final int height;

  public a_2( int version, Uri uri, int width, int height ) {
    this.version = version;
    this.uri = uri;
    this.width = width;
    this.height = height;
  }
}
