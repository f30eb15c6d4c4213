/*
 * Loads a local HTML animation from the app assets. It keeps BaseApplication.isNFCPayerFirst true
 * from each resume until the screen is destroyed, and NFCPayerSecondActivity only proceeds while
 * that flag is set.
 */
package com.tellanix.m.biz.nfc;

import android.os.Bundle;
import android.webkit.WebView;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;

public class NFCPayerFristActivity extends NFCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_nfc_payer_first);
		
		WebView wv_nfc_anim = (WebView) findViewById(R.id.wv_nfc_anim);
		wv_nfc_anim.loadUrl("file:///android_asset/page/nfc_anim.html");// 载入要显示的 HTML 页面
		
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag here means a later NFC launch of the second screen finishes at once
		// when this screen is gone.
		BaseApplication.isNFCPayerFirst = false;
	}
	
	@Override
	protected void onResume() {
		
		// The flag is set before super.onResume, and NFCPayerSecondActivity.onCreate resets it.
		// Each resume therefore allows one launch of the second screen.
		BaseApplication.isNFCPayerFirst = true;
		
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
