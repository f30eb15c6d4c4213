/*
 * Shows the details of a finished QR payment, taken from the raw ts240001 reply text passed as
 * KEY_DATA. loadArguments parses that text and fills in the account, amount and order time from
 * its unionPay section, and an ad slot is shown as well. Both buttons close the page with
 * RESULT_OK; the record button first asks ScanQrController to load the trade list.
 */
package com.tellanix.m.biz.qrcode.scanpayqr;

import android.os.Bundle;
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

public class ScanQrReceiveSuccessFragment extends SuccessFragment {
	private TextView payAmountText;
	private TextView acctText;
	private TextView payAmountRmbText;
	private TextView successDateText;
	private  Bundle arguments;
	private void initViews() {
		this.payAmountText = (TextView) findViewById(R.id.tv_pay_amt);
		this.acctText = (TextView) findViewById(R.id.tv_acct);
		this.payAmountRmbText = (TextView) findViewById(R.id.tv_pay_amt2);
		this.successDateText = (TextView) findViewById(R.id.tv_success_date);
	
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.btn_query_record).setOnClickListener(this);
	}
	/**
	 * Nothing is shown when no data was passed. The amount is parsed to a Double and then turned
	 * back into text for the two formatted amount views.
	 */
	private void showReceiveResult(String data) {
		  if (null!=data) {
			  MBSResponse rsp =getMBSResponse(data);
			  Map<String, Object> resultMap=rsp.getData();
			  Map<String, Object> unionyPayMap=(Map<String, Object>) resultMap.get("unionPay");
			  String accountNo=""+unionyPayMap.get("toAcctNo");
			  this.acctText.setText(accountNo);
			  String payAmount=""+unionyPayMap.get("txnAmt");
			  Double amount = StringUtil.strParseDouble(payAmount);
			  this.payAmountText.setText(MTextSpanUtile
						.getSpannableString(amount + ""));
			  this.payAmountRmbText.setText(
							MTextSpanUtile
									.getParseStringSpaneWithRMB(amount
											+ ""));
			  String orderTime=""+unionyPayMap.get("orderTime");
			  this.successDateText.setText(DataUtil.changeShowFormateWithTime2(orderTime));
			}
	}
	private void loadArguments() {
		arguments = getArguments();
		if (arguments != null) {
			String data = (String) arguments.get("KEY_DATA");
			showReceiveResult(data);
		}
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_query_record:// 查看所有记录
			// A controller is created on each tap, bound to this fragment.
			ScanQrController qrController=new ScanQrController(this);
			qrController.loadTradeList();
			// 继续关闭当前页面
		case R.id.btn_confirm:
			// RESULT_OK makes ScanQrReceiveFragment close itself too, through its request code
			// 103.
			setResult(RESULT_OK);
			removeSelf();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.setHeadTitle(R.string.title_scan_qrreceive);
		addContentView(R.layout.scanqr_receive_success);

		initViews();
		// Must follow initViews, because showReceiveResult writes into the views bound there.
		loadArguments();
		showAd("035001E");
		return mMainView;
	}
}
