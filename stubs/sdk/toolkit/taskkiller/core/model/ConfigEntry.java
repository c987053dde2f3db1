// Stand-in for the task-killer toolkit's config entry (outside code, not served).
package sdk.toolkit.taskkiller.core.model;

import org.json.JSONObject;

/** One entry of a force-close config resource: a JSON object, kept as read. */
public class ConfigEntry {
    private final JSONObject values;

    public ConfigEntry(JSONObject values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
