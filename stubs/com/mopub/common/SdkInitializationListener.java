// Stand-in for the MoPub SDK (com.mopub), not to be had here: only the members the app calls.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
