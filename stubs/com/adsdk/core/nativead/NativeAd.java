// Stand-in for the Kika/Pluto native ad SDK (com.adsdk.core, com.zalrara.pluto and its com.c.a classes), not to be had here: only the members the app calls.
package com.adsdk.core.nativead;

import com.c.a.d.b_2;

import java.util.Map;

public class NativeAd extends b_2 {
    public NativeAd(String unitId, String title, String description, String callToAction, String iconUrl, Map<String, String> creatives) {
        super(unitId, title, description, callToAction, iconUrl, creatives);
    }

    public String getIconUrl() {
        return h();
    }

    public String getTitle() {
        return p();
    }

    public String getDescription() {
        return g();
    }

    public String getCallToAction() {
        return d();
    }

    public Map<String, String> getCreatives() {
        return e();
    }
}
