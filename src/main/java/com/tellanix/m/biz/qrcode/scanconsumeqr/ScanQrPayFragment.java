/*
 * Shows the payer's QR code and barcode for the selected card, keeps them fresh and watches for
 * the payment result. requestQrCode asks ScanQrController for a code, and the ts240701 reply draws
 * it, queues a refresh (message 5) after 60 s and starts a result query, whose ts240001 replies go
 * to handlePayResult. That method then does one of four things: it opens the success page, asks
 * for confirmation and a password, re-polls after 5 s, or shows the error. A password verification
 * reply (ts240702) schedules another poll after 8 s. timeoutHandler and seqNo are the shared
 * state: lifecycle callbacks pause and re-queue the handler's messages, and a null handler means
 * polling has ended for good.
 */
package com.tellanix.m.biz.qrcode.scanconsumeqr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.qrcode.AccountTypes;
import com.tellanix.m.biz.qrcode.QrBitmapFactory;
import com.tellanix.m.biz.qrcode.ScanPayDialogs;
import com.tellanix.m.biz.qrcode.ScanQrController;
import com.tellanix.m.biz.qrcode.acctmanage.AcctInfoInputFragment;
import com.tellanix.m.biz.qrcode.scanpayqr.ScanQrReceiveFragment;
import com.tellanix.m.biz.qrcode.view.PasswordView;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DensityUtil;
import com.tellanix.m.utils.DeviceUtils;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

/**
 * 扫一扫支付 二维码界面
 */
public class ScanQrPayFragment extends BizFragment {

	private TextView payCardText, selectPayCardText, refreshQrText;

