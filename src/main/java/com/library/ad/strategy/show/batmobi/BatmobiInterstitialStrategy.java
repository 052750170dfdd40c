package com.library.ad.strategy.show.batmobi;

import android.app.Activity;

import com.etap.EtapBuild;
import com.etap.EtapInterstitial;
import com.etap.IAdListener;
import com.library.ad.core.BaseAdResult;

import ad.strategy.SingleAdStrategy;

import util.ReflectUtils;

import placement.AdPlacementView;
import app.AppContextHolder;

public class BatmobiInterstitialStrategy extends SingleAdStrategy<EtapInterstitial> {

    IAdListener adListener = new IAdListener() {

    };

    private boolean pendingClose;

    AdPlacementView.LifecycleCallback lifecycleCallback = new AdPlacementView.LifecycleCallback() {
        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);
            // The close is reported only while pendingClose is set and the resumed activity's
            // toString equals the placement's recorded activity name. Resuming any other activity
            // is ignored.
            if (pendingClose && activity.toString().equals(AdPlacementView.getActivityName())) {
                // Unregistering before notifying makes sure later resumes cannot report the close
                // again.
                AppContextHolder.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallback);
                adListener.onAdClosed();
            }
        }
    };

    public BatmobiInterstitialStrategy(BaseAdResult result) {
        super(result);
    }

    @Override
    protected boolean renderAd(EtapInterstitial ad) {
        ad.setAdListener(adListener);
        // the SDK keeps a second listener reference in its internal "c" field
        EtapBuild etapBuild = (EtapBuild) ReflectUtils.cast(ReflectUtils.getFieldValue(ad, "c"), EtapBuild.class);
        // Both references now point at adListener, so events sent through either one reach the
        // same listener.
        etapBuild.mAdListener = adListener;

        ad.show();
        return true;
    }
}
