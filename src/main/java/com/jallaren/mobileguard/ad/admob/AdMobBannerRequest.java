/*
 * Banner request for an ad unit id, with its size fixed to AdSize.BANNER after the base
 * constructor runs.
 */
package com.jallaren.mobileguard.ad.admob;

import com.google.android.gms.ads.AdSize;
import com.library.ad.strategy.request.admob.AdMobBannerBaseRequest;

public class AdMobBannerRequest extends AdMobBannerBaseRequest {

    public AdMobBannerRequest(String adUnitId) {
        super(adUnitId);
        setAdSize(AdSize.BANNER);
    }
}
