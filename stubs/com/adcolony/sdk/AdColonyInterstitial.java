// Stand-in for the AdColony SDK (com.adcolony.sdk), not to be had here: only the members the app calls.
package com.adcolony.sdk;

/** A loaded AdColony interstitial; the stand-in has no screen, so nothing is shown. */
public class AdColonyInterstitial {
    /** False: no ad content to show. */
    public boolean show() {
        return false;
    }
}
