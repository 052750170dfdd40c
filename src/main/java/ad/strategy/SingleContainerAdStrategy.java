/*
 * Works step for step like the single strategy: the first ad of a resource goes to a renderAd that
 * gets only the ad, after any non-null container is hidden without regard to hideOnEmpty. show
 * stores the place's display time and reports a display event in the background, reading the
 * resource kept by the last successful bind, so a bind must come first.
 */
package ad.strategy;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.library.ad.core.AdResource;
import com.library.ad.core.BaseAdResource;
import com.library.ad.core.BaseAdResult;

import com.library.ad.stats.AdEvent;
import tracking.EventTracker;
import util.AdFrequencyStore;
import util.ThreadUtils;

/**
 * 从自定义广告数据源只取出一个广告。
 */
public abstract class SingleContainerAdStrategy<AdData> extends AdStrategy<AdData> {

    private BaseAdResource nativeAd;

    public SingleContainerAdStrategy(BaseAdResult result) {
        super(result);
    }

    @Override
    public void show() {
        // A null ad info skips both the timestamp and the report.
        if (adInfo != null) {
            //广告展现时间
            String aliasKey = "key_place_frequency_" + adInfo.getPlaceId();
            AdFrequencyStore.getInstance().putLong(aliasKey, SystemClock.elapsedRealtime());
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    //统计展现SDK
                    EventTracker.report(new AdEvent(adInfo, 301, String.valueOf(nativeAd.getSource())));
                }
            });
        }
    }

    @Override
    public boolean bindAd(ViewGroup container, AdResource<AdData> nativeAd) {
        // A null resource, null list or empty list returns false with the container's visibility
        // unchanged.
        if (nativeAd == null || nativeAd.getAdList() == null || nativeAd.getAdList().size() == 0) {
            return false;
        }
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        this.nativeAd = (BaseAdResource) nativeAd;
        // Only index 0 is rendered; the container stays hidden unless the subclass makes it
        // visible.
        return renderAd(nativeAd.getAdList().get(0));
    }

    /**
     * 显示广告
     *
     * @param adData 真实广告
     * @return 是否显示
     */
    protected abstract boolean renderAd(AdData adData);

}
