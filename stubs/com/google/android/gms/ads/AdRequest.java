package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the ads library's ad request, built by AdRequest.Builder; it keeps the test devices
 * given.
 */
public final class AdRequest {
  private final Set<String> testDevices;

  private AdRequest( Set<String> testDevices ) {
    this.testDevices = testDevices;
  }

  public static final class Builder {
    private final Set<String> testDevices = new HashSet<String>();

    /** Adds a test device. */
    public Builder addTestDevice( String deviceId ) {
      testDevices.add( deviceId );
      return this;
    }

    /** Builds the request. */
    public AdRequest build() {
      return new AdRequest( new HashSet<String>( testDevices ) );
    }
  }
}
