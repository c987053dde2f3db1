/*
 * All popup state is static. init records the app callback and starts following the resumed
 * screen, and showNext gates the rate popup on the version code stored in the popup preferences.
 * The hint goes through show and showHint, then ends in one of two ways: a dismissal notifies the
 * listener and opens the accessibility settings, while release parks the hint in the pending
 * fields for showIfNeeded.
 */
package app.notify;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

import com.pelnenix.bataria.battery.AccessibilityHintConfig;

import app.popup.RatePopupFragment;
import app.popup.callback.ClearBrowserPopupCallback;
import app.popup.callback.DismissListener;
import app.popup.callback.StateListener;

/**
 * Shows the app's popups: the rate and what's-new popup (RatePopupFragment), once per app version,
 * and the accessibility hint, a dialog with the hint's title, logo and animation whose dismissal
 * tells the dismiss listener and opens the accessibility settings. Popups are enabled once init
 * has run. release() takes an open hint off a screen that pauses; showIfNeeded shows it again.
 */
public final class PopupController {
    /**
     * The same preferences file that getSettings returns, so the accessibility handlers write into
     * it too.
     */
    private static final String PREFS_NAME = "app_notify_popups";
    /**
     * Holds the version code the rate popup was last shown for.
     */
    private static final String KEY_RATE_POPUP_VERSION = "rate_popup_version";
    private static final String RATE_POPUP_TAG = "RatePopupFragment";

    /**
     * Told of the rate popup's button clicks: the app's callback and, when the popup is on a screen
     * that is a StateListener, that screen too.
     */
    public static ClearBrowserPopupCallback callback;

    /**
     * Keeps the app's own callback so showNext can put callback back to it when the next screen is
     * not a StateListener.
     */
    private static ClearBrowserPopupCallback appCallback;

    /**
     * False until init; showNext does nothing while it is false.
     */
    private static boolean enabled;
    /**
     * Set by the lifecycle callbacks and null between a pause and the next resume; it stays null
     * for good if init never runs.
     */
    private static Activity resumedActivity;
    /**
     * Non-null only while a hint dialog is open; the dismiss listener and release() both clear it.
     */
    private static AlertDialog hintDialog;
    /**
     * The last hint shown and its listener, kept so release() can move them into the pending pair.
     */
    private static AccessibilityHintConfig shownHint;
    private static DismissListener shownHintListener;
    /**
     * Set only by release() and cleared by showIfNeeded, so a hint is re-shown at most once per
     * release.
     */
    private static AccessibilityHintConfig pendingHint;
    private static DismissListener pendingHintListener;

    private PopupController() {
    }

