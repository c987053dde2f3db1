package app.fido.util;

/**
 * Final, with only a private constructor, so it can be neither subclassed nor instantiated.
 */
public final class FidoUtils {

  /** Prevent instantiation of this class. */
  private FidoUtils() {
  }
}
