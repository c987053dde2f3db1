package com.pelnenix.bataria;

import android.content.Context;

import com.pelnenix.bataria.logging.ReflectiveLogger;
import com.pelnenix.bataria.json.JsonMap;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class IManager {

    // Counters that drive the opaque branch checks in this class
    private static int flowCounter;
    private static int flowState;

    static {
        flowCounter = 0;
        flowState = 1;
    }

    private final Context context;
    private final DeviceInfo config;
    private final LocalStorage cacheStore;
    private final KeyValueCache accountStore;
    private final SessionConfig syncer;
    private final ReflectiveLogger logger;
    private final AppLogger taskRunner;

    private static char[] stringTable = {};
    private static long stringKey = 1047138126373616367L;

    @Nullable
    private EventHub.RequestInterceptor listener;

    public IManager(@NotNull Context context) {
        e.Q0.t.I.f(context, decryptString(200, 7, '\0').intern());
        this.context = context;
        this.logger = new ReflectiveLogger();
        this.config = createConfig();
        LocalStorage.Factory factory = LocalStorage.FACTORY;
        this.cacheStore = LocalStorage.Factory.create(this.context, this.config);
        KeyValueCache store = new KeyValueCache(this.context, this.config.hardware);
        KeyValueCache.StringDecoder decoder = KeyValueCache.INSTANCE;
        CharSequence version = this.config.version;
        StringBuilder builder = new StringBuilder();
        // Keep only the non-whitespace characters of the version
        for (int i = 0; i < version.length(); i++) {
            char ch = version.charAt(i);
            if (!e.Z0.c_2.p(ch)) {
                builder.append(ch);
            }
        }
        String stripped = builder.toString();
        e.Q0.t.I.a((Object) stripped, decryptString(207, 50, '\0').intern());
        KeyValueCache.StringDecoder.publishBlockedList(e.Z0.s.a(stripped, new String[]{ decryptString(257, 1, '\ua517').intern() }, false, 0, 6, null));
        this.accountStore = store;
        this.syncer = new SessionConfig(this.context, this.config, getSettings(new String[0]), this.accountStore);
        AppLogger.Builder loggerBuilder = AppLogger.builder;
        this.taskRunner = AppLogger.Builder.create(createState());
    }

    // Decodes an entry of the packed string table
    private static String decryptString(int offset, int length, char seed) {
        int step = flowCounter + 13;
        flowState = step % 128;
        char[] buffer = new char[length];
        int i = step % 2 == 0 ? 1 : 0;
        while (i < length) {
            int inner = flowState + 123;
            flowCounter = inner % 128;
            buffer[i] = (char) (int) (stringTable[offset + i] ^ i * stringKey ^ seed);
            i++;
        }
        String result = new String(buffer);
        step = flowState + 19;
        flowCounter = step % 128;
        if (step % 2 == 0) {
            return result;
        }
        throw new NullPointerException();
    }

    @NotNull
    protected abstract SettingsSource getSettings(@NotNull String[] flags);

    @NotNull
    public abstract DeviceInfo createConfig();

    public abstract void registerEvents(@NotNull EventHub.RequestInterceptor handler);

    @NotNull
    public abstract BatteryMonitor createState();

    @NotNull
    public abstract List<TaskEntry> loadItems();

    private final boolean accountChanged() {
        int step = flowCounter + 73;
        flowState = step % 128;
        boolean changed = !e.Q0.t.I.a((Object) this.accountStore.getStorage().getString(KeyValueCache.decodeString(77, 11, '\0').intern(), ""), (Object) this.config.model);
        step = flowCounter + 37;
        flowState = step % 128;
        return changed;
    }

    protected final void setListener(@Nullable EventHub.RequestInterceptor value) {
        int step = flowState + 59;
        flowCounter = step % 128;
        this.listener = value;
        step = flowState + 91;
        flowCounter = step % 128;
    }

    @NotNull
    protected final DeviceInfo getConfig() {
        int step = flowState + 109;
        flowCounter = step % 128;
        DeviceInfo result = this.config;
        step = flowState + 107;
        flowCounter = step % 128;
        return result;
    }

    @NotNull
    protected final SessionConfig getSyncer() {
        int step = flowCounter + 17;
        flowState = step % 128;
        SessionConfig result = this.syncer;
        if (step % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        return result;
    }

    @NotNull
    protected final ReflectiveLogger getLogger() {
        int step = flowCounter + 103;
        flowState = step % 128;
        if (step % 2 != 0) {
            return this.logger;
        }
        throw new NullPointerException();
    }

    @NotNull
    protected final KeyValueCache getAccountStore() {
        int step = flowCounter + 119;
        flowState = step % 128;
        KeyValueCache result = this.accountStore;
        step = flowCounter + 87;
        flowState = step % 128;
        return result;
    }

    @NotNull
    public final Context getContext() {
        int step = flowCounter + 125;
        flowState = step % 128;
        if (step % 2 != 0) {
            return this.context;
        }
        throw new NullPointerException();
    }

    @Nullable
    protected final EventHub.RequestInterceptor getListener() {
        int step = flowCounter + 71;
        flowState = step % 128;
        if (step % 2 != 0) {
            return this.listener;
        }
        throw new NullPointerException();
    }

    public void start() {
        int step = flowState + 71;
        flowCounter = step % 128;
        if (this.accountChanged()) {
            step = flowState + 3;
            flowCounter = step % 128;
            Cursor cursor = this.cacheStore.readBytes();
            if (cursor.isReady()) {
                try {
                    byte[] bytes = (byte[]) cursor.next();
                    Charset charset = e.Z0.f_2.a;
                    String json = new String(bytes, charset);
                    new JsonMap(json);
                } catch (Exception ex) {
                    decryptString(16, 27, '\0').intern();
                    ex.getMessage();
                    cursor.clear();
                }
            }

            ArrayList<String> activeTaskEntries = new ArrayList<>();
            for (TaskEntry entry : this.loadItems()) {
                activeTaskEntries.add(LocalStorage.Factory
                        .combine(this.accountStore.getStoredToken(), entry.descriptor.key));
            }
            if (!e.Q0.t.I.a((Object) this.accountStore.getStoredToken(), (Object) this.config.brand)) {
                String filesPath = this.cacheStore.filesPath;
                e.Q0.t.I.a((Object) filesPath, LocalStorage.decode((short) 0, (byte) 0, -877499482, -1590874402, -28).intern());
                File[] files = (new File(filesPath)).listFiles();
                int count = files.length;

                int index = 0;
                while (index < count) {
                    int inner = flowState + 39;
                    flowCounter = inner % 128;
                    if (inner % 2 != 0) {
                        throw new NullPointerException();
                    }
                    File file = files[index];
                    // Remove files left over from the previous token
                    for (String prefix : activeTaskEntries) {
                        e.Q0.t.I.a(file, decryptString(43, 4, '\u4063').intern());
                        String name = file.getName();
                        e.Q0.t.I.a((Object) name, decryptString(47, 9, '\0').intern());
                        if (e.Z0.s.d(name, new StringBuilder().append(prefix).append('_').toString(), false, 2, null)) {
                            file.delete();
                        }
                    }
                    index++;
                }

                KeyValueCache store = this.accountStore;
                String brand = this.config.brand;
                e.Q0.t.I.f(brand, KeyValueCache.decodeString(152, 10, '\0').intern());
                store.getStorage().putString(KeyValueCache.decodeString(140, 11, '\u5e7a').intern(), brand);
            }
            AppLogger.Builder loggerBuilder = AppLogger.builder;
            AppLogger.Builder.getInstance().start();
            Context appContext = this.context;
            PreferenceStore preferences = this.accountStore.getStorage();
            PreferenceMigrator migrator = new PreferenceMigrator(appContext, preferences);
            migrator.migratePreferences();
            KeyValueCache store = this.accountStore;
            String model = this.config.model;
            e.Q0.t.I.f(model, KeyValueCache.decodeString(88, 10, '\0').intern());
            store.getStorage().putString(KeyValueCache.decodeString(77, 11, '\0').intern(), model);
        }
    }

    public void stop() {
        int step = flowState + 49;
        flowCounter = step % 128;
        decryptString(0, step % 2 != 0 ? 10 : 16, '\0').intern();
    }

    @NotNull
    protected final AppLogger getTaskRunner() {
        int step = flowCounter + 21;
        flowState = step % 128;
        if (step % 2 != 0) {
            return this.taskRunner;
        }
        throw new NullPointerException();
    }

    protected static void logTimestamp(@NotNull TaskEntry entry, boolean isStart, long start, long end) {
        int step = flowCounter + 59;
        flowState = step % 128;
        e.Q0.t.I.f(entry, decryptString(56, 4, '\ue693').intern());
        long timestamp = entry.startTime - (end - start) + end;
        if (isStart) {
            decryptString(60, 29, '\0').intern();
            new Date(start);
            return;
        }
        decryptString(89, 25, '\0').intern();
        new Date(timestamp);
        step = flowCounter + 61;
        flowState = step % 128;
        if (step % 2 == 0) {
            throw new NullPointerException();
        }
    }
}
