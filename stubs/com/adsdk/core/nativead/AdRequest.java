// Stand-in for the Kika/Pluto native ad SDK (com.adsdk.core, com.zalrara.pluto and its com.c.a classes), not to be had here: only the members the app calls.
package com.adsdk.core.nativead;

/** What to load: unit, sizes, category, count, page. */
public class AdRequest {
    private AdRequest() {
    }

    public static Builder builderForUnit(String unitId) {
        return new Builder(unitId);
    }

    public static Builder builder() {
        return new Builder(null);
    }

    public static class Builder {
        private final String unitId;
        private int adCount = 1;
        private String page;

        Builder(String unitId) {
            this.unitId = unitId;
        }

        public Builder setIconSize(String iconSize) {
            return this;
        }

        public Builder setCreativeSize(String creativeSize) {
            return this;
        }

        public Builder setCategory(String category) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setPage(String page) {
            this.page = page;
            return this;
        }

        public String getUnitId() {
            return unitId;
        }

        public int getAdCount() {
            return adCount;
        }

        public String getPage() {
            return page;
        }
    }
}
