package com.pelnenix.bataria.battery;

public class BatteryInfo {
    public float percent;
    public String healthText;
    public int voltage;
    public int temperature;
    public String title;
    public int health;
    public int remainTimeMinutes;
    public int iconRes;
    public String summary;
    public int level;
    public int scale;
    public int status;
    public int chargeCounter;
    public float averageCurrent;
    public int maxValue;
    public float powerDraw;
    public float chargeRate;
    public String packageName;
    public String label;
    public String source;
    public boolean charging;
    public boolean alerted;
    public String message;
    public String technology;
    public int minValue;
    public String plugType;
    public long timestamp;
    public long duration;
}
