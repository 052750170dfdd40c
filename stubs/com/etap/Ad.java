// Stand-in for the Batmobi/Etap ad SDK (com.etap), not to be had here: only the members the app calls.
package com.etap;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** One native ad of a load. */
public class Ad {
    public static final String AD_CREATIVE_SIZE_1200x627 = "1200x627";

    private final String name;
    private final String description;
    private final String callToAction;
    private final String icon;
    private final Map<String, List<String>> creatives;

    public Ad(String name, String description, String callToAction, String icon, Map<String, List<String>> creatives) {
        this.name = name;
        this.description = description;
        this.callToAction = callToAction;
        this.icon = icon;
        this.creatives = creatives;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public String getIcon() {
        return icon;
    }

    public List<String> getCreatives(String size) {
        List<String> list = creatives == null ? null : creatives.get(size);
        return list == null ? Collections.emptyList() : list;
    }
}
