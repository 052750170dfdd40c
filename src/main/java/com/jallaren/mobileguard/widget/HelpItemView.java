/*
 * Builds a help card in code: a white, vertically centred row with an icon on the left and a
 * column holding a title over a grey description on the right. The three setters fill these parts
 * after construction.
 */
package com.jallaren.mobileguard.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A help card: an icon beside a title and its description.
 */
public class HelpItemView extends LinearLayout {
    private final ImageView icon;
    private final TextView title;
    private final TextView description;

    public HelpItemView(Context context) {
        super(context);
        // pad is 12 dp in pixels and also sizes the icon. At density 2 it is 24 px, so the icon is
        // 72 by 72 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(Color.WHITE);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(pad * 3, pad * 3));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        title = new TextView(context);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(16);
        description = new TextView(context);
        description.setTextColor(Color.parseColor("#777777"));
        texts.addView(title);
        texts.addView(description);
        // A width of 0 with weight 1 lets the text column take all the width left after the icon
        // and padding.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setDescription(String text) {
        description.setText(text);
    }
}
