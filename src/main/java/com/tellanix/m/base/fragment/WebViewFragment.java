/*
 * Reads the arguments once in onCreateView, sets up the head and the WebView, then loads the URL;
 * without arguments the head keeps its defaults and no page loads. The progress bar follows
 * loading progress, and the WebView is destroyed with the fragment.
 */
package com.tellanix.m.base.fragment;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.tellanix.m.R;

/**
 * Shows the page from KEY_URL (a web address or a file:///android_asset page) under the title
 * KEY_TITLE. KEY_SHOWMENU puts the menu button on the left of the head, KEY_SHOWCLOSE shows a
 * close button, KEY_ISSTARTBROWSER opens links followed from the page in the system browser.
 * Unlike HybridFragment it sets no login cookie and offers no JS bridge.
 */
public class WebViewFragment extends BizFragment {

	public static final String KEY_TITLE = "KEY_TITLE";
	public static final String KEY_URL = "KEY_URL";
	public static final String KEY_SHOWMENU = "KEY_SHOWMENU";
	public static final String KEY_SHOWCLOSE = "KEY_SHOWCLOSE";
	public static final String KEY_ISSTARTBROWSER = "KEY_ISSTARTBROWSER";

	private WebView mWebView;
	private ProgressBar mProgressBar;
	private boolean isStartBrowser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.webview_fragment);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_head);
		mWebView = (WebView) findViewById(R.id.webview_content);
		Bundle arg = getArguments();
		if (arg != null) {
			setHeadTitle(arg.getString(KEY_TITLE));
			if (arg.getBoolean(KEY_SHOWMENU)) {
				setHeadBackBtnMode(LEFT_BTN_SHOWMENU);
			}
			if (arg.getBoolean(KEY_SHOWCLOSE)) {
				View btnClose = findViewById(R.id.btn_close);
				btnClose.setVisibility(View.VISIBLE);
				btnClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeSelf();
					}
				});
			}
			isStartBrowser = arg.getBoolean(KEY_ISSTARTBROWSER);
			// initWebView runs before loadUrl so the settings and clients already apply to the
			// first page.
			initWebView();
			mWebView.loadUrl(arg.getString(KEY_URL));
		}
		return mMainView;
	}

	private void initWebView() {
		WebSettings settings = mWebView.getSettings();
		// JavaScript and DOM storage are on so script-driven pages work; wide viewport with
		// overview mode fits the page's width to the screen.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the URL after it is handed to
				// whatever app handles ACTION_VIEW; false lets the WebView load it itself. Only
				// navigations started from the page come here, not the first loadUrl.
				if (isStartBrowser) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				return false;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Reject pages whose certificate fails verification
				handler.cancel();
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides once progress reaches its max, e.g. 100 with the default max, and
				// shows again for any lower value, such as 40 when a new page starts.
				if (newProgress == mProgressBar.getMax()) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Destroying frees the WebView's resources; clearing the field keeps later calls from
		// reaching the destroyed view.
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}
}
