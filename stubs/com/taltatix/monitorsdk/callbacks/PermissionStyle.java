// Stand-in for the usage monitor SDK's permission popup style (outside code, not served).
package com.taltatix.monitorsdk.callbacks;

import android.content.Context;

/** Texts and colours of the usage-access popup, supplied by the app. */
public interface PermissionStyle {
    String getEnableButtonText(Context context);

    String getTitleText(Context context);

    int getAccentColor(Context context);

    int getWhiteColor(Context context);

    int getSecondaryColor(Context context);

    int getButtonBackgroundColor(Context context);
}
