/*
 * Gives U2F register and sign calls on top of the inherited i_2 base. Every instance is set up
 * with the one shared API descriptor, null options and a new W0. Each call wraps its request
 * params in a task object, hands that task to the inherited a method, and returns the resulting
 * h_2 typed to ResolutionHandler.
 */
package app.fido.u2f;

import android.app.Activity;
import android.content.Context;

import c.c.b.b.r.h_2;

import com.google.android.gms.common.api.i_2;
import com.google.android.gms.common.api.internal.W0;
import com.google.android.gms.fido.u2f.api.common.RegisterRequestParams;
import com.google.android.gms.fido.u2f.api.common.SignRequestParams;
import com.google.android.gms.internal.K7;
import com.google.android.gms.internal.L7;

/**
 * Client for Universal 2nd Factor (U2F) register and sign operations.
 */
public class FidoU2fClient extends i_2<com.google.android.gms.common.api.a_2.a_3.d_2> {
  /**
   * Static, so every client shares this key. The API descriptor below is built from it, and both
   * tasks cast their client to K7.
   */
  private static final com.google.android.gms.common.api.a_2.g_2<K7> CLIENT_KEY =
      new com.google.android.gms.common.api.a_2.g_2<>();

  private static final com.google.android.gms.common.api.a_2<com.google.android.gms.common.api.a_2.a_3.d_2> API =
      new com.google.android.gms.common.api.a_2<>("Fido.U2F_API", new L7(), CLIENT_KEY);

  public FidoU2fClient(Activity activity) {
    super(activity, API, null /* options */, new W0());
  }

  public FidoU2fClient(Context context) {
    super(context, API, null /* options */, new W0());
  }

  /**
   * Builds a RegisterTask bound to this client and returns the value of the inherited a; sign
   * below does the same with a SignTask.
   */
  public h_2<ResolutionHandler> register(RegisterRequestParams requestParams) {
    return a(new RegisterTask(this, requestParams));
  }

  public h_2<ResolutionHandler> sign(SignRequestParams requestParams) {
    return a(new SignTask(this, requestParams));
  }
}
