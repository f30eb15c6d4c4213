/*
 * Shows a bank web page inside this fragment's WebView, in one of two modes chosen by the fragment
 * arguments. With arguments, it loads the supplied "url" straight away and picks the header button
 * from "ismenu". Without arguments, it sends the ts051501 request, and the success callback loads
 * the returned targetUrl. A failure or a non-"0000" status instead shows the verify layout with a
 * retry button. A WebChromeClient drives the progress bar from load progress and hides it once
 * loading completes.
 */
package com.tellanix.m.biz.login;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

public class SellingBankFragment extends BizFragment {

	private static final String TAG = "SellingBankFragment";

	private WebView infoWebView;

	private Button requireButton;
	private LinearLayout verifyLayout;

	private String targetUrl = null;

	private ProgressBar progressBar;

	/**
	 * Must run after the content layout has been added, because each view is looked up from it.
	 * The WebView's settings and clients are installed before any loadUrl call, so the first page
	 * already gets them.
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initViews() {
		requireButton = (Button) findViewById(R.id.btn_require);
		verifyLayout = (LinearLayout) findViewById(R.id.verify_ll);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(100 * progressBar.getProgress());
		infoWebView = (WebView) findViewById(R.id.info_webview);
		configWebSettings();

		// 初始缩放比例
		infoWebView.setInitialScale(39);
		
		// webview辅助类
		infoWebView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 设置进度条变化
				progressBar.setProgress(newProgress);
				// WebView reports 100 when a page finishes loading, which matches the
				// ProgressBar's default maximum, so the bar hides on completion.
				if (newProgress == progressBar.getMax()) {
					// 加载完毕取消进度条显示
					progressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		infoWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 交由默认处理：证书校验失败时取消加载
				super.onReceivedSslError(view, handler, error);
			}
			
			//点击网页链接 用WebView加载  不用系统浏览器
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets this WebView load the clicked link itself instead of
				// handing it to another app. JavaScript and script-opened windows are switched on
				// again before each such navigation.
				view.getSettings().setJavaScriptEnabled(true);
				view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				return false;
			}
		});

		// The presence of arguments selects the mode: a caller-supplied URL skips the server
		// request entirely, while no arguments triggers the ts051501 verification round trip.
		final Bundle data = getArguments();
		if (data != null) {
			String url = data.getString("url");
			// Bundle.getBoolean returns false for a missing key, so callers that omit "ismenu" get
			// a back button.
			Boolean isMenu = data.getBoolean("ismenu");
			if (isMenu) {
				setHeadBackBtnMode(LEFT_BTN_SHOWMENU);
			} else {
				setHeadBackBtnMode(LEFT_BTN_BACK);
			}
			verifyLayout.setVisibility(View.GONE);
			infoWebView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			infoWebView.loadUrl(url);
		} else {
			// Only in this mode does the fragment attach itself as the listener for the retry
			// button and the left header button, whose "X" image leads back to home in onClick.
			requireButton.setOnClickListener(this);
			leftHeadBtn.setOnClickListener(this);
			requestVerify();
			leftHeadBtn.setBackgroundResource(R.drawable.image_x);
		}
	}

	/** 配置Webivew显示信息 */
	private void configWebSettings() {
		WebSettings webSettings = infoWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 支持js
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);// 设置是否启用内置的缩放控件
		webSettings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		webSettings.setDomStorageEnabled(true);  //设置支持DOM存储API
		webSettings.setAllowFileAccess(false);   //不支持访问文件
	}

	/**
	 * Sends ts051501 with no parameters and this fragment as callback; the dialog shown here is
	 * dismissed in doSucess.
	 */
	private void requestVerify() {
		//显示对话框
		ProgressDialogHelper.getInstance()
				.show(mActivity, R.string.verifying_time);
		HttpManager.requestMBSServer(null, "ts051501", this);
	}

	@Override
	public boolean doFailure(int errCode, String requestBankInterface,
			String... extendInfos) {
		verifyLayout.setVisibility(View.VISIBLE);
		infoWebView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		return super.doFailure(errCode, requestBankInterface, extendInfos);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		if("ts051501".equals(requestBankInterface)){
			//隐藏对话框
			ProgressDialogHelper.getInstance().dismiss();
			// String concatenation turns a missing or null targetUrl into the text "null", which
			// is why the check below rejects both "" and "null" before loading.
			targetUrl = ""+response.getData().get("targetUrl");
			verifyLayout.setVisibility(View.GONE);
			infoWebView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			// 如果有返回网址，则加载返回网址。
			if(!"".equals(targetUrl) && !"null".equals(targetUrl)){
				infoWebView.loadUrl(targetUrl);
			}
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	//HTTP回调前过滤
	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		// A non-"0000" status on ts051501 swaps the WebView back to the verify layout, so the user
		// can retry, before the base class handles the response.
		if(!response.getStatus().equals("0000")){
			if("ts051501".equals(requestBankInterface)){
				verifyLayout.setVisibility(View.VISIBLE);
				infoWebView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
		}
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// The left head button acts as a close: it removes this fragment, resets the default
		// position and starts a fresh home screen.
		if(v.getId() == R.id.btn_left_head){
			//点击左上“X” 按钮，回到首页
			this.removeSelf();
			mActivity.setDefaultPosition();
			mActivity.startNewHome();
		} else if (v.getId() == R.id.btn_require) {
			requestVerify();
		}
		super.onClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout has to be added before initViews, whose findViewById calls look inside it.
		addContentView(R.layout.verify_inderface);
		setHeadTitle(R.string.e_zhixiao_bank);
		initViews();

		return mMainView;
	}

}
