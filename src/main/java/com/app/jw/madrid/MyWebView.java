/*
 * A single screen whose web view loads the address passed as the launching intent's "url" extra.
 */
package com.app.jw.madrid;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlaria.madrido2.R;

/**
 * Shows the web page of the "url" extra.
 */
public class MyWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		WebView webView = (WebView) findViewById(R.id.webView1);
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to an
		// outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
