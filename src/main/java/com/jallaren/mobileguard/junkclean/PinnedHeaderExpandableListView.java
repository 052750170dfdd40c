/*
 * Extends an expandable list so the header of the group at the top stays pinned above the rows,
 * and is pushed up as the next group's header arrives. The header view comes from a
 * HeaderUpdateListener given to setOnHeaderUpdateListener. onMeasure sizes it, onLayout keeps its
 * current offset, and each scroll calls updateHeader to move and refresh it. Touches inside the
 * header are handled before the list: a down records the touched child, and the matching up either
 * performs that child's click or toggles the group. The list registers itself as its own scroll
 * listener and forwards events to any listener the caller set.
 */
package com.jallaren.mobileguard.junkclean;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jallaren.mobileguard.R;

public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    private View headerView;
    private int headerWidth;
    private int headerHeight;
    private OnScrollListener scrollListener;

    // 点击悬浮头时是否展开/折叠对应的组
    protected boolean collapseOnTap = true;
	/**
	 * Set by a down inside the header; an up only toggles or clicks while it is true.
	 */
	private boolean pressedInHeader = false;
	/**
	 * Group under the header at the last matching up; the header layout's click listener passes it
	 * to the adapter.
	 */
	private int clickedGroup = -1;
	/**
	 * Header child chosen at the last down; compared on up to choose between firing a click and
	 * toggling the group.
	 */
	private View touchedHeaderChild;
    
    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

	/**
	 * 找出手指点到的那个View
	 */
	private View findTouchedChild(View parent, int x, int y) {
		// Searches only one level down: the header's first child is cast to a ViewGroup and its
		// children are scanned from last to first, so the topmost match wins. If no clickable
		// child is under the point, that first child itself is returned, which is the LinearLayout
		// case the touch code tests for.
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			group = (ViewGroup)group.getChildAt(0); //LinearLayout
			View saved = group;
			View touched = null;
			int childCount = group.getChildCount();
			boolean canCusNumber = isChildrenDrawingOrderEnabled();
			for (int i = childCount - 1; i >= 0; i --) {
				int number = i;
				if (canCusNumber) {
					number = getChildDrawingOrder(childCount, i);
				}
				View child = group.getChildAt(number);
				if (isPointInView(child, x, y)) {
					touched = child;
					break;
				}
			}
			if (null != touched) {
				return touched;
			} else {
				return saved;
			}
		} else {
			return parent;
		}
	}
    
	private void init() {
    	// A zero fading edge length means no fade is drawn along the top edge, where the header
    	// sits.
    	this.setFadingEdgeLength(0);
    	// Goes through the overridden setOnScrollListener, which stores no forwarding listener
    	// when given this list.
    	setOnScrollListener(this);
    }
	
	private boolean isPointInView(View view, int x, int y) {
		boolean ret = view.isClickable()
					&& y >= view.getTop()
					&& y <= view.getBottom()
					&& x >= view.getLeft()
					&& x <= view.getRight();
		return ret;
	}
	
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null) {
            // Drawn after the rows so the header covers whichever row is at the top.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
		// Flat position under the finger, later turned into the group shown under the header.
		int itemPos = pointToPosition(x, y);
		
		// Only touches within the header's current vertical span are intercepted; its top is
		// negative while it is being pushed up.
		if (headerView != null && y >= headerView.getTop() && y <= headerView.getBottom()) {
			if (MotionEvent.ACTION_DOWN == event.getAction()) {
				View touched = findTouchedChild(headerView, x, y);
				touchedHeaderChild = touched;
				pressedInHeader = true;
				// A down on the header background is consumed so the row beneath never sees it; a
				// down on a clickable child still reaches the list.
				if (touched instanceof LinearLayout) {
					return true;
				}
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				View touched = findTouchedChild(headerView, x, y);
				// The group is toggled when the up lands on a different target than the down, or
				// when the down was on a child rather than the background. Otherwise the
				// background LinearLayout's own click is fired.
				if (touched != touchedHeaderChild 
						|| !(touchedHeaderChild instanceof LinearLayout)) {
					if (collapseOnTap) {
						// 点击悬浮头的其他区域时展开或折叠对应的组
						final int groupPos = ExpandableListView.getPackedPositionGroup(getExpandableListPosition(itemPos));
						// A group of -1 means the position maps to no group.
						if (-1 != groupPos && pressedInHeader) {
							if (isGroupExpanded(groupPos)) {
								collapseGroup(groupPos);
							} else {
								expandGroup(groupPos);
							}
						}
					}
					pressedInHeader = false; //防止外面drag而进入
				} else {
					// Stored before performClick so a click listener that reads it, like the one
					// set in setOnHeaderUpdateListener, sees this group.
					clickedGroup = 
						ExpandableListView.getPackedPositionGroup(getExpandableListPosition(itemPos));
					if (-1 != clickedGroup && pressedInHeader) {
						touchedHeaderChild.performClick();
					}
					return true;
				}
			}
		}
		
		// An exception thrown while the list handles the event is printed, and the event is
		// reported as unhandled.
		try {
			return super.dispatchTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
    protected void updateHeader() {
        if (headerView == null) {
            return;
        }
        // When the row after the first visible one belongs to the next group, the header is pushed
        // up by how far that row has entered it. For example, with headerHeight 120 and that row's
        // top at 80, delta is 40 and the header is laid out from -40 to 80.
        int firstVisiblePos = getFirstVisiblePosition();
        long pos = getExpandableListPosition(firstVisiblePos);
        int groupPos = ExpandableListView.getPackedPositionGroup(pos);
    
        long nextPos = getExpandableListPosition(firstVisiblePos + 1);
        
        if (getPackedPositionGroup(nextPos) != groupPos + 1) {
        	headerView.layout(0, 0, headerWidth, headerHeight);
        } else {
            // getChildAt(1) is the view for firstVisiblePos + 1. If it is null, the listener
            // update below is skipped as well.
            View firstView = getChildAt(1);
            if (firstView == null) {
            	return;
            }
        	
        	if (firstView.getTop() <= headerHeight) {
        		int delta = headerHeight - firstView.getTop();
                headerView.layout(0, -delta, headerWidth, headerHeight - delta);
            } else {
                headerView.layout(0, 0, headerWidth, headerHeight);
            }
        }
        // The listener refills the header's content for the group now at the top.
        if (this.headerUpdateListener != null) {
            this.headerUpdateListener.updateHeaderView(headerView, groupPos);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerView == null) {
        	return;
        }
        // Re-lays the header at its current top, so a push-up offset set by updateHeader survives
        // a relayout of the list.
        int offset = headerView.getTop();
        headerView.layout(0, offset, headerWidth, headerHeight + offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView == null) {
        	return;
        }
        // The header is measured with the list's own specs, and its size is cached for every later
        // layout call.
        measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        headerWidth = headerView.getMeasuredWidth();
        headerHeight = headerView.getMeasuredHeight();
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skipped for an empty list, which has no group to show.
        if (totalItemCount > 0) {
        	updateHeader();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }
    
    private HeaderUpdateListener headerUpdateListener;
    public void setOnHeaderUpdateListener(HeaderUpdateListener headerUpdateListener) {
    	this.headerUpdateListener = headerUpdateListener;
    	
    	// Passing null removes the pinned header and zeroes its cached size.
    	if (headerUpdateListener == null) {
    		headerView = null;
    		headerHeight = headerWidth = 0;
    		return;
    	}
    	
    	headerView = headerUpdateListener.createHeaderView();
    	
        int firstVisiblePosition = this.getFirstVisiblePosition();
        // The new header is filled for the group at the top, then layout and redraw are requested
        // so onMeasure sizes it before it is drawn.
        headerUpdateListener.updateHeaderView(headerView,
        		ExpandableListView.getPackedPositionGroup(getExpandableListPosition(firstVisiblePosition)));
        
        requestLayout();
        postInvalidate();
		
    	// The header view must contain ll_group and ib_group_check views; a missing ll_group makes
    	// setOnClickListener below throw.
    	LinearLayout layout = (LinearLayout)headerView.findViewById(R.id.ll_group);
    	final ImageButton button = 
    		(ImageButton)headerView.findViewById(R.id.ib_group_check);
    	
    	// 点击悬浮头时更新对应组的选择框状态
    	layout.setOnClickListener(new OnClickListener() {
			// clickedGroup is read when the click fires, so it is the group recorded by the latest
			// header tap. The adapter is cast to JunkFileListAdapter at that moment.
			@Override
			public void onClick(View v) {
				((JunkFileListAdapter) PinnedHeaderExpandableListView.this.getExpandableListAdapter())
						.updateGroupCheckbox(button, clickedGroup);
			}
		});
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // The base class always gets this list. The caller's listener is kept separately for
        // forwarding, and passing this list clears it.
        if (onScrollListener != this) {
            this.scrollListener = onScrollListener;
        } else {
            this.scrollListener = null;
        }
        super.setOnScrollListener(this);
    }
    
    /**
     * createHeaderView is called once each time a listener is set; updateHeaderView is called then
     * and on every header update.
     */
    interface HeaderUpdateListener {
    	void updateHeaderView(View headerView, int groupPosition);
    	View createHeaderView();
    }
    
}
