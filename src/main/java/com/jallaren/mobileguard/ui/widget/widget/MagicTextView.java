/*
 * Counts displayed text from 0 up to a target value in 20 ms frames, driven by messages a Handler
 * posts back to this view. The int overload of setValue uses message 1 and shows whole numbers,
 * and the double overload uses message 2 and shows decimals. Every message displays the current
 * value and adds the step, then either posts the next frame or, once the target is passed,
 * displays the exact target and calls the finish listener if one is set. The whole-number path
 * also sets this view and any attached symbol and description views to the normal color on each
 * frame.
 */
package com.jallaren.mobileguard.ui.widget.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.MobileGuardApplication;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MagicTextView extends TextView {
    private OnFinishListener listener;
    private int warningValue;
    private double originalValue, targetValue, currentValue;
    private double step;
    /**
     * Set on each counting frame and cleared on the frame that shows the final target.
     */
    public boolean animating;
    private int direction = 1;
    private static final int normalColor = ContextCompat.getColor(MobileGuardApplication.getInstance(), R.color.nq_ffffff);
    private static final int warningColor = Color.parseColor("#e90037");
    /**
     * Pattern "00" forces two digits (3 becomes "03"), "0" adds no padding, "00.0" gives one
     * decimal with two integer digits, and "0.00" gives two decimals.
     */
    DecimalFormat twoDigitFormat = new DecimalFormat("00");
    DecimalFormat wholeFormat = new DecimalFormat("0");
    DecimalFormat oneDecimalFormat = new DecimalFormat("00.0");
    DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");

    private TextView descriptionView, symbolView;
    private UiHandler handler = new UiHandler(this);

    public MagicTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }


    public MagicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Static with a weak reference, so messages still waiting in the queue do not hold the view;
     * once it is collected, the remaining frames are ignored.
     */
    private static class UiHandler extends Handler {

        WeakReference<MagicTextView> view;

        UiHandler(MagicTextView view){
            this.view = new WeakReference<MagicTextView>(view);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            if(view.get() != null){
                view.get().updateValue(msg);
            }
        }
    }

    /**
     * Notified from updateValue when a count has passed its target, before the target text is
     * shown.
     */
    public interface OnFinishListener {

        void onFinished();

    }

    private void updateValue(Message message) {
        switch (message.what) {
            case 1:
                // For a target of 20 with step 0.8, the frames show 0, 0.8, ..., 19.2, and then 20
                // ends the loop. A target of 0 ends on the very first message, because 0 < 0 is
                // false.
                if ((direction * currentValue) < targetValue) {
                    animating = true;

                    // Values below 10 are shown without padding, and from 10 they are shown with
                    // two or more digits. DecimalFormat's default half-even rounding applies, so
                    // 0.8 shows as "1".
                    final DecimalFormat format = currentValue < 10 ? wholeFormat : twoDigitFormat;
                    setText(format.format(currentValue));

                    currentValue = currentValue + (step * direction);
                    // The next frame is posted with a 20 ms delay on the handler's looper, so the
                    // count runs by itself once started.
                    handler.sendEmptyMessageDelayed(1, 20);
                } else {
                    if (listener != null) {
                        listener.onFinished();
                    }

                    animating = false;

                    final DecimalFormat format = targetValue < 10 ? wholeFormat : twoDigitFormat;
                    setText(format.format(targetValue));
                }
                setTextColor(normalColor);
                if (symbolView != null) {
                    symbolView.setTextColor(normalColor);
                }
                if (descriptionView != null) {
                    descriptionView.setTextColor(normalColor);
                }
                break;
            case 2:
                if ((direction * currentValue) < targetValue) {
                    animating = true;

                    // The number of decimals shrinks as the value grows: 4.567 shows as "4.57",
                    // 45.67 as "45.7", and 145.6 as "146".
                    final DecimalFormat format = currentValue < 10 ? twoDecimalFormat : (currentValue < 100 ? oneDecimalFormat : twoDigitFormat);
                    setText(format.format(currentValue));

                    currentValue = currentValue + (step * direction);
                    handler.sendEmptyMessageDelayed(2, 20);
                } else {
                    if (listener != null) {
                        listener.onFinished();
                    }

                    animating = false;

                    final DecimalFormat format = targetValue < 10 ? twoDecimalFormat : (targetValue < 100 ? oneDecimalFormat : twoDigitFormat);
                    setText(format.format(targetValue));
                }
                break;
        }
    }


    public void setDescription(TextView textView) {
        this.descriptionView = textView;
    }

    public void setSymbol(TextView textView) {
        this.symbolView = textView;
    }


    public void setValue(double value) {
        currentValue = 0;
        targetValue = value;
        // always use 25 frames, the step per frame is derived from the target value
        originalValue = targetValue;
        // For 50 the step is 2.0, so the count takes 25 frames of 20 ms, about half a second. The
        // step is kept to two decimals unless that would round it to zero.
        step = originalValue / 25;
        // The BigDecimal is built from the exact binary value of step, and HALF_UP rounding then
        // keeps two decimals.
        double roundedStep = new BigDecimal(step).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (roundedStep != 0) {
            step = roundedStep;
        }

        handler.sendEmptyMessage(2);
    }


    public void setValue(int value) {
        currentValue = 0;
        originalValue = targetValue = value;
        // always use 25 frames, the step per frame is derived from the target value
        step = originalValue / 25;
        // Any int target over 25 yields a multiple of 0.04, so a positive target keeps a nonzero
        // step after rounding; 12 gives 0.48.
        step = new BigDecimal(step).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        handler.sendEmptyMessage(1);
    }

    public void setWarningValue(int value) {
        warningValue = value;
    }

}
