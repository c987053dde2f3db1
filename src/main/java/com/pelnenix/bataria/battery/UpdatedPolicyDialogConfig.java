/*
 * Feeds the policy dialog its texts from remote configuration, and a fixed dialog style and icon
 * from app resources.
 */
package com.pelnenix.bataria.battery;

import com.pelnenix.bataria.R;

import app.core.config.RemoteConfig;
import lib.common.ui.policy.PolicyDialogConfig;

public class UpdatedPolicyDialogConfig implements PolicyDialogConfig {
    @Override
    public String getAcceptButtonText() {
        // Looks up the key string from ConfigKey.toString, passing null as the fallback when no
        // value is configured.
        return RemoteConfig.getString(ConfigKey.UPDATED_POLICY_USER_ACCEPTED_BUTTON_TEXT.toString(), null);
    }

    @Override
    public String getMessageText() {
        return RemoteConfig.getString(ConfigKey.UPDATED_POLICY_MESSAGE_TEXT.toString(), null);
    }

    @Override
    public int getThemeStyle() {
        return R.style.DefaultDialog;
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon;
    }
}
