package app.fido.u2f;

import android.os.RemoteException;

import c.c.b.b.r.i_2;

import com.google.android.gms.common.api.internal.J0;
import com.google.android.gms.fido.u2f.api.common.SignRequestParams;
import com.google.android.gms.internal.I7;
import com.google.android.gms.internal.K7;

/**
 * Holds one SignRequestParams. When a runs, it sends them through the client's I7 service with a
 * SignCallback bound to the given completion source, which routes the reply there.
 */
final class SignTask extends J0 {
  private SignRequestParams requestParams;

  SignTask(FidoU2fClient client, SignRequestParams params) {
    super();
    this.requestParams = params;
  }

  @Override
  protected final void a(com.google.android.gms.common.api.a_2.c_2 anyClient, i_2 completionSource) throws RemoteException {
    K7 client = (K7) anyClient;
    SignCallback callback = new SignCallback(this, completionSource);
    I7 service = (I7) client.w();
    service.a(callback, this.requestParams);
  }
}
