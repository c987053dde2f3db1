// Stand-in for the consent SDK's updated-policy dialog listener (outside code, not served).
package lib.common.ui.policy;

/**
 * Told when the updated-policy dialog shows, when its policy link is followed and when the user
 * accepts it.
 */
public interface PolicyDialogListener {

    void onDialogShown();

    void onPrivacyPolicyFollowed();

    void onGotItClicked();
}
