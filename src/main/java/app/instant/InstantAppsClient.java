/*
 * Fetches app details and an icon descriptor through an I8 helper. Each call passes the helper the
 * inherited h() value, plus the package name for details. M.a then pairs that return with a getter
 * reference: AppDetailsResult::getAppDetails for details and IconResult::getFileDescriptor for the
 * icon, which produces the typed h_2 the caller gets.
 */
package app.instant;

import android.app.Activity;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import b.a.I;

import c.c.b.b.r.h_2;

import com.google.android.gms.common.api.i_2;
import com.google.android.gms.common.internal.M;
import com.google.android.gms.internal.I8;

public class InstantAppsClient extends i_2<com.google.android.gms.common.api.a_2.a_3.d_2> {
   /**
    * Created separately for each client instance and reused by both request methods.
    */
   private final I8 requestHelper = new I8();

   @com.google.android.gms.common.internal.a_2
   public InstantAppsClient(@I Activity activity) {
      // Both constructors use InstantAppsApiHolder.API with null options and i_2.a_2.c.
      super(activity, InstantAppsApiHolder.API, null, i_2.a_2.c);
   }

   @com.google.android.gms.common.internal.a_2
   public InstantAppsClient(@I Context context) {
      super(context, InstantAppsApiHolder.API, null, i_2.a_2.c);
   }

   @com.google.android.gms.common.internal.a_2
   public final h_2<AppDetails> getAppDetails(String packageName) {
      return M.a(this.requestHelper.a(this.h(), packageName), AppDetailsResult::getAppDetails);
   }

   public h_2<ParcelFileDescriptor> getIconDescriptor() {
      return M.a(this.requestHelper.a(this.h()), IconResult::getFileDescriptor);
   }
}
