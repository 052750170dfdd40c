// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not to be had here: only the members the app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The SDK's template: title, body and call to action of the ad; it takes the ad's clicks. */
public class NativeAdView {
    private NativeAdView() {
    }

    public static View render(Context context, NativeAd nativeAd) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(nativeAd.getAdTitle());
        TextView body = new TextView(context);
        body.setText(nativeAd.getAdBody());
        Button action = new Button(context);
        action.setText(nativeAd.getAdCallToAction());
        action.setClickable(false);
        layout.addView(title);
        layout.addView(body);
        layout.addView(action);
        nativeAd.registerViewForInteraction(layout);
        return layout;
    }
}
