// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk), not to be had here: only the members the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** A feed ad: its view shows the test's title. */
public class TTFeedAd {
    private final TextView view;

    TTFeedAd(Context context, String[] content) {
        view = new TextView(context);
        view.setText(content[0]);
    }

    public View getAdView() {
        return view;
    }
}
