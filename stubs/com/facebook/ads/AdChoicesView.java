// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not to be had here: only the members the app calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** The AdChoices mark of a native ad. */
public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
