/*
 * A timestamp paired with a battery-level change, with no setters, made Serializable so
 * BatteryRemainsCalculator can store lists of it through ObjectHexSerializer.
 */
package com.pelnenix.bataria.battery2;

import java.io.Serializable;

@SuppressWarnings({"unused", "WeakerAccess"})
class BatteryMeasurement implements Serializable {
    private long mTime;
    private int mLevelDiff;


    // levelDiff comes in already raised to at least 1 when BatteryRemainsCalculator.addMeasurement
    // creates it.
    BatteryMeasurement(long time, int levelDiff) {
        mTime = time;
        mLevelDiff = levelDiff;
    }

    int getLevelDiff() {
        return mLevelDiff;
    }

    long getTime() {
        return mTime;
    }

    @Override
    public String toString() {
        return "BatteryMeasurement [mTime=" + mTime + ", mLevelDiff=" + mLevelDiff + "]";
    }
}
