package com.jallaren.mobileguard.ui.widget;

import android.content.Context;

/**
 * The list popups' name for {@link CustomDialog}.
 */
public class CommonDialog {
    public static class DialogBuilder extends CustomDialog.DialogBuilder {
        public DialogBuilder(Context context) {
            super(context);
        }
    }
}
