/*
 * Declares a pair of callbacks for the start and the end of an animation.
 */
package com.jallaren.mobileguard.optimization;

interface AnimationListener {
    void onAnimationStart();

    void onAnimationEnd();
}
