/*
 * Holds shared numeric settings for power-save changes: three brightness levels up to 255, on and
 * off values for rotation and haptic feedback, a default screen timeout, and the four brightness
 * mode choices.
 */
package com.pelnenix.bataria.power;

public class SettingsValues {


	// Hardware values
	public static int SCREEN_BRIGHTNESS_MINIMUM       = 40;
	public static int SCREEN_BRIGHTNESS_MID           = 128;
	public static int SCREEN_BRIGHTNESS_FULL          = 255;
	
								    
	public static int ACCELEROMETER_ROTATION_ON   = 1;
	public static int ACCELEROMETER_ROTATION_OFF  = 0;
	
	
	public static int HAPTIC_FEEDBACK_ON          = 1;
	public static int HAPTIC_FEEDBACK_OFF         = 0;
	
								       
	public static int SCREEN_TIMEOUT_DEFAULT_VALUE   = 15000;
	
	
	public enum ScreenBrightnessModes {
		Min,
		Mid,
		Full,
		Auto
	}
	
}
