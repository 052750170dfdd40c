/*
 * Binds only the first ad of a resource, passing it with the container to renderAd, and leaves the
 * container's visibility as it is. show stores the time since boot under a per-place key and
 * reports a display event on a background thread; that report reads the resource kept by bindAd,
 * so a bind must succeed before show.
 */
package ad.strategy;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.library.ad.core.AdResource;
import com.library.ad.core.BaseAdResource;
import com.library.ad.core.BaseAdResult;

import com.library.ad.stats.AdEvent;
import tracking.EventTracker;
import util.AdFrequencyStore;
import util.ThreadUtils;

/**
 * 每次展现广告只绑定第一个广告资源。
 */
public abstract class CappedAdStrategy<AdData> extends AdStrategy<AdData> {
    private BaseAdResource nativeAd;

    public CappedAdStrategy(BaseAdResult result) {
        super(result);
    }

    /**
     * 记录槽位展现时间，并上报展现事件。
     */
    @Override
    public void show() {
        if (adInfo != null) {
            //广告展现时间
            String aliasKey = "key_place_frequency_" + adInfo.getPlaceId();
            // For example place 5 writes key_place_frequency_5; time since boot is only comparable
            // within one boot.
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
        // The resource itself must be non-null; a null or empty list returns false before anything
        // is stored.
        if (nativeAd.getAdList() == null || nativeAd.getAdList().size() == 0) {
            return false;
        }
        this.nativeAd = (BaseAdResource) nativeAd;
        return renderAd(container, nativeAd.getAdList().get(0));
    }

    /**
     * 显示广告
     *
     * @param adData 真实广告
     * @return 是否显示
     */
    protected abstract boolean renderAd(ViewGroup container, AdData adData);

}
