/*
 * Shows a memory figure as digit images plus a unit image and a label, inside an inflated layout.
 * setValueWithUnit switches the label to the cleaned-memory text, draws the value through
 * updateDisplay and picks a KB, MB or GB unit image. setIncreaseValue instead resets current,
 * target and step and posts message 1 to a MemoryHandler that wraps this view. updateDisplay picks
 * one of three slot arrangements by size and reuses the second or third image as a decimal point,
 * so it restores their widths on every call.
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

/**
 * {@code MemoryRelativeLayout} is relative layout for memory bar.
 *
 */
public class MemoryRelativeLayout extends RelativeLayout {

    double current;
    double target;
    double step;

    /**
     * Whether the increasing number should stop.
     */
    boolean stopIncrease;

    private ImageView digitImage1;
    private ImageView digitImage2;
    private ImageView digitImage3;
    private ImageView digitImage4;
    private ImageView unitImage;
    private TextView label;

    /**
     * Set only through setNotify; it is package-private, so classes in this package can read it
     * directly.
     */
    MemoryLayoutListener notifyListener;
    int phase = 1;
    private Context context;

    public MemoryRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.memory_relative_layout, null);

        digitImage1 = (ImageView) view.findViewById(R.id.digit1);
        digitImage2 = (ImageView) view.findViewById(R.id.digit2);
        digitImage3 = (ImageView) view.findViewById(R.id.digit3);
        digitImage4 = (ImageView) view.findViewById(R.id.digit4);
        unitImage = (ImageView) view.findViewById(R.id.digit5);
        label = (TextView) view.findViewById(R.id.memory_bar_label);

        // Hide the first digit and keep space for the second one.
        digitImage1.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the slot's width so the other images do not shift;
        // updateDisplay makes it visible again.
        digitImage2.setVisibility(View.INVISIBLE);
        label.setText(R.string.qscan_memory);
        unitImage.setImageDrawable(AppInstallUtil.getDrawable(R.drawable.memory_unit, this.context));

        addView(view);
    }

    /**
     * Apply given digit number to UI.
     *
     * @param value  The given  number.
     *
     */
    private void updateDisplay(double value) {
        // Widths are restored first because an earlier call may have narrowed the second or third
        // image to the decimal-point width. getDimension returns pixels, and adding 0.5 rounds to
        // the nearest whole pixel.
        digitImage2.setVisibility(View.VISIBLE);
        LayoutParams lp = (LayoutParams) digitImage3.getLayoutParams();
        lp.width = (int) (getResources().getDimension(R.dimen.digit_image_width) + 0.5f);

        lp = (LayoutParams) digitImage2.getLayoutParams();
        lp.width = (int) (getResources().getDimension(R.dimen.digit_image_width) + 0.5f);

        // Three integer digits and no decimals: 256.7 gives 2, 5 and 6 in the second to fourth
        // images. From 1000 up, the hundreds value exceeds 9 and the second image keeps its old
        // drawable.
        if (value >= 100) {
            digitImage1.setVisibility(View.GONE);
            setDigitImage(digitImage2, (int) value / 100);
            setDigitImage(digitImage3, (int) (value / 10 % 10));
            setDigitImage(digitImage4, (int) (value % 10));

        } else if (value >= 10) {

            // Two integer digits and one decimal, truncated rather than rounded: 45.67 shows 4, 5,
            // a point in the narrowed third image, then 6 from 456.7 % 10.
            digitImage1.setVisibility(View.VISIBLE);

            setDigitImage(digitImage1, (int) value / 10);
            setDigitImage(digitImage2, (int) value % 10);
            lp = (LayoutParams) digitImage3.getLayoutParams();
            lp.width = (int) (getResources().getDimension(R.dimen.digit_image_width_point) + 0.5f);
            digitImage3.setImageDrawable(AppInstallUtil.getDrawable(R.drawable.point, context));
            setDigitImage(digitImage4, (int) (value * 10 % 10));
        } else {

            // Below 10: one integer digit, a point in the narrowed second image and two decimals,
            // so 3.14 shows 3 . 1 4. Negative values yield negative digits, which setDigitImage
            // ignores.
            digitImage1.setVisibility(View.VISIBLE);
            lp = (LayoutParams) digitImage2.getLayoutParams();
            lp.width = (int) (getResources().getDimension(R.dimen.digit_image_width_point) + 0.5f);
            digitImage2.setImageDrawable(AppInstallUtil.getDrawable(R.drawable.point, context));

            setDigitImage(digitImage1, (int) (value) % 10);
            setDigitImage(digitImage3, (int) (value * 10 % 10));
            setDigitImage(digitImage4, (int) (value * 100 % 10));

        }

    }

    /**
     * Sets the digit drawable for the given value on an ImageView.
     *
     * @param digitImage The digit ImageView.
     * @param vNum Num Value.
     */
    private void setDigitImage(ImageView digitImage, int vNum) {
        // Values outside 0–9 hit the empty default and leave the current drawable.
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
        // Writes only the last two slots as tens and ones of the truncated value, so widths and
        // any point image left by updateDisplay stay as they were.
        setDigitImage(digitImage3, (int) number / 10);
        setDigitImage(digitImage4, (int) number % 10);
    }

    public void setValueWithUnit(double value, int unit) {
        // Replaces the qscan_memory label set in the constructor.
        label.setText(R.string.qscan_cleaned_memory);
        updateDisplay(value);
        // Unit codes 0, 1 and 2 select KB, MB and GB. Any other code leaves the unit image as it
        // was, which is initially the memory_unit drawable.
        switch (unit) {
            case 0:
                unitImage.setImageDrawable(AppInstallUtil.getDrawable(R.drawable.unit_kb_short, context));
                break;
            case 1:
                unitImage.setImageDrawable(AppInstallUtil.getDrawable(R.drawable.unit_mb_short, context));
                break;
            case 2:
                unitImage.setImageDrawable(AppInstallUtil.getDrawable(R.drawable.unit_gb_short, context));
                break;
            default:
                break;
        }
    }

    public void setIncreaseValue(int currentNumber) {
        current = 0;
        target = currentNumber;
        // Integer division happens before widening: 45 gives 2.0, so the two-place BigDecimal
        // rounding does not change the result.
        step = currentNumber / 20;
        step = new BigDecimal(step).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        // sendEmptyMessage only queues the message, so it is handled after this method returns,
        // with current, target and step already set.
        handler.sendEmptyMessage(1);

    }

    /**
     * Field initializers run before the constructor body, so this handler already wraps the view
     * while it is being constructed.
     */
    Handler handler = new MemoryHandler(this);

    public void setNotify(MemoryLayoutListener l) {
        notifyListener = l;
    }

    /**
     * Set flag for stopping increasing memory number.
     *
     * @param stopIncrease The flag for stopping increasing memory number.
     */
    public void setStopIncreaseNumber(boolean stopIncrease) {
        this.stopIncrease = stopIncrease;
    }
}
