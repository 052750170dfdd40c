package com.jallaren.mobileguard.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.aotkiller.R;

import app.support.AppConstants;

import com.jallaren.mobileguard.util.AppUtils;

public class AboutActivity extends BaseActivity {
    /**
     * Starts empty, so if the package lookup throws, the version label is set to an empty string.
     */
    private String versionName = "";
/*
* 返回按钮处理
* */
    private void onBackClicked(View view) {
        finish();
    }

    private void onFeedbackClicked(View view) {
        AppUtils.openFeedback(AboutActivity.this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131492892);
        TextView title_Textview = (TextView) findViewById(2131296330);
        title_Textview.setText(2131755240);
        // The back control is optional in the layout and is null-checked; the other views are used
        // without a check, so the layout must contain them.
        View back_RelativeLayout = findViewById(2131296716);
        if (back_RelativeLayout != null) {
            back_RelativeLayout.setOnClickListener((view) -> { onBackClicked(view); });
        }
        TextView copyright_Textview = findViewById(2131297375);
        copyright_Textview.setText(AppUtils.getCopyrightText(this));
        TextView version_Textview = findViewById(2131297376);
        TextView build_Textview = findViewById(2131296481);
        Button feedback_Button = findViewById(2131297370);
        ImageView icon_ImageView = findViewById(R.id.icon);
        ((TextView) findViewById(2131296586)).setText(AppConstants.SITE_URL);
        icon_ImageView.setImageResource(2131231171);
        try {
            // Looks up this app's own package. Any failure is only logged and leaves versionName
            // at its previous value.
            versionName = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        version_Textview.setText(versionName);
        // The build label is a fixed literal and is not read from the package info.
        build_Textview.setText("442");
        feedback_Button.setOnClickListener((view) -> { onFeedbackClicked(view); });
    }

}
