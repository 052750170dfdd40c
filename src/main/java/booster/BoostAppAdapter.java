package booster;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.data.AppInfo;

import java.util.ArrayList;

/**
 * Grid of the apps that use the network on the Wi-Fi boost screen. Each app carries a level (its
 * position); boostPercent is the sum of the levels of the selected apps.
 */
public class BoostAppAdapter extends BaseAdapter {
    private ArrayList<AppInfo> items = new ArrayList<>();

    public ArrayList<AppInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<AppInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public AppInfo getAppAt(int position) {
        return items.get(position);
    }

    /**
     * A tap passes the item's current state; the item takes the other one.
     */
    public void setItemSelected(int position, boolean wasSelected) {
        items.get(position).setChecked(!wasSelected);
        notifyDataSetChanged();
    }

    public ArrayList<AppInfo> getSelectedApps() {
        ArrayList<AppInfo> selected = new ArrayList<>();
        for (AppInfo info : items) {
            if (info.isChecked()) {
                selected.add(info);
            }
        }
        return selected;
    }

    public int getBoostPercent() {
        int percent = 0;
        for (AppInfo info : getSelectedApps()) {
            percent += info.getPosition();
        }
        return percent;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_boost_app, parent, false);
        }
        AppInfo info = items.get(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(info.getIcon());
        ((TextView) convertView.findViewById(R.id.name)).setText(info.getAppName());
        ((CheckBox) convertView.findViewById(R.id.check)).setChecked(info.isChecked());
        return convertView;
    }
}
