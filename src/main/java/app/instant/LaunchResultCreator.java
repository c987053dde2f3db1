/*
 * Rebuilds a LaunchResult by reading field headers until the position reaches the bound from C5.a.
 * It keeps id 1 as the Intent, id 2 as the status code and id 3 as the message.
 */
package app.instant;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.C5;

@com.google.android.gms.common.internal.a_2
public final class LaunchResultCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int parcelableLen = C5.a(parcel);
      Intent intent = null;
      // Stays 0 (CODE_NONE) if field 2 never appears, just as intent and message stay null.
      int statusCode = 0;
      String message = null;

      int field;
      while(parcel.dataPosition() < parcelableLen) {
         field = parcel.readInt();
         // For example, header 65538 masks to 2 and is read with C5.m as the status code.
         switch(65535 & field) {
            case 1:
               intent = C5.a(parcel, field, Intent.CREATOR);
               break;
            case 2:
               statusCode = C5.m(parcel, field);
               break;
            case 3:
               message = C5.w(parcel, field);
               break;
            default:
               C5.h(parcel, field);
         }
      }

      C5.g(parcel, parcelableLen);
      return new LaunchResult(intent, statusCode, message);
   }

   @Override
   public final Object[] newArray(int size) {
      return new LaunchResult[size];
   }
}
