/*
 * Supplies the monitor SDK's hint with three fixed resource ids from this app: a string for the
 * title, a drawable logo and a raw resource.
 */
package com.pelnenix.bataria.battery;

import com.pelnenix.bataria.R;
import com.taltatix.monitorsdk.hint.HintResourceProvider;

public class AccessibilityHintConfig implements HintResourceProvider {
    @Override
    public int  getTitleResId() {
        return R.string.usage_settings_hint_title;
    }

    @Override
    public int getLogoResId() {
        return R.drawable.accessibility_hint_logo;
    }

    @Override
    public int getRawResId() {
        return R.raw.accessibility_hint;
    }
}
