/*
 * Renders an Audience Network NativeAd into a layout chosen by the subclass. renderAd inflates
 * that layout into this view and fills each part whose id the subclass gives and the layout holds.
 * Last, it registers this whole view for the ad's interactions. The ad is kept in the field so
 * that clearAdData can unregister the view and drop it; clearAdData has an effect only after a
 * render.
 */
package com.library.ad.strategy.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.library.ad.core.AbstractAdView;

/**
 * An Audience Network native ad in the view's layout: title, body, call to action, icon, the media
 * view in the media container and the AdChoices icon; the view takes the ad's clicks.
 */
public abstract class FacebookNativeBaseAdView extends AbstractAdView<NativeAd> {
    protected NativeAd nativeAd;

    public FacebookNativeBaseAdView(Context context) {
        super(context, "FB");
    }

    @Override
    protected void renderAd(@NonNull NativeAd ad) {
        nativeAd = ad;
        // The layout is inflated into this view itself, so each findView below searches it; the
        // null checks let a layout leave out any part.
        View.inflate(getContext(), getLayoutId(), this);
        TextView title = findView(getTitleId());
        TextView body = findView(getDescriptionId());
        TextView action = findView(getCallToActionId());
        if (title != null) {
            title.setText(ad.getAdTitle());
        }
        if (body != null) {
            body.setText(ad.getAdBody());
        }
        if (action != null) {
            action.setText(ad.getAdCallToAction());
        }
        ImageView icon = findView(getIconId());
        // The SDK downloads the icon and sets it on the ImageView; an ad without an icon leaves
        // the ImageView as the layout has it.
        if (icon != null && ad.getAdIcon() != null) {
            NativeAd.downloadAndDisplayImage(ad.getAdIcon(), icon);
        }
        ViewGroup media = findView(getMediaContainerId());
        if (media != null) {
            MediaView mediaView = new MediaView(getContext());
            mediaView.setNativeAd(ad);
            media.addView(mediaView);
        }
        ViewGroup choices = findView(getPrivacyIconId());
        if (choices != null) {
            choices.addView(new AdChoicesView(getContext(), ad, true));
        }
        // Registration comes last, after every part is in place, so the whole view acts as the
        // ad's clickable area.
        ad.registerViewForInteraction(this);
    }

    @Override
    public void clearAdData() {
        // Because of the null check, a second call or a call before any render does nothing.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd = null;
        }
    }
}
