/*
 * Screen that lists how much power each app has used. initList takes the list from the
 * "appPowerInfoList" intent extra when one is present. Otherwise it starts an AppPowerLoader,
 * shows the progress bar while it runs, and fills the adapter when loading finishes. onDestroy
 * cancels any loader still running, so its callbacks do not touch a finished activity.
 */
package com.jallaren.mobileguard.batterymode;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 设备电量使用分布
 */
public class AppBatteryUse extends BaseActivity {

    private ProgressBar progressBar;
    /**
     * Non-null only while a load started by initList may still be running; onDestroy cancels it
     * and clears the reference.
     */
    AppPowerLoader loadTask;

    private void initList(ListView listView) {
        AppPowerDataAdapter adapter = new AppPowerDataAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        // A caller that already has the data can pass it here and skip loading entirely.
        ArrayList<AppPowerDataAdapter.AppPowerInfo> intentList = getIntent().getParcelableArrayListExtra("appPowerInfoList");
        if (intentList == null) {
            loadTask = new AppPowerLoader(new AppPowerLoader.PowerLoadListener() {
                @Override
                public void onLoadStart() {
                    // Uses progressBar, so onCreate must assign that field before initList runs.
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFinished(ArrayList<AppPowerDataAdapter.AppPowerInfo> appPowerInfos) {
                    progressBar.setVisibility(View.GONE);
                    adapter.setItems(appPowerInfos);
                }
            });
            loadTask.execute();
        } else {
            // The preloaded path never shows the spinner; it hides it and fills the list at once.
            progressBar.setVisibility(View.GONE);
            adapter.setItems(intentList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_mode_use);

        // Set the common title
        TextView mCommonTitleName = (TextView) findViewById(R.id.title_text);
        mCommonTitleName.setText(R.string.app_powerusage);

        ListView listView = (ListView) findViewById(R.id.app_list);
        // Assigned before initList is called below, because both the loader callbacks and the
        // preloaded branch dereference it.
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        View view = findViewById(R.id.returnbtn);
        // The return button may be absent from the layout, so the listener is attached only when
        // the view exists.
        if (view != null)
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });

        initList(listView);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) also asks the running load to be interrupted; nulling the field keeps a
        // second onDestroy from cancelling again.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroy();
    }
}
