// Stand-in for the MoPub SDK (com.mopub), not to be had here: only the members the app calls.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL(0, "No ads found."),
    AD_SHOW_ERROR(3, "Something went wrong showing the ad.");

    private final int intCode;
    private final String message;

    MoPubErrorCode(int intCode, String message) {
        this.intCode = intCode;
        this.message = message;
    }

    public int getIntCode() {
        return intCode;
    }

    @Override
    public String toString() {
        return message;
    }
}
