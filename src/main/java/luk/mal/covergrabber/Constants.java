package luk.mal.covergrabber;

public interface Constants {
  /**
   * Turns the ad banner on; ListActivity.setupAds reads it.
   */
  public static final Boolean ENABLED  = Boolean.valueOf(true);
}
