package com.pelnenix.bataria.battery2;

/**
 * All fields are mutable statics shared across the process; DELAY_MS is 15 seconds.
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
    public static int STEP = 1;
    public static int currentMode = 0;
    public static int enabledFlag = 1;
    public static int counter = 0;
    public static int DELAY_MS = 15000;
}
