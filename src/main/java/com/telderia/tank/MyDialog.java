/*
 * Each time the dialog starts, it finds the WebView with id webview in its content and loads the
 * url given at construction, so every show reloads the page.
 */
package com.telderia.tank;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.qzkj.hjfc.guopan.R;

/**
 * Notice dialog: its content is layout mydialog, whose WebView loads the url when shown.
 */
public class MyDialog extends Dialog {

	private final String url;

	public MyDialog(Context context, int theme, String url) {
		super(context, theme);
		this.url = url;
	}

	@Override
	protected void onStart() {
		super.onStart();
		WebView webView = findViewById(R.id.webview);
		webView.loadUrl(url);
	}
}
