package app.common.internal;

/**
 * Final, with only a private constructor, so it cannot be subclassed or instantiated.
 */
public final class CommonInternalUtils {

  /** Prevent instantiation of this class. */
  private CommonInternalUtils() {
  }
}
