// Stand-in for the consent SDK's privacy policy dialogs (outside code, not served).
package app.core.consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import lib.common.ui.policy.PolicyDialogConfig;
import lib.common.ui.policy.PolicyDialogListener;

/**
 * The privacy policy dialog and the updated-policy dialog. Each shows until the user accepts it
 * once; the acceptance is kept in this SDK's shared preferences.
 */
public class PolicyPopup {

    private static final String PREFS_NAME = "consent_sdk";
    private static final String KEY_POLICY_ACCEPTED = "policy_accepted";
    private static final String KEY_UPDATED_POLICY_ACCEPTED = "updated_policy_accepted";

    public static void show(final Activity activity) {
        if (prefs(activity).getBoolean(KEY_POLICY_ACCEPTED, false) || ConsentFlow.isShowing(activity)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Privacy policy")
                .setMessage("By using this app you agree to its privacy policy and terms of use.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        prefs(activity).edit().putBoolean(KEY_POLICY_ACCEPTED, true).apply();
                    }
                })
                .create();
        ConsentFlow.register(activity, dialog);
        dialog.show();
    }

    /**
     * The config's message may be HTML; following one of its links, or the Privacy policy button,
     * is reported to the listener, and opens the link's address when the message has one.
     */
    public static void showUpdated(final Activity activity, PolicyDialogConfig config, final PolicyDialogListener listener) {
        if (prefs(activity).getBoolean(KEY_UPDATED_POLICY_ACCEPTED, false) || ConsentFlow.isShowing(activity)) {
            return;
        }
        String message = config.getMessageText();
        if (TextUtils.isEmpty(message)) {
            message = "We have updated our privacy policy. Please take a moment to read it.";
        }
        String accept = config.getAcceptButtonText();
        if (TextUtils.isEmpty(accept)) {
            accept = "Got it";
        }

        Spannable text = new SpannableString(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY));
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        final String policyUrl = links.length > 0 ? links[0].getURL() : null;
        for (final URLSpan link : links) {
            int start = text.getSpanStart(link);
            int end = text.getSpanEnd(link);
            text.removeSpan(link);
            text.setSpan(new URLSpan(link.getURL()) {
                @Override
                public void onClick(View widget) {
                    listener.onPrivacyPolicyFollowed();
                    openUrl(activity, getURL());
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView messageView = new TextView(activity);
        messageView.setText(text);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        int pad = Math.round(20 * activity.getResources().getDisplayMetrics().density);
        messageView.setPadding(pad, pad, pad, 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, config.getThemeStyle())
                .setTitle("Privacy policy update")
                .setView(messageView)
                .setCancelable(false)
                .setPositiveButton(accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        prefs(activity).edit().putBoolean(KEY_UPDATED_POLICY_ACCEPTED, true).apply();
                        listener.onGotItClicked();
                    }
                })
                .setNeutralButton("Privacy policy", null);
        if (config.getIconResId() != 0) {
            builder.setIcon(config.getIconResId());
        }
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // Set here so that the button leaves the dialog open.
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPrivacyPolicyFollowed();
                        if (policyUrl != null) {
                            openUrl(activity, policyUrl);
                        }
                    }
                });
                listener.onDialogShown();
            }
        });
        ConsentFlow.register(activity, dialog);
        dialog.show();
    }

    private static void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no browser: the dialog stays as it is
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
