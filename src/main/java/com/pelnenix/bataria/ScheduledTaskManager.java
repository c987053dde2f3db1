/*
 * Base for managers that flush their reporters once an interval has elapsed and book a follow-up
 * run with androidx.work. processTasks walks loadItems, flushes each reporter that is due or has
 * the -1 interval, calls the task runner and starts the reporter's session again; start enqueues
 * one unique delayed request built from the subclass's accountChanged builder, and stop passes a
 * work name to the holder's workManager. The WorkManagerHolder is captured in the constructor and
 * used by both start and stop, so the constructor must complete before either runs.
 */
package com.pelnenix.bataria;

import android.content.Context;

import androidx.work.j_2;

import e.Q0.t.I;
import org.jetbrains.annotations.NotNull;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public abstract class ScheduledTaskManager extends IManager {

    /**
     * Supplies the builder that start completes with a name, delay and backoff before enqueueing
     * it; it must not be null.
     */
    @NotNull
    protected abstract androidx.work.v.a_2 accountChanged();
    private static int stateB;
    private static int stateA = 1;

    // Decodes an obfuscated string constant.
    private static String decrypt(String str, char c, String str2, int i, String str3) {
        char[] keyChars = str3 != null ? str3.toCharArray() : null;
        char[] saltChars = str2 != null ? str2.toCharArray() : null;
        char[] cipherChars = null;
        if (str != null) {
            int i1 = stateB + 103;
            stateA = i1 % 128;
            int i2 = i1 % 2;
            cipherChars = str.toCharArray();
        }
        // Working copies leave the caller's arrays unchanged; the key's first char is XORed with c
        // and the salt's third char raised by i, so the salt needs at least three chars.
        char[] mixA = keyChars.clone();
        char[] mixB = saltChars.clone();
        mixA[0] = (char) (c ^ mixA[0]);
        mixB[2] += (char) i;
        int length = cipherChars.length;
        char[] result = new char[length];
        for (int index = 0; index < length; index++) {
            CharMixer.mixChars(mixA, mixB, index);
            // Every output char mixes the input with key slot (index + 3) % 4, e.g. index 0 uses
            // slot 3, plus the three static constants; CharMixer runs on both arrays first, so the
            // mix changes with position.
            result[index] = (char) (int) (cipherChars[index] ^ mixA[(index + 3) % 4] ^ seed ^ mask ^ xorKey);
        }
        String decoded = new String(result);
        int i3 = stateB + 73;
        stateA = i3 % 128;
        if (i3 % 2 == 0) {
            try {
                int i4 = 28 / 0;
                return decoded;
            } catch (Throwable th) {
                throw th;
            }
        }
        return decoded;
    }
    private static long seed;
    private static int mask;
    private static char xorKey = 19142;
    /**
     * Obtained once from WorkManagerHolder.factory for the constructor's context and shared by
     * start and stop.
     */
    private final WorkManagerHolder workerState;

    public ScheduledTaskManager(@NotNull Context context) {
        super(context);
        I.f(context, decrypt("", '\0', "", -695136945, "").intern());
        this.workerState = WorkManagerHolder.factory.getInstance(context);
    }

    public void processTasks() {
        int i = stateB + 119;
        stateA = i % 128;
        int i1 = i % 2;
        Iterator<RecordReporter> it = loadItems().iterator();
        while (it.hasNext()) {
            RecordReporter next = it.next();
            String str = next.entry.key;
            // An interval of -1 acts as a sentinel: the reporter is then flushed on every pass
            // regardless of timing.
            long a2 = getAccountStore().getInterval(str);
            long currentTimeMillis = System.currentTimeMillis();
            // Due once now reaches lastTime plus the interval, e.g. lastTime 1000 with interval
            // 500 is due from 1500 ms on.
            boolean due = currentTimeMillis >= next.lastTime + a2;
            IManager.logTimestamp(next, due, a2, currentTimeMillis);
            if (a2 != -1L) {
                int i2 = stateA + 81;
                stateB = i2 % 128;
                if (i2 % 2 != 0) {
                    try {
                        int i3 = 22 / 0;
                    } catch (Throwable th) {
                        throw th;
                    }
                    if (due) {
                        next.openSession().flush();
                    }
                } else if (due) {
                    next.openSession().flush();
                }
            } else {
                next.openSession().flush();
            }
            // Runs for every reporter, flushed or not, and each reporter's session is started
            // again afterward.
            getTaskRunner().run();
            next.openSession().start();
        }
    }

    public void cleanup() {
        int i = stateA + 17;
        stateB = i % 128;
        int i1 = i % 2;
        getLogger();
        decrypt("", '\u001f', "", 0, "").intern();
        int i2 = stateB + 69;
        stateA = i2 % 128;
        if (i2 % 2 != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public void registerEvents(@NotNull HttpTypes.RequestInterceptor requestInterceptor) {
        int i = stateA + 43;
        stateB = i % 128;
        I.f(requestInterceptor, decrypt("", '\0', "", 0, "").intern());
        setListener(requestInterceptor);
        int i1 = stateA + 103;
        stateB = i1 % 128;
        if (i1 % 2 == 0) {
            return;
        }
        try {
            int i2 = 85 / 0;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public void start() {
        int i = stateA + 61;
        stateB = i % 128;
        int i2 = i % 2;
        // Base start runs first; the delay then comes from the account store and a freshly created
        // config.
        super.start();
        BatteryUtilsKt batteryUtilsKt = BatteryUtilsKt.INSTANCE;
        long computeDelayMillis = batteryUtilsKt.computeDelayMillis(getAccountStore(), createConfig());
        WorkManagerHolder workManagerHolder = this.workerState;
        androidx.work.E.a_2 changed = accountChanged();
        I.f(changed, WorkManagerHolder.decode(new int[]{}, 11).intern());
        // Unique work under the REPLACE policy means a second start swaps the pending request of
        // that name instead of adding another; the request carries the computed delay in
        // milliseconds and exponential backoff from 5 minutes.
        androidx.work.C.a(workManagerHolder.context).a(WorkManagerHolder.decode(new int[]{}, 13).intern(), j_2.REPLACE, ((androidx.work.v.a_2) changed.a(WorkManagerHolder.decode(new int[]{}, 13).intern())).b(computeDelayMillis, TimeUnit.MILLISECONDS).a(androidx.work.a_2.EXPONENTIAL, 5L, TimeUnit.MINUTES).a());
        int i3 = stateA + 35;
        stateB = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    public void stop() {
        int i = stateA + 61;
        stateB = i % 128;
        int i2 = i % 2;
        if (i2 != 0) {
            super.stop();
            this.workerState.workManager.a(WorkManagerHolder.decode(new int[]{}, 100).intern());
            return;
        }
        super.stop();
        // Index 13 matches the work name that start enqueues under.
        this.workerState.workManager.a(WorkManagerHolder.decode(new int[]{}, 13).intern());
    }
}
