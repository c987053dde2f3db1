/*
 * Rebuilds an AppDetails by reading field headers until the data position reaches the bound
 * returned by C5.a. It passes the collected values to the AppDetails constructor, which takes the
 * icon from the teleporter again.
 */
package app.instant;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.internal.C5;

@com.google.android.gms.common.internal.a_2
public final class AppDetailsCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int parcelableLen = C5.a(parcel);
      Intent intent = null;
      String packageName = null;
      String title = null;
      BitmapTeleporter iconTeleporter = null;

      while(parcel.dataPosition() < parcelableLen) {
         int field = parcel.readInt();
         // Only the low 16 bits choose the case. For example, a header of 65539 (65536 + 3) masks
         // to 3 and is read as packageName.
         switch(65535 & field) {
            case 2:
               intent = C5.a(parcel, field, Intent.CREATOR);
               break;
            case 3:
               packageName = C5.w(parcel, field);
               break;
            case 4:
               title = C5.w(parcel, field);
               break;
            case 5:
               iconTeleporter = C5.a(parcel, field, BitmapTeleporter.CREATOR);
               break;
            // Ids outside 2 to 5 go to C5.h and change no variable; a field that never appears
            // stays null.
            default:
               C5.h(parcel, field);
         }
      }

      C5.g(parcel, parcelableLen);
      return new AppDetails(intent, packageName, title, iconTeleporter);
   }

   @Override
   public final Object[] newArray(int size) {
      return new AppDetails[size];
   }
}
