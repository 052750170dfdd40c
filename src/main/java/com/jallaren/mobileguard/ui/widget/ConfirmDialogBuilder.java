package com.jallaren.mobileguard.ui.widget;

import android.content.Context;

/**
 * Builds the confirm dialog of the task list: a {@link CustomDialog}.
 */
public class ConfirmDialogBuilder extends CustomDialog.DialogBuilder {
    public ConfirmDialogBuilder(Context context) {
        super(context);
    }
}
