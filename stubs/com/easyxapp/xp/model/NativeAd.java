// Stand-in for the EasyXApp ad SDK (com.easyxapp.xp), not to be had here: only the members the app calls.
package com.easyxapp.xp.model;

/** A native ad (the app only keeps a reference). */
public class NativeAd {
}
