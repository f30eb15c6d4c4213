/*
 * Shows the failed-transaction page. Either button closes it with RESULT_OK, and the record button
 * also loads the trade list first. The title is chosen from the "isConsume" argument, with a
 * default when there are no arguments.
 */
package com.tellanix.m.biz.qrcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;

public class ScanfailFragment extends BizFragment {

	private boolean isConsume;

	private void bindButtons() {
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.btn_query_record).setOnClickListener(this);
	}

	private void initTitle() {

		Bundle arguments = getArguments();
		if (arguments == null) {
			return;
		}
		isConsume = arguments.getBoolean("isConsume");
		// true picks the QR-pay title and false the scan-pay detail title.
		setHeadTitle(isConsume ? R.string.title_scan_qrpay
				: R.string.title_scan_pay_detail);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_confirm:
			// Confirm does nothing extra and falls through to close the page.
			break;
		case R.id.btn_query_record:
			ScanQrController controller = new ScanQrController(this);
			controller.loadTradeList();
			break;
		default:
			// Clicks from other views return early and leave the page open.
			return;
		}
		setResult(RESULT_OK);
		removeSelf();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadBackBtnMode(LEFT_BTN_NONE);
		setSlidingMode(SLIDING_MODE_NONE);
		// The default title is set before initTitle, which replaces it only when arguments exist.
		setHeadTitle(R.string.title_scan_qrpay);
		addContentView(R.layout.scan_query_fail);
		bindButtons();
		initTitle();
		return mMainView;
	}

}
