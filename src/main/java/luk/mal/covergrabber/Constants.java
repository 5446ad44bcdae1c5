package luk.mal.covergrabber;

public interface Constants {
  /**
   * Boolean.valueOf(true) returns the shared Boolean.TRUE instance rather than a new object.
   */
  public static final Boolean ENABLED  = Boolean.valueOf(true);
}
