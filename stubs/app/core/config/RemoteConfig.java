// Stand-in for the maker's SDK remote config (app.core.config, outside code, not served). It reads the
// in-app defaults file (<defaultsMap><entry><key/><value/></entry></defaultsMap>) and fetches nothing,
// so the values stay the defaults; a key it does not hold gives the caller's default.
package app.core.config;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.core.listeners.CompletionListener;

public class RemoteConfig {
    private static final Map<String, String> values = new HashMap<>();

    public static synchronized void init(Context context, int defaultsXmlRes) {
        XmlResourceParser parser = context.getResources().getXml(defaultsXmlRes);
        try {
            String key = null;
            String value = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (type == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (type == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null && value != null) {
                        values.put(key, value);
                    }
                    key = null;
                    value = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Cannot read the remote config defaults", e);
        } finally {
            parser.close();
        }
    }

    /** No server here: completes at once with success, and the values stay the defaults. */
    public static void fetch(CompletionListener listener) {
        listener.onComplete(Tasks.<Void>forResult(null));
    }

    /** The stored text, or null when the key has none. */
    public static synchronized String getValue(String key) {
        return values.get(key);
    }

    public static String getRawValue(String key) {
        return getValue(key);
    }

    public static String getString(String key) {
        return getValue(key);
    }

    public static String getString(String key, String defaultValue) {
        String value = getValue(key);
        return value != null ? value : defaultValue;
    }

    public static int getInt(String key, int defaultValue) {
        String value = getValue(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = getValue(key);
        return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
    }
}
