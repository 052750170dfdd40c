package com.jallaren.mobileguard.cooling;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the phone-boost screen (optimization_list_aty); it lets go of its adapter, and the
 * rows it holds, when it leaves the window.
 */
public class AutoDetachListView extends ListView {

    public AutoDetachListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setAdapter(null);
    }
}
