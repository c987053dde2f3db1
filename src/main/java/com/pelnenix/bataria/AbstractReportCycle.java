package com.pelnenix.bataria;

import com.pelnenix.bataria.logging.LogSink;
import com.pelnenix.bataria.logging.ReflectiveLogger;
import e.Q0.t.I;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractReportCycle implements ReportLifecycle {
    private static long cipherKey = 5056953177990513002L;
    private static int mixState;
    private static int mixPhase = 1;
    @NotNull
    private final LogSink logger;
    private final KeyValueCache cache;
    @NotNull
    private final Listener transport;

    @NotNull
    public abstract String endpoint();

    public AbstractReportCycle(@NotNull Listener transport, @NotNull KeyValueCache cache) {
        I.f(transport, decodeText("").intern());
        I.f(cache, decodeText("").intern());
        this.transport = transport;
        this.cache = cache;
        this.logger = new ReflectiveLogger();
    }

    @Override
    public void start() {
        mixState = (mixPhase + 93) % 128;
        decodeText("").intern();
        endpoint();
        decodeText("").intern();
        this.transport.reset();
        int step = mixPhase + 109;
        mixState = step % 128;
        if (step % 2 == 0) {
            return;
        }
        int fault = 0 / 0;
    }

    @Override
    public void flush() {
        int step = mixPhase + 65;
        mixState = step % 128;
        if (step % 2 == 0) {
            decodeText("").intern();
            endpoint();
            decodeText("").intern();
            JsonMapList batch = newBatch();
            if (batch.isEmpty()) {
                mixPhase = (mixState + 111) % 128;
            } else {
                this.transport.onEvent(batch);
                this.cache.recordTimestamp(endpoint());
            }
            return;
        }
        decodeText("").intern();
        endpoint();
        decodeText("").intern();
        newBatch().isEmpty();
        throw null;
    }

    @NotNull
    public final LogSink getLogger() {
        int step = mixPhase + 103;
        mixState = step % 128;
        if (step % 2 == 0) {
            LogSink result = this.logger;
            int next = mixPhase + 61;
            mixState = next % 128;
            if (next % 2 == 0) {
                return result;
            }
            throw null;
        }
        throw null;
    }

    @NotNull
    public final Listener getTransport() {
        mixPhase = (mixState + 35) % 128;
        Listener result = this.transport;
        mixState = (mixPhase + 69) % 128;
        return result;
    }

    @NotNull
    public JsonMapList newBatch() {
        JsonMapList jsonMapList = new JsonMapList();
        mixPhase = (mixState + 85) % 128;
        return jsonMapList;
    }

    // Shuffles the chars by the key, then unmasks all but the first four.
    private static String decodeText(String enc) {
        int step = mixState + 23;
        mixPhase = step % 128;
        if (step % 2 != 0) {
            char[] chars = enc != null ? enc.toCharArray() : null;
            char[] shuffled = CharShuffle.shuffleChars(cipherKey, chars);
            mixPhase = (mixState + 7) % 128;
            int i = 4;
            while (i < shuffled.length) {
                shuffled[i] = (char) (int) (shuffled[i] ^ shuffled[i % 4] ^ (i - 4) * cipherKey);
                i++;
                mixPhase = (mixState + 107) % 128;
            }
            return new String(shuffled, 4, shuffled.length - 4);
        }
        throw null;
    }
}
