package app.fido.u2f;

import android.app.Activity;
import android.content.IntentSender;

/** Interface for solving a U2F resolution problem sent from a U2F API task. */
public interface ResolutionHandler {

  /**
   * Declares SendIntentException, so callers must handle a failed intent send.
   */
  void startResolution(Activity activity, int resolutionIntentCode) throws IntentSender.SendIntentException;

  boolean isResolvable();
}
