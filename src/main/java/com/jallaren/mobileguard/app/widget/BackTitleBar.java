package com.jallaren.mobileguard.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * The title bar with a back (navigation) button of the boost screens.
 */
public class BackTitleBar extends Toolbar {
    public BackTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
