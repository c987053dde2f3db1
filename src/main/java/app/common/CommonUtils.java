package app.common;

/**
 * Final, with only a private constructor, so it cannot be subclassed or instantiated.
 */
public final class CommonUtils {

  /** Prevent instantiation of this class. */
  private CommonUtils() {
  }
}
