// Stand-in for the onboarding SDK's About screen (outside code, not served).
package com.taltatix.onboarding_sdk.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import core.kit.onboarding.Onboarding;

/**
 * About screen: the app's icon, name and version, rows for Rate, Privacy policy and Terms of use,
 * the opt-out switch (each change confirmed in a dialog) and the copyright, all from the callback.
 */
public class ActivityAbout extends OnboardingScreen {

    private static final String PREFS_NAME = "onboarding_sdk_about";
    private static final String KEY_OPTED_OUT = "opted_out";

    private Switch optOutSwitch;
    private boolean revertingSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(16);
        content.setPadding(pad, pad, pad, pad);

        setTitle(callback.getAboutTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            content.addView(text(callback.getAboutTitle(), 20));
        }

        if (callback.getIconResId() != 0) {
            ImageView icon = new ImageView(this);
            icon.setImageResource(callback.getIconResId());
            content.addView(icon, new LinearLayout.LayoutParams(dp(72), dp(72)));
        }
        content.addView(text(callback.getAboutAppName(), 22));
        content.addView(text((callback.getVersionTitle() + " " + versionName()).trim(), 14));

        content.addView(row("Rate us", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onRateClicked(ActivityAbout.this);
            }
        }));
        content.addView(row("Privacy policy", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPrivacyPolicyClicked();
            }
        }));
        content.addView(row("Terms of use", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onTermsClicked();
            }
        }));

        optOutSwitch = new Switch(this);
        optOutSwitch.setText(callback.getOptOutTitle());
        optOutSwitch.setChecked(prefs().getBoolean(KEY_OPTED_OUT, false));
        optOutSwitch.setPadding(0, dp(12), 0, dp(4));
        optOutSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!revertingSwitch) {
                    callback.onOptOutChecked(isChecked);
                    confirmOptChange(isChecked);
                }
            }
        });
        content.addView(optOutSwitch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView optOutDescription = text(callback.getOptOutDescription(), 12);
        optOutDescription.setGravity(Gravity.START);
        content.addView(optOutDescription, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView copyright = text(callback.getCopyrightText(), 12);
        copyright.setPadding(0, dp(24), 0, 0);
        content.addView(copyright);

        ScrollView root = new ScrollView(this);
        root.addView(content);
        setContentView(root);
        callback.onActivityCreated(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            callback.onTopBack(this);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Confirm stores the choice and tells the callback; Cancel (or dismissing) turns the switch
     * back.
     */
    private void confirmOptChange(final boolean optOut) {
        new AlertDialog.Builder(this)
                .setTitle(callback.getOptOutTitle())
                .setMessage(optOut ? callback.getOptOutDescription() : "Turn this back on?")
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs().edit().putBoolean(KEY_OPTED_OUT, optOut).apply();
                        if (optOut) {
                            callback.onOptOutConfirmed();
                        } else {
                            callback.onOptInConfirmed();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        revertingSwitch = true;
                        optOutSwitch.setChecked(!optOut);
                        revertingSwitch = false;
                    }
                })
                .show();
    }

    private String versionName() {
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            Onboarding.reportError(e);
            return "";
        }
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private TextView text(CharSequence value, int sp) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(4), 0, dp(4));
        return view;
    }

    private TextView row(String label, View.OnClickListener listener) {
        TextView view = new TextView(this);
        view.setText(label);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(dp(8), dp(12), dp(8), dp(12));
        view.setClickable(true);
        view.setOnClickListener(listener);
        return view;
    }
}
