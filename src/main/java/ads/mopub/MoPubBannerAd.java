package ads.mopub;

import android.view.View;
import android.view.ViewGroup;

import ad.strategy.CappedAdStrategy;

import com.library.ad.core.BaseAdResult;
import com.mopub.mobileads.DefaultBannerAdListener;
import com.mopub.mobileads.MoPubView;

/**
 * Banner strategy that reports a show on each attach to a window, and a close plus destroy on the
 * first detach.
 */
public class MoPubBannerAd extends CappedAdStrategy<MoPubView> implements View.OnAttachStateChangeListener {

    private MoPubView bannerView;

    public MoPubBannerAd(BaseAdResult result) {
        super(result);
    }

    @Override
    protected boolean renderAd(ViewGroup container, MoPubView adView) {
        bannerView = adView;
        // The listener is registered before the view is added to the container, so the attach that
        // addView can trigger is reported as a show.
        bannerView.addOnAttachStateChangeListener(this);
        bannerView.setBannerAdListener(new DefaultBannerAdListener() {
            @Override
            public void onBannerClicked(MoPubView banner) {
                if (listener != null) {
                    listener.onAdClicked(adInfo, 0);
                }
            }
        });

        container.addView(bannerView);
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (bannerView != null) {
            listener.onAdShown(adInfo, 0);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (bannerView != null) {
            // The listener is removed before the close report and destroy, so a later detach of
            // the same view reports nothing.
            bannerView.removeOnAttachStateChangeListener(this);
            listener.onAdClosed(adInfo, 0);

            bannerView.destroy();
        }
    }
}
