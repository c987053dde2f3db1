/*
 * Parcelable with no fields. writeToParcel only hands E5.a's position to E5.c, and
 * EmptyResultCreator returns a new instance whatever the parcel holds.
 */
package app.instant;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.B5;
import com.google.android.gms.internal.E5;

@Deprecated
@com.google.android.gms.common.internal.a_2
public final class EmptyResult extends B5 {
   public static final Parcelable.Creator<EmptyResult> CREATOR = new EmptyResultCreator();

   @com.google.android.gms.common.internal.a_2
   public EmptyResult() {
   }

   @Override
   public final void writeToParcel(Parcel destination, int flags) {
      int dataPos = E5.a(destination);
      E5.c(destination, dataPos);
   }
}
