/*
 * Builds a translucent rounded card in code: a centred question above a row of two buttons of
 * equal width, a red one labelled with the localized YES string and a green one with NO. The
 * listeners are fixed at construction. Once a click performer is set, releasing Back while the
 * card gets key events reports an action to it.
 */
package com.jallaren.rocket.skin.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.rocket.skin.ViewActionCallback;

import app.ui.util.DpUtil;
import app.ui.util.DrawableUtils;
import app.ui.util.LocalizedStrings;

/**
 * Confirmation card: a question above a "yes" and a "no" button. Back is reported to the click
 * performer, as in ChoiceLayout.
 */
public class YesOrNoLayout extends LinearLayout {

    /**
     * Light grey for the card's one-pixel border.
     */
    private static final int COLOR_GRAY = Color.parseColor("#A4A4A4");

    /**
     * Null until setClickPerformer is called; while it is null, Back is not reported.
     */
    private ViewActionCallback clickPerformer;

    public YesOrNoLayout(Context context, CharSequence titleText, OnClickListener yesListener, OnClickListener noListener) {
        super(context);
        // Both listeners are required, and a missing one fails construction with a
        // RuntimeException.
        if (null == yesListener || null == noListener)
            throw new RuntimeException("yesListener and noListener can not be NULL!");

        // 15 dp serves both as the card's inner padding and as the gap above the button row.
        int padding = DpUtil.dpToPx(context, 15);
        setOrientation(VERTICAL);
        setPadding(padding, padding, padding, padding);
        GradientDrawable bkgDrawable = DrawableUtils.createGradientDrawable(GradientDrawable.LINEAR_GRADIENT, Color.BLACK);
        // An alpha of 180 out of 255 leaves the black background about 70% opaque.
        bkgDrawable.setAlpha(180);
        bkgDrawable.setCornerRadius(DpUtil.dpToPx(context, 10));
        bkgDrawable.setStroke(1, COLOR_GRAY);
        setBackgroundDrawable(bkgDrawable);

        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        title.setText(titleText);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(HORIZONTAL);
        LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(0, padding, 0, 0);
        addView(buttonRow, rowParams);

        buttonRow.addView(createButton(context, LocalizedStrings.getInstance().getString("YES"),
                ChoiceFeedBackLayout.COLOR_RED, ChoiceFeedBackLayout.COLOR_DARK_RED, yesListener));
        TextView gap = new TextView(context);
        // Weights of 1, 0.2 and 1 split the row, so each button gets 1/2.2 of the width (about
        // 45%) and the gap about 9%.
        buttonRow.addView(gap, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
        buttonRow.addView(createButton(context, LocalizedStrings.getInstance().getString("NO"),
                ChoiceFeedBackLayout.COLOR_GREEN, ChoiceFeedBackLayout.COLOR_DARK_GREEN, noListener));
    }

    private Button createButton(Context context, CharSequence text, int color, int pressedColor, OnClickListener listener) {
        GradientDrawable normal = DrawableUtils.createGradientDrawable(GradientDrawable.LINEAR_GRADIENT, color);
        GradientDrawable pressed = DrawableUtils.createGradientDrawable(GradientDrawable.LINEAR_GRADIENT, pressedColor);
        // Both gradients get the same 6 dp radius, so the shape doesn't change when the pressed
        // state shows.
        normal.setCornerRadius(DpUtil.dpToPx(context, 6));
        pressed.setCornerRadius(DpUtil.dpToPx(context, 6));
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundDrawable(DrawableUtils.createStateListDrawable(context, normal, pressed, pressed, null));
        button.setOnClickListener(listener);
        button.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_UP is matched, so one Back press is reported once, not on both key down and
        // key up.
        if (null != clickPerformer && event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            clickPerformer.onViewAction(null, YesOrNoLayout.this, "PERFORMCLICK_DESK_BACK_BUTTON", null);
        }
        // The event is passed on whether or not it was reported, so Back keeps its usual handling
        // too.
        return super.dispatchKeyEvent(event);
    }

    public void setClickPerformer(ViewActionCallback clickPerformer) {
        this.clickPerformer = clickPerformer;
    }
}
