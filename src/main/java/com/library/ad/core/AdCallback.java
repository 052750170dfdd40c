package com.library.ad.core;

/** A listener to subclass; all its events have no-op defaults. */
public abstract class AdCallback implements AdEventListener {
}
