// Stand-in for the task-killer toolkit's config registry (outside code, not served).
package sdk.toolkit.taskkiller.core;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import sdk.toolkit.taskkiller.core.model.ConfigEntry;

/**
 * Keeps the force-close config entries registered for this process. The same entry registered
 * again (the config is applied on each monitor open) replaces the earlier one.
 */
public class TaskKillerRegistry {
    private static final TaskKillerRegistry INSTANCE = new TaskKillerRegistry();

    private final Map<String, ConfigEntry> entries = new LinkedHashMap<>();

    public static TaskKillerRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(ConfigEntry entry) {
        entries.put(entry.toString(), entry);
        Log.d("TaskKillerRegistry", "registered " + entry + " (" + entries.size() + ")");
    }
}
