/*
 * Base view for Batmobi native ads. It inflates the subclass layout into itself, then fills the
 * image, icon, title, description and call-to-action slots from the first ad in the response, then
 * registers the whole view with the SDK. Subclasses supply the slot ids and a fallback
 * call-to-action text.
 */
package com.library.ad.strategy.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.etap.Ad;
import com.etap.EtapNative;
import com.library.ad.core.AbstractAdView;

import java.util.List;

public abstract class BatmobiNativeBaseAdView extends AbstractAdView<EtapNative> {

    public BatmobiNativeBaseAdView(Context context) {
        super(context, "BM");
    }

    @Override
    public boolean performClick() {
        reportClick();
        return super.performClick();
    }

    protected abstract String getDefaultCallToAction();

    @Override
    protected void renderAd(@NonNull EtapNative etapNative) {
        View.inflate(getContext(), getLayoutId(), this);

        ImageView imageView = findView(getMainImageId());
        // Layouts without a main image slot can offer a media container instead; a full-width
        // ImageView is created inside it.
        if (imageView == null) {

            ViewGroup viewGroup = findView(getMediaContainerId());
            if (viewGroup != null) {
                imageView = new ImageView(context);
                viewGroup.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }
        }

        // A null or empty ad list leaves the inflated layout unfilled and unregistered.
        if (etapNative.getAds() != null && etapNative.getAds().size() > 0) {
            final Ad etapAd = etapNative.getAds().get(0);

            // Only the 1200x627 creative is used; if there is none, the image stays empty.
            List<String> creative_1200x627 = etapAd.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
            if (creative_1200x627 != null && creative_1200x627.size() > 0) {
                loadImage(imageView, creative_1200x627.get(0));
            }

            ImageView iconImageview = findView(getIconId());
            loadIcon(iconImageview, etapAd.getIcon());

            TextView title = findView(getTitleId());
            TextView desc = findView(getDescriptionId());
            TextView callToAction = findView(getCallToActionId());

            if (title != null) {
                title.setText(etapAd.getName());
            }
            if (desc != null) {
                desc.setText(etapAd.getDescription());
            }
            if (callToAction != null) {
                String text = etapAd.getAdCallToAction();
                // Because the button is not clickable, taps on it fall through to this view.
                callToAction.setClickable(false);
                if (!TextUtils.isEmpty(text)) {
                    callToAction.setText(text);
                } else {
                    callToAction.setText(getDefaultCallToAction());
                }
            }

            // The whole view is registered with the SDK for the chosen ad, not a single child.
            etapNative.registerView(this, etapAd);
        }
    }
}
