// Stand-in for the MoPub SDK (com.mopub), not to be had here: only the members the app calls.
package com.mopub.nativeads;

/** Which views of a layout show which parts of a native ad. */
public class ViewBinder {
    final int layoutId;
    final int titleId;
    final int textId;
    final int callToActionId;
    final int mainImageId;
    final int iconImageId;
    final int privacyInformationIconImageId;

    private ViewBinder(Builder b) {
        layoutId = b.layoutId;
        titleId = b.titleId;
        textId = b.textId;
        callToActionId = b.callToActionId;
        mainImageId = b.mainImageId;
        iconImageId = b.iconImageId;
        privacyInformationIconImageId = b.privacyInformationIconImageId;
    }

    public static class Builder {
        private final int layoutId;
        private int titleId, textId, callToActionId, mainImageId, iconImageId, privacyInformationIconImageId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder titleId(int id) { titleId = id; return this; }

        public Builder textId(int id) { textId = id; return this; }

        public Builder callToActionId(int id) { callToActionId = id; return this; }

        public Builder mainImageId(int id) { mainImageId = id; return this; }

        public Builder iconImageId(int id) { iconImageId = id; return this; }

        public Builder privacyInformationIconImageId(int id) { privacyInformationIconImageId = id; return this; }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
