/*
 * Binds a list of NqApplication entries to checkable rows showing label and icon, and runs the
 * animations around them. Clicking a row or its checkbox flips the entry's isChecked flag in the
 * shared list, updates ignore settings through AppSettings, and refreshes through the refresh
 * listener and notifyDataSetChanged. When entrance animation is on, rows fade and slide with
 * staggered offsets. The start of the row at lastPosition collects the checked apps, broadcasts
 * them and launches CoolingAnimationActivity before finishing the host. The context must be an
 * Activity, and a CheckCpuActivity for the fly-to-button effect.
 */
package com.jallaren.mobileguard.cooling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.prefs.AppSettings;
import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.data.NqApplication;
import com.jallaren.mobileguard.util.ActionThrottle;
import com.jallaren.mobileguard.util.AppLog;
import com.jallaren.mobileguard.util.UiUtils;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

class CheckListAdapter extends BaseAdapter {

    /**
     * Shared with the caller and changed in place: rows flip isChecked on its entries, and the
     * collapse sequence removes entries from its front.
     */
    private final List<NqApplication> items;
    private final Context context;
    /**
     * Passed through unchanged as the CurrentState extra of the launch intent.
     */
    private final int currentState;
    /**
     * Forwarded as the temperature extra of the launch intent.
     */
    private final String temperature;
    /**
     * Index of the row whose entrance animation triggers the launch; it also anchors the per-row
     * slide distance in animateEntrance.
     */
    private int lastPosition;
    /**
     * Controls both isEnabled for every row and whether getView installs click and checkbox
     * listeners.
     */
    private boolean enabled = true;
    private boolean checkboxVisible = true;
    /**
     * When true, each row bound by getView starts its staggered entrance animation; it is cleared
     * once a collapse sequence finishes.
     */
    private boolean animating = false;
    private boolean hideCheckbox = false;
    /**
     * Row size captured from the first view that collapses and reused for every later collapse,
     * guarded by measured.
     */
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    private boolean measured = false;
    /**
     * When true, the next bound row runs the width-then-height collapse; collapseItem clears it,
     * so each setting starts one row.
     */
    private boolean pendingAnimation = false;
    private Intent launchIntent;
    /**
     * Tracks whether the previous collapse has finished; a collapse that starts while this is
     * false removes the front item at its start.
     */
    private boolean readyToRemove = true;

    private final Sentinel sentinel;

