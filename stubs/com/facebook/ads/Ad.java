// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not to be had here: only the members the app calls.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void destroy();
}
