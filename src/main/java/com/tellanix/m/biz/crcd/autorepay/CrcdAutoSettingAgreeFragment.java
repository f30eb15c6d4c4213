/*
 * Shows the auto-repay agreement from a bundled asset page and keeps the next button disabled
 * until the checkbox is ticked. Tapping next requests a token. doSucess then calls cardInfo with
 * the "crcdBundlerNum" argument, and the next response is stored in SafeCenterDataHolder and opens
 * CrcdAutoBackFragment with request code 12. A RESULT_OK coming back closes this page with
 * RESULT_OK.
 */
package com.tellanix.m.biz.crcd.autorepay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tellanix.m.R;
import com.tellanix.m.biz.crcd.CrcdBaseFragment;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.Map;

/**
 * 自动还款协议
 * 
 *
 */
public class CrcdAutoSettingAgreeFragment extends CrcdBaseFragment implements CompoundButton.OnCheckedChangeListener {

	private WebView webView;
	private Button nextButton;
	private Boolean checked =false;
	private CheckBox checkBox;

	/**
	 * 显示信息展示界面
	 */
	private void initWebView() {
		webView = (WebView) findViewById(R.id.info_webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links tapped inside the page load in this same WebView.
				view.loadUrl(url);
				return true;
			}
		});

		webView.setLongClickable(false);

		String filePath = "file:///android_asset/page/crcd_auto_setting_agree.html";
		webView.loadUrl(filePath);

	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {

		// Any interface other than "getToken" is handled as the card-info reply. The progress
		// dialog stays open across both requests and is closed only on the second.
		if ("getToken".equals(requestBankInterface)) {
			// getArguments must be non-null here and carry "crcdBundlerNum".
			cardInfo((getArguments().getString("crcdBundlerNum")));
		} else {
			ProgressDialogHelper.getInstance().dismiss();
			Map<String, Object> objectMap = response.getData();
			SafeCenterDataHolder.getInstance().setObjectMap(objectMap);
			addFragmentForResult(new CrcdAutoBackFragment(), 12);
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		checked=isChecked;
		// The button's enabled state follows the checkbox exactly.
		if (checked) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		switch (v.getId()) {
		case R.id.agreeBtn:
			// getToken is issued first, then the progress dialog is shown. doSucess closes the
			// dialog after the second reply.
			getToken();
			ProgressDialogHelper.getInstance().showDefault(mActivity);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setmHelpId(194);
		addContentView(R.layout.crcd_auto_setting_agree_fragment);
		setHeadTitle(R.string.card_setting_auto_repay);
		initWebView();
		nextButton=(Button) findViewById(R.id.agreeBtn);
		// The button starts disabled. The checkbox is unticked before its listener is attached, so
		// no callback fires at setup.
		nextButton.setEnabled(false);
		checkBox = (CheckBox) findViewById(R.id.agreee_checkbox);
		nextButton.setOnClickListener(this);
		checkBox.setChecked(false);
		checkBox.setOnCheckedChangeListener(this);
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK leaves the agreement page open.
		if (resultCode == RESULT_OK ) {
			setResult(RESULT_OK);
			removeSelf();
		}

	}
}
