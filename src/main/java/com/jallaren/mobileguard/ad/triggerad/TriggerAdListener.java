package com.jallaren.mobileguard.ad.triggerad;

/** Hears when the trigger animation has played to its end. */
public interface TriggerAdListener {
    void onAnimationFinished();
}
