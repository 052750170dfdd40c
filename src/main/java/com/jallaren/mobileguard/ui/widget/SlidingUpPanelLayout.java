package com.jallaren.mobileguard.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two children: the main content, and a panel that shows panelHeight pixels at the bottom when
 * collapsed and covers the layout when expanded. While sliding is enabled the panel is dragged up
 * and down (not while its scrollable view is scrolled down), and snaps to the nearer end.
 */
public class SlidingUpPanelLayout extends ViewGroup {
    public enum SlidingLayoutState {
        STATE_IMAGE_NORMAL, STATE_IMAGE_EXPANDED
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);
    }

    private int panelHeight;
    private float slideOffset;
    private SlidingLayoutState state = SlidingLayoutState.STATE_IMAGE_NORMAL;
    private PanelSlideListener listener;
    private View scrollableView;
    private boolean dragViewTouchEvents = true;
    private boolean slidingEnabled = true;
    private final int touchSlop;
    private float downY;
    private float downOffset;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPanelHeight(int panelHeight) {
        this.panelHeight = panelHeight;
        requestLayout();
    }

    public void setState(SlidingLayoutState state) {
        this.state = state;
        slideOffset = state == SlidingLayoutState.STATE_IMAGE_EXPANDED ? 1f : 0f;
        requestLayout();
    }

    public boolean isExpanded() {
        return state == SlidingLayoutState.STATE_IMAGE_EXPANDED;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public void setScrollableView(View scrollableView) {
        this.scrollableView = scrollableView;
    }

    /** Whether touches on the panel still reach its own views while sliding is possible. */
    public void setEnableDragViewTouchEvents(boolean enabled) {
        this.dragViewTouchEvents = enabled;
    }

    public void setSlidingEnabled(boolean enabled) {
        this.slidingEnabled = enabled;
    }

    private View panel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int range() {
        return Math.max(0, getMeasuredHeight() - panelHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            int h = i == 0 ? height - panelHeight : height;
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            View main = getChildAt(0);
            main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
        }
        View panel = panel();
        if (panel != null) {
            int top = (int) (range() * (1 - slideOffset));
            panel.layout(0, top, panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled || panel() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downOffset = slideOffset;
                return !dragViewTouchEvents;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                boolean listAtTop = scrollableView == null || !scrollableView.canScrollVertically(-1);
                return Math.abs(dy) > touchSlop && (!isExpanded() || (dy > 0 && listAtTop));
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slidingEnabled || panel() == null || range() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downOffset = slideOffset;
                return true;
            case MotionEvent.ACTION_MOVE:
                slideOffset = Math.min(1f, Math.max(0f, downOffset - (ev.getY() - downY) / range()));
                requestLayout();
                if (listener != null) {
                    listener.onPanelSlide(panel(), slideOffset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setState(slideOffset > 0.5f ? SlidingLayoutState.STATE_IMAGE_EXPANDED
                        : SlidingLayoutState.STATE_IMAGE_NORMAL);
                if (listener != null) {
                    if (isExpanded()) {
                        listener.onPanelExpanded(panel());
                    } else {
                        listener.onPanelCollapsed(panel());
                    }
                }
                return true;
            default:
                return false;
        }
    }
}
