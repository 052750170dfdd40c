// Stand-in for the app's ad mediation library com.library.ad (not served): a small working replacement.
package com.library.ad.core;

/** A listener to subclass; all its events have no-op defaults. */
public abstract class AdCallback implements AdEventListener {
}
