/*
 * Entry screen for the NFC features, with two tiles: ll_proceeds starts NFCProceedsFirstActivity
 * and ll_payer starts NFCPayerFristActivity. Leaving through the header's left button or the back
 * key finishes with result code 4. Destroying this screen empties the app-wide
 * ActivityStackManager.
 */
package com.tellanix.m.biz.nfc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;

@SuppressLint("NewApi") 
public class NFCHomeActivity extends NFCBaseActivity {

	@Override
	protected void leftBtnClick(View view) {
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		// The caller sees result code 4 in onActivityResult; this screen sets no other result.
		setResult(4);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_nfc_home);
		
		findViewById(R.id.ll_proceeds).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NFCHomeActivity.this, NFCProceedsFirstActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.ll_payer).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NFCHomeActivity.this, NFCPayerFristActivity.class);
				startActivity(intent);
			}
		});
		
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing happens after this activity's own teardown, using the stack manager held by
		// BaseApplication.
		BaseApplication.getContext().getActivityStackManager().clear();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
