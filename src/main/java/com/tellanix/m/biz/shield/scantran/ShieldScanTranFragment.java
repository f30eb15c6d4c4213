/*
 * Signs scan-to-transfer event data with the shield key and reports success upward. When the view
 * is created, the event data is read from arguments and handed at once to MoKeyHelper.sign, with
 * the key id held by ShieldState. A successful signature opens ShieldSuccessFragment for result.
 * When that page returns RESULT_OK, this page passes RESULT_OK on and removes itself. The Next
 * button repeats the signing with the same stored data.
 */
package com.tellanix.m.biz.shield.scantran;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.mobile.biz.shield.MoKeyHelper;
import com.tellanix.mobile.biz.shield.ShieldState;
import com.tellanix.mobile.biz.shield.ShieldSuccessFragment;
import com.tellanix.m.http.bean.MBSResponse;

public class ShieldScanTranFragment extends BizFragment {

	/**
	 * Kept so the Next button can sign the same data again.
	 */
	private String eventData;

	/**
	 * Replaced on every startTran, so onBackPressed only sees the most recent helper.
	 */
	private MoKeyHelper secureHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		setHeadTitle(R.string.shield_title_scan_tran);
		addContentView(R.layout.shield_scan_tran_fragment);

		initViews();
		readArguments();

		return mMainView;
	}

	private void initViews() {
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	private void readArguments() {
		Bundle args = getArguments();
		if (args != null) {
			eventData = args.getString("KEY_EVENTDATA");
			// Signing starts during onCreateView only when arguments exist. Without them eventData
			// stays null, and Next passes null to startTran.
			startTran(eventData);
		}
	}

	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onBackPressed() {
		// While the key UI is visible, Back only cancels that UI and leaves this page open.
		if (secureHelper != null && secureHelper.engine.moKeyUIIsShow()) {
			secureHelper.engine.moKeyUICancel();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == R.id.btn_next) {
			startTran(eventData);
		}
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		// Only RESULT_OK closes this page. Any other result leaves it open so Next can retry.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			removeSelf();
		}
		super.onFragmentResult(requestCode, resultCode, data);
	}

	private void startTran(String eventdata) {

		String keyId = ShieldState.getInstance().getKeyId();

		secureHelper = new MoKeyHelper(mActivity);
		secureHelper.sign(keyId, eventdata, new MoKeyHelper.ResultCallback() {

			@Override
			public void onResult(int errorCode, String msg, String result) {
				// A nonzero error code does nothing here, so the page stays for another try.
				if (errorCode == 0) {
					// 成功
					ShieldSuccessFragment.startForResult(
							ShieldScanTranFragment.this, 1);
				}
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// This listener is handed to sign and closes this page whenever MoKeyHelper
				// invokes it.
				removeSelf();
			}
		});
	}
}
