/*
 * Backs a grid with a list of icon drawables. Each position maps to the drawable at that index,
 * and the item id is the position itself.
 */
package com.jallaren.mobileguard.hightemperature;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jallaren.mobileguard.util.UiUtils;

import java.util.List;

/**
 * Shows one app icon per grid cell.
 */
public class AppIconAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept as the caller passed it, so the count and items follow that same list.
     */
    private final List<Drawable> icons;

    public AppIconAdapter(Context context, List<Drawable> icons) {
        this.context = context;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is. Only a new ImageView gets its size and scale type,
        // so the cast expects the grid to hand back views made here.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // 48 dp in pixels, for example 96 px at a density of 2.
            int size = UiUtils.dpToPx(context, 48);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        imageView.setImageDrawable(icons.get(position));
        return imageView;
    }
}
