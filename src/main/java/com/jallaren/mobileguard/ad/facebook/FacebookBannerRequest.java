/*
 * Passes its placement id unchanged to FacebookBannerBaseRequest and adds no behaviour of its own.
 */
package com.jallaren.mobileguard.ad.facebook;

import com.library.ad.strategy.request.facebook.FacebookBannerBaseRequest;

public class FacebookBannerRequest extends FacebookBannerBaseRequest {

    public FacebookBannerRequest(String placementId) {
        super(placementId);
    }
}
