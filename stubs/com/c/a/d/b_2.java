// Stand-in for the Kika/Pluto native ad SDK (com.adsdk.core, com.zalrara.pluto and its com.c.a classes), not to be had here: only the members the app calls.
package com.c.a.d;

import java.util.Map;

/** A loaded native ad (the SDK's own obfuscated name): h icon url, p title, g description, d call to action, n rating, e creatives by size, o strategy name. */
public class b_2 {
    protected final String unitId;
    protected final String title;
    protected final String description;
    protected final String callToAction;
    protected final String iconUrl;
    protected final Map<String, String> creatives;

    public b_2(String unitId, String title, String description, String callToAction, String iconUrl, Map<String, String> creatives) {
        this.unitId = unitId;
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.iconUrl = iconUrl;
        this.creatives = creatives;
    }

    public String h() {
        return iconUrl;
    }

    public String p() {
        return title;
    }

    public String g() {
        return description;
    }

    public String d() {
        return callToAction;
    }

    public float n() {
        return 0f;
    }

    public Map<String, String> e() {
        return creatives;
    }

    public String o() {
        return "kika";
    }
}
