/*
 * A text view that adds no behaviour to AppCompatTextView and is marked Serializable. It offers
 * the three standard view constructors, so it can be inflated from layouts or built in code.
 */
package com.jallaren.mobileguard.packagemanager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.io.Serializable;

public class CacheInfoView extends AppCompatTextView implements Serializable {

    private static final long serialVersionUID = -7426522375140786579L;

    public CacheInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CacheInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheInfoView(Context context) {
        super(context);
    }
}
