/*
 * Deprecated empty interface with no members; it carries only the a_2 annotation.
 */
package app.instant;

@Deprecated
@com.google.android.gms.common.internal.a_2
public interface LegacyMarker {
}
