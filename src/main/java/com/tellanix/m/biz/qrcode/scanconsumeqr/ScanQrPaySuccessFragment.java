/*
 * Shows the details of a finished payment from the response text passed in the KEY_DATA argument,
 * and closes with RESULT_OK when either button is pressed. onCreateView finds the views before
 * readArguments parses the text, so showPaymentDetail can fill them. The record button also asks
 * ScanQrController to load the trade list before closing.
 */
package com.tellanix.m.biz.qrcode.scanconsumeqr;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.biz.qrcode.ScanQrController;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

/**
 * 支付成功界面
 */
public class ScanQrPaySuccessFragment extends SuccessFragment {

	private TextView payAmtText, orderAmtText, acctText, discountText,
			payAmtRmbText, successDateText;
	private Bundle arguments;

	private void initViews() {
		payAmtText = (TextView) findViewById(R.id.tv_pay_amt);
		orderAmtText = (TextView) findViewById(R.id.tv_order_amt);
		acctText = (TextView) findViewById(R.id.tv_acct);
		discountText = (TextView) findViewById(R.id.tv_yh_info);
		payAmtRmbText = (TextView) findViewById(R.id.tv_pay_amt2);
		successDateText = (TextView) findViewById(R.id.tv_success_date);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.btn_query_record).setOnClickListener(this);
	}

	private void showPaymentDetail(String response) {
		// With no KEY_DATA, the fields keep their layout defaults.
		if (null == response) {
			return;
		}
		MBSResponse queryData = getMBSResponse(response);
		Map<String, Object> data = queryData.getData();
		// Every shown value comes from the unionPay map inside the parsed response; the account
		// number is turned to text by concatenation, so a missing one appears as "null".
		Map<String, Object> unionPay = (Map<String, Object>) data
				.get("unionPay");
		acctText.setText( unionPay.get("fromAcctNo") + "");
		Double amount = StringUtil.strParseDouble(unionPay.get("txnAmt") + "");
		// The amount appears twice: once as a plain formatted span and once with the RMB marker.
		payAmtText.setText(MTextSpanUtile.getSpannableString(amount + ""));
		SpannableStringBuilder rmb = MTextSpanUtile
				.getParseStringSpaneWithRMB(amount + "");
		payAmtRmbText.setText(rmb);
		Double yhAmt = StringUtil.strParseDouble(unionPay.get("offstAmt") + "");
		discountText.setText(MTextSpanUtile.getParseStringSpaneWithRMB(yhAmt
				+ ""));
		Double orderAmt = StringUtil.strParseDouble(unionPay.get("orgTxnAmt")
				+ "");
		// The original order amount is printed with Double's own toString, so 100 shows as 100.0.
		orderAmtText.setText( orderAmt + "");
		String payDate = unionPay.get("orderTime") + "";
		successDateText.setText(DataUtil.changeShowFormateWithTime2(payDate));

	}

	private void readArguments() {
		arguments = getArguments();
		if (null != arguments) {
			String response = (String) arguments.get("KEY_DATA");
			showPaymentDetail(response);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The record button starts the trade-list load and then falls through into the confirm
		// case, so both buttons end by setting RESULT_OK and removing this page.
		case R.id.btn_query_record:
			// 交易记录
			ScanQrController qrReceiveService = new ScanQrController(
					ScanQrPaySuccessFragment.this);
			qrReceiveService.loadTradeList();
			// 继续执行确认按钮的处理
		case R.id.btn_confirm:
			setResult(RESULT_OK);
			removeSelf();
			break;
		}		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_scan_qrpay);
		addContentView(R.layout.scanqr_pay_success);
		initViews();
		// readArguments must follow initViews, because showPaymentDetail writes into the views
		// found there.
		readArguments();
		showAd("036001E");
		return mMainView;
	}
}
