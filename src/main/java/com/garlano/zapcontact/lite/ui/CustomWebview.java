package com.garlano.zapcontact.lite.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.garlano.zapcontact.lite.util.AppConstants;

/**
 * Shows the terms and conditions (Mode 1) or the privacy statement (Mode 2) in a web view.
 */
public class CustomWebview extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		if (getIntent().getIntExtra("Mode", 1) == 2)
			webView.loadUrl(AppConstants.privacyStatementUrl);
		else
			webView.loadUrl(AppConstants.termsConditionsUrl);
	}
}
