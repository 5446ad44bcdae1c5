package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics library's hit builders.
 */
public class e {
  /** Builds a screen view hit. */
  public static class d {
    public Map<String, String> a() {
      Map<String, String> hit = new HashMap<String, String>();
      hit.put( "&t", "screenview" );
      return hit;
    }
  }
}
