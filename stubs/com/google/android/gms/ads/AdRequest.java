// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), not to be had here: only the members the app calls.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
