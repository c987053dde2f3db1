/*
 * Builds window parameters for an overlay that sits over the system navigation bar.
 * createOverlayLayoutParams reads the real screen size and rotation, then isOrientationSupported
 * chooses the shape. The result is a full-width bar at the bottom or, on a phone turned sideways,
 * a full-height bar at the right or left edge. Its thickness is the navigation bar height, and
 * getOverlayType and getOverlayFlags make it an overlay that takes no input. hasNavigationBar
 * compares real and app display sizes.
 */
package app.ui.util

import android.content.Context
import android.content.res.Resources
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Surface
import android.view.WindowManager
import app.core.config.RemoteConfig
import app.notify.ErrorHandler

/**
 * These values match Surface.ROTATION_* so display rotations compare directly.
 */
private const val ROTATION_0 = 0
private const val ROTATION_90 = 1
private const val ROTATION_270 = 3
private const val ROTATION_180 = 2

private const val NAV_BAR_HEIGHT_RES = "navigation_bar_height"
private const val DIMEN_TYPE = "dimen"
private const val ANDROID_PACKAGE = "android"
private const val NAV_BAR_HEIGHT_LANDSCAPE_RES = "navigation_bar_height_landscape"
private const val MIN_TABLET_DP_KEY = "min_tablet_screen_in_dp"
private const val DEFAULT_MIN_TABLET_DP = 600

fun isOrientationSupported(context: Context, rotation: Int): Boolean {
    return when (rotation) {
        ROTATION_0 -> true
        ROTATION_180 -> true
        // Sideways rotation is unsupported only on a non-square phone that is wider than tall. The
        // tablet cutoff comes from remote config and defaults to 600 dp.
        ROTATION_90, ROTATION_270 -> {
            val resources = context.resources
            val configuration = resources.configuration
            val displayMetrics = resources.displayMetrics
            // Example: a 2340x1080 phone at rotation 90 with smallest width 411 dp is a phone and
            // wider than tall, so the result is false and a side bar is used; a tablet at 800 dp
            // gets the bottom bar.
            val isPhone = displayMetrics.widthPixels != displayMetrics.heightPixels &&
                    configuration.smallestScreenWidthDp < RemoteConfig.getInt(
                MIN_TABLET_DP_KEY, DEFAULT_MIN_TABLET_DP
            )
            !(isPhone && displayMetrics.widthPixels >= displayMetrics.heightPixels)
        }
        else -> {
            // should never happen
            ErrorHandler.reportError(IllegalStateException("Unhandled orientation: $rotation"))
            // Unknown rotations are reported but treated as supported, which gives the bottom bar.
            true
        }
    }
}

fun isReverseLandscape(rotation: Int): Boolean {
    // Below N this is always false, so the side bar stays on the right.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && rotation == Surface.ROTATION_270
}

/**
 * From Android O, overlays must use TYPE_APPLICATION_OVERLAY, and TYPE_PHONE is rejected there.
 */
fun getOverlayType() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
} else {
    WindowManager.LayoutParams.TYPE_PHONE
}

fun getOverlayFlags(): Int {
    // The overlay never takes focus or touches, so input goes to what lies under it. NO_LIMITS
    // lets the negative offsets below push it past the screen edge.
    return WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
}

fun getNavigationBarHeight(resources: Resources): Int {
    // getIdentifier returns 0 when the system has no such dimension, which skips straight to
    // returning 0.
    val id = resources.getIdentifier(NAV_BAR_HEIGHT_RES, DIMEN_TYPE, ANDROID_PACKAGE)
    if (id > 0) {
        // a zero height falls back to the landscape dimension
        val navBarHeight = resources.getDimensionPixelSize(id)
        if (navBarHeight != 0) {
            return navBarHeight
        }

        val idLandscape =
            resources.getIdentifier(NAV_BAR_HEIGHT_LANDSCAPE_RES, DIMEN_TYPE, ANDROID_PACKAGE)
        if (idLandscape > 0) {
            return resources.getDimensionPixelSize(idLandscape)
        }
        ErrorHandler.reportError(Resources.NotFoundException("Height of navigation bar wasn't found"))
    }
    // Also returned without a report when the portrait dimension is absent.
    return 0
}

fun createOverlayLayoutParams(context: Context, windowManager: WindowManager?): WindowManager.LayoutParams {
    val point = Point()
    // Below API 17, or with no window manager, the size stays 0 x 0.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        windowManager?.defaultDisplay?.getRealSize(point)
    }
    // With no window manager the rotation counts as 0, which always gives the bottom bar.
    val rotation = windowManager?.defaultDisplay?.rotation ?: ROTATION_0
    // A supported rotation gets a bar as wide as the screen; otherwise the bar is as tall as the
    // screen and as wide as the navigation bar is high.
    return if (isOrientationSupported(context, rotation)) {
        createBottomBarLayoutParams(point, context.resources)
    } else {
        createSideBarLayoutParams(point, context.resources, rotation)
    }
}

private fun createBottomBarLayoutParams(point: Point, resources: Resources): WindowManager.LayoutParams {
    // Width is the full real screen width and height is the navigation bar height, so a zero
    // height gives an empty overlay.
    val layoutParams = WindowManager.LayoutParams(
        point.x,
        getNavigationBarHeight(resources),
        getOverlayType(),
        getOverlayFlags(),
        PixelFormat.TRANSLUCENT
    )
    layoutParams.gravity = Gravity.LEFT or Gravity.BOTTOM
    // The negative offset from the bottom edge moves the bar down by its own height, over the
    // system navigation bar.
    layoutParams.y = -getNavigationBarHeight(resources)
    layoutParams.x = 0
    return layoutParams
}

private fun createSideBarLayoutParams(
    point: Point, resources: Resources, rotation: Int
): WindowManager.LayoutParams {
    val layoutParams = WindowManager.LayoutParams(
        getNavigationBarHeight(resources),
        point.y,
        getOverlayType(),
        getOverlayFlags(),
        PixelFormat.TRANSLUCENT
    )
    // Rotation 270 on N or later puts the bar on the left edge; every other unsupported rotation
    // puts it on the right.
    layoutParams.gravity = Gravity.BOTTOM or (if (isReverseLandscape(rotation)) Gravity.LEFT else Gravity.RIGHT)
    // The negative x moves the bar outward by its own width, onto the left or right edge picked
    // above.
    layoutParams.x = -getNavigationBarHeight(resources)
    return layoutParams
}

fun hasNavigationBar(windowManager: WindowManager): Boolean {
    val defaultDisplay = windowManager.defaultDisplay

    val realDisplayMetrics = DisplayMetrics()
    defaultDisplay.getRealMetrics(realDisplayMetrics)
    val realHeight: Int = realDisplayMetrics.heightPixels
    val realWidth: Int = realDisplayMetrics.widthPixels

    val displayMetrics = DisplayMetrics()
    defaultDisplay.getMetrics(displayMetrics)
    val displayHeight: Int = displayMetrics.heightPixels
    val displayWidth: Int = displayMetrics.widthPixels

    // Real metrics include system decorations and app metrics exclude them. For example, real
    // 1080x2340 against app 1080x2214 means something takes space.
    return realWidth > displayWidth || realHeight > displayHeight

}
