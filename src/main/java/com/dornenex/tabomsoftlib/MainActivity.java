/*
 * Shows one full-screen WebView with JavaScript turned on, and loads the URL passed in the
 * CurrentLinkKey intent extra.
 */
package com.dornenex.tabomsoftlib;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MainActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The page named by AndroidPluginManager.MoveToCafe fills the screen.
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links that are followed inside this view rather than handing
		// them to another app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("CurrentLinkKey"));
	}
}
