/*
 * Empty interface with no members; it carries only the a_2 annotation.
 */
package app.fido.u2f;

@com.google.android.gms.common.internal.a_2
public interface U2fMarker {
}
