// Stand-in for the consent SDK's updated-policy dialog configuration (outside code, not served).
package lib.common.ui.policy;

/**
 * Texts and resources of the updated-policy dialog. A null text means the dialog's own default.
 */
public interface PolicyDialogConfig {

    String getAcceptButtonText();

    String getMessageText();

    int getThemeStyle();

    int getIconResId();
}