    /**
     * Enables the popups; the application's resumed screen is followed so that a hint asked for
     * with a non-screen context can be shown on it.
     */
    public static void init(Application application, ClearBrowserPopupCallback popupCallback) {
        // Both start as the app callback; showNext may later swap callback for a per-screen
        // wrapper.
        callback = appCallback = popupCallback;
        enabled = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The identity check keeps a pause of some other screen from clearing the one
                // recorded as resumed.
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * The popups' stored settings and state.
     */
    public static SharedPreferences getSettings(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Takes an open accessibility hint off its screen without telling its listener; the next
     * showIfNeeded shows it again.
     */
    public static void release() {
        if (hintDialog != null) {
            // The listener is removed first; otherwise dismiss() would notify the listener and
            // open the accessibility settings as if the user had closed the hint.
            hintDialog.setOnDismissListener(null);
            hintDialog.dismiss();
            hintDialog = null;
            // With no open dialog nothing moves, so a second release() in a row keeps the pending
            // hint from the first.
            pendingHint = shownHint;
            pendingHintListener = shownHintListener;
        }
    }

    /**
     * Shows again the hint that release() took off, if any. The dismiss listener, when not null,
     * replaces the hint's own one.
     *
     * @return whether a popup was shown
     */
    public static boolean showIfNeeded(Activity activity, DismissListener dismissListener) {
        if (pendingHint == null) {
            return false;
        }
        AccessibilityHintConfig hint = pendingHint;
        // Example: showIfNeeded(screen, null) re-shows the hint with the listener it had when it
        // was taken off, while a non-null argument is used instead.
        DismissListener listener = dismissListener != null ? dismissListener : pendingHintListener;
        // The pending pair is cleared before showing, so a second call returns false unless
        // release() runs again in between.
        pendingHint = null;
        pendingHintListener = null;
        showHint(activity, hint, listener);
        return true;
    }

    /**
     * Shows the rate and what's-new popup, if popups are enabled and it has not been shown for
     * this version of the app. A screen that is a StateListener is told onShow, then
     * onLoadingChanged(false) for the rate button and onHide for the close button.
     */
    public static void showNext(Activity activity) {
        // The rate popup is a fragment and needs a FragmentActivity's fragment manager, so other
        // screens never get it.
        if (!enabled || !(activity instanceof FragmentActivity)) {
            return;
        }
        SharedPreferences settings = getSettings(activity);
        int version = getVersionCode(activity);
        // Example: stored 41 and current 42 shows the popup and stores 42, and later calls return
        // here; the -1 default never equals a real code, nor the 0 that a failed look-up gives, so
        // the first run always shows.
        if (settings.getInt(KEY_RATE_POPUP_VERSION, -1) == version) {
            return;
        }
        // The version is stored before the fragment is shown, so a second call for the same
        // version returns early even while the first popup is still open.
        settings.edit().putInt(KEY_RATE_POPUP_VERSION, version).apply();
        // Replaced on every showing, so a screen that is not a StateListener falls back to the app
        // callback instead of keeping the previous screen's wrapper.
        callback = activity instanceof StateListener
                ? new ScreenPopupCallback(appCallback, (StateListener) activity) : appCallback;
        new RatePopupFragment().show(((FragmentActivity) activity).getSupportFragmentManager(), RATE_POPUP_TAG);
        if (activity instanceof StateListener) {
            ((StateListener) activity).onShow();
        }
    }

    /**
     * Shows the accessibility hint on the given screen, or on the resumed one when context is not
     * a screen. With no screen to show it on, the accessibility settings open at once.
     */
    public static void show(Context context, AccessibilityHintConfig hint, DismissListener dismissListener) {
        // Before init, resumedActivity is always null, so a non-screen context goes straight to
        // the settings.
        Activity host = context instanceof Activity ? (Activity) context : resumedActivity;
        if (host == null) {
            openAccessibilitySettings(context);
            return;
        }
        showHint(host, hint, dismissListener);
    }

    /**
     * Builds a logo above a looping 200 dp square animation and puts them in a titled dialog with
     * one button. It records the hint and listener before showing so release() can park them.
     */
    private static void showHint(final Activity host, AccessibilityHintConfig hint, final DismissListener dismissListener) {
        LinearLayout content = new LinearLayout(host);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView logo = new ImageView(host);
        logo.setImageResource(hint.getLogoResId());
        content.addView(logo);
        final LottieAnimationView animation = new LottieAnimationView(host);
        // On a load failure the animation view is hidden, so the dialog shows only the title and
        // logo, and the failure is reported.
        animation.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable failure) {
                animation.setVisibility(View.GONE);
                ErrorHandler.INSTANCE.reportError(new Exception(failure));
            }
        });
        animation.setAnimation(hint.getRawResId());
        animation.setRepeatCount(LottieDrawable.INFINITE);
        animation.playAnimation();
        // Converts 200 dp to pixels, e.g. density 2.75 gives Math.round(550.0) = 550 px per side.
        int size = Math.round(200 * host.getResources().getDisplayMetrics().density);
        content.addView(animation, new LinearLayout.LayoutParams(size, size));

        hintDialog = new AlertDialog.Builder(host)
                .setTitle(hint.getTitleResId())
                .setView(content)
                .setPositiveButton(R.string.popup_hint_got_it, null)
                .create();
        hintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cleared first so a release() after this dismissal finds no open hint to park.
                hintDialog = null;
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                // The host is an Activity, so the settings screen opens without
                // FLAG_ACTIVITY_NEW_TASK.
                openAccessibilitySettings(host);
            }
        });
        shownHint = hint;
        shownHintListener = dismissListener;
        hintDialog.show();
    }

    private static void openAccessibilitySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so only
        // those contexts get it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Tells the screen that shows the rate popup of its buttons, beside the app's callback.
     */
    private static final class ScreenPopupCallback implements ClearBrowserPopupCallback {
        private final ClearBrowserPopupCallback app;
        private final StateListener screen;

        ScreenPopupCallback(ClearBrowserPopupCallback app, StateListener screen) {
            this.app = app;
            this.screen = screen;
        }

        @Override
        public void onGotItClicked() {
            // The app callback is told first, then the screen; only these two clicks reach the
            // screen, and the other methods just forward to the app.
            app.onGotItClicked();
            screen.onLoadingChanged(false);
        }

        @Override
        public void onCloseClicked() {
            app.onCloseClicked();
            screen.onHide();
        }

        @Override
        public void onPageSelected(int position) {
            app.onPageSelected(position);
        }

        @Override
        public void onReset() {
            app.onReset();
        }

        @Override
        public void showPopup(String title, String message, String primaryColor) {
            app.showPopup(title, message, primaryColor);
        }
    }

    /**
     * Gives 0 when the app's own package cannot be found, which still differs from the -1 default
     * in showNext.
     */
    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
