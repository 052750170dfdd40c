package com.jallaren.mobileguard.ui.widget;

import android.content.Context;

/**
 * The battery-mode screens' name for {@link CustomDialog}.
 */
public class AppDialog {
    public static class DialogBuilder extends CustomDialog.DialogBuilder {
        public DialogBuilder(Context context) {
            super(context);
        }
    }
}
