// Stand-in for the onboarding SDK's error handler interface (outside code, not served).
package core.kit.onboarding.interfaces;

/**
 * Receives the exceptions the onboarding screens catch.
 */
public interface ErrorHandler {
    void onError(Exception ex);
}
