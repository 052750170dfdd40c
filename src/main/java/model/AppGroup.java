package model;

import android.content.pm.ResolveInfo;

import java.util.ArrayList;

/**
 * A named group of launcher entries (user apps, system apps) for the package list; toString gives
 * the group's title.
 */
public class AppGroup {
    private final String name;
    private final ArrayList<ResolveInfo> items;

    public AppGroup(String name, ArrayList<ResolveInfo> items) {
        this.name = name;
        this.items = items;
    }

    public ResolveInfo getItem(int position) {
        return items.get(position);
    }

    public int getItemCount() {
        return items.size();
    }

    @Override
    public String toString() {
        return name;
    }
}
