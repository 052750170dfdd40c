// Stand-in for the MoPub SDK (com.mopub), not to be had here: only the members the app calls.
package com.mopub.nativeads;

/** A static native ad's texts; the stand-in loads none, so they are empty. */
public class StaticNativeAd extends BaseNativeAd {
    public String getTitle() { return null; }

    public String getText() { return null; }

    public String getCallToAction() { return null; }
}
