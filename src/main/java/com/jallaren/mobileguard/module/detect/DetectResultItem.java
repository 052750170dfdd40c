/*
 * Displays one check outcome as an icon, a title and a description. bindStatus maps a status
 * string id onto a row of three parallel resource tables.
 */
package com.jallaren.mobileguard.module.detect;

import android.content.Context;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.util.NetworkUtil;

public class DetectResultItem extends ConstraintLayout {

    /**
     * Built once when the class loads, so the third icon reflects the network type at that moment,
     * not at bind time.
     */
    private static final int[] iconResIds = new int[] {
            R.drawable.icon_result_success,
            R.drawable.icon_wifi_unencrypted,
            NetworkUtil.getNetworkType() == 1 ? R.drawable.icon_wifi_error : R.drawable.icon_mobile_error
    };

    private static final int[] keyResIds = new int[] {
            R.string.detect_success,
            R.string.wifi_encrypted,
            R.string.network_connection
    };

    private static final int[] titleResIds = new int[] {
            R.string.detect_success,
            R.string.wifi_unencrypted,
            R.string.network_unavailable
    };

    private static final int[] descriptionResIds = new int[] {
            R.string.detect_success_description,
            R.string.wifi_unencrypted_description,
            R.string.network_unavailable_description
    };

    ImageView iconView;
    TextView titleView;
    TextView descriptionView;

    public DetectResultItem(Context context) {
        this(context, null);
    }

    public DetectResultItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.item_detetct_result, this);
    }

    /**
     * Finds res in keyResIds and uses that position in the other three tables. For example,
     * R.string.wifi_encrypted is at position 1, which gives the unencrypted icon, title and
     * description. The three view fields must already be bound before this is called.
     */
    public void bindStatus(int res) {
        int index = -1;
        for (int i = 0, len = keyResIds.length; i < len; ++i) {
            if (keyResIds[i] == res) {
                index = i;
                break;
            }
        }

        iconView.setImageResource(iconResIds[index]);
        titleView.setText(titleResIds[index]);
        descriptionView.setText(descriptionResIds[index]);
    }
}
