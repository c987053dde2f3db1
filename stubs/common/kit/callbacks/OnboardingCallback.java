// Stand-in for the onboarding SDK's app callback interface (outside code, not served).
package common.kit.callbacks;

import android.app.Activity;

/**
 * What the onboarding and About screens ask of the app: texts, images, flags, and a notice of each
 * user action and screen lifecycle step.
 */
public interface OnboardingCallback {

    String getAboutAppName();

    String getVersionTitle();

    boolean shouldShowSkip();

    String getWelcomeAgreeText();

    void onNextClicked();

    boolean shouldShowRationale(Activity context, int requestCode);

    boolean isSkipAllowed();

    String getAboutTitle();

    int getIntroImageResId();

    int getAccessibilityImageResId();

    int getExtraPaddingResId();

    void onSkipAccessibilityClicked();

    Class getMainActivityClass();

    void onRateClicked(Activity context);

    void onDeviceBack(Activity activity);

    void onTopBack(Activity activity);

    String getCopyrightText();

    int getIconResId();

    void onEnableAccessibilityClicked();

    void onActivityCreated(Activity activity);

    void onActivityResumed(Activity activity);

    void onOptOutChecked(boolean checked);

    void onActivityDestroyed(Activity activity);

    void onActivityPaused(Activity activity);

    boolean isAccessibilityEnabled();

    int getDrawOverImageResId();

    void onPpTouPressed();

    void onTermsClicked();

    void onDrawOverEnableClicked();

    void onPrivacyPolicyClicked();

    String getOptOutTitle();

    String getOptOutDescription();

    void onOptOutConfirmed();

    void onOptInConfirmed();
}
