package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the ads library's ad request, built by c_2.a_2; it keeps the test devices given.
 */
public final class c_2 {
  private final Set<String> testDevices;

  private c_2( Set<String> testDevices ) {
    this.testDevices = testDevices;
  }

  public static final class a_2 {
    private final Set<String> testDevices = new HashSet<String>();

    /** Adds a test device. */
    public a_2 b( String deviceId ) {
      testDevices.add( deviceId );
      return this;
    }

    /** Builds the request. */
    public c_2 a() {
      return new c_2( new HashSet<String>( testDevices ) );
    }
  }
}
