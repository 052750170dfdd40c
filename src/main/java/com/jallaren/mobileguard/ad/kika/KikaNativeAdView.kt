/*
 * Renders a Kika native ad in the general native layout and fetches the main image itself through
 * the ad library's ImageDownloader. bindAdData fills the view through the base class and then
 * passes its image view to an AspectRatioImageHelper. loadImage sends each download to
 * ImageLoadCallback, which shows the bitmap at a fixed height.
 */
package com.jallaren.mobileguard.ad.kika

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.adsdk.core.nativead.NativeAd
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader
import com.library.ad.AdLibrary
import com.library.ad.data.net.ImageDownloader
import com.library.ad.strategy.view.AspectRatioImageHelper
import com.library.ad.strategy.view.KikaNativeAdBaseView
import com.jallaren.aotkiller.R
import com.jallaren.mobileguard.util.UiUtils

class KikaNativeAdView(context: Context) : KikaNativeAdBaseView(context) {
    override fun getLayoutIds(): IntArray {
        return intArrayOf(R.layout.ad_native_general_layout)
    }

    override fun loadImage(imageView: ImageView?, url: String?) {
        // TextUtils.isEmpty covers both null and zero-length urls, so no request is made for
        // either.
        if (imageView == null || TextUtils.isEmpty(url)) {
            return
        }
        ImageDownloader.getInstance(AdLibrary.getContext()).loadImage(url, ImageLoadCallback(imageView))
    }

    override fun bindAdData(nativeAd: NativeAd) {
        super.bindAdData(nativeAd)
        (findAdView(getImageViewId()) as ImageView?)?.let { AspectRatioImageHelper(it) }
    }

    private class ImageLoadCallback(private val imageView: ImageView) : ImageLoader.ImageListener {
        override fun onErrorResponse(error: VolleyError) {}
        override fun onResponse(response: ImageLoader.ImageContainer?, isImmediate: Boolean) {
            response?.let {
                // Volley can call onResponse with a null bitmap before the download completes, so
                // only a real bitmap is shown.
                it.bitmap?.let { bitmap ->
                    imageView.setImageBitmap(bitmap)

                    val params = imageView.layoutParams
                    // The height is fixed at 200 dp, converted to pixels, whatever the bitmap's
                    // size.
                    params.height = UiUtils.dpToPxSystem(200F)
                    imageView.layoutParams = params
                }
            }
        }

    }

    /**
     * Throws if model is null or is not a NativeAd.
     */
    override fun onBindData(model: Any?) {
        bindAdData(model as NativeAd)
    }
}
