package com.jallaren.mobileguard.ad.admob;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/** An AdMob banner of the boost result page, for its unit id. */
public class BoostAdLoader extends AdView {
    public BoostAdLoader(Context context, String adUnitId) {
        super(context);
        setAdSize(AdSize.BANNER);
        setAdUnitId(adUnitId);
    }

    public void loadAd() {
        loadAd(new AdRequest.Builder().build());
    }
}
