/*
 * Chosen through Launcher.Builder.setTheme; LIGHT is the default, and DARK switches the dialog to
 * the dark theme.
 */
package com.peldaria.mhclauncher.library;

/**
 * Colour scheme of the promoted-apps views.
 */
public enum Theme {
    LIGHT,
    DARK
}
