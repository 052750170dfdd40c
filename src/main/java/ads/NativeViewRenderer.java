/*
 * Puts a native ad view into a container and ties the shown and closed reports to the view being
 * attached to and detached from the window.
 */
package ads;

import android.view.View;
import android.view.ViewGroup;

import com.library.ad.core.BaseAdResult;

import ad.strategy.CappedAdStrategy;

/**
 * 原生广告视图
 * 先绑定onAttachStateChangeListener，再添加到父容器中并触发show
 * 视图附着到窗口时回调listener.onAdShown(adInfo, 0)
 */
public class NativeViewRenderer extends CappedAdStrategy<View> implements View.OnAttachStateChangeListener {


    public NativeViewRenderer( BaseAdResult result) {
        super( result);
    }

    @Override
    protected boolean renderAd( ViewGroup adContainer, View adData) {
        // A view may have only one parent, and addView throws IllegalStateException otherwise, so
        // the view is first pulled out of any earlier container.
        if (adData.getParent() != null) {
            ((ViewGroup) adData.getParent()).removeView(adData);
        }
        adData.addOnAttachStateChangeListener(this);
        adContainer.addView(adData);
        show();
        return true;
    }


    @Override
    public void onViewAttachedToWindow(View v) {
        if (listener != null) {
            listener.onAdShown(adInfo, 0);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (listener != null) {
            v.removeOnAttachStateChangeListener(this);
            listener.onAdClosed(adInfo, 0);
        }
    }
}
