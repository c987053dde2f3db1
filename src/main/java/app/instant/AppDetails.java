/*
 * Holds an app's launch Intent, package name, title and icon, and writes them to a Parcel under
 * numbered fields that AppDetailsCreator reads back. The Bitmap is taken once, in the constructor,
 * from the teleporter's O0 method. It is the teleporter, not the Bitmap, that gets written, so a
 * reader gets the icon again from that teleporter.
 */
package app.instant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import b.a.J;

import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.internal.B5;
import com.google.android.gms.internal.E5;

public class AppDetails extends B5 {
   /**
    * Parcelable looks up this static CREATOR when rebuilding an AppDetails from a Parcel.
    */
   public static final Parcelable.Creator<AppDetails> CREATOR = new AppDetailsCreator();
   private final Bitmap icon;
   private final String title;
   private final Intent intent;
   private final String packageName;
   private BitmapTeleporter iconTeleporter;

   @com.google.android.gms.common.internal.a_2
   public AppDetails(Intent intent, String packageName, String title, BitmapTeleporter iconTeleporter) {
      this.intent = intent;
      this.packageName = packageName;
      this.title = title;
      this.iconTeleporter = iconTeleporter;
      // A null teleporter leaves icon null without calling O0.
      this.icon = this.iconTeleporter!= null?iconTeleporter.O0():null;
   }

   @J
   public Bitmap getIcon() {
      return this.icon;
   }

   @J
   public String getTitle() {
      return this.title;
   }

   @J
   public Intent getIntent() {
      return this.intent;
   }

   @J
   public String getPackageName() {
      return this.packageName;
   }

   @Override
   public void writeToParcel(Parcel destination, int flags) {
      // Field ids 2 to 5 and their types must stay in step with the cases in AppDetailsCreator, or
      // fields read back into the wrong slots. The position from E5.a is handed to E5.c after the
      // last field.
      int dataPos = E5.a(destination);
      E5.a(destination, 2, this.getIntent(), flags, false);
      E5.a(destination, 3, this.getPackageName(), false);
      E5.a(destination, 4, this.getTitle(), false);
      E5.a(destination, 5, this.iconTeleporter, flags, false);
      E5.c(destination, dataPos);
   }
}
