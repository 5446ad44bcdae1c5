package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics library's hit builders.
 */
public class HitBuilders {
  /** Builds a screen view hit. */
  public static class ScreenViewBuilder {
    public Map<String, String> build() {
      Map<String, String> hit = new HashMap<String, String>();
      hit.put( "&t", "screenview" );
      return hit;
    }
  }
}
