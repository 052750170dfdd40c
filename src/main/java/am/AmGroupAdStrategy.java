package am;

import android.view.View;
import android.view.ViewGroup;

import com.library.ad.core.BaseAdResult;

import ad.strategy.GroupAdStrategy;

/** AdMob ad view taken first from its group: put in the container, which is then shown. */
public class AmGroupAdStrategy extends GroupAdStrategy<View> {
    public AmGroupAdStrategy(BaseAdResult result) {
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
