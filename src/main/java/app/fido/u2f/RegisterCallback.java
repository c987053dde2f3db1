/*
 * When a is called with a Status and a PendingIntent, wraps the intent in an F7 and hands the
 * status, that F7 and the completion source kept from construction to K0.a.
 */
package app.fido.u2f;

import android.app.PendingIntent;
import android.os.RemoteException;

import c.c.b.b.r.i_2;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.K0;
import com.google.android.gms.internal.F7;
import com.google.android.gms.internal.H7;

final class RegisterCallback extends H7 {
  private i_2 callback;

  RegisterCallback(RegisterTask task, i_2 completionSource) {
    super();
    this.callback = completionSource;
  }

  @Override
  public final void a(Status status, PendingIntent pendingIntent) throws RemoteException {
    K0.a(status, new F7(pendingIntent), this.callback);
  }
}
