// Stand-in for the MoPub SDK (com.mopub), not to be had here: only the members the app calls.
package com.mopub.nativeads;

/** A static native ad's texts and image urls. */
public class StaticNativeAd extends BaseNativeAd {
    private String title;
    private String text;
    private String callToAction;
    private String mainImageUrl;
    private String iconImageUrl;
    private String privacyInformationIconImageUrl;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    public String getCallToAction() { return callToAction; }

    public void setCallToAction(String callToAction) { this.callToAction = callToAction; }

    public String getMainImageUrl() { return mainImageUrl; }

    public void setMainImageUrl(String url) { this.mainImageUrl = url; }

    public String getIconImageUrl() { return iconImageUrl; }

    public void setIconImageUrl(String url) { this.iconImageUrl = url; }

    public String getPrivacyInformationIconImageUrl() { return privacyInformationIconImageUrl; }

    public void setPrivacyInformationIconImageUrl(String url) { this.privacyInformationIconImageUrl = url; }
}
