package booster;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.data.AppInfo;

import java.util.ArrayList;

import app.support.ArrayListAdapter;

/**
 * Grid of the apps that use the network on the Wi-Fi boost screen. Each app carries a level (its
 * position); boostPercent is the sum of the levels of the selected apps.
 */
public class BoostAppAdapter extends ArrayListAdapter<AppInfo> {

    public BoostAppAdapter() {
        super(R.layout.item_boost_app);
    }

    public AppInfo getAppAt(int position) {
        return getItem(position);
    }

    /**
     * A tap passes the item's current state; the item takes the other one.
     */
    public void setItemSelected(int position, boolean wasSelected) {
        getItem(position).setChecked(!wasSelected);
        notifyDataSetChanged();
    }

    public ArrayList<AppInfo> getSelectedApps() {
        ArrayList<AppInfo> selected = new ArrayList<>();
        for (AppInfo info : getItems()) {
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
    protected void bindView(@NonNull ViewHolder holder, int position) {
        AppInfo info = getItem(position);
        holder.<ImageView>findView(R.id.icon).setImageDrawable(info.getIcon());
        holder.<TextView>findView(R.id.name).setText(info.getAppName());
        holder.<CheckBox>findView(R.id.check).setChecked(info.isChecked());
    }
}
