/*
 * Renders a b_2 native ad into the high temperature layout. onBindData casts the bound object to
 * b_2 and hands it to bindNativeAd, which keeps it in nativeAd, adds an image view sized from the
 * screen width to the image container, starts asynchronous ImageFetcher loads for the banner and
 * icon, fills the title and body text, and finally passes the ad and this view to a_2.a.
 * clearAdData passes the held ad to the one-argument a_2.a and drops it, and clicks are reported
 * upward through notifyClicked.
 */
package com.jallaren.mobileguard.ad.kika;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.c.a.d.b_2;
import com.c.a.d.c_2;
import com.library.ad.AdLibrary;
import com.library.ad.core.AdView;
import com.library.ad.data.net.ImageFetcher;
import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.util.DisplayUtil;
import com.jallaren.mobileguard.util.LogUtil;

import java.util.Map;

/**
 * KIKA native ad view for the high temperature reminder.
 */
public class KikaHighTemperatureReminderAdView extends AdView implements c_2.a_2 {

    public KikaHighTemperatureReminderAdView(Context context) {
        super(context, "XM");
    }

    public KikaHighTemperatureReminderAdView(Context context, AttributeSet attrs) {
        super(context, "XM", attrs);
    }

    @Override
    protected void onBindData(Object adData) {
        // The bound object must be a b_2; any other type fails here with a ClassCastException.
        bindNativeAd((b_2) adData);
    }

    @Override
    protected void inflateLayout() {
        // Passing this as the root attaches the inflated views directly as children of this view,
        // which is where bindNativeAd later finds them by id.
        inflate(getContext(), getLayoutId(), this);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.ad_native_high_temperature};
    }

    /**
     * Needs the layout already inflated, because every findViewById below assumes the ids exist in
     * ad_native_high_temperature.
     */
    protected void bindNativeAd(b_2 ad) {
        // Stored before any view work so clearAdData can release the ad later.
        nativeAd = ad;
        LogUtil.debug("kika ad icon > " + ad.h());
        LogUtil.debug("kika ad title > " + ad.p());
        LogUtil.debug("kika ad description > " + ad.g());
        LogUtil.debug("kika ad callToAction > " + ad.d());
        LogUtil.debug("kika ad rate > " + ad.n());
        LogUtil.debug("kika ad creative > " + ad.e());
        LogUtil.debug("kika ad getStrategyName > " + ad.o());

        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.ad_native_image_container);
        final ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        // Example: on a 1080 px wide screen at density 3, 32 dp is 96 px, so the image is 984 px
        // wide and 1080 * 10 / 22 = 490 px tall after integer division.
        int width = DisplayUtil.dipToPx(getContext(), 32.0F);
        int imageViewWidth = displayMetrics.widthPixels - width;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageViewWidth, displayMetrics.widthPixels * 10 / 22);
        imageView.setLayoutParams(params);
        frameLayout.addView(imageView);
        // The URL is looked up under the key "1200x628"; when the map or that entry is empty, no
        // banner load starts and the image view stays blank.
        Map<String, String> bannerSizeUrls = nativeAd.e();
        if (!bannerSizeUrls.isEmpty() && bannerSizeUrls.size() > 0) {
            String url1200x628 = bannerSizeUrls.get("1200x628");
            if (!TextUtils.isEmpty(url1200x628)) {
                // The load is asynchronous; the final imageView captured here receives the bitmap
                // when the response arrives.
                ImageFetcher.getInstance(AdLibrary.getContext()).loadImage(url1200x628, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer container, boolean b) {
                        // Responses without a container or bitmap are skipped, so only a decoded
                        // bitmap is ever set.
                        if (container != null) {
                            Bitmap bitmap = container.getBitmap();
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
        }
        final ImageView iconImageView = (ImageView) findViewById(R.id.ad_native_icon);
        // The icon is loaded only when the URL is non-empty, through the same null-checked
        // listener pattern as the banner.
        String iconUrl = nativeAd.h();

        if (!TextUtils.isEmpty(iconUrl)) {
            ImageFetcher.getInstance(AdLibrary.getContext()).loadImage(iconUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer container, boolean b) {
                    if (container != null) {
                        Bitmap bitmap = container.getBitmap();
                        if (bitmap != null) {
                            iconImageView.setImageBitmap(bitmap);
                        }
                    }
                }
            });
        }
        TextView titleTextView = (TextView) findViewById(R.id.ad_native_title);
        TextView bodyTextView = (TextView) findViewById(R.id.ad_native_body);
        titleTextView.setText(nativeAd.p());
        bodyTextView.setText(nativeAd.g());
        // This view is passed for both view arguments; it also implements c_2.a_2, whose
        // onAdClicked and onAdOpened are defined below.
        com.zalrara.pluto.c.a_2.a(nativeAd, this, this);
    }

    private b_2 nativeAd;

    @Override
    public void clearAdData() {
        // The null check makes repeated calls no-ops after the first release.
        if (nativeAd != null) {
            com.zalrara.pluto.c.a_2.a(nativeAd);
            nativeAd = null;
        }
    }

    @Override
    public void onAdClicked(String adId) {
        // The adId argument is ignored; the click is forwarded without it.
        notifyClicked();
    }

    @Override
    public void onAdOpened(String adId) {

    }
}
