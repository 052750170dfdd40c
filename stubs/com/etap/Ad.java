// Stand-in for the Batmobi/Etap ad SDK (com.etap), not to be had here: only the members the app calls.
package com.etap;

import java.util.Collections;
import java.util.List;

/** One native ad of a load; the stand-in loads none, so it has no content. */
public class Ad {
    public static final String AD_CREATIVE_SIZE_1200x627 = "1200x627";

    public String getName() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getIcon() {
        return null;
    }

    public List<String> getCreatives(String size) {
        return Collections.emptyList();
    }
}
