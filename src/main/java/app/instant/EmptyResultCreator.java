/*
 * Passes every field header to C5.h until the position reaches the bound from C5.a, then calls
 * C5.g and returns a new EmptyResult without keeping any value.
 */
package app.instant;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.C5;

@com.google.android.gms.common.internal.a_2
public final class EmptyResultCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int parcelableLen = C5.a(parcel);

      while(parcel.dataPosition() < parcelableLen) {
         int field = parcel.readInt();
         C5.h(parcel, field);
      }

      C5.g(parcel, parcelableLen);
      return new EmptyResult();
   }

   @Override
   public final Object[] newArray(int size) {
      return new EmptyResult[size];
   }
}
