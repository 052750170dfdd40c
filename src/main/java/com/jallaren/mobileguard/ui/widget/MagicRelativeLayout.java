/*
 * Shows a number as two digit images inside an inflated layout, and starts a count-up by sending
 * message 1 to a MagicHandler that wraps this view. startIncrease first resets current to 0 and
 * stores the target and the per-tick step, then posts the message. showDigits paints the tens and
 * ones digits into the third and fourth images through setDigitImage, which maps 0–9 to drawables.
 */
package com.jallaren.mobileguard.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.util.AppInstallUtil;

import java.math.BigDecimal;

public class MagicRelativeLayout extends RelativeLayout {

    int phase = 1;
    /**
     * Starts at 50 and is replaced by time / 20 whenever startIncrease runs.
     */
    int steps = 50;

    double current;
    double step;
    double target;

    private ImageView digitImage1;
    private ImageView digitImage2;
    private ImageView digitImage3;
    private ImageView digitImage4;
    private TextView label;
    private Context context;

    public MagicRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the root's XML layout params, so addView below attaches
        // it with RelativeLayout's default params.
        View view = inflater.inflate(R.layout.magic_relative_layout, null);

        digitImage1 = (ImageView) view.findViewById(R.id.digit1);
        digitImage2 = (ImageView) view.findViewById(R.id.digit2);
        digitImage3 = (ImageView) view.findViewById(R.id.digit3);
        digitImage4 = (ImageView) view.findViewById(R.id.digit4);
        label = (TextView) view.findViewById(R.id.memory_bar_label);

        // Hide the first two digits and the label.
        digitImage1.setVisibility(View.GONE);
        digitImage2.setVisibility(View.GONE);

        label.setVisibility(View.GONE);

        addView(view);
    }

    /**
     * Does nothing in this layout.
     */
    private void applyValue(double value) {
    }

    /**
     * Sets the digit drawable for the given value on an ImageView.
     *
     * @param digitImage The digit ImageView.
     * @param vNum Num Value.
     */
    private void setDigitImage(ImageView digitImage, int vNum) {
        // Only 0 through 9 change the image. Any other value, including negatives or a tens value
        // above 9, falls to the empty default and leaves the previous drawable in place.
        switch (vNum) {
            case 0:
                digitImage.setImageDrawable(AppInstallUtil.getDrawable(R.drawable.magic_num0, context));
                break;
            case 1:
                digitImage.setImageDrawable(AppInstallUtil.getDrawable(R.drawable.magic_num1, context));
                break;
            case 2:
                digitImage.setImageDrawable(AppInstallUtil.getDrawable(R.drawable.magic_num2, context));
                break;
            case 3:
                digitImage.setImageDrawable(AppInstallUtil.getDrawable(R.drawable.magic_num3, context));
                break;
            case 4:
                digitImage.setImageDrawable(AppInstallUtil.getDrawable(R.drawable.magic_num4, context));
                break;
            case 5:
                digitImage.setImageDrawable(AppInstallUtil.getDrawable(R.drawable.magic_num5, context));
                break;
            case 6:
                digitImage.setImageDrawable(AppInstallUtil.getDrawable(R.drawable.magic_num6, context));
                break;
            case 7:
                digitImage.setImageDrawable(AppInstallUtil.getDrawable(R.drawable.magic_num7, context));
                break;
            case 8:
                digitImage.setImageDrawable(AppInstallUtil.getDrawable(R.drawable.magic_num8, context));
                break;
            case 9:
                digitImage.setImageDrawable(AppInstallUtil.getDrawable(R.drawable.magic_num9, context));
                break;
            default:
        }
    }

    final void showDigits(double number) {
        // The cast applies to number before dividing, so this is integer division: 47.9 becomes
        // 47, giving 4 here and 7 below. From 100 up, the tens value exceeds 9 and this image
        // keeps its old drawable.
        setDigitImage(digitImage3, (int) number / 10);
        setDigitImage(digitImage4, (int) number % 10);

    }

    public void startIncrease(int currentNumber, int time) {
        current = 0;
        target = currentNumber;
        // Both are integer divisions: time 1000 gives 50 steps, and currentNumber 45 gives a step
        // of 2 before widening to double. The two-place BigDecimal rounding therefore keeps 2.0.
        steps = time / 20;
        step = currentNumber / 20;
        step = new BigDecimal(step).setScale(2,
                BigDecimal.ROUND_HALF_UP).doubleValue();

        // sendEmptyMessage only queues the message, so it is handled after this method returns,
        // with the fields above already set.
        handler.sendEmptyMessage(1);
    }

    public void setValue(double detClean) {
        applyValue(detClean);
    }

    Handler handler = new MagicHandler(this);
}
