package com.jallaren.mobileguard.ui.widget.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.jallaren.aotkiller.R;

/**
 * A circular gauge: a 270-degree rim arc, progress drawn along the same arc or as a spinning bar,
 * and a centered percent number.
 */
public class ProgressWheel extends View {
    /**
     * The arc starts at 135 degrees and ends at 45 (135 + 270 = 405), leaving a 90-degree gap at
     * the bottom.
     */
    private int arcAngle = 360 - 90;
    private int bottomPadding;
    private RectF circleBounds;
    private int circleColor;
    private int circleRadius;
    private int progress;

    /**
     * Also scales progress: the full arc equals spinSpeed * arcAngle, e.g. 10 * 270 = 2700.
     */
    public int spinSpeed;

    private Paint barPaint;
    private int barColor;
    private int barLength;
    private int barWidth;

    private Paint circlePaint;
    private Paint rimPaint;
    private int rimColor;
    private int rimWidth;

    private Paint textPaint;
    private int textColor;
    private int textSize;

    private Paint contourPaint;
    private int contourColor;
    private float contourSize;

    private int leftPadding;
    private int topPadding;
    private int rightPadding;

    private int delayMillis;

    private int outerRadius;

    private String bottomText;// 圆下面的文字
    private Paint percentPaint, labelPaint;// 百分号和文字的画笔
    private int viewHeight, viewWidth;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        outerRadius = 100;
        circleRadius = 80;
        barLength = 60;
        barWidth = 5;
        rimWidth = 5;
        textSize = 20;
        topPadding = 5;
        bottomPadding = 5;
        leftPadding = 5;
        rightPadding = 5;
        delayMillis = 0;
        contourSize = 0.0f;
        barColor = 0xAA000000;
        contourColor = 0xAA000000;
        circleColor = Color.TRANSPARENT;
        rimColor = 0xAADDDDDD;
        textColor = 0xFF000000;
        barPaint = new Paint();
        circlePaint = new Paint();
        rimPaint = new Paint();
        textPaint = new Paint();
        contourPaint = new Paint();
        bottomText = "";
        circleBounds = new RectF();
        spinSpeed = 10;
        text = "";
        // Empty, so onDraw draws no text until setText is called.
        textLines = new String[0];
        percentPaint = new Paint();
        labelPaint = new Paint();

