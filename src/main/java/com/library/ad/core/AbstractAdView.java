/*
 * Gives native ad views shared behaviour. Binding data calls renderAd, which subclasses fill. Part
 * ids are resolved by resource name at run time, so a layout only has to use the expected id
 * names. Images are fetched by URL and set when they arrive, and a click is tracked, then passed
 * on. The plain getters return empty defaults for subclasses to override.
 */
package com.library.ad.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.library.ad.AdLibrary;
import com.library.ad.data.net.ImageFetcher;
import com.library.ad.stats.AdEvent;
import com.library.ad.stats.AdEventTracker;
import com.library.ad.strategy.view.AspectRatioImageHelper;

/**
 * Base of the native ad views: the layout (getLayoutIds()[layoutIndex]), the ad's parts found by
 * their ids in it (by name: ad_native_title, ad_native_body, ad_call_to_action, ad_native_icon,
 * ad_image, ad_native_image_container, ad_choices_container), images loaded through the library's
 * image fetcher, clicks reported.
 */
public abstract class AbstractAdView<T> extends BaseAdView<T> {
    protected Context context;
    /**
     * The ad source name, sent with the click event in reportClick.
     */
    protected String source;

    public AbstractAdView(Context context, String source) {
        super(context);
        this.context = context;
        this.source = source;
    }

    public AbstractAdView(Context context, String source, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.source = source;
    }

    @Override
    protected void onBindData(T data) {
        renderAd(data);
    }

    /** Fills the view with the ad. */
    protected void renderAd(T data) {
    }

    protected int[] getLayoutIds() {
        return new int[0];
    }

    public int getLayoutId() {
        int[] ids = getLayoutIds();
        if (ids == null || ids.length == 0) {
            return 0;
        }
        // layoutIndex is clamped into range: with three layouts an index of 5 picks the third and
        // -1 picks the first. No layouts gives 0.
        return ids[Math.max(0, Math.min(layoutIndex, ids.length - 1))];
    }

    /** Views of the layout that take no ad click. */
    protected int[] getExcludedViewIds() {
        return new int[0];
    }

    /** Lets the ad go; the view shows nothing more of it. */
    public void clearAdData() {
    }

    protected int getIdByName(String name) {
        // getIdentifier returns 0 when the package has no id of that name, and findView turns 0
        // into null, so a layout missing a part yields a null view rather than a lookup error.
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        // The cast is unchecked, so asking for the wrong view type fails only where the result is
        // used.
        return id == 0 ? null : (V) findViewById(id);
    }

    protected View findChild(int id) {
        return findView(id);
    }

    protected View findAdView(int id) {
        return findView(id);
    }

    protected int getTitleId() {
        return getIdByName("ad_native_title");
    }

    protected int getDescriptionId() {
        return getIdByName("ad_native_body");
    }

    protected int getCallToActionId() {
        return getIdByName("ad_call_to_action");
    }

    protected int getIconId() {
        return getIdByName("ad_native_icon");
    }

    protected int getMainImageId() {
        return getIdByName("ad_image");
    }

    protected int getCoverId() {
        // Cover and image view share the main image id, so a layout needs only ad_image for all
        // three.
        return getMainImageId();
    }

    protected int getImageViewId() {
        return getMainImageId();
    }

    protected int getMediaContainerId() {
        return getIdByName("ad_native_image_container");
    }

    protected int getCoverContainerId() {
        return getMediaContainerId();
    }

    protected int getPrivacyIconId() {
        return getIdByName("ad_choices_container");
    }

    /** Loads a big image, its height kept to the image's aspect ratio. */
    protected void loadImage(ImageView view, String url) {
        fetch(view, url, true);
    }

    protected void loadCoverImage(ImageView view, String url) {
        loadImage(view, url);
    }

    protected void loadIcon(ImageView view, String url) {
        fetch(view, url, false);
    }

    private static void fetch(final ImageView view, String url, final boolean keepAspectRatio) {
        // A missing view or an empty URL means no fetch is made.
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        ImageFetcher.getInstance(AdLibrary.getContext()).fetch(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response == null ? null : response.getBitmap();
                // Volley's ImageLoader can answer at once with an empty container and later with
                // the loaded bitmap, so an empty answer is skipped and the later one sets the
                // image.
                if (bitmap == null) {
                    return;
                }
                if (keepAspectRatio) {
                    new AspectRatioImageHelper(view).setBitmap(bitmap);
                } else {
                    view.setImageBitmap(bitmap);
                }
            }

            // A failed fetch leaves the view as it was.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    protected void loadIconImage(ImageView view, String url) {
        loadIcon(view, url);
    }

    /** A click on the ad: counted and passed to the listener. */
    protected void reportClick() {
        // The click is tracked with the ad's info and source before the listener is told about it.
        AdEventTracker.track(new AdEvent(adInfo, 302, source));
        notifyAdClicked();
    }
}
