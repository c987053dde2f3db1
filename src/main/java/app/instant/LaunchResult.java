package app.instant;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import b.a.J;

import com.google.android.gms.internal.B5;
import com.google.android.gms.internal.E5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Describes a launch outcome as an Intent, an int status code and a message, and writes them to a
 * Parcel under ids 1 to 3 that LaunchResultCreator reads back. The CODE_ constants name codes 0 to
 * 3. FALLBACK is one shared instance with CODE_LAUNCHED and a null intent and message.
 */
public class LaunchResult extends B5 {
   public static final Parcelable.Creator<LaunchResult> CREATOR = new LaunchResultCreator();
   /**
    * The constructor stores any int unchecked; a parcel with no field 2 reads back as 0, which is
    * CODE_NONE.
    */
   public static final int CODE_NONE = 0;
   public static final int CODE_LAUNCHED = 1;
   public static final int CODE_CONFIRMED = 2;
   public static final int CODE_DENIED = 3;
   private final int statusCode;
   private final String message;
   private final Intent intent;
   /**
    * Assigned in the static block further down, when the class is initialised.
    */
   @com.google.android.gms.common.internal.a_2
   public static final LaunchResult FALLBACK;

   @com.google.android.gms.common.internal.a_2
   public LaunchResult(Intent intent, int statusCode, String message) {
      this.intent = intent;
      this.statusCode = statusCode;
      this.message = message;
   }

   @J
   public Intent getIntent() {
      return this.intent;
   }

   public int getCode() {
      return this.statusCode;
   }

   @J
   public String getMessage() {
      return this.message;
   }

   @Override
   public void writeToParcel(Parcel destination, int flags) {
      // Ids must match LaunchResultCreator's cases: 1 is the intent, 2 the code and 3 the message.
      int dataPos = E5.a(destination);
      E5.a(destination, 1, this.getIntent(), flags, false);
      E5.b(destination, 2, this.getCode());
      E5.a(destination, 3, this.getMessage(), false);
      E5.c(destination, dataPos);
   }

   static {
      FALLBACK = new LaunchResult(null, CODE_LAUNCHED, null);
   }

   /**
    * SOURCE retention drops this annotation at compile time, so it is absent at run time.
    */
   @Retention(RetentionPolicy.SOURCE)
   public @interface ResultCodeDef {
   }
}
