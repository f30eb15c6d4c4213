/*
 * Shows a QR code for receiving money into a chosen UnionPay account, then polls for the payment
 * result. onCreateView selects the first account, and selectAccount asks ScanQrController for a
 * ts240901 request; doSucess takes seqNo and the QR text from that reply, draws the code and sends
 * a ts240001 query. Each query reply goes to handlePayResult, which opens the success page,
 * schedules the next query through pollHandler message 1, or shows an error. pollHandler is the
 * shared polling state: lifecycle methods remove its pending message, and success or back
 * navigation sets it to null, so every scheduling call checks it for null first.
 */
package com.tellanix.m.biz.qrcode.scanpayqr;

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
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DensityUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

public class ScanQrReceiveFragment extends BizFragment {
	private View setAmtLayout1;
	private TextView setAmtButton;
	private View setAmtLayout2;
	private TextView receiveAmountText;
	private TextView receiveNoteText;
	private TextView changeAmtButton;
	private ImageView qrCodeImage;
	private TextView payCardText;
	private TextView payCardButton;
	private ScanQrController qrPresenter; // 付款执行类

	private String amount; // 收款金额
	private String note;//备注
	/**
	 * Kept as text because submitPayment takes the account index as a string; selectAccount
	 * overwrites it on every selection.
	 */
	private String selectedIndex = "0";// 默认为第一个银联账户下标
	private String seqNo; // 查询付款结果的参数
	private String acctTail; // 收款账号后四位
	private String acctType; // 收款账号类型
	private boolean pollStopped; // onStop 时暂停了结果查询
	private Handler pollHandler = new Handler() { // 结果查询处理
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 is the only code sent, and no query runs until a ts240001 request can name
			// a seqNo set by a ts240901 reply.
			if (seqNo != null && !"".equals(seqNo) && msg.what == 1) {
				// 查询付款结果
				qrPresenter.queryQrResult(false,seqNo, ScanQrReceiveFragment.this);
			}
		}
	};
	/**
	 * Binds the views; the set-amount, change-amount, QR image and pay-card views all send their
	 * clicks to onClick.
	 */
	private void initViews() {
		this.setAmtLayout1 = findViewById(R.id.ll_set_amt1);
		this.setAmtButton = (TextView) findViewById(R.id.btn_set_amt);
		this.setAmtButton.setOnClickListener(this);
		this.setAmtLayout2 = findViewById(R.id.ll_set_amt2);

		this.receiveAmountText = (TextView) findViewById(R.id.tv_receive_amt);
		this.receiveNoteText = (TextView) findViewById(R.id.tv_receive_note);
		this.receiveNoteText.setHint("备注字段不超过10个字");
		this.changeAmtButton = (TextView) findViewById(R.id.btn_change_amt);
		this.changeAmtButton.setOnClickListener(this);

		this.qrCodeImage = (ImageView) findViewById(R.id.iv_qrcode);
		this.qrCodeImage.setOnClickListener(this);
		this.payCardText = (TextView) findViewById(R.id.tv_pay_card);
		this.payCardButton = (TextView) findViewById(R.id.btn_pay_card);
		this.payCardButton.setOnClickListener(this);
	}
	/**
	 * The QR request goes out before the list check, so a null or empty list still regenerates the
	 * code with the stored index but leaves the card label as it was.
	 */
	private void selectAccount(int index, List<Map<String, String>> list) {
		this.selectedIndex = "" + index;
		// 按所选账户重新生成收款二维码
		this.qrPresenter.submitPayment(false,this.selectedIndex,amount,note,this);

		if (list == null || list.size() <= 0) {
			return;
		}
		Map<String, String> currentAcct = list.get(index);
		String bankName = currentAcct.get("bankName");

		this.acctTail = currentAcct.get("acctNo");
		this.acctType = currentAcct.get("acctType");
		// Keeps only the last four characters; for example, a 16-character number keeps characters
		// 12 to 15, while a number of four or fewer characters stays whole.
		if (this.acctTail != null && this.acctTail.length() > 4) {
			this.acctTail = this.acctTail.substring(
					this.acctTail.length() - 4);
		}
		// Label is the bank name, then the type name looked up by acctType, then the four-digit
		// tail in parentheses, followed by a full-width comma.
		this.payCardText.setText(bankName
				+ AccountTypes.accountTypeNames
						.get(this.acctType) + "(" + this.acctTail
				+ ")，");
	}
	/**
	 * Integer division runs before the multiply, so a 1080 px display gives 1080 / 5 = 216, then
	 * 216 * 3 = 648 px.
	 */
	private void showQrCode(String qrCodeData) {
		// 显示二维码
		int qrCodeWidth = DensityUtil
				.getDisplayWidth(mActivity) / 5 * 3;
		Bitmap qrCodeBitmap = QrBitmapFactory.createQrBitmap(
				qrCodeData, qrCodeWidth);
		this.qrCodeImage.setImageBitmap(qrCodeBitmap);
	}
	/**
	 * Handles a ts240001 reply. State "00" is success. "PA" and "TS" both schedule another query
	 * in 5 seconds, in place of one already queued. Any other state shows the returned msg, and confirming it regenerates the QR
	 * code.
	 */
	private void handlePayResult(String txnId, MBSResponse response) {
		Map<String, Object> map = response.getData();
		// Prefixing an empty string turns a missing state into the text "null", which falls
		// through to the message branch.
		String status = "" + map.get("state");
		if ("00".equals(status)) {
			// 支付成功，显示付款成功页面
			ProgressDialogHelper.getInstance().dismiss();
			// The queued query is removed and the handler nulled before the success page opens, so
			// a late reply cannot schedule another query.
			if (pollHandler != null) {
				pollHandler.removeMessages(1);
			}
			pollHandler = null;
			ScanQrReceiveSuccessFragment payResultFragment = new ScanQrReceiveSuccessFragment();
			Bundle bundle = new Bundle();
			// The success page reads KEY_DATA as the raw reply text and parses it again itself.
			bundle.putString("KEY_METHOD", txnId);
			bundle.putString("KEY_DATA", response.getResult());
			payResultFragment.setArguments(bundle);
			// Request code 103 returns here through onFragmentResult, which then closes this page
			// as well.
			addFragmentForResult(payResultFragment, 103);
		} else if ("PA".equals(status)) {
			if (pollHandler == null) {
				return;
			}
			pollHandler.removeMessages(1);
			pollHandler.sendEmptyMessageDelayed(1, 5000);
		} else if ("TS".equals(status)) {
			if (pollHandler == null) {
				return;
			}
			pollHandler.removeMessages(1);
			pollHandler.sendEmptyMessageDelayed(1, 5000);
		} else {
			// As with state, a missing msg shows as the text "null".
			String content = "" + map.get("msg");
			DialogManager.getInstance().showMessageWithListener(mActivity,
					getString(R.string.input_error),
					content, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ScanQrReceiveFragment.this.qrPresenter.submitPayment(false,selectedIndex,amount,note,ScanQrReceiveFragment.this);
						}
					});
		}
	}
	/**
	 * Called once from onCreateView; this starts the whole request chain with index 0.
	 */
	private void loadDefaultAccount() {
		SellingBankInfo bankInfo = SellingBankInfo.getInstance();
		List<Map<String, String>> list = bankInfo.getUnionPayAcctList();
		selectAccount(0,list);
	}

	/**
	 * Two replies drive the flow: ts240901 creates the QR code and ts240001 reports the payment
	 * state. Every reply, handled here or not, is also passed to the base class, and its result is
	 * returned.
	 */
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
							String... extendInfos) {
		if ("ts240901".equals(requestBankInterface)) {
			ProgressDialogHelper.getInstance().dismiss();
			Map<String, Object> map = response.getData();
			// A new seqNo replaces the old one, so later queries follow the most recently
			// generated code.
			this.seqNo = "" + map.get("seqNo");
			String qrCodeData = "" + map.get("qrNo");
			showQrCode(qrCodeData);
			// The first query is sent at once rather than through the handler; later queries are
			// spaced 5 seconds apart by handlePayResult.
			this.qrPresenter.queryQrResult(false,this.seqNo, this);
		} else if ("ts240001".equals(requestBankInterface)) {
			handlePayResult(requestBankInterface,response);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onBackPressed() {
		// The in-flight request is cancelled and the handler dropped; with pollHandler null,
		// handlePayResult and onFragmentResult no longer schedule queries.
		HttpManager.stopCurrentRequest();
		// 退出页面时不再继续查询付款结果
		if (this.pollHandler != null) {
			this.pollHandler.removeMessages(1);
		}
		this.pollHandler = null;
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// Setting and changing the amount open the same editor.
		case R.id.btn_set_amt:
		case R.id.btn_change_amt:
			openSetAmount();
		    break;
		case R.id.btn_pay_card:
			// Final so the item listener can pass this same list to selectAccount along with the
			// tapped position.
			final List<Map<String, String>> list = SellingBankInfo
					.getInstance().getUnionPayAcctList();
			ScanPayDialogs.showPayAcctListDialog(this.mActivity, list,
					this.acctTail, new ScanPayDialogs.PayAcctItemListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
										 int position, long id) {
							selectAccount(position,list);
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 跳转到添加银行卡页面
							AcctInfoInputFragment fragment = new AcctInfoInputFragment();
							// Request 101; on RESULT_OK, onFragmentResult selects the last entry
							// of the refreshed account list.
							addFragmentForResult(fragment, 101);
						}
					}, true);
			break;
		case R.id.iv_qrcode:
			// 点击收款二维码，显示重新生成的二维码
			this.qrPresenter.submitPayment(false,this.selectedIndex,amount,note,this);
			break;
		}
	}

	/**
	 * Passes the texts currently displayed, that is, the formatted amount and the shown note,
	 * rather than the amount and note fields.
	 */
	private void openSetAmount() {
		ScanSetAmtFragment fragment = new ScanSetAmtFragment();
		Bundle bundle = new Bundle();
		bundle.putString("KEY_AMT", this.receiveAmountText.getText().toString());
		bundle.putString("KEY_NOTE", this.receiveNoteText.getText().toString());
		fragment.setArguments(bundle);
		addFragmentForResult(fragment, 102);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.setHeadTitle(R.string.title_scan_qrreceive);
		addContentView(R.layout.scan_qr_receive_fragment);

		// Must exist before loadDefaultAccount, which sends the first request through it.
		this.qrPresenter = new ScanQrController(this);

		initViews();
		loadDefaultAccount();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Returning from any child page restarts polling 5 seconds later, whatever the result
		// code, unless the handler has been dropped.
		if (pollHandler != null) {
			pollHandler.removeMessages(1);
			pollHandler.sendEmptyMessageDelayed(1, 5000);
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 101:
				List<Map<String, String>> list = SellingBankInfo.getInstance().getUnionPayAcctList();
				// Selects the last entry; with three accounts, for example, index 2.
				selectAccount(list.size() - 1, list);
				break;
			case 102:
				this.setAmtLayout1.setVisibility(View.GONE);
				this.setAmtLayout2.setVisibility(View.VISIBLE);
				if (data != null) {
					Intent dataIntent = (Intent) data;
					this.amount = dataIntent.getStringExtra("KEY_AMT");
					String note = dataIntent.getStringExtra("KEY_NOTE");
					this.receiveAmountText.setText(MTextSpanUtile
							.getSpannableStringWithRmb(this.amount));
					this.receiveNoteText.setText(note);

					// The note field takes the trimmed displayed text, so leading and trailing
					// spaces are not sent.
					this.note = this.receiveNoteText.getText().toString().trim();

					// A new amount or note needs a new QR request; its reply resets seqNo and
					// restarts the query.
					this.qrPresenter.submitPayment(false,this.selectedIndex,amount,this.note,this);
				}
				break;
			case 103:
				// Passes success on to the page that opened this one, then closes.
				setResult(RESULT_OK);
				removeSelf();
				break;
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding removes the pending query but sets no flag, so showing the page again does not
		// restart polling here.
		if (hidden) {
			if (pollHandler != null) {
				pollHandler.removeMessages(1);
			}
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Polling resumes only if onStop paused it, and the flag is cleared either way.
		if (this.pollStopped && this.pollHandler != null) {
			this.pollHandler.removeMessages(1);
			this.pollHandler.sendEmptyMessageDelayed(1, 5000);
		}
		this.pollStopped = false;
	}

	@Override
	public void onStop() {
		// 页面不可见时暂停查询付款结果
		if (this.pollHandler != null) {
			this.pollHandler.removeMessages(1);
			// The flag is set only while a handler exists, so onStart does not resume polling once
			// the page has been left or the payment has succeeded.
			this.pollStopped = true;
		}
		super.onStop();
	}
}
