/*
 * Lists applications as rows with a label, an icon and a check box, and keeps each item's
 * isChecked flag in step with taps on the row or its box. Every check change goes through
 * notifyRefresh, which calls the registered OnRefreshListener and then redraws the list. When
 * remove mode is set, getView starts a height-collapse animation on each checked row it binds.
 * When one finishes, its holder is marked for rebinding, remove mode is cleared and the list
 * redraws. getCheckedApps filters any given list down to its checked items.
 */
package com.jallaren.mobileguard.cooling;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.data.NqApplication;
import com.jallaren.mobileguard.util.AppLog;

import java.util.ArrayList;
import java.util.List;

class AppCheckAdapter extends BaseAdapter {

    /**
     * Scratch holder shared by initHolder and getView; it holds the holder of the row bound last.
     */
    private ViewHolder viewHolder;

    /**
     * Assigned true on each getView and returned by isEnabled for every position.
     */
    private boolean enabled = true;

    /**
     * While true, getView collapses each checked row it binds; collapseAndRemove clears it when an
     * animation ends.
     */
    private boolean removeMode = false;

    private final Context context;

    private final LayoutInflater inflater;

    /**
     * The caller's own list, not a copy, so the constructor's unchecking and later check changes
     * write into the caller's items.
     */
    private final List<NqApplication> apps;

    private OnRefreshListener refreshListener;

    AppCheckAdapter(Context context, List<NqApplication> data) {
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        this.context = context;
        apps = data;
        uncheckAll();
    }

    private void uncheckAll() {
        if (null == apps || apps.isEmpty()) {
            return;
        }
        for (int i = 0; i < apps.size(); i++) {
            apps.get(i).isChecked = false;
        }
    }

    private void collapseView(final View view, Animation.AnimationListener listener) {
        // The height is read once, before animating, so every frame scales from the starting size.
        final int height = view.getMeasuredHeight();
        Animation collapse = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // Example: with height 120 and interpolatedTime 0.25 the row is set to 120 -
                    // 30 = 90 pixels; the final frame hides the view instead of setting height 0.
                    view.getLayoutParams().height = height - (
                            (int) (height * interpolatedTime)
                    );
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (listener != null) {
            collapse.setAnimationListener(listener);
        }
        collapse.setDuration(200L);
        view.startAnimation(collapse);
    }

    private void collapseAndRemove(final View view, final int position) {
        collapseView(view, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Marking the holder makes getView inflate a new row instead of reusing this
                // shrunk, hidden view.
                AppCheckAdapter.ViewHolder viewHolder = (AppCheckAdapter.ViewHolder) view.getTag();
                viewHolder.needsRebind = true;
                // Remove mode ends after the first collapse that finishes, and then the list
                // redraws.
                removeMode = false;
                notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
        notifyDataSetChanged();
    }

    private void initHolder(View view) {
        viewHolder = new ViewHolder();
        viewHolder.setLabel((TextView) view.findViewById(R.id.name_text));
        viewHolder.setIcon((ImageView) view.findViewById(R.id.package_icon));
        viewHolder.setCheckBox((CheckBox) view.findViewById(R.id.check_box));
        viewHolder.getCheckBox().setVisibility(View.VISIBLE);
        viewHolder.needsRebind = false;
        view.setTag(viewHolder);
    }

    /**
     * Reads the list passed in, not the adapter's own; null gives an empty list, and the count is
     * logged.
     */
    ArrayList<NqApplication> getCheckedApps(List<NqApplication> apps) {
        ArrayList<NqApplication> result = new ArrayList<>();
        if (apps != null) {
            for (int i = 0; i < apps.size(); i++) {
                if (apps.get(i).isChecked) {
                    result.add(apps.get(i));
                }
            }
        }
        AppLog.logVerboseTagged("get checked number", "get checked number" + result.size());
        return result;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A recycled view is reused unless it was marked for rebinding after a collapse.
        if (convertView == null
                || ((AppCheckAdapter.ViewHolder) convertView.getTag()).needsRebind) {
            // Inflated without a parent, so no layout parameters from the list are applied to the
            // row's root.
            convertView = inflater.inflate(R.layout.app_cb_item, null);
            initHolder(convertView);
        }

        viewHolder = (AppCheckAdapter.ViewHolder) convertView.getTag();
        // Any exception while binding is only logged, and the row is returned with whatever was
        // set before it.
        try {
            viewHolder.getLabel().setText(apps.get(position).getLabelName(context));
            viewHolder.getIcon2().setBackgroundDrawable(apps.get(position).getIcon(context));
            viewHolder.getCheckBox().setVisibility(View.VISIBLE);
            enabled = true;
            // Listeners are replaced on every bind and capture position, so taps write to the item
            // this view was last bound to.
            viewHolder.getCheckBox().setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    apps.get(position).isChecked = isChecked;
                    notifyRefresh();
                }
            });
            // Tapping anywhere on the row flips the item's flag; the box catches up when the
            // redraw rebinds it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isChecked = apps.get(position).isChecked;
                    apps.get(position).isChecked = !isChecked;
                    notifyRefresh();
                }
            });
            // Because the listener is attached first, this call fires it whenever the recycled
            // box's state differs, writing the same value back and triggering notifyRefresh.
            viewHolder.getCheckBox().setChecked(apps.get(position).isChecked);
        } catch (Exception e) {
            AppLog.logVerboseTagged("checklist adapter", "setAppinfoError");
        }
        // Runs after binding, so the collapse animates the row's current content.
        if (removeMode && apps.get(position).isChecked) {
            collapseAndRemove(convertView, position);
        }
        return convertView;
    }

    void setRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public boolean isEnabled(int position) {
        return enabled;
    }

    /**
     * Does not redraw; the mode takes effect on the next getView calls.
     */
    public void setRemoveMode(boolean mode) {
        removeMode = mode;
    }

    /**
     * Called on each check change, before the list is redrawn.
     */
    interface OnRefreshListener {
        void onRefresh();
    }

    private static class ViewHolder {

        /**
         * Set once this row has collapsed; getView then discards the view instead of reusing it.
         */
        public boolean needsRebind;

        private CheckBox checkBox;

        private TextView label;

        private ImageView icon;

        public ViewHolder() {
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public void setCheckBox(CheckBox cb) {
            this.checkBox = cb;
        }

        /**
         * Returns the icon view, whose background getView sets to the app icon.
         */
        public ImageView getIcon2() {
            return icon;
        }

        public void setIcon(ImageView icon) {
            this.icon = icon;
        }

        public TextView getLabel() {
            return label;
        }

        public void setLabel(TextView label) {
            this.label = label;
        }

    }

}
