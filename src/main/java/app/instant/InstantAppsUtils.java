package app.instant;

/**
 * Has no members, and the private constructor keeps code outside this class from creating
 * instances.
 */
public final class InstantAppsUtils {
   private InstantAppsUtils() {
   }
}