	private ImageView qrcodeImage;
	private ImageView barcodeImage;
	private TextView barcodeText;
	/**
	 * Once showPayCard has run, acctNo holds only the last four characters; that value is shown on
	 * screen and passed to the card list dialog.
	 */
	private String acctNo;
	private String acctType;
	private String payAcctIndex = "0";
	private String freeFlag;
	/**
	 * seqNo comes from the latest ts240701 reply and identifies the code whose result is queried
	 * and whose password is verified.
	 */
	private String seqNo;
	private ScanQrController qrPayService;
	private boolean pollStopped; // onStop paused polling and refresh
	// what: 1 轮询支付结果，5 刷新二维码
	private Handler timeoutHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both kinds of message are dropped until a first code has set seqNo.
			if (null == seqNo || "".equals(seqNo)) {
				return;
			}
			if (msg.what == 1) {
				qrPayService.queryQrResult(false, seqNo, ScanQrPayFragment.this);
			} else if (msg.what == 5) {
				requestQrCode();
			}
		}

	};

	private void initViews() {
		// The code request is issued before the views below are looked up; the views are only
		// touched when the ts240701 reply reaches showQrCode.
		requestQrCode();
		rightHeadBtn.setVisibility(View.VISIBLE);
		rightHeadBtn.setBackgroundDrawable(null);
		rightHeadBtn.setTextSize(18);
		rightHeadBtn.setText("我要收款");
		rightHeadBtn.setOnClickListener(this);
		barcodeImage = (ImageView) findViewById(R.id.iv_barcode);
		barcodeText = (TextView) findViewById(R.id.tv_barcode);
		qrcodeImage = (ImageView) findViewById(R.id.iv_qrcode);
		refreshQrText = (TextView) findViewById(R.id.tv_refresh_qr);
		payCardText = (TextView) findViewById(R.id.tv_pay_card);
		selectPayCardText = (TextView) findViewById(R.id.tv_select_paycard);
		selectPayCardText.setOnClickListener(this);
		refreshQrText.setOnClickListener(this);
		// The first union-pay account is shown initially, matching the payAcctIndex "0" used by
		// the request above.
		showPayCard(0, SellingBankInfo.getInstance().getUnionPayAcctList());

	}

	private void showPayCard(int whichAccount,
			List<Map<String, String>> acctList) {
		// A null or empty list leaves the card label and acctNo untouched; otherwise whichAccount
		// must be a valid index into it.
		if (null == acctList || acctList.size() <= 0) {
			return;
		} else {
			Map<String, String> entry = acctList.get(whichAccount);
			String bankName = entry.get("bankName");
			acctNo = entry.get("acctNo");
			acctType = entry.get("acctType");
			if (null != acctNo && acctNo.length() > 4) {
				// Only the last four characters are kept, for example 1234567890 becomes 7890;
				// values of four characters or fewer are kept whole.
				acctNo = acctNo.substring(acctNo.length() - 4);
			}
			payCardText.setText(bankName
					+ AccountTypes.accountTypeNames.get(acctType) + "(" + acctNo
					+ ")，");
		}
	}

	private void showQrCode(final String qrCode) {
		int width = DensityUtil.getDisplayWidth(mActivity);
		int height = DensityUtil.getDisplayHeight(mActivity);
		// Integer division comes first, so on a 1080x1920 display the barcode is 900x240 and the
		// QR code 648 px wide (1080/5*3).
		int barcodeWidthPixel = width / 6 * 5;
		int barcodeHeightPixel = height / 8 * 1;
		int qrcodeWidthPixel = width / 5 * 3;
		Bitmap barcodeBitmap = QrBitmapFactory.createBarcodeBitmap(qrCode,
				barcodeWidthPixel, barcodeHeightPixel);
		Bitmap qrcodeBitmap = QrBitmapFactory.createQrBitmap(qrCode,
				qrcodeWidthPixel);
		barcodeImage.setImageBitmap(barcodeBitmap);
		// Tapping the barcode image or its text opens the rotated full-screen barcode, and tapping
		// the QR image opens the full-screen QR. Each listener captures this code, so a refresh
		// replaces them with new ones.
		barcodeImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScanQrDialogs.showBarcodeDialog(mActivity, qrCode);
			}
		});
		barcodeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScanQrDialogs.showBarcodeDialog(mActivity, qrCode);
			}
		});
		barcodeText
				.setText(StringUtil.getFirstFormateStr4(qrCode) + "查看数字");
		qrcodeImage.setImageBitmap(qrcodeBitmap);
		qrcodeImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScanQrDialogs.showQrCodeDialog(mActivity, qrCode);

			}
		});
	}

	private void handlePayResult(String method, MBSResponse response) {
		Map<String, Object> requestData = SellingBankInfo.getInstance()
				.getResponseData();
		Map<String, Object> payData = response.getData();
		// Concatenating with an empty string turns a missing state into the text "null", which
		// matches none of the cases and reaches the error branch.
		String state = payData.get("state") + "";
		if ("00".equals(state)) {// 交易成功。
			// Queued messages are removed, and nulling the handler stops any further scheduling,
			// since every send is guarded by a null check.
			if (null != timeoutHandler) {
				timeoutHandler.removeMessages(1);
				timeoutHandler.removeMessages(5);
			}
			timeoutHandler = null;
			ProgressDialogHelper.getInstance().dismiss();
			ScanQrPaySuccessFragment fragment = new ScanQrPaySuccessFragment();
			Bundle bundle = new Bundle();
			bundle.putString("KEY_METHOD", method);
			// The raw result text is passed on so that the success page can parse the unionPay
			// details itself.
			bundle.putString("KEY_DATA", response.getResult());
			fragment.setArguments(bundle);
			// Request code 2 is handled in onFragmentResult, where a RESULT_OK from the success
			// page closes this page with RESULT_OK too.
			addFragmentForResult(fragment, 2);

		} else if ("PA".equals(state)) {// 输入支付密码。
			if (null != timeoutHandler) {
				// While the user confirms and enters the password, the code is not refreshed;
				// result polling stays as it was queued.
				timeoutHandler.removeMessages(5);
			}
			Map<String, String> unionPayData = (Map<String, String>) payData
					.get("unionPay");
			String amount = unionPayData.get("txnAmt") + "";
			String orderno = unionPayData.get("txnno") + "";
			// The amount is parsed to a Double and turned back into text before it is formatted
			// with the RMB span.
			Double amount2 = StringUtil.strParseDouble(amount);
			String msg = "" + unionPayData.get("merName");

			String amt = "" + MTextSpanUtile.getSpannableStringWithRmb(amount2
					+ "");
			freeFlag = requestData.get("freeFlag") + "";
			// Confirming opens the password input, and a completed password goes to
			// passwordListener, which sends it for verification.
			ScanPayDialogs.showConfirmPayDialog(mActivity, amt, msg,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ScanPayDialogs.showScanInputPayDialog(mActivity,
									passwordListener);
						}
					});
		} else if ("TS".equals(state)) {
			if (null != timeoutHandler) {
				// The payment is still pending, so the result is queried again after 5 seconds,
				// in place of a query already queued.
				timeoutHandler.removeMessages(1);
				timeoutHandler.sendEmptyMessageDelayed(1, 5000);
			}
		} else {
			String msg = payData.get("msg") + "";
			// After the error message, its button requests a fresh code, which restarts the
			// refresh timer and the result query.
			DialogManager.getInstance().showMessageWithListener(mActivity,
					getString(R.string.input_error), msg,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							requestQrCode();
						}
					});

		}

	}

	private PasswordView.PasswordInputListener passwordListener = new PasswordView.PasswordInputListener() {

		@Override
		public void onPasswordChecked(String text, boolean isLegal) {
		}

		@Override
		public void onPasswordComplete(String text) {
			DialogManager.getInstance().dismiss();
			// The dialog is dismissed first, then the password is sent with the current seqNo; the
			// reply is handled in doSucess, or in httpCallBackPreFilter for a wrong password.
			qrPayService.verifyPassword(true, seqNo, "1", text,
					ScanQrPayFragment.this);

		}

		@Override
		public void onPasswordChanged(String text) {
		}
	};

	private void requestQrCode() {
		// payAcctIndex is the index of the card chosen with "选择付款卡" ("0" until one is chosen).
		qrPayService.queryDeviceAccount(false, payAcctIndex,
				DeviceUtils.getIMEI(), ScanQrPayFragment.this);
	}

	/**
	 * Runs for each successful reply and branches on the interface code, then always hands over to
	 * the base class and returns its value.
	 */
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {

		// A new code schedules its own replacement after 60 seconds, in place of the old code's,
		// and immediately starts querying its result.
		if ("ts240701".equals(requestBankInterface)) {// 获取二维码
			if (null != timeoutHandler) {
				timeoutHandler.removeMessages(5);
				timeoutHandler.sendEmptyMessageDelayed(5, 60000);
			}
			Map<String, Object> data = response.getData();
			seqNo = data.get("seqNo") + "";
			String qrNo = data.get("qrNo") + "";
			showQrCode(qrNo);
			qrPayService.queryQrResult(false, seqNo, ScanQrPayFragment.this);
		} else if ("ts240001".equals(requestBankInterface)) {// 到账查询
			handlePayResult(requestBankInterface, response);
		} else if ("ts240702".equals(requestBankInterface)) {
			// After password verification the progress dialog is closed and the result is polled
			// again after 8 s.
			ProgressDialogHelper.getInstance().dismiss();
			if (null != timeoutHandler) {
				timeoutHandler.sendEmptyMessageDelayed(1, 8000);
			}
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	/**
	 * 密码验证错误弹窗，处理密码可重试的情况
	 */
	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		// Only status MBS240706 is intercepted here. The dialog offers re-entry of the password
		// through the same listener, or cancel, which does nothing, and the method returns false
		// without calling the base filter.
		if (response.getStatus().equals("MBS240706")) { // 互联网交易密码校验码错误
			DialogManager.getInstance().showTwoButtonErrorDialog(mActivity,
					getString(R.string.input_error), response.getStatus(),
					response.getError_message(), "重新输入",
					"取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ScanPayDialogs.showScanInputPayDialog(mActivity,
									passwordListener);

						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// do nothing.
						}
					});
			return false;
		}
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Coming back from another activity, the result is polled after 5 s, replacing any queued
		// poll; the refresh timer is left as it is.
		if (null != timeoutHandler) {
			timeoutHandler.removeMessages(1);
			timeoutHandler.sendEmptyMessageDelayed(1, 5000);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		HttpManager.stopCurrentRequest();
		// Queued messages are removed and the handler is dropped before leaving, so pending
		// responses schedule no more polls or refreshes.
		if (null != timeoutHandler) {
			timeoutHandler.removeMessages(1);
			timeoutHandler.removeMessages(5);
		}
		timeoutHandler = null;
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right_head:
			// The receive page opens with request code 3. onFragmentResult has no case for that
			// code, but it still re-queues polling and refresh on return.
			addFragmentForResult(new ScanQrReceiveFragment(), 3);
			break;
		case R.id.tv_refresh_qr:
			requestQrCode();
			break;
		case R.id.tv_select_paycard:
			final List<Map<String, String>> acctList = SellingBankInfo
					.getInstance().getUnionPayAcctList();
			// The dialog marks the current card by the four-character acctNo. Picking an item
			// shows that card, stores its position as payAcctIndex and requests a new code for it;
			// the add button opens account input with request code 101.
			ScanPayDialogs.showPayAcctListDialog(mActivity, acctList, acctNo,
					new ScanPayDialogs.PayAcctItemListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							showPayCard(position, acctList);
							payAcctIndex = String.valueOf(position);
							requestQrCode();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// 添加账户
							AcctInfoInputFragment fragment = new AcctInfoInputFragment();
							addFragmentForResult(fragment,
									101);

						}
					}, false);
			break;
		}
		// The base class also receives every click after the cases above.
		super.onClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_scan_qrpay);
		// The controller must exist before initViews runs, because initViews requests the first
		// code through it.
		qrPayService = new ScanQrController(ScanQrPayFragment.this);
		addContentView(R.layout.scan_qr_pay_fragment);
		initViews();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Returning from any child page re-queues a poll after 5 s and a refresh after 60 s,
		// unless a success has already set the handler to null.
		if (null != timeoutHandler) {
			timeoutHandler.removeMessages(1);
			timeoutHandler.removeMessages(5);
			timeoutHandler.sendEmptyMessageDelayed(1, 5000);
			timeoutHandler.sendEmptyMessageDelayed(5, 60000);
		}
		switch (requestCode) {
		case 2:
			if (resultCode == RESULT_OK) {
				// When the success page reports RESULT_OK, this page passes the same result on and
				// closes.
				setResult(RESULT_OK);
				removeSelf();
			}
			break;
		case 101:
			if (resultCode == RESULT_OK) {
				List<Map<String, String>> acctList = SellingBankInfo.getInstance()
						.getUnionPayAcctList();
				int len = acctList.size();
				// A newly added account is assumed to be last in the list; an empty list is
				// ignored by showPayCard. A code is then requested for it.
				showPayCard(len - 1, acctList);
				payAcctIndex = String.valueOf(len - 1);
				requestQrCode();
			}
			break;
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding only cancels the timers; nothing is re-queued here when the page is shown again.
		if (hidden && null != timeoutHandler) {
			timeoutHandler.removeMessages(1);
			timeoutHandler.removeMessages(5);
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Polling and refresh paused in onStop start again.
		if (pollStopped && null != timeoutHandler) {
			timeoutHandler.removeMessages(1);
			timeoutHandler.removeMessages(5);
			timeoutHandler.sendEmptyMessageDelayed(1, 5000);
			timeoutHandler.sendEmptyMessageDelayed(5, 60000);
		}
		pollStopped = false;
	}

	@Override
	public void onStop() {
		// Polling and refresh pause while the page is not visible.
		if (null != timeoutHandler) {
			timeoutHandler.removeMessages(1);
			timeoutHandler.removeMessages(5);
			pollStopped = true;
		}
		super.onStop();
	}
}
