/*
 * Fills one container with up to getMaxCount ads, one view per ad, each built by reflection from
 * the result's ad view class. Parameter errors go to the bind-view listener one callback per
 * error, while failures for a single ad go through notifyBindViewCode and the loop moves on. The
 * container ends visible only if it has any child after the loop, and its layout is redone on the
 * next frame.
 */
package ad.strategy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.library.ad.core.AdResource;
import com.library.ad.core.BaseAdResult;
import com.library.ad.core.BaseAdView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import core.AppContextHolder;

/**
 * 将所有广告按顺序填充到一个父布局内部。
 *
 * @param <AdData> 广告数据类型
 */
public class MultiAdStrategy<AdData> extends AdStrategy<AdData> {

    public MultiAdStrategy(BaseAdResult adResult) {
        super(adResult);
    }

    @Override
    public boolean bindAd(ViewGroup container, AdResource<AdData> nativeAd) {
        // checkParams does not look at the ad list, so it must be non-null here.
        if (!checkParams(container, nativeAd)) {
            return false;
        }

        // For example a maximum of 3 with 5 ads binds indices 0 to 2; a maximum of zero or less
        // binds none.
        int adSize = Math.min(nativeAd.getMaxCount(), nativeAd.getAdList().size());
        for (int i = 0; i < adSize; i++) {
            final AdData adData = nativeAd.getAdList().get(i);
            // Null entries are skipped with no callback, and since position is the list index,
            // skipped entries leave gaps in positions.
            if (adData == null) {
                continue;
            }
            // A failed view is reported for that ad only; the remaining ads are still tried.
            BaseAdView<AdData> adView = createAdView(adResult.getAdViewClass());
            if (adView == null) {
                adResult.getTag();
                adResult.notifyBindViewCode(adResult.getAdInfo(), BaseAdResult.BindViewCode.FAIL_INIT_AD_VIEW_CLASS);
                continue;
            }
            adView.setAdInfo(adResult.getAdInfo())
                    .setLayoutIndex(adResult.getLayoutIndex())
                    .setPosition(i)
                    .setClickViews(adResult.getAdInfo().getClickViews())
                    .bindAdData(adData, adResult.getAdListener());
            // Appended after any children the container already had; nothing here removes earlier
            // ones.
            container.addView(adView);
            adResult.getAdSource();
        }

        // Counts every child, so a container that already had children passes even when this call
        // added none.
        if (container.getChildCount() == 0) {
            adResult.getTag();
            container.setVisibility(View.GONE);
            adResult.notifyBindViewCode(adResult.getAdInfo(), BaseAdResult.BindViewCode.FAIL_BIND_DATA);
            return false;
        }
        container.setVisibility(View.VISIBLE);

        //下一帧重新布局
        container.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the layout pass runs after the views added above are attached.
                container.requestLayout();
            }
        });
        return true;
    }

    /**
     * 检查参数，有问题时对每个错误回调 bindViewCode。
     *
     * @param container 父布局
     * @param nativeAd  广告数据对象
     * @return 参数都有效时返回 true
     */
    protected boolean checkParams(ViewGroup container, AdResource<?> nativeAd) {
        // Collects every problem before reporting, so a null class and a null container together
        // fire two callbacks.
        List<BaseAdResult.BindViewCode> errCodes = new ArrayList<BaseAdResult.BindViewCode>();
        if (adResult.getAdViewClass() == null) {
            adResult.getTag();
            errCodes.add(BaseAdResult.BindViewCode.NULL_AD_VIEW_CLASS);
        }
        if (container == null) {
            adResult.getTag();
            errCodes.add(BaseAdResult.BindViewCode.NULL_AD_CONTAINER);
        }
        if (nativeAd == null) {
            adResult.getTag();
            errCodes.add(BaseAdResult.BindViewCode.NULL_AD_RESOURCE);
        }
        if (!errCodes.isEmpty()) {
            // Without a bind-view listener the errors are dropped, but false is still returned.
            if (adResult.getBindViewListener() != null) {
                for (BaseAdResult.BindViewCode errCode : errCodes) {
                    adResult.getBindViewListener().onBindViewCode(adResult.getAdInfo(), errCode);
                }
            }
            return false;
        }

        return true;
    }

    /**
     * Needs a constructor taking only a Context; it is made accessible so a private one works, and
     * it gets the application context. Any reflection failure, including a missing constructor or
     * one that throws, returns null.
     */
    protected BaseAdView<AdData> createAdView(@NonNull Class<? extends BaseAdView<AdData>> adViewClass) {
        try {
            Constructor<? extends BaseAdView<AdData>> constructor =
                    adViewClass.getDeclaredConstructor(Context.class);
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            return constructor.newInstance(AppContextHolder.getContext().getApplicationContext());
        } catch (Exception e) {
            adResult.getTag();
            return null;
        }
    }

    /**
     * Left empty, so this strategy records no display time and reports no event.
     */
    @Override
    public void show() {
    }
}
