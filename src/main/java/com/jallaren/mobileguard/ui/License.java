/*
 * Shows a license page in a WebView, loaded from a fixed web address. The inner
 * ProgressWebViewClient hides the progress bar once the page finishes loading. On a load error it
 * also hides the WebView itself, reaching it through the static getWebView accessor. The back
 * control, when the layout has one, finishes the activity.
 */
package com.jallaren.mobileguard.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.aotkiller.R;

public class License extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131492973);
        TextView textView = (TextView) findViewById(2131296330);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        textView.setText(2131755241);
        View backView = findViewById(2131296716);
        if (backView != null) {
            backView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    License.this.finish();
                }
            });
        }
        this.webView = (WebView) findViewById(2131296767);
        // The client is set here, before onResume calls loadUrl, so its callbacks apply to the
        // first load.
        this.webView.setWebViewClient(new ProgressWebViewClient(progressBar));

    }

    class ProgressWebViewClient extends WebViewClient {
        ProgressBar bar;

        ProgressWebViewClient(final ProgressBar progressBar) {
            this.bar = progressBar;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            this.bar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            this.bar.setVisibility(View.GONE);
            // Any reported error hides both the bar and the page, leaving only the title and back
            // control visible.
            License.getWebView(License.this).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on creation, so the page is loaded
        // again each time.
        this.webView.loadUrl("https://www.vendor.example/eula.html");
    }

    /**
     * Static accessor that the inner client uses to reach the outer webView.
     */
    static WebView getWebView(License license) {
        return license.webView;
    }
}
