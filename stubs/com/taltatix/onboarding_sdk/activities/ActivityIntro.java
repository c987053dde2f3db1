// Stand-in for the onboarding SDK's welcome screen (outside code, not served).
package com.taltatix.onboarding_sdk.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import core.kit.onboarding.Onboarding;

/**
 * Welcome screen: image, title, description, the agree text with its policy links, Next and (when
 * the callback allows it) Skip. Next leads to the accessibility request, or to the main screen when
 * accessibility is already on; Skip goes to the main screen. Once Next was pressed, later starts go
 * straight to the main screen.
 */
public class ActivityIntro extends OnboardingScreen {

    private static final String PREFS = "onboarding_sdk";
    private static final String KEY_INTRO_DONE = "intro_done";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        if (prefs.getBoolean(KEY_INTRO_DONE, false)) {
            openMain();
            return;
        }

        LinearLayout root = column("relativeLayoutIntroRootView", callback.getIntroImageResId(), "textViewIntroTitle",
                "Welcome to " + getApplicationInfo().loadLabel(getPackageManager()));

        TextView description = new TextView(this);
        description.setId(id("textViewIntroDescription"));
        description.setText("A short setup lets the app do its work for you.");
        description.setGravity(Gravity.CENTER);
        description.setPadding(0, dp(8), 0, dp(8));
        root.addView(description);

        String agree = callback.getWelcomeAgreeText();
        if (!TextUtils.isEmpty(agree)) {
            TextView agreeText = new TextView(this);
            agreeText.setText(withLinkNotice(agree));
            agreeText.setMovementMethod(LinkMovementMethod.getInstance());
            agreeText.setGravity(Gravity.CENTER);
            root.addView(agreeText);
        }

        Button next = new Button(this);
        next.setId(id("buttonNext"));
        next.setText("Next");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onNextClicked();
                prefs.edit().putBoolean(KEY_INTRO_DONE, true).apply();
                Class nextScreen = callback.isAccessibilityEnabled()
                        ? callback.getMainActivityClass() : ActivityRequestAccessibility.class;
                startActivity(new Intent(ActivityIntro.this, nextScreen));
                finish();
            }
        });
        root.addView(next, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (callback.shouldShowSkip()) {
            Button skip = new Button(this);
            skip.setText("Skip");
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMain();
                }
            });
            root.addView(skip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        setContentView(root);
        callback.onActivityCreated(this);
    }

    /** The agree text is HTML; a tap on any of its links is reported before the link opens. */
    private CharSequence withLinkNotice(String html) {
        Spannable text = new SpannableString(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY));
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void onClick(View widget) {
                    callback.onPpTouPressed();
                    try {
                        super.onClick(widget);
                    } catch (ActivityNotFoundException e) {
                        Onboarding.reportError(e);
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
