/*
 * Resizes a Facebook media child to fit the screen inside a DU ad media view, and can block
 * touches on it. Each setNativeAd override records the ad before handing it to the superclass.
 * addView then reads that record. For a Facebook MediaView whose ad has a cover image, it swaps
 * the caller's layout params for a width of screen width minus 20dp and a height that follows the
 * cover's aspect ratio, capped at a third of the screen height.
 */
package com.calretra.wifidoctor.ad.baidu.sdk

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.duapps.ad.DuAdMediaView
import com.duapps.ad.DuNativeAd
import com.duapps.ad.entity.strategy.NativeAd
import com.facebook.ads.MediaView

import kotlin.math.min

class DuAdMediaViewCompat: DuAdMediaView {

    private var nativeAd: NativeAd? = null
    var canClicked = true

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun dpToPx(dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    override fun addView(child: View, params: ViewGroup.LayoutParams) {
        nativeAd?.let {
            if (child is MediaView) {
                val facebookAd = it.realData as com.facebook.ads.NativeAd
                val coverImage = facebookAd.adCoverImage
                if (coverImage != null) {
                    val ratioWidth = coverImage.width //ratio width
                    val ratioHeight = coverImage.height  //ratio height
                    val metrics = context.resources.displayMetrics
                    val padding = dpToPx(20f)
                    val width = metrics.widthPixels - padding
                    val screenHeight = metrics.heightPixels
                    // Example: a 1080x1920 screen at density 3 gives 60px padding and a width of
                    // 1020. A 1200x628 cover then gives a height of 533, which is under the 640
                    // cap.
                    val height = min((width.toDouble() / ratioWidth * ratioHeight).toInt().toDouble(),
                            (screenHeight / 3).toDouble()).toInt()
                    super.addView(child, RelativeLayout.LayoutParams(width, height))
                    return
                }
            }
        }
        super.addView(child, params)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // When this is false, the event is reported as unhandled and never reaches any child.
        return if (!canClicked) {
            false
        } else super.dispatchTouchEvent(ev)
    }

    override fun setNativeAd(ad: DuNativeAd?) {
        // Stores the inner source, which is null when ad is null.
        nativeAd = ad?.realSource
        super.setNativeAd(ad)
    }

    override fun setNativeAd(ad: NativeAd?) {
        nativeAd = ad
        super.setNativeAd(ad)
    }
}
