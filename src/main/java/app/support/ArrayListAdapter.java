/*
 * ListView adapter base that keeps its own copy of the items and inflates one layout per row. It
 * reuses recycled rows through a ViewHolder stored in each view's tag. Subclasses implement only
 * bindView, and findView caches child lookups per row.
 */
package app.support;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayListAdapter<T> extends BaseAdapter {
    private final List<T> items = new ArrayList<>();
    private final int layoutId;

    public ArrayListAdapter(@LayoutRes final int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * The elements are copied into the adapter's own list, so later changes to the caller's list
     * do not show. An empty list replaces the current items only when notifyOnEmpty is true, which
     * setItems always passes.
     */
    private void setItemsInternal(final @NonNull List<T> newItems, final boolean notifyOnEmpty) {
        if (!newItems.isEmpty() || notifyOnEmpty) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    protected abstract void bindView(final @NonNull ViewHolder holder, int position);

    /**
     * This is the live internal list; direct edits need notifyDataSetChanged to reach the view.
     */
    public List<T> getItems() {
        return items;
    }

    public void setItems(final @NonNull List<T> items) {
        setItemsInternal(items, true);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the ID, so IDs are not stable when items move.
        return position;
    }

    /**
     * Final so that every row goes through the holder reuse; subclasses customise rows only in
     * bindView.
     */
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(convertView, parent, layoutId);
        bindView(holder, position);
        return holder.itemView;
    }

    public static class ViewHolder {
        final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        /**
         * The view is inflated against the parent without attaching, and the holder is stored in
         * the tag so that get can find it again when the view is recycled.
         */
        private ViewHolder(final @NonNull ViewGroup parent, final @LayoutRes int layoutId) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false);
            itemView.setTag(this);
        }

        /**
         * Assumes any convertView came from this adapter; a view whose tag is not a ViewHolder
         * would fail the cast.
         */
        static ViewHolder get(final View view, final ViewGroup parent,
                              final @LayoutRes int layoutId) {
            return view == null ? new ViewHolder(parent, layoutId) : (ViewHolder) view.getTag();
        }

        /**
         * Caches each ID's view after the first lookup. A null result is looked up again on the
         * next call. The unchecked cast fails at the caller if V is wrong.
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V findView(final @IdRes int resId) {
            View view = views.get(resId);
            if (view == null) {
                view = itemView.findViewById(resId);
                views.put(resId, view);
            }
            return (V) view;
        }
    }
}
