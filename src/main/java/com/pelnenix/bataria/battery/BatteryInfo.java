/*
 * Plain mutable holder for one battery reading, with public fields and no methods or checks, so
 * whoever fills it decides units and which fields are set. Until assigned, ints default to 0,
 * floats to 0.0 and strings to null.
 */
package com.pelnenix.bataria.battery;

public class BatteryInfo {
    public float temperatureFahrenheit;
    public String technology;
    public int health;
    public int scale;
    public String remainTimeText;
    public int status;
    public int voltage;
    /**
     * previousStatus and previousLevel sit beside status and level so one object can carry both
     * the current and the prior reading.
     */
    public int previousStatus;
    public String temperatureText;
    public int level;
    public int previousLevel;
    public int plugType;
    public int temperature;
    public float temperatureCelsius;
    public int maxValue;
    public float voltageValue;
    public float chargeRate;
    public String packageName;
    public String voltageText;
    public String healthText;
    public boolean isPowerSaveOn;
    public boolean isCharging;
    public String chargingRemainTimeText;
    public String levelText;
    public int minValue;
    public String chargingText;
    public long chargingAveragePerPercent;
    public long averagePerPercent;
}
