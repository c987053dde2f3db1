package com.taltatix.internal_rating_sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of five stars; tapping a star sets the rating to its position (1 to 5). Starts at 0.
 */
public class StarsSeekBar extends LinearLayout {
    private static final int STAR_COUNT = 5;

    private final ImageView[] stars = new ImageView[STAR_COUNT];
    private int rating;

    public StarsSeekBar(Context context) {
        this(context, null);
    }

    public StarsSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        for (int i = 0; i < STAR_COUNT; i++) {
            final int value = i + 1;
            ImageView star = new ImageView(context);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rating = value;
                    showRating();
                }
            });
            stars[i] = star;
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        showRating();
    }

    private void showRating() {
        for (int i = 0; i < STAR_COUNT; i++) {
            stars[i].setImageResource(i < rating ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    public int getRating() {
        return rating;
    }
}
