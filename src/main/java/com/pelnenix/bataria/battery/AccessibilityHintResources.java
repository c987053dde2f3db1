/*
 * Supplies the three resource IDs that an AccessibilityHintConfig subclass provides: a string for
 * the title, a drawable for the logo and a raw resource, each returned as a fixed R constant.
 */
package com.pelnenix.bataria.battery;

import com.pelnenix.bataria.battery.AccessibilityHintConfig;
import com.pelnenix.bataria.R;

public class AccessibilityHintResources extends AccessibilityHintConfig {
    @Override
    public int getTitleResId() {
        return R.string.accessibility_hint_title;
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
