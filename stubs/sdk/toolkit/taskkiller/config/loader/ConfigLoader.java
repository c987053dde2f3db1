// Stand-in for the task-killer toolkit's config loader (outside code, not served).
package sdk.toolkit.taskkiller.config.loader;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import sdk.toolkit.taskkiller.core.model.ConfigEntry;

/**
 * Reads force-close config raw resources: each is a JSON array of objects, one entry each. A
 * resource that cannot be read or parsed is logged and skipped.
 */
public class ConfigLoader {
    private static final String TAG = "ConfigLoader";

    public static Iterable<ConfigEntry> loadEntries(Context context, Integer[] rawResIds) {
        List<ConfigEntry> entries = new ArrayList<>();
        for (Integer resId : rawResIds) {
            try (InputStream in = context.getResources().openRawResource(resId)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    entries.add(new ConfigEntry(array.getJSONObject(i)));
                }
            } catch (IOException | JSONException | RuntimeException e) {
                Log.w(TAG, "config " + resId + " skipped", e);
            }
        }
        return entries;
    }
}
