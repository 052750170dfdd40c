/*
 * Screen where the user picks apps for the white list. It builds an AppListAdapter with itself as
 * the SelectionListener and keeps a label that shows the number of checked apps as "text (n)". The
 * confirm control calls applyChanges, then finishes. Leaving through the back control finishes
 * without applyChanges, so the adapter's selection is not written.
 */
package com.jallaren.mobileguard.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.mobileguard.ui.AppListAdapter.SelectionListener;

public class WhiteListAdd extends BaseActivity implements SelectionListener {
    private TextView countText;
    private AppListAdapter adapter;
    private ListView listView;
    @Override
    public void onSelectionChanged() {
        // getCheckedApps builds a new list on each call and returns null when there are no rows,
        // hence the null check before size().
        if (adapter.getCheckedApps() != null && adapter.getCheckedApps().size() > 0) {
            // For example, three checked apps give the label string followed by " (3)".
            countText.setText(String.format("%s (%d)", getString(2131755058), adapter.getCheckedApps().size()));
        } else {
            countText.setText(String.format("%s (0)", getString(2131755058)));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // It must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131493140);
        ((TextView) findViewById(2131296330)).setText(2131755062);
        View backView = findViewById(2131296716);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WhiteListAdd.this.finish();
                }
            });
        }
        this.listView = (ListView) findViewById(2131296779);
        // Building the adapter queries and filters all launcher apps synchronously here in
        // onCreate.
        this.adapter = new AppListAdapter(this, this);
        this.listView.setAdapter(this.adapter);
        this.countText = (TextView) findViewById(2131296364);
        // Same label logic as onSelectionChanged, run once so the count reflects the initial flags
        // before any tap.
        if (this.adapter.getCheckedApps() == null || this.adapter.getCheckedApps().size() <= 0) {
            this.countText.setText(String.format("%s (0)", new Object[]{getString(2131755058)}));
        } else {
            this.countText.setText(String.format("%s (%d)", new Object[]{getString(2131755058), Integer.valueOf(this.adapter.getCheckedApps().size())}));
        }
        ((LinearLayout) findViewById(2131296363)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // applyChanges writes checked and unchecked apps alike, so confirming also removes
                // unchecked apps from the white list.
                WhiteListAdd.getAdapter(WhiteListAdd.this).applyChanges();
                WhiteListAdd.this.finish();
            }
        });
    }

    /**
     * Static accessor used by the confirm listener.
     */
    static AppListAdapter getAdapter(WhiteListAdd whiteListAdd) {
        return whiteListAdd.adapter;
    }
}
