package com.jallaren.mobileguard.widget;

import android.content.Context;

/**
 * Makes the help cards of the Wi-Fi check result.
 */
public class HelpItemFactory {
    public static HelpItemView build(Context context) {
        return new HelpItemView(context);
    }
}