    // Starts the cooling screen with the checked apps once the last entrance animation begins
    private final Animation.AnimationListener finishListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation arg0) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

            // A recent long tap, as reported by ActionThrottle, cancels the launch entirely and
            // leaves the screen as it is.
            if (ActionThrottle.isRecentLongTap()) {
                return;
            }

            launchIntent = new Intent();
            launchIntent.setClass(context, CoolingAnimationActivity.class);
            ArrayList<NqApplication> checkedItems = filterChecked(items);
            launchIntent.putExtra("fromcheck", true);
            launchIntent.putExtra("listsize", checkedItems.size());
            launchIntent.putExtra("CurrentState", currentState);
            launchIntent.putExtra("temperature", temperature);
            StringBuilder labels = new StringBuilder();
            int listsize = checkedItems.size();
            int count = 0;

            // Joins the checked labels with commas and no trailing separator: for checked A, B, C
            // the count reaches listsize only at C, giving "A,B,C". An empty checked list gives an
            // empty string.
            for (NqApplication temp : checkedItems) {
                count++;

                if (count == listsize) {
                    labels.append(temp.labelName);
                } else {
                    labels.append(temp.labelName).append(",");
                }
            }
            launchIntent.putExtra("apps", labels.toString());
            // Runs before the broadcast: when AppSettings.clearWhiteList() returns true, each
            // unchecked app's package is added through addWhiteApp.
            killUncheckedApps(items);
            // Sends the checked entries as an extra that has the same name as the action.
            context.sendBroadcast(
                    new Intent("app_kill_apps_1").putExtra("app_kill_apps_1", checkedItems));
            // After the launch, the Activity casts below apply a fade transition and finish the
            // host, so the context must be an Activity.
            startActivityLogged(context, launchIntent);
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
            ((Activity) context).finish();
        }
    };

    private static void startActivityLogged(Context context, Intent intent) {
        // Logs a fixed marker through Logger before every launch attempt, then returns early on a
        // null intent instead of starting it.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    CheckListAdapter(Context context, List<NqApplication> items, int currentState,
            String temperature) {
        this.context = context;
        this.items = items;
        this.currentState = currentState;
        this.temperature = temperature;
        sentinel = new Sentinel();
    }

    /**
     * Clears the animated flag so a freshly inflated row counts as reusable, and stores the holder
     * as the tag that getView reads back when recycling.
     */
    private void attachHolder(View view, ViewHolder holder) {

        holder.animated = false;
        view.setTag(holder);
    }

    private void killUncheckedApps(List<NqApplication> items) {

        if (AppSettings.clearWhiteList()) {
            for (NqApplication app : items) {
                if (!app.isChecked) {
                    AppSettings.addWhiteApp(MobileGuardApplication.getInstance(),
                            app.packageName);
                }
            }
        }
    }

    /**
     * Posts to a Handler on the calling thread's looper, so it must run on a thread that has one,
     * such as the UI thread during a click. After the delay it shows the activity's fly_temp_GC
     * image and shrinks it horizontally from 0.8 to 0.1 while vertical scale stays at 0.7,
     * pivoting near its bottom-right corner. Fill-after keeps the shrunk state.
     */
    private void animateIconDelayed(long delayMillis) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = (ImageView) ((Activity) context)
                        .findViewById(R.id.fly_temp_GC);
                imageView.setVisibility(View.VISIBLE);
                ScaleAnimation nScaleAni = new ScaleAnimation(0.8f, 0.1f, 0.7f, 0.7f,
                        Animation.RELATIVE_TO_SELF, 0.9f,
                        Animation.RELATIVE_TO_SELF, 0.9f);
                nScaleAni.setFillAfter(true);
                nScaleAni.setDuration(300);
                imageView.startAnimation(nScaleAni);
            }
        }, delayMillis);
    }

    /**
     * Flies a 40dp copy of the row's app icon from the row's screen position toward the
     * CheckCpuActivity button, shrinking it to 30% around its top-left corner over 500 ms. The
     * copy is added without layout rules to the first child of the content view, which must be a
     * RelativeLayout, so the screen coordinates act as offsets from that layout's top-left corner.
     */
    private void flyIconToTarget(View target, int position) {
        int[] originalPos = new int[]{0, 0};
        target.getLocationOnScreen(originalPos);
        RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(
                UiUtils.dpToPx(context, 40.0f), UiUtils.dpToPx(context, 40.0f));
        int[] destPos = ((CheckCpuActivity) context).getButtonScreenLocation();
        int xDest = destPos[0];
        int yDest = destPos[1];
        int xSrc = originalPos[0];
        int ySrc = originalPos[1];
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());

        // The horizontal target is moved 20dp to the right of the button's reported x.
        TranslateAnimation translateAnimationX = new TranslateAnimation(xSrc,
                xDest + UiUtils.dpToPx(context, 20.0f), 0.0f, 0.0f);
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0.0f, 0.0f,
                ySrc, yDest);
        translateAnimationY.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        ScaleAnimation s = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        animationSet.setFillAfter(false);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(s);
        animationSet.addAnimation(translateAnimationY);
        animationSet.addAnimation(translateAnimationX);
        animationSet.setDuration(500);
        final View flyView = new View(context);
        flyView.setBackgroundDrawable(items.get(position).getIcon(context));
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow()
                .getDecorView();
        ViewGroup rootView = (ViewGroup) decorView
                .findViewById(android.R.id.content);
        RelativeLayout rl = (RelativeLayout) rootView.getChildAt(0);

        rl.addView(flyView, vlp);
        // Removal is posted rather than done inline, so the view is detached after the
        // animation-end callback returns and not while that callback is still running.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                new Handler().post(new Runnable() {
                    public void run() {
                        ViewGroup decorView = (ViewGroup) ((Activity) context)
                                .getWindow().getDecorView();
                        ViewGroup rootView = (ViewGroup) decorView
                                .findViewById(android.R.id.content);
                        RelativeLayout rl = (RelativeLayout) rootView.getChildAt(0);
                        rl.removeView(flyView);
                    }
                });

            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
            }
        });

        flyView.startAnimation(animationSet);

    }

    /**
     * Fades the row to 30% opacity and slides it left by a share of its own width that shrinks
     * with position: with lastPosition 4, row 0 moves -0.95 + (0 - 3) × 0.05 = -1.10 widths and
     * row 4 moves -0.90. Each row starts 50 ms after the one before (row 4 waits 200 ms), and
     * fill-after leaves rows faded and shifted.
     */
    private void animateEntrance(final View convertview, final int p) {
        final AnimationSet animSet = new AnimationSet(true);
        Animation fadeAnim = new AlphaAnimation(1, 0.3f);
        fadeAnim.setDuration(300);
        animSet.addAnimation(fadeAnim);
        Animation slideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -0.95f + (p - (lastPosition - 1)) * 0.05f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        slideAnim.setDuration(300);
        animSet.addAnimation(slideAnim);
        animSet.setStartOffset(p * 50);
        animSet.setFillAfter(true);

        // Only the last row carries finishListener, so the launch fires when that row's delayed
        // animation starts, not when it ends.
        if (p == lastPosition) {
            animSet.setAnimationListener(finishListener);
        }

        convertview.startAnimation(animSet);
    }

    private class Sentinel {
    }

    ;

    /**
     * Shrinks the view's layout width linearly to zero over 300 ms, then sets it GONE; with
     * itemWidth 600 at time 0.25 the width is 600 - 150 = 450. willChangeBounds tells the
     * framework that the layout bounds change on each frame.
     */
    private void collapseWidth(final View view, final int itemWidth,
            Animation.AnimationListener listener) {
        Animation collapse = new Animation() {
            protected void applyTransformation(float interpolatedTime,
                    Transformation t) {
                if (interpolatedTime == 1) {
                    view.getLayoutParams().width = 0;
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().width = itemWidth
                            - (int) (itemWidth * interpolatedTime);
                    view.requestLayout();
                }
            }

            public boolean willChangeBounds() {
                return true;
            }
        };

        if (listener != null) {
            collapse.setAnimationListener(listener);
        }

        collapse.setDuration(300);
        view.startAnimation(collapse);
    }

    /**
     * Applies the same shrink as collapseWidth to the height, over 500 ms.
     */
    private void collapseHeight(final View view, final int itemHeight,
            Animation.AnimationListener listener) {
        Animation collapse = new Animation() {
            protected void applyTransformation(float interpolatedTime,
                    Transformation t) {
                if (interpolatedTime == 1) {
                    view.getLayoutParams().height = 0;
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = itemHeight
                            - (int) (itemHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            public boolean willChangeBounds() {
                return true;
            }
        };

        if (listener != null) {
            collapse.setAnimationListener(listener);
        }

        collapse.setDuration(500);
        view.startAnimation(collapse);
    }

    /**
     * The first call caches that view's measured size, so every later collapse uses the first
     * row's size rather than its own. A delay value of 1 collapses the height; any other value
     * collapses the width.
     */
    private void collapseItem(View view, int position, int delay,
            Animation.AnimationListener listener) {
        pendingAnimation = false;

        if (!measured) {
            measured = true;
            measuredHeight = view.getMeasuredHeight();
            measuredWidth = view.getMeasuredWidth();
        }

        if (delay == 1) {
            collapseHeight(view, measuredHeight, listener);
        } else {
            collapseWidth(view, measuredWidth, listener);
        }
    }

    /**
     * Notifies the refresh listener first, if one is set, then redraws the rows.
     */
    private void refreshList() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position itself serves as the id, so an item's id changes when entries ahead of it
        // are removed.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled view is reused only when its holder is not marked animated; a row that
        // finished collapsing has zero size and is GONE, so a fresh view is inflated instead.
        if (convertView == null || ViewHolder.isAnimated((ViewHolder) convertView.getTag())) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.cooling_check_list_item, null);
            holder = new ViewHolder();
            ViewHolder.setLabel(holder, (TextView) convertView
                    .findViewById(R.id.cooling_check_label));
            ViewHolder.setIconView(holder, (ImageView) convertView
                    .findViewById(R.id.cooling_check_icon));
            ViewHolder.setCheckBox(holder, (CheckBox) convertView
                    .findViewById(R.id.cooling_check));
            attachHolder(convertView, holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any exception while binding is logged and the rest of this block is skipped, but the
        // animation and visibility handling below still run.
        try {

            ViewHolder.getLabel(holder).setText(items.get(position).labelName);
            ViewHolder.getIconView(holder)
                    .setBackgroundDrawable(items.get(position).getIcon(context));

            if (enabled) {
                convertView.setEnabled(true);
                View.OnClickListener checkItem = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // isChecked holds the state before the toggle: unchecking adds the package
                        // to the ignore list and plays the fly and shrink effects, while checking
                        // removes it from that list.
                        boolean isChecked = items.get(position).isChecked;

                        items.get(position).isChecked = !isChecked;
                        View vary = v.findViewById(R.id.cooling_check_icon_bg);
                        if (isChecked) {
                            AppSettings.addIgnoreAppAsync(
                                    items.get(position).packageName, null);
                            flyIconToTarget(v, position);
                            // 3 × 160 = 480 ms, so the target image starts shrinking near the end
                            // of the 500 ms flight.
                            animateIconDelayed(3 * 160);
                        } else {

                            AppSettings.removeIgnoreAppAsync(items.get(position).packageName);

                        }

                        // Uses the old state, so a row that is now unchecked dims to 0.3 and a row
                        // that is now checked shows full opacity, matching the bind-time rule
                        // below.
                        vary.setAlpha((isChecked) ? 0.3f : 1f);

                        refreshList();
                    }
                };

                // A checkbox toggle writes its new state straight into the entry and refreshes,
                // without touching ignore settings or animations.
                ViewHolder.getCheckBox(holder).setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton arg0,
                                    boolean arg1) {
                                items.get(position).isChecked = arg1;
                                refreshList();
                            }
                        });
                convertView.setOnClickListener(checkItem);
            } else {
                convertView.setEnabled(false);
            }

            View vary = convertView.findViewById(R.id.cooling_check_icon_bg);
            // The bound state is applied after the listeners are in place; the icon background is
            // fully opaque when checked and 0.3 otherwise.
            ViewHolder.getCheckBox(holder).setChecked(items.get(position).isChecked);
            boolean isChecked = items.get(position).isChecked;
            vary.setAlpha((isChecked) ? 1f : 0.3f);
        } catch (Exception e1) {
            AppLog.logVerboseTagged("checklist adapter", "setAppinfoError");
        }
        if (animating) {
            animateEntrance(convertView, position);
        }

        // Collapses the row sideways, then shows the checkbox through the visibility listener and
        // collapses the row vertically. The end of the height collapse removes the front item,
        // marks the view animated so it is not recycled, stops the entrance animation and redraws.
        if (pendingAnimation) {
            // Keep a reference to the current View so it can be used inside the
            // inner classes
            final View rowView = convertView;
            collapseItem(convertView, 0, 0, new Animation.AnimationListener() {
                public void onAnimationEnd(Animation arg0) {
                    visibilityListener.onShowCheckbox();
                    collapseItem(rowView, 0, 1, new Animation.AnimationListener() {

                        public void onAnimationEnd(Animation arg0) {
                            readyToRemove = true;
                            if (items.size() > 0) {
                                items.remove(0);
                            }
                            ViewHolder.setAnimated((ViewHolder) rowView.getTag(),true);
                            animating = false;
                            notifyDataSetChanged();
                        }

                        public void onAnimationRepeat(Animation arg0) {
                        }

                        public void onAnimationStart(Animation arg0) {
                        }
                    });
                }

                public void onAnimationRepeat(Animation arg0) {
                }

                public void onAnimationStart(Animation arg0) {
                    // Removes the front item early only if the previous collapse has not finished,
                    // then marks a collapse as in progress.
                    if (!readyToRemove && items != null && items.size() > 0) {
                        items.remove(0);
                    }
                    readyToRemove = false;

                }
            });
        }

        // Only row 0 follows checkboxVisible: the whole row and its checkbox are shown together or
        // hidden together.
        if (position == 0) {
            if (checkboxVisible) {
                convertView.setVisibility(View.VISIBLE);
                ViewHolder.getCheckBox(holder).setVisibility(View.VISIBLE);
            } else {
                convertView.setVisibility(View.INVISIBLE);
                ViewHolder.getCheckBox(holder).setVisibility(View.INVISIBLE);
            }

        }

        // Once CheckCpuActivity.sInitialized is set, row 0's checkbox follows hideCheckbox, and
        // the visibility listener hears the result each time that row is bound.
        if (hideCheckbox && position == 0 && CheckCpuActivity.sInitialized) {
            ViewHolder.getCheckBox(holder).setVisibility(View.INVISIBLE);

            if (visibilityListener != null) {
                visibilityListener.onHideCheckbox();
            }
        } else if (!hideCheckbox && position == 0 && CheckCpuActivity.sInitialized) {
            ViewHolder.getCheckBox(holder).setVisibility(View.VISIBLE);

            if (visibilityListener != null) {
                visibilityListener.onShowCheckbox();
            }
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // The same flag applies to every position.
        return enabled;
    }

    /**
     * Returns a new list of the checked entries in their original order; an empty input gives an
     * empty list, and the input is left unchanged.
     */
    ArrayList<NqApplication> filterChecked(List<NqApplication> input) {
        final ArrayList<NqApplication> result = new ArrayList<NqApplication>();

        for (int i = 0; i < input.size(); i++) {
            if (input.get(i).isChecked) {
                result.add(input.get(i));
            }
        }

        return result;
    }

    /**
     * Caches a row's child views along with the animated flag that blocks recycling; the label
     * TextView is kept in the field named checkBox and the CheckBox in checkBoxView.
     */
    private static class ViewHolder {
        private boolean animated = false;
        private TextView checkBox;
        private ImageView iconView;
        private CheckBox checkBoxView;

        static CheckBox getCheckBox(ViewHolder holder) {
            return holder.checkBoxView;
        }

        static ImageView getIconView(ViewHolder holder) {
            return holder.iconView;
        }

        static boolean isAnimated(ViewHolder holder) {
            return holder.animated;
        }

        static TextView getLabel(ViewHolder holder) {
            return holder.checkBox;
        }

        static void setCheckBox(ViewHolder holder, CheckBox checkBox) {
            holder.checkBoxView = checkBox;
        }

        static void setIconView(ViewHolder holder, ImageView iconView) {
            holder.iconView = iconView;
        }

        static void setAnimated(ViewHolder holder, boolean animated) {
            holder.animated = animated;
        }

        static void setLabel(ViewHolder holder, TextView checkBox) {
            holder.checkBox = checkBox;
        }

    }

    /**
     * Ignores null and catches exceptions from the base class, which throws when the observer is
     * not registered, so unregistering twice does no harm.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            try {
                super.unregisterDataSetObserver(observer);
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
    }

    void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Should be set before entrance animations run, since both the slide formula and the choice of
     * row that carries finishListener read it.
     */
    public void setLastPosition(int position) {
        this.lastPosition = position;
    }

    /**
     * Optional; refreshList skips it when it is null.
     */
    private RefreshListener refreshListener;
    private VisibilityListener visibilityListener;

    /**
     * Called on every check change, before notifyDataSetChanged.
     */
    interface RefreshListener {
        void onRefresh();
    }

    /**
     * Reports that row 0's checkbox has become visible or hidden, and is also told when a sideways
     * collapse ends.
     */
    interface VisibilityListener {
        void onShowCheckbox();

        void onHideCheckbox();
    }
}
