/*
 * Estimates remaining discharge and charge time from two lists of recent samples that are kept in
 * SharedPreferences. The constructor loads both lists. addMeasurement and addChargingTime put each
 * new entry at the front, trim the list and save it back. The estimate methods average the gaps
 * between neighbouring entries to get seconds per percent and turn that into an hours-and-minutes
 * string. They also store the per-percent average, the text and the minute counts, so later calls
 * with too few samples can reuse the last stored average. Every write goes through one shared
 * editor and is committed straight away.
 */
package com.pelnenix.bataria.battery2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.battery.ObjectHexSerializer;
import com.pelnenix.bataria.battery.PrefsHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class BatteryRemainsCalculator {
    private static final String LOG_TAG = "BatteryRemainsCalculati";
    private Context context;


    /**
     * Each list keeps its newest 11 entries, which gives at most 10 intervals to average.
     */
    private static final int MAX_SAMPLES = 11;

    /**
     * Ordered newest first, because entries are inserted at index 0. Null until a saved list is
     * loaded or the first measurement is added.
     */
    private ArrayList<BatteryMeasurement> measurements;
    private ArrayList<Long> chargingTimes;

    private SharedPreferences preferences;
    /**
     * Created once in loadState and reused by every save helper. Each helper calls commit, so
     * writes are synchronous.
     */
    private SharedPreferences.Editor editor;

    /**
     * loadState has to run here because preferences and editor stay null until it does, and every
     * other method uses them.
     */
    public BatteryRemainsCalculator(Context context) {
        this.context = context;
        loadState();
    }

    // Deserialization

    // Generic method for deserializing an array list of type T.
    private <T> ArrayList<T> loadList(String serialized, Class<T> type, String key) {
        // Returns null if deserialization throws IOException, and queues removal of the bad key on
        // the shared editor. The cast is unchecked, so type is used only in the log message.
        ArrayList<T> result = null;

        try {
            result = (ArrayList<T>) ObjectHexSerializer.deserialize(serialized);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Deserialization error for " + type.getSimpleName() + ": ", e);
            editor.remove(key);
            Crashlytics.logException(e);
        }

        return result;
    }


    private void setMeasurements(ArrayList<BatteryMeasurement> aMeasurements) {
        measurements = aMeasurements;
    }

    @SuppressLint("CommitPrefEdits")
    private void loadState() {
        preferences = PrefsHelper.getBatteryInfoPrefs(context);
        editor = preferences.edit();

        String serialized;

        // Load the list of measurements.
        serialized = preferences.getString("BATTERY_INFO_TIMES_1", "");
        // An empty default means nothing was stored, and the list stays null.
        if (!TextUtils.isEmpty(serialized)) {
            setMeasurements(loadList(serialized, BatteryMeasurement.class, "BATTERY_INFO_TIMES_1"));
        }

        // Load the list of charging times.
        serialized = preferences.getString("BATTERY_INFO_CHARGING_TIMES", "");
        if (!TextUtils.isEmpty(serialized)) {
            setChargingTimes(loadList(serialized, Long.class, "BATTERY_INFO_CHARGING_TIMES"));
        }
    }

    // Estimating battery time
    public String estimateRemainingText(int levelLeft) {
        // A null list is treated as zero samples, so it takes the fallback branch.
        int size = measurements == null ? 0 : measurements.size();
        String remains = "";

        if (size <= 2) {
            // We need at least three samples for this.
            long averagePerPercent = preferences.getLong("BATTERY_INFO_TIMES_LAST_1_PCT_AVERAGE", 0);

            // A stored 0 means no average has been computed yet. In that case the method returns
            // an empty string and saves nothing.
            if (averagePerPercent != 0) {
                // For example, 300 s per percent with 40 percent left gives 12000 s.
                long remainingSeconds = averagePerPercent * levelLeft;
                remains = GeneralUtils.formatDurationHm(remainingSeconds);

                saveRemainingMinutes(remainingSeconds);

                saveString("BATTERY_INFO_TIMES_LAST_REMAIN_TEXT", remains);
            }
        } else {
            long averageTimeBetweenSamples = 0;
            int averageLevelDiff = 0;

            // Calculate the average time between samples.

            for (int i = 0, sz = size - 1; i < sz; i++) {
                BatteryMeasurement sample = measurements.get(i + 1);
                BatteryMeasurement prevSample = measurements.get(i);

                Date t2 = new Date(sample.getTime());
                Date t1 = new Date(prevSample.getTime());

                long diffMillis = t1.getTime() - t2.getTime();
                averageTimeBetweenSamples += (diffMillis / 1000);
                averageLevelDiff += prevSample.getLevelDiff();
            }

            averageTimeBetweenSamples = averageTimeBetweenSamples / (size - 1);
            float averageLevelDiffPerSample = (float) averageLevelDiff / (size - 1);

            // Time for one percent of the battery power.
            long averagePerPercent = Math.round(averageTimeBetweenSamples / averageLevelDiffPerSample);

            long remainingSeconds = averagePerPercent * levelLeft;
            remains = GeneralUtils.formatDurationHm(remainingSeconds);

            saveRemainingMinutes(remainingSeconds);

            saveString("BATTERY_INFO_TIMES_LAST_REMAIN_TEXT", remains);

            // Stored so that later calls with two or fewer samples still produce an estimate.
            saveLong("BATTERY_INFO_TIMES_LAST_1_PCT_AVERAGE", averagePerPercent);
        }

        return remains;
    }

    private void setChargingTimes(ArrayList<Long> aChargingTimes) {
        chargingTimes = aChargingTimes;
    }

    public void addMeasurement(long timeMs, int levelDiff) {
        if (measurements == null) {
            measurements = new ArrayList<>();
        }

        // Ensure levelDiff is at least 1.
        measurements.add(0, new BatteryMeasurement(timeMs, Math.max(1, levelDiff)));

        trimToSize(measurements, MAX_SAMPLES);

        saveList("BATTERY_INFO_TIMES_1", measurements);
    }

    public void addChargingTime(long timeMs) {
        if (chargingTimes == null) {
            chargingTimes = new ArrayList<>();
        }
        chargingTimes.add(0, timeMs);
        trimToSize(chargingTimes, MAX_SAMPLES);

        saveList("BATTERY_INFO_CHARGING_TIMES", chargingTimes);
    }

    /**
     * Removes from the end, so the oldest entries are dropped first.
     */
    private void trimToSize(ArrayList list, int maxSize) {
        while (list.size() > maxSize) {
            list.remove(list.size() - 1);
        }
    }

    /**
     * Catches Throwable so a failed serialization is only logged. The in-memory list has already
     * been changed by then.
     */
    private void saveList(String key, ArrayList list) {
        try {
            String serializedList = ObjectHexSerializer.serialize(list);
            editor.putString(key, serializedList);
            editor.commit();
        } catch (Throwable t) {
            Crashlytics.logException(t);
        }
    }

    private void saveRemainingMinutes(long remainingSeconds) {
        // Integer division, so 3599 s becomes 59 minutes.
        long nextRemaining = remainingSeconds / 60;
        long lastRemaining = preferences.getLong("BATTERY_INFO_TIMES_REMAIN_MINUTES_CURRENT", -1);

        // The default of -1 means no current value exists yet, so on the first call only CURRENT
        // is written.
        if (lastRemaining > -1) {
            saveLong("BATTERY_INFO_TIMES_REMAIN_MINUTES_PREVIOUS", lastRemaining);
        }
        saveLong("BATTERY_INFO_TIMES_REMAIN_MINUTES_CURRENT", nextRemaining);
    }

    private void saveString(String key, String value) {
        try {
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * The stored per-percent average is kept, so the next estimate falls back to it until three
     * samples build up again.
     */
    public void clearMeasurements() {
        measurements = new ArrayList<>();
        saveList("BATTERY_INFO_TIMES_1", measurements);
    }

    private void saveLong(String key, long value) {
        try {
            editor.putLong(key, value);
            editor.commit();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public String estimateChargingRemainingText(int currentLevel) {
        String remains = "";

        // Fallback path. Unlike the discharge path, it explicitly stores an empty text when no
        // average exists.
        if (chargingTimes == null || chargingTimes.size() <= 2) {
            long averagePerPercent = preferences.getLong("BATTERY_INFO_CHARGING_TIMES_LAST_1_PCT_AVERAGE", 0);

            if (averagePerPercent != 0) {
                remains = GeneralUtils.formatDurationHm((100 - currentLevel) * averagePerPercent);
                saveString("BATTERY_INFO_CHARGING_TIMES_LAST_REMAIN_TEXT", remains);
            } else {
                saveString("BATTERY_INFO_CHARGING_TIMES_LAST_REMAIN_TEXT", "");
            }
        } else {
            long averageTime = 0;

            // Each gap is the time between two consecutive recorded charging timestamps, in whole
            // seconds.
            for (int i = 0, sz = chargingTimes.size() - 1; i < sz; i++) {
                Date t2 = new Date(chargingTimes.get(i + 1));
                Date t1 = new Date(chargingTimes.get(i));

                long diffMillis = t1.getTime() - t2.getTime();
                averageTime += (diffMillis / 1000);
            }

            // The average gap between recorded charging times is used as seconds per percent. For
            // example, a 90 s average at level 80 gives 20 × 90 = 1800 s.
            long averagePerPercent = averageTime / (chargingTimes.size() - 1);
            remains = GeneralUtils.formatDurationHm((100 - currentLevel) * averagePerPercent);

            saveString("BATTERY_INFO_CHARGING_TIMES_LAST_REMAIN_TEXT", remains);

            saveLong("BATTERY_INFO_CHARGING_TIMES_LAST_1_PCT_AVERAGE", averagePerPercent);
        }

        return remains;
    }

    public void clearChargingTimes() {
        chargingTimes = new ArrayList<>();
        saveList("BATTERY_INFO_CHARGING_TIMES", chargingTimes);
    }
}
