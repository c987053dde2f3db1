// Stand-in for the usage monitor SDK's settings hint resources (outside code, not served).
package com.taltatix.monitorsdk.hint;

/** Resource ids of the hint shown over the usage-access settings: title string, logo drawable, raw animation. */
public interface HintResourceProvider {
    int getTitleResId();

    int getLogoResId();

    int getRawResId();
}
