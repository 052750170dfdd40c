package com.jallaren.mobileguard.ui.widget.widget;

/**
 * Easing curves by type: 1 eases in (starts slow, speeds up); any other type is linear.
 */
public class InterpolatorFactory {
    private static final InterpolatorFactory INSTANCE = new InterpolatorFactory();

    public static InterpolatorFactory getInstance() {
        return INSTANCE;
    }

    public float interpolate(float input, int type) {
        if (type == 1) {
            return input * input;
        }
        return input;
    }
}
