package com.library.ad.strategy.request.ttad;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.library.ad.core.BaseAdRequest;

import java.util.List;

import app.AppContextHolder;

/**
 * 横幅广告
 */
public class TTAdBannerRequest extends BaseAdRequest {
    private TTAdNative adNative;
    private TTNativeExpressAd expressAd;

    public TTAdBannerRequest(@NonNull String unitId) {
        super("CSJ", unitId);
    }

    /**
     * Screen width in dp, truncated by the int cast. For example, 1080 px at density 3.0 gives
     * 360.
     */
    public int getScreenWidth() {
        WindowManager windowManager = (WindowManager) AppContextHolder.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return (int) (dm.widthPixels / dm.density);
    }

    /**
     * Releases the express ad after the base cleanup. The field stays null if no ad was loaded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    @Override
    protected boolean performLoad(int timeout) {
        adNative = TTAdSdk.getAdManager().createAdNative(AppContextHolder.getAppContext());
        // Requests one banner at full screen width in dp and 130 dp high.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getUnitId())
                .setAdCount(1)
                .setExpressViewAcceptedSize(getScreenWidth(), 130)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("TAG", "onError: " + code + "  " + message);
                reportFailure("network_failure", code);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Only the first ad is used, since setAdCount(1) asks for one.
                expressAd = list.get(0);
                // Success is not reported on load. It comes from onRenderSuccess, with the
                // rendered view as the result.
                expressAd.render();
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // Clicks and shows are forwarded with 0, not the int the SDK passes.
                        getInnerAdEventListener().onAdClick(getAdInfo(), 0);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        getInnerAdEventListener().onAdShow(getAdInfo(), 0);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        reportSuccess("network_success", buildResult(view));
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }
                });
            }
        });
        // True means loading started; the result arrives through the callbacks.
        return true;
    }
}
