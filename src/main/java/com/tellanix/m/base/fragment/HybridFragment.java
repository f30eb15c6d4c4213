/*
 * Loads the URL from KEY_URL into a WebView with the session cookie from CookieCenter. It exposes
 * a JavaScript object named nymbs whose getJson returns HybridDataCenter's string only to pages
 * from that URL's origin. Navigations to any URL containing the nymbsbank text are intercepted,
 * and their first path segment maps them to going home, logging in again or closing with
 * RESULT_OK. On destroy it deletes the WebView databases, removes all cookies and tears the
 * WebView down.
 */
package com.tellanix.m.base.fragment;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.login.LoginFragment;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.http.bean.CookieCenter;

import java.util.List;

public class HybridFragment extends BizFragment {

	private WebView mWebView;
	private ProgressBar mProgressBar;

	public static final String KEY_TITLE = "KEY_TITLE";
	public static final String KEY_URL = "KEY_URL";

	private String url;
	/**
	 * onPageStarted writes this on the UI thread, and getJson reads it on the WebView's own
	 * background thread, hence volatile.
	 */
	private volatile String mPageUrl;

	private static final String TAG = "HybridFragment";
	private static final String WEB_SCHEME = "nymbsbank";

	private void clearCookie() {
		CookieSyncManager.createInstance(mActivity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	private void clearWebView() {
		if (mWebView != null) {
			// The WebView is detached from its parent before being destroyed. The field is then
			// nulled so later calls see no WebView.
			ViewParent parent = mWebView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mWebView);
			}
			mWebView.stopLoading();
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.clearHistory();
			mWebView.clearFormData();
			mWebView.clearView();
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
	}

	private boolean isSameOrigin(String pageUrl) {
		// A null on either side gives false; mPageUrl is null before any page has started.
		if (pageUrl == null || url == null) {
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		Uri base = Uri.parse(url);
		return page.getScheme() != null && page.getScheme().equals(base.getScheme())
				&& page.getHost() != null && page.getHost().equals(base.getHost())
				&& page.getPort() == base.getPort();
	}

	private void deleteDB() {
		mActivity.deleteDatabase("webview.db");
		mActivity.deleteDatabase("webviewCache.db");
	}

	private void handlePath(List<String> pathSegments) {
		if (pathSegments != null && pathSegments.size() > 0) {
			String path = pathSegments.get(0);
			if ("main".equals(path)) {
				cleanFragments();
				mActivity.startNewHome();
			} else if ("login".equals(path)) {
				// Logged-in users go through loginOutSuccess, while others just close this page.
				// Login is started in both cases.
				if (BaseApplication.isLogin) {
					mActivity.loginOutSuccess();
				} else {
					removeSelf();
				}
				LoginFragment.startLogin(this, -1);
			} else if ("back".equals(path)) {
				setResult(RESULT_OK);
				removeSelf();
			}
		}
	}

	private boolean handleUrl(String url) {
		// Matches the text anywhere in the URL, not only in the scheme. Returning true stops the
		// WebView from loading the URL, even when parsing throws.
		if (url.contains(WEB_SCHEME)) {
			try {
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();
				String host = uri.getHost();
				int port = uri.getPort();
				String path = uri.getPath();
				List<String> pathSegments = uri.getPathSegments();
				String query = uri.getQuery();
				LogUtils.info(TAG, "handleUrl" + "\nurl==" + url + "\nscheme==" + scheme + "\nhost==" + host + "\nport==" + port + "\npath==" + path + "\npathSegments==" + pathSegments + "\nquery==" + query);
				handlePath(pathSegments);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}

	private void initData() {

	}

	private void initTitleBar(Bundle bundle) {
		layoutTitle.setVisibility(View.GONE);
		Button btnClose = (Button) findViewById(R.id.btn_close);
		btnClose.setVisibility(View.VISIBLE);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeSelf();
			}
		});
	}

	private void initView() {
		mProgressBar = (ProgressBar) findViewById(R.id.pb_head);
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.setProgress(mProgressBar.getProgress() * 100);

		mWebView = (WebView) findViewById(R.id.webview_hybrid);
		initWebSettings();
		// The cookie is set before loadUrl so the first request already carries it.
		setCookie(url, CookieCenter.getInstance().getCookie());
		// Pages reach this object as nymbs.getJson().
		mWebView.addJavascriptInterface(new JsHybrid(), "nymbs");
		mWebView.setWebViewClient(new mWebViewClient());
		mWebView.setWebChromeClient(new mWebChromeClient());
		mWebView.loadUrl(url);
	}

	private void initWebSettings() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(false);

		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAppCacheEnabled(false);
	}

	/**
	 * The empty body makes the back key do nothing here, so this page is left through the close
	 * button or an intercepted link.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Resize mode keeps page inputs visible above the soft keyboard, and the keyboard starts
		// hidden.
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setSlidingMode(SLIDING_MODE_NONE);
		layoutTitle.setVisibility(View.GONE);
		addContentView(R.layout.hybrid_fragment);
		Bundle arg = getArguments();
		// Without arguments no URL is read and the WebView is never configured or loaded. mWebView
		// then stays null, which clearWebView tolerates.
		if (arg != null) {
			url = arg.getString(KEY_URL);
			initTitleBar(arg);
			initView();
			initData();
		}
		return mMainView;
	}

	@Override
	public void onDestroy() {
		// Databases and cookies are cleared before the WebView is destroyed and before the base
		// teardown runs.
		deleteDB();
		clearCookie();
		clearWebView();
		super.onDestroy();
	}

	private void setCookie(String url, String value) {
		LogUtils.info(TAG, "setCookie-->url==" + url);
		CookieSyncManager.createInstance(mActivity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// All cookies are removed first, so afterwards the store holds only the value given for
		// this URL.
		cookieManager.removeAllCookie();
		cookieManager.setCookie(url, value);
		CookieSyncManager.getInstance().sync();
		String cookie = cookieManager.getCookie(url);
		LogUtils.info(TAG, "setCookie-->url==" + url + ", cookie set==" + (cookie != null));
	}

	private class JsHybrid {
		JsHybrid() {
		}

		@JavascriptInterface
		public String getJson() {
			// Returns null if nothing was stored or the current page is not from the KEY_URL origin.
			if (!isSameOrigin(mPageUrl)) {
				return null;
			}
			String json = HybridDataCenter.getInstance().getJsonJs();
			LogUtils.error("HttpManager", "getJson==" + json);
			return json;
		}
	}

	private class mWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Reaching the bar's maximum (100 by default) hides the bar, and nothing here makes it
			// visible again for later loads.
			if (newProgress == mProgressBar.getMax()) {
				mProgressBar.setVisibility(View.GONE);
			} else {
				mProgressBar.setProgress(newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	private class mWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return handleUrl(url);
		}

		@Override
		public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
			// Records the page being loaded so that getJson can check its origin.
			mPageUrl = url;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			String mCookie = CookieManager.getInstance().getCookie(url);
			LogUtils.info(TAG, "mCookie ==" + (mCookie != null));
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Reject pages whose certificate fails verification
			handler.cancel();
		}
	}

}
