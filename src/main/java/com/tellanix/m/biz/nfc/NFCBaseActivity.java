/*
 * Shared base for the NFC screens. It offers a check that NFC is present and on, and warns the
 * user with a toast when it is not. It also stops HttpManager's current request when a screen is
 * destroyed.
 */
package com.tellanix.m.biz.nfc;

import android.annotation.SuppressLint;
import android.nfc.NfcAdapter;
import android.widget.Toast;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.CommBaseActivity;
import com.tellanix.m.http.HttpManager;

public abstract class NFCBaseActivity extends CommBaseActivity {

	
	@SuppressLint("NewApi") 
	public boolean checkNfcEnabled() {
		NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		String str="";
		if (mNfcAdapter == null) {
			str=getString(R.string.nfc_not_support);
		} else {
			if (mNfcAdapter.isEnabled()) {
				return true;
			} else {
				str= getString(R.string.nfc_enable);
			}
		}
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the superclass teardown, so every NFC screen stops the current request on
		// exit without its own code.
		HttpManager.stopCurrentRequest();
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
