/*
 * Color helpers. parseColors turns a comma-separated list into an ordered set of color ints,
 * falling back to DEFAULT_COLORS when the list is empty or bad. generateShades derives
 * lower-saturation variants of one color, isLightColor splits colors by luminance, and
 * scrollToCenter centres a child inside a horizontal scroll view.
 */
package app.ui.util

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.HorizontalScrollView
import androidx.core.graphics.ColorUtils
import app.notify.ErrorHandler

/**
 * Example: #ffeb3b has a luminance near 0.81 and counts as light, while #9e9e9e, near 0.34, does
 * not.
 */
private const val LIGHT_LUMINANCE_THRESHOLD = 0.75f
const val DEFAULT_COLORS =
    "#e51c23,#e91e63,#9c27b0,#673ab7,#3f51b5,#5677fc,#03a9f4,#00bcd4,#009688,#259b24,#8bc34a,#cddc39,#ffeb3b,#ffc107,#ff9800,#ff5722,#795548,#9e9e9e,#607d8b,#ffffff"
const val SHADE_COUNT = 10

/**
 * Saturation is scaled by i/shadeCount, so with 10 shades a saturation of 0.8 gives 0.8, 0.72, …
 * 0.08; it never reaches zero. A grey input collapses to one entry in the set, and a count of zero
 * or less returns an empty set.
 */
fun generateShades(color: Int, shadeCount: Int): Set<Int> {
    val shades = mutableSetOf<Int>()
    // Counting down adds the full-saturation input first, and the insertion-ordered set keeps that
    // order.
    for (i in shadeCount downTo 1) {
        val hsv = FloatArray(3)
        try {
            Color.colorToHSV(color, hsv)
            // Only saturation changes, so hue and value stay and the shades fade toward grey at
            // the same brightness.
            hsv[1] = (i.toFloat() / shadeCount) * hsv[1]
            // HSVToColor without an alpha returns an opaque color, so a translucent input gives
            // opaque shades.
            shades.add(Color.HSVToColor(hsv))
        } catch (e: Exception) {
            ErrorHandler.reportError(e)
        }

    }
    return shades
}

fun parseColors(listOfColors: String): Set<Int> {
    if (TextUtils.isEmpty(listOfColors)) {
        ErrorHandler.reportError(Exception("Passed list of colors is empty"))
        return parseColors(
            DEFAULT_COLORS
        )
    }
    // Duplicates collapse in first-seen order: "#ffffff,#000000,#ffffff" gives white, then black.
    val colors = mutableSetOf<Int>()
    // Any malformed entry discards the whole list and returns the defaults. The inequality check
    // stops the recursion if a default entry fails to parse.
    for (colorStr in listOfColors.split(",")) try {
        // Entries are not trimmed, so a space after a comma makes parseColor reject that entry.
        colors.add(Color.parseColor(colorStr))
    } catch (e: Exception) {
        ErrorHandler.reportError(java.lang.Exception("Color has wrong format: $colorStr, ${e.message}"))
        if (listOfColors != DEFAULT_COLORS) {
            // lets fall back to default colors
            return parseColors(
                DEFAULT_COLORS
            )
        }
    }
    if (colors.isEmpty()) {
        return parseColors(
            DEFAULT_COLORS
        )
    }
    return colors
}

fun scrollToCenter(scrollView: HorizontalScrollView?, child: View?) {
    // If either argument is null, nothing scrolls.
    scrollView?.let {
        child?.apply {
            // Centres the child: left 300, right 500 and width 400 give (800 - 400) / 2 = 200.
            val scrollX = (left + right - scrollView.width) / 2
            scrollView.smoothScrollTo(scrollX, 0)
        }
    }
}

fun isLightColor(color: Int): Boolean {
    return ColorUtils.calculateLuminance(color) > LIGHT_LUMINANCE_THRESHOLD
}
