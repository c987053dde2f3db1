// Stand-in for the onboarding SDK's entry point (outside code, not served).
package core.kit.onboarding;

import common.kit.callbacks.OnboardingCallback;
import core.kit.onboarding.interfaces.ErrorHandler;

/**
 * Holds the app's callback and error handler for the onboarding and About screens.
 */
public class Onboarding {

    private static OnboardingCallback screenListener;
    private static ErrorHandler errorHandler;

    public static void setScreenListener(OnboardingCallback listener) {
        screenListener = listener;
    }

    public static void setErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }

    /** The callback the screens read their texts and images from and report to. */
    public static OnboardingCallback getScreenListener() {
        return screenListener;
    }

    /** Hands an exception caught by a screen to the error handler, if one is set. */
    public static void reportError(Exception ex) {
        if (errorHandler != null) {
            errorHandler.onError(ex);
        }
    }
}
