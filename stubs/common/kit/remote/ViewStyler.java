// Stand-in for the onboarding SDK's remote view styling helper (outside code, not served).
package common.kit.remote;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.core.config.RemoteConfig;

/**
 * Styles a view from the remote config value stored under the given key. A missing view, an empty
 * value or one that does not parse leaves the view as it is. Text keys end with "_" and take the
 * language code as suffix.
 */
public class ViewStyler {

    /** Value "#RRGGBB" or "#AARRGGBB" (or a colour name): the view's background colour. */
    public static void applyBackgroundColor(View view, String key) {
        Integer color = readColor(view, key);
        if (color != null) {
            view.setBackgroundColor(color);
        }
    }

    /** Colour value: tints the button's background. */
    public static void applyButtonColor(View view, String key) {
        Integer color = readColor(view, key);
        if (color != null) {
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
        }
    }

    /** Colour value: an outline of that colour on a clear background. */
    public static void applyOutlineColor(View view, String key) {
        Integer color = readColor(view, key);
        if (color != null) {
            float density = view.getResources().getDisplayMetrics().density;
            GradientDrawable outline = new GradientDrawable();
            outline.setColor(Color.TRANSPARENT);
            outline.setStroke(Math.round(2 * density), color);
            outline.setCornerRadius(4 * density);
            view.setBackground(outline);
        }
    }

    /** Value a number of sp, e.g. "24" or "24.5": the text size. */
    public static void applyTextSize(View view, String key) {
        String value = read(view, key);
        if (value == null || !(view instanceof TextView)) {
            return;
        }
        try {
            float size = Float.parseFloat(value.trim());
            if (size > 0) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
        } catch (NumberFormatException e) {
            // not a size: the view keeps its own
        }
    }

    public static void applyText(View view, String key, String lang) {
        String value = read(view, key + lang);
        if (value != null && view instanceof TextView) {
            ((TextView) view).setText(value);
        }
    }

    public static void applyButtonText(View view, String key, String lang) {
        applyText(view, key, lang);
    }

    private static String read(View view, String key) {
        if (view == null) {
            return null;
        }
        String value = RemoteConfig.getString(key, null);
        return TextUtils.isEmpty(value) ? null : value;
    }

    private static Integer readColor(View view, String key) {
        String value = read(view, key);
        if (value == null) {
            return null;
        }
        try {
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
