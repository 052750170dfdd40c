package com.library.ad.stats;

/** Why a load failed, as the failure events carry it. */
public class FailReason {
    public static final int NO_FILL = 1;
    public static final int REQUEST_ERROR = 2;
    public static final int SERVER_ERROR = 3;
    public static final int OTHER_ERROR = 4;

    private FailReason() {
    }
}
