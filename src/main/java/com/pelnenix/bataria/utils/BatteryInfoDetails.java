/*
 * A plain, mutable holder for one battery snapshot. All fields are public and start at Java
 * defaults (0, 0f, false, null), so readers must handle null text until something fills them. Raw
 * integer readings sit beside their derived numeric and display forms, and status and level each
 * have a second slot for an earlier value.
 */
package com.pelnenix.bataria.utils;

public class BatteryInfoDetails {

    public int STATUS;
    public int STATUS_PREVIOUS;
    public String STATUS_TEXT;

    public int VOLTAGE;
    public float VOLTAGE_VALUE;
    public String VOLTAGE_TEXT;

    public int HEALTH;
    public String HEALTH_TEXT;

    public int TEMPERATURE;
    public float TEMPERATURE_CELSIUS;
    public float TEMPERATURE_FAHRENHEIT;
    public String TEMPERATURE_TEXT;

    public int BATTERY_LEVEL;
    public int BATTERY_LEVEL_PREVIOUS;
    public String BATTERY_LEVEL_TEXT;

    public int SCALE;

    public String REMAIN_TIME;
    public String REMAIN_TIME_CHARGING;

    public long TIMES_LAST_1_PCT_AVERAGE;
    public long CHARGING_TIMES_LAST_1_PCT_AVERAGE;

    public String TECHNOLOGY;

    public boolean IS_CHARGING;
    public boolean IS_POWER_SAVE_ON;

    public String CHARGING_TEXT;
    public int CHARGING_PLUG_TYPE;


}
