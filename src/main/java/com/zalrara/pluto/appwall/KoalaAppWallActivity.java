/*
 * Shows an app wall web page full screen and hands links tapped on it to other apps. onCreate
 * builds the page URL from request parameters generated for a home-page builder, then loads it in
 * a WebView with JavaScript enabled. The Back key steps back through the WebView history before it
 * leaves the activity.
 */
package com.zalrara.pluto.appwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adsdk.core.nativead.AdRequest;
import com.adsdk.core.nativead.RequestParamsGenerator;

public class KoalaAppWallActivity extends Activity
{
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Context context = getApplicationContext();

		RequestParamsGenerator paramsGenerator = new RequestParamsGenerator();

		String webUrl = "https://appwall.example/market/";

		// generate runs twice with the same builder and 20. vs comes from the first result and
		// param from the second, and start=1 and limit=20 are appended.
		AdRequest.Builder builder = AdRequest.builder().setPage("homePage").setAdCount(5);
		String vs = paramsGenerator.generate(context, builder, 20).getVs();
		webUrl += "?param=" + paramsGenerator.generate(context, builder, 20).getParam() + "&start=1&limit=20&vs=" + vs;

		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		// Each navigation is parsed as an intent URI and started as an external activity. It is
		// retried with the package cleared if starting fails.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Intent intent = null;
				try
				{
					intent = Intent.parseUri(url, 0);
					// the page may only open browsable activities
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// Clearing the component and selector leaves the system to resolve the target
					// from the rest of the intent.
					intent.setComponent(null);
					intent.setSelector(null);
					startActivity(intent);
					return true;
				}
				catch (Exception e)
				{
					// If parsing failed, intent is null and false is returned, so the WebView
					// loads the URL itself.
					if (intent!=null)
					{
						try
						{
							intent.setPackage(null);
							startActivity(intent);
							return true;
						} catch (Exception ignored)
						{
						}
					}
				}
				return false;
			}
		});
		webView.loadUrl(webUrl);

		setContentView(webView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((webView != null) && (keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
