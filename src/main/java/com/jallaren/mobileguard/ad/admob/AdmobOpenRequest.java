/*
 * App-open ad request for a given ad unit; its constructor registers one test-device id through
 * the base class's testDevices.
 */
package com.jallaren.mobileguard.ad.admob;

import androidx.annotation.NonNull;

import com.library.ad.strategy.request.admob.AdMobOpenBaseRequest;

public class AdmobOpenRequest extends AdMobOpenBaseRequest {

    public AdmobOpenRequest(@NonNull String adUnitId) {
        super(adUnitId);

        testDevices("YOUR_TEST_DEVICE_ID");
    }
}
