// Stand-in for Google's native ad templates sample module (com.google.android.ads.nativetemplates), no artifact: only the members the app calls.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/** Shows a native ad's headline, body and call to action; a tap on it is the ad's click. */
public class TemplateView extends LinearLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setNativeAd(final NativeAd ad) {
        removeAllViews();
        TextView headline = new TextView(getContext());
        headline.setText(ad.getHeadline());
        TextView body = new TextView(getContext());
        body.setText(ad.getBody());
        Button action = new Button(getContext());
        action.setText(ad.getCallToAction());
        action.setOnClickListener(v -> ad.performClick(null));
        addView(headline);
        addView(body);
        addView(action);
        setOnClickListener(v -> ad.performClick(null));
    }
}
