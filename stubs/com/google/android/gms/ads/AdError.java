// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), not to be had here: only the members the app calls.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
