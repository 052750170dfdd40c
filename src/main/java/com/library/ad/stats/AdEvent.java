package com.library.ad.stats;

import com.library.ad.core.AdInfo;

/** An ad event for the stats: 201 requested, 202 loaded, 203 failed (reason), 301 shown, 302 clicked. */
public class AdEvent {
    public final AdInfo adInfo;
    public final int type;
    public final String value;

    public AdEvent(AdInfo adInfo, int type, String value) {
        this.adInfo = adInfo;
        this.type = type;
        this.value = value;
    }

    @Override
    public String toString() {
        return type + " " + value + " " + adInfo;
    }
}
