package com.jallaren.mobileguard.ad.nq;

/** Checks a while after setup whether the banner is on screen. */
class ImpressionChecker implements Runnable {
    private final NqFamilyLayout layout;

    ImpressionChecker(NqFamilyLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.reportIfVisible();
    }
}
