// Stand-in for the utils library's colour picker view (outside code, not served).
package com.taltatix.utilslib.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import app.popup.callback.OffsetListener;
import app.popup.callback.PositionListener;

/**
 * A row of main colours built in code inside the given root view. Tapping a main colour opens a
 * row of its shades under it; tapping either reports the colour through the OffsetListener
 * (with the picker view's id) and through the PositionListener, and stores it in the default
 * shared preferences as the selected colour.
 */
public class ColorPicker {

    private static final String SELECTED_COLOR_KEY = "def_selected_color_pref_key";
    private static final int[] MAIN_COLORS = {
            0xFF000000, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50,
            0xFF009688, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0, 0xFFE91E63, 0xFF9E9E9E
    };
    /** Shares of black (negative) or white (positive) mixed into each shade; BASE_SHADE is the main colour. */
    private static final float[] SHADE_MIX = {-0.5f, -0.25f, 0f, 0.25f, 0.5f};
    private static final int BASE_SHADE = 2;
    private static final int SWATCH_DP = 36;

    private final Context context;
    private final OffsetListener offsetListener;
    private PositionListener positionListener;
    private final LinearLayout pickerView;
    private final LinearLayout mainRow;
    private final LinearLayout shadeRow;
    private final HorizontalScrollView shadeScroll;
    private int gap;
    private int frameColor = Color.WHITE;

    private int selectedMain = -1;
    private int selectedShade = -1;
    private int[] shades;
    private boolean selectionReported = true;

    public ColorPicker(View root, OffsetListener offsetListener) {
        this.context = root.getContext();
        this.offsetListener = offsetListener;

        int pickerId = context.getResources().getIdentifier("colorPicker", "id", context.getPackageName());
        View existing = pickerId != 0 ? root.findViewById(pickerId) : null;
        if (existing instanceof LinearLayout) {
            pickerView = (LinearLayout) existing;
        } else {
            pickerView = new LinearLayout(context);
            pickerView.setId(pickerId != 0 ? pickerId : View.generateViewId());
            ((ViewGroup) root).addView(pickerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        pickerView.setOrientation(LinearLayout.VERTICAL);

        mainRow = new LinearLayout(context);
        HorizontalScrollView mainScroll = new HorizontalScrollView(context);
        mainScroll.addView(mainRow);
        shadeRow = new LinearLayout(context);
        shadeScroll = new HorizontalScrollView(context);
        shadeScroll.addView(shadeRow);
        shadeScroll.setVisibility(View.GONE);
        pickerView.addView(mainScroll);
        pickerView.addView(shadeScroll);
        pickerView.setVisibility(View.GONE);
    }

    public void setListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    /**
     * px: the gap around each swatch and the width of the frame around the selected one;
     * color: the colour of that frame.
     */
    public void configure(int px, int color) {
        this.gap = px;
        this.frameColor = color;
    }

    public void show() {
        mainRow.removeAllViews();
        for (int i = 0; i < MAIN_COLORS.length; i++) {
            final int position = i;
            mainRow.addView(createSwatch(MAIN_COLORS[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMainColorClicked(position);
                }
            }));
        }
        pickerView.setVisibility(View.VISIBLE);
    }

    /**
     * Reports the last selection (main colour and shade) once per change.
     */
    public void pause() {
        if (!selectionReported && selectedMain >= 0) {
            selectionReported = true;
            int shade = selectedShade >= 0 ? selectedShade : BASE_SHADE;
            if (positionListener != null) {
                positionListener.onSelect(selectedMain, MAIN_COLORS[selectedMain], shade, shades[shade]);
            }
        }
    }

    public View getView() {
        return pickerView;
    }

    private void onMainColorClicked(int position) {
        selectedMain = position;
        selectedShade = -1;
        selectionReported = false;
        int color = MAIN_COLORS[position];
        markSelected(mainRow, position);
        if (positionListener != null) {
            positionListener.onMove(position, color);
        }
        showShades(color);
        colorChosen(color);
    }

    private void onShadeClicked(int shade) {
        selectedShade = shade;
        selectionReported = false;
        markSelected(shadeRow, shade);
        if (positionListener != null) {
            positionListener.onScroll(selectedMain, MAIN_COLORS[selectedMain], shades[shade]);
        }
        colorChosen(shades[shade]);
    }

    private void showShades(int color) {
        shades = new int[SHADE_MIX.length];
        shadeRow.removeAllViews();
        for (int i = 0; i < SHADE_MIX.length; i++) {
            shades[i] = mix(color, SHADE_MIX[i]);
            final int shade = i;
            shadeRow.addView(createSwatch(shades[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShadeClicked(shade);
                }
            }));
        }
        shadeScroll.setVisibility(View.VISIBLE);
        if (positionListener != null) {
            positionListener.onReady();
        }
    }

    private static int mix(int color, float mix) {
        int target = mix < 0 ? 0 : 255;
        float share = Math.abs(mix);
        return Color.rgb(
                Math.round(Color.red(color) + (target - Color.red(color)) * share),
                Math.round(Color.green(color) + (target - Color.green(color)) * share),
                Math.round(Color.blue(color) + (target - Color.blue(color)) * share));
    }

    private void colorChosen(int color) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(SELECTED_COLOR_KEY, color).apply();
        offsetListener.onOffsetChanged(pickerView.getId(), color);
    }

    private View createSwatch(int color, View.OnClickListener listener) {
        int size = Math.round(SWATCH_DP * context.getResources().getDisplayMetrics().density);
        View swatch = new View(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        swatch.setBackground(shape);
        swatch.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(gap, gap, gap, gap);
        swatch.setLayoutParams(params);
        return swatch;
    }

    private void markSelected(LinearLayout row, int selected) {
        for (int i = 0; i < row.getChildCount(); i++) {
            GradientDrawable shape = (GradientDrawable) row.getChildAt(i).getBackground();
            shape.setStroke(i == selected ? Math.max(gap, 1) : 0, frameColor);
        }
    }
}
