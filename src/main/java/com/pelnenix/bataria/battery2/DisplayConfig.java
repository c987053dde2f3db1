package com.pelnenix.bataria.battery2;

/**
 * All fields are mutable statics shared across the process; SCREEN_TIMEOUT_DEFAULT is 15 seconds.
 */
@SuppressWarnings("unused")
public class DisplayConfig {
    public enum BrightnessMode {
        Min,
        Mid,
        Full,
        Auto
    }

    public static int DIM_LEVEL = 40;
    public static int MID_LEVEL = 128;
    public static int FULL_LEVEL = 255;
    public static int ROTATION_ON = 1;
    public static int ROTATION_OFF = 0;
    public static int HAPTIC_ON = 1;
    public static int HAPTIC_OFF = 0;
    public static int SCREEN_TIMEOUT_DEFAULT = 15000;
}