        // Defaults are assigned above, so every attribute read falls back to them.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
        readAttributes(attributes);
    }

    private void readAttributes(TypedArray attributes) {

        this.barWidth = (int) attributes.getDimension(R.styleable.ProgressWheel_barWidth, barWidth);
        this.rimWidth = (int) attributes.getDimension(R.styleable.ProgressWheel_rimWidth, rimWidth);
        this.spinSpeed = (int) attributes.getDimension(R.styleable.ProgressWheel_spinSpeed,
                spinSpeed);
        this.delayMillis = attributes.getInteger(R.styleable.ProgressWheel_delayMillis,
                delayMillis);

        // Negative delays are clamped to 0.
        if (delayMillis < 0) {
            delayMillis = 0;
        }

        this.barColor = attributes.getColor(R.styleable.ProgressWheel_barColor, barColor);
        this.barLength = (int) attributes.getDimension(R.styleable.ProgressWheel_barLength,
                barLength);

        this.textSize = (int) attributes.getDimension(R.styleable.ProgressWheel_textSize, textSize);
        this.textColor = attributes.getColor(R.styleable.ProgressWheel_textColor, textColor);

        if (attributes.hasValue(R.styleable.ProgressWheel_textString)) {
            setText(attributes.getString(R.styleable.ProgressWheel_textString));
        }

        if (attributes.hasValue(R.styleable.ProgressWheel_bottomText)) {
            this.bottomText = attributes.getString(R.styleable.ProgressWheel_bottomText);
        }

        this.rimColor = attributes.getColor(R.styleable.ProgressWheel_rimColor, rimColor);

        this.circleColor = attributes.getColor(R.styleable.ProgressWheel_circleColor, circleColor);

        this.contourColor = attributes.getColor(R.styleable.ProgressWheel_contourColor,
                contourColor);

        this.contourSize = attributes.getDimension(R.styleable.ProgressWheel_contourSize,
                contourSize);

        // The TypedArray can't be read after recycle, so all reads must come before this.
        attributes.recycle();
    }

    /**
     * Called from onDraw while spinning, so each frame moves the bar by spinSpeed degrees and
     * requests the next frame.
     */
    private void advanceSpin() {
        progress += spinSpeed;
        postInvalidateDelayed(delayMillis);
    }

    /**
     * Centers a square of the shorter side by giving half the excess to each opposite side.
     * Example: 300x200 leaves 100 of width excess, which adds 50 to the left and 50 to the right.
     */
    private void calculateBounds() {
        int outerWidth = Math.min(viewWidth, viewHeight);
        int widthExcess = viewWidth - outerWidth;
        int heightExcess = viewHeight - outerWidth;

        topPadding = getPaddingTop() + (heightExcess / 2);
        bottomPadding = getPaddingBottom() + (heightExcess / 2);
        leftPadding = getPaddingLeft() + (widthExcess / 2);
        rightPadding = getPaddingRight() + (widthExcess / 2);

        int width = getWidth();
        int height = getHeight();

        RectF outerOval = new RectF(leftPadding, topPadding, width - rightPadding, height
                - bottomPadding);
        // Inset by barWidth from the square so the stroked bar stays inside the view.
        circleBounds = new RectF(leftPadding + barWidth, topPadding + barWidth, width
                - rightPadding - barWidth, height - bottomPadding - barWidth);
        outerRadius = (int) ((width
                - rightPadding - barWidth) / 2);
        circleRadius = outerRadius - barWidth + 1;
    }

    /**
     * Reapplies every field to its paint on each size change. Setters also write the fields, so
     * their values survive this.
     */
    private void initPaints() {
        barPaint.setColor(barColor);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeJoin(Paint.Join.ROUND);// 圆角
        barPaint.setStrokeCap(Paint.Cap.ROUND);// 圆角
        barPaint.setStrokeWidth(barWidth);

        rimPaint.setColor(rimColor);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);

        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        contourPaint.setColor(contourColor);
        contourPaint.setAntiAlias(true);
        contourPaint.setStyle(Paint.Style.STROKE);
        contourPaint.setStrokeWidth(contourSize);

        percentPaint.setAntiAlias(true);
        percentPaint.setTextSize(12);
        percentPaint.setColor(getResources().getColor(R.color.new_blue_button));

        labelPaint.setAntiAlias(true);
    }

    public int getBarColor() {
        return barColor;
    }

    public int getBarLength() {
        return barLength;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public int getContourColor() {
        return contourColor;
    }

    public float getContourSize() {
        return contourSize;
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    /**
     * The padding getters return the fields, not the View's own padding, and onMeasure and
     * calculateBounds read these.
     */
    @Override
    public int getPaddingBottom() {
        return bottomPadding;
    }

    @Override
    public int getPaddingLeft() {
        return leftPadding;
    }

    @Override
    public int getPaddingRight() {
        return rightPadding;
    }

    @Override
    public int getPaddingTop() {
        return topPadding;
    }

    public int getRimColor() {
        return rimColor;
    }

    public Shader getRimShader() {
        return rimPaint.getShader();
    }

    public int getRimWidth() {
        return rimWidth;
    }

    public int getSpinSpeed() {
        return spinSpeed;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawArc(circleBounds, 360, 360, false, circlePaint);
        // The rim colour is set here on every draw, so the colour drawn is this one, not rimColor.
        rimPaint.setColor(Color.parseColor("#76e1e1e1"));
        rimPaint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawArc(circleBounds, 135, arcAngle, false, rimPaint);

        // Spinning draws a barLength-degree bar at progress - 90. Otherwise the sweep is progress
        // / spinSpeed degrees, capped at arcAngle, e.g. 1350 / 10 = 135, half the arc.
        if (isSpinning) {
            canvas.drawArc(circleBounds, progress - 90, barLength, false, barPaint);
        } else {
            if (progress <= spinSpeed * (arcAngle)) {
                canvas.drawArc(circleBounds, 135, progress / spinSpeed, false, barPaint);
            } else {
                canvas.drawArc(circleBounds, 135, arcAngle, false, barPaint);
            }
        }

        // Centers the text in the progress wheel
        float textHeight = textPaint.descent() - textPaint.ascent();
        float verticalTextOffset = (textHeight / 2) - textPaint.descent();
        // Each line must parse as an integer or Integer.valueOf throws. Values above 100 are shown
        // as 100, but the centering width is measured before that.
        for (String line : this.textLines) {
            float percentWidth = textPaint.measureText(line) / 2.0f;
            String currStr = "100";
            int txt = Integer.valueOf(line);
            if (txt > 100) {
                line = currStr;
            }
            canvas.drawText(line, getWidth() / 2 - percentWidth,
                    getHeight() / 2 + verticalTextOffset, textPaint);

            // The percent sign sits right of the number, shifted by common_padding_medium.
            canvas.drawText("%", getWidth() / 2 + percentWidth
                    + getResources().getDimension(R.dimen.common_padding_medium),
                    getHeight() / 2, percentPaint);

            canvas.drawText(bottomText, getWidth() / 2 - labelPaint.measureText(bottomText)
                    / 2,
                    circleBounds.bottom - outerRadius * 0.292893f + verticalTextOffset
                    - barWidth / 2,
                    labelPaint);
        }

        if (this.isSpinning) {
            advanceSpin();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces a square. Example: 300x200 with padding 5 on each side gives min(290, 190) = 190,
        // then 200x200.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();

        int minDimension = Math.min(viewWidth - this.getPaddingLeft() - this.getPaddingRight(),
                viewHeight - this.getPaddingTop()
                - this.getPaddingBottom());

        setMeasuredDimension(minDimension + this.getPaddingLeft() + this.getPaddingRight(),
                minDimension + this.getPaddingTop() + this.getPaddingBottom());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Bounds and paints are rebuilt only here. A later setBarWidth changes the stroke but not
        // the circleBounds inset.
        viewWidth = width;
        viewHeight = height;

        calculateBounds();
        initPaints();

        invalidate();
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;

        if (this.barPaint != null) {
            this.barPaint.setColor(barColor);
        }
    }

    public void setBarLength(int barLength) {
        this.barLength = barLength;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;

        if (this.barPaint != null) {
            this.barPaint.setStrokeWidth(barWidth);
        }
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;

        if (this.circlePaint != null) {
            this.circlePaint.setColor(circleColor);
        }
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void setContourColor(int contourColor) {
        this.contourColor = contourColor;

        if (this.contourPaint != null) {
            this.contourPaint.setColor(contourColor);
        }
    }

    public void setContourSize(float contourSize) {
        this.contourSize = contourSize;

        if (this.contourPaint != null) {
            this.contourPaint.setStrokeWidth(contourSize);
        }
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.bottomPadding = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.leftPadding = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.rightPadding = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        this.topPadding = paddingTop;
    }

    /**
     * Stops spinning and truncates the value to int. The text is the percent of the full arc, e.g.
     * 1350 / 2700 gives 50.
     */
    public void setProgress(float i) {
        this.isSpinning = false;
        this.progress = (int) i;
        String txtStr = Math.round(progress * 1.0f / (arcAngle * spinSpeed) * 100) + "";
        this.setText(txtStr);
        // postInvalidate lets this be called off the UI thread.
        postInvalidate();
    }

    public void setProgress(int i) {
        this.isSpinning = false;
        this.progress = i;
        String txtStr = Math.round(progress * 1.0f / (arcAngle * spinSpeed) * 100) + "";
        this.setText(txtStr);
        postInvalidate();
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;

        if (this.rimPaint != null) {
            this.rimPaint.setColor(rimColor);
        }
    }

    public void setRimShader(Shader shader) {
        this.rimPaint.setShader(shader);
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;

        if (this.rimPaint != null) {
            this.rimPaint.setStrokeWidth(rimWidth);
        }
    }

    public void setSpinSpeed(int spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    /**
     * Each line is later parsed as an integer in onDraw.
     */
    public void setText(String text) {
        this.text = text;
        this.textLines = text.split("\n");
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;

        if (this.textPaint != null) {
            this.textPaint.setColor(textColor);
        }
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;

        if (this.textPaint != null) {
            this.textPaint.setTextSize(textSize);
        }
    }

    private boolean isSpinning;
    private String text;
    private String[] textLines;
}
