/*
 * Wraps AlertDialog with a builder that applies title, message or view, buttons and cancel
 * behaviour to one CustomDialog made up front. create() returns that same instance, so builder
 * calls made after it still change the dialog. largeLayout is read in onStart, so it takes effect
 * each time the dialog starts; AppDialog, CommonDialog and Builder reuse this builder under other
 * names.
 */
package com.jallaren.mobileguard.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

/**
 * The app's dialog: a title, a message or a content view, and up to two buttons. Built with
 * {@link DialogBuilder}; the large layout makes the window nearly as tall as the screen.
 */
public class CustomDialog extends AlertDialog {
    /**
     * Set only through DialogBuilder.setLargeLayout; false keeps AlertDialog's own window size.
     */
    private boolean largeLayout;

    protected CustomDialog(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Example: on a 2000-pixel-tall screen the window becomes full width and 1600 pixels tall;
        // this runs after super.onStart each time the dialog starts.
        if (largeLayout) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.8f));
        }
    }

    public static class DialogBuilder {
        private final Context context;
        private final CustomDialog dialog;

        public DialogBuilder(Context context) {
            this.context = context;
            // The dialog exists from the start, so each setter changes it directly and create()
            // has nothing to build; calling create() twice returns the same dialog.
            this.dialog = new CustomDialog(context);
        }

        public DialogBuilder setTitle(int titleId) {
            dialog.setTitle(titleId);
            return this;
        }

        public DialogBuilder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public DialogBuilder setMessage(int messageId) {
            // Resource ids are resolved with the builder's context and passed to the CharSequence
            // overload, so both forms end in the same call.
            return setMessage(context.getString(messageId));
        }

        public DialogBuilder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public DialogBuilder setView(View view) {
            dialog.setView(view);
            return this;
        }

        public DialogBuilder setContentView(View view) {
            // Another name for setView with the same effect.
            return setView(view);
        }

        public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // AlertDialog keeps one button per slot, so a second call for the positive button
            // replaces the first.
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public DialogBuilder setLargeLayout(boolean large) {
            // Only stores the flag; the size changes in onStart when the dialog is shown.
            dialog.largeLayout = large;
            return this;
        }

        public CustomDialog create() {
            return dialog;
        }
    }

    /** The same builder under its shorter name. */
    public static class Builder extends DialogBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}
