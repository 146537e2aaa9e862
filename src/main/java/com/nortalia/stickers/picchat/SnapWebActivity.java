/*
 * Opens the privacy policy page from the privacy_policy_url string in a JavaScript-enabled
 * WebView.
 */
package com.nortalia.stickers.picchat;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SnapWebActivity extends android.support.v7.app.AppCompatActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);

		
		
		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new UrlOverrideClient());
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		String url = getString(R.string.privacy_policy_url);
		webView.loadUrl(url);
	}

	/**
	 * Loading each requested URL itself and returning true keeps every followed link inside this
	 * WebView instead of handing it to another app.
	 */
	private class UrlOverrideClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
