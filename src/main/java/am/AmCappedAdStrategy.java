package am;

import android.view.View;
import android.view.ViewGroup;

import com.library.ad.core.BaseAdResult;

import ad.strategy.CappedAdStrategy;

/** AdMob banner (or any ad the SDK hands over as a view): put in the container. */
public class AmCappedAdStrategy extends CappedAdStrategy<View> {
    public AmCappedAdStrategy(BaseAdResult result) {
        super(result);
    }

    @Override
    protected boolean renderAd(ViewGroup container, View adView) {
        if (container == null) {
            return false;
        }
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
        listener.onAdShown(adInfo, 0);
        return true;
    }
}
