/*
 * Drives the paying side of an NFC transfer. onCreate continues only when the user is logged in
 * and isNFCPayerFirst is set. It then reads the payee name, account, order id, SMS mobile and
 * customer number from the tag's first NDEF record, and sends ts030801 when an order id was found.
 * Selecting a payer account queries ts020101, and that reply is cached as the sub-account.
 * Submitting checks the amount, the payee data and the balance, then requests a token. The token
 * reply sends ts030903, whose reply opens NFCPayerThirdActivity, either directly or after a fraud
 * confirmation dialog. All replies arrive in doSucess.
 */
package com.tellanix.m.biz.nfc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.tran.adapter.AccountCardAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.VerifyUtil;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MCombinEditText.MInputType;
import com.tellanix.m.widget.MCombinEditText.RMBEditCallBack;
import com.tellanix.m.widget.MCustomCallery;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class NFCPayerSecondActivity extends NFCBaseActivity {

	private MCustomCallery accountGallery;
	private AccountCardAdapter accountAdapter;
	private List<Map<String, String>> accountList;
	private TextView accountNameText;
	private MCombinEditText amountEdit;
	private TextView amountBigText;
	private TextView remarkText;
	private LinearLayout delayManageLayout;
	private CheckBox tipsCheckBox;
	private Button submitButton;

	/**
	 * Gallery position of the chosen payer card, kept so the ts020101 reply can mark that card as
	 * selected.
	 */
	private int selectedIndex = 0;

	private String fromAcctNo; // 付款账号
	private String toAcctNo; // 收款账户
	private String toCustNo; // 收款者客户号
	private String inAcctName; // 收款人户名
	private String amount; // 划款金额
	private String smsMobile; // 接收短信通知手机号
	/**
	 * Payee fields stay null until readNfcTag parses a record with at least five fields.
	 */
	private String seqId; // 订单号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_nfc_payer_second);
		// The flag is cleared right away, so a second NFC launch without the first screen resuming
		// again finishes immediately.
		if (BaseApplication.isLogin && BaseApplication.isNFCPayerFirst) {
			initViews();
			bindListeners();
			BaseApplication.isNFCPayerFirst = false;
			// Tag data is read only when the activity was started by an NDEF discovery intent.
			// Otherwise the payee fields stay null and submit refuses to proceed.
			if(NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())){
				readNfcTag(getIntent());
				// A tag that could not be parsed leaves seqId null, so no ts030801 request is
				// sent.
				if (seqId != null) {
					requestTransferConfirm();//调用交易签到
				}
			}
		} else {
			finish();
		}
	}
	
	/**
	 * 交易签到.
	 */
	private void requestTransferConfirm(){
		// Sends payType "1" with the tag's seqId and toCustNo. doSucess has no branch for
		// ts030801, so its reply goes only to the superclass.
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("payType", "1");
		values.put("seqId", seqId);
		values.put("toCustNo", toCustNo);
		HttpManager.requestMBSServer(values, "ts030801", this);
	}

	/**
	 * 初始化UI.
	 */
	private void initViews() {
		accountGallery = (MCustomCallery) findViewById(R.id.mc_account);
		accountNameText = (TextView) findViewById(R.id.tv_name_account);
		// 输入金额控件
		amountEdit = (MCombinEditText) findViewById(R.id.met_sum);
		// amount starts empty; the submit click later overwrites it with the trimmed text of the
		// field.
		amount = "";
		amountEdit.setHint(getString(R.string.tran_transfer_money));
		amountEdit.setMyInputType(MInputType.RMBAMOUNT);
		// 输入金额算大写
		amountBigText = (TextView) findViewById(R.id.tv_tran_money_daxie);
		// 大额延时管理显示
		delayManageLayout = (LinearLayout) findViewById(R.id.ll_dae_delay_tran_manage);
		// 备注文本输入
		remarkText = (TextView) findViewById(R.id.cet_remark);
		// 提交按钮
		submitButton = (Button) findViewById(R.id.btn_submit);

		// This list backs the gallery and is indexed by position in onItemSelected, so the two
		// must stay in the same order.
		accountList = SellingBankInfo.getInstance().getNonUnionAcctList();
		accountAdapter = new AccountCardAdapter(this, accountList);
		accountGallery.setAdapter(accountAdapter);

		tipsCheckBox = (CheckBox) findViewById(R.id.cb_tran_tips);

	}

	/**
	 * 绑定监听器.
	 */
	private void bindListeners() {
		// 划转账号列表
		accountGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, final View view, final int position, long id) {
				// Each selection queries that account again, so the cached sub-account and its
				// balance follow the selected card once the reply arrives.
				selectedIndex = position;
				Map<String, String> itemMap = accountList.get(position);
				fromAcctNo = itemMap.get("acctNo");
				requestAccountDetail(fromAcctNo);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 查看账户信息
		accountAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// The detail screen opens only after a sub-account has been cached, so
				// AccDetailActivity has data to show.
				if (SellingBankInfo.getInstance().hasSubAcct()) {
					Intent intent = new Intent(NFCPayerSecondActivity.this, AccDetailActivity.class);
					startActivity(intent);
				}

			}
		});

		// 转账金额
		amountEdit.setOnFocusChangeListener(new RMBEditCallBack() {
			@Override
			public void callBack(String amount) {
				amountBigText.setVisibility(View.VISIBLE);
				amountEdit.setText(MTextSpanUtile.getParseStringSpaneWithRMB(amount));
				NFCPayerSecondActivity.this.amount = amount;
				// 金额大写
				if (!StringUtil.isNullOrEmpty(NFCPayerSecondActivity.this.amount)) {
					amountBigText.setText(StringUtil.rmb2Big(NFCPayerSecondActivity.this.amount));
					// 大额延时管理
					if (DoubleUtil.valueOf(NFCPayerSecondActivity.this.amount) >= 50000) {
						delayManageLayout.setVisibility(View.VISIBLE);
					} else {
						delayManageLayout.setVisibility(View.GONE);
					}
				}
			}
		});

		// 同意收费按钮
		tipsCheckBox.setChecked(false);
		// Submit starts disabled and then follows the checkbox, so the user must tick it before
		// submitting.
		submitButton.setEnabled(false);
		tipsCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					submitButton.setEnabled(true);
				} else {
					submitButton.setEnabled(false);
				}
			}
		});

		// 提交按钮
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				VerifyUtil verify = new VerifyUtil(NFCPayerSecondActivity.this);
				// The amount is read again from the field here, replacing the value stored by the
				// focus callback.
				amount = amountEdit.getText().trim();

				if (!verify.verifySum(amount, getString(R.string.regexp_tran_trans_money))) {
					return;
				}
				// 收款信息未读取时不提交
				if (inAcctName == null || toAcctNo == null) {
					DialogManager.getInstance().showMessage(NFCPayerSecondActivity.this, getString(R.string.regexpfaile), "收款信息未获取成功");
					return;
				}
				// 判断账户余额
				if(!SellingBankInfo.getInstance().hasSubAcct()) {
					DialogManager.getInstance().showMessage(NFCPayerSecondActivity.this, getString(R.string.regexpfaile), "余额未获取成功");
				}else{
					String availableBalance = ""+SellingBankInfo.getInstance().getSubAcct().get("balance");
					// Only amounts above the balance are refused. For example, with a balance of
					// 100.00, an amount of 100.00 still goes on to the token request.
					if (DoubleUtil.valueOf(amount) > DoubleUtil.valueOf(availableBalance)) {
						DialogManager.getInstance().showMessage(NFCPayerSecondActivity.this, getString(R.string.regexpfaile), getString(R.string.trans_balance_lack));
						return;
					}else{
						requestTransferToken();
					}
				}
			}
		});

	}
	
	/**
	 * 读取标签数据.
	 * @param intent NFC启动意图
	 */
	void readNfcTag(Intent intent){
		Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        // A missing, empty or non-NDEF extra returns early and leaves every payee field unchanged.
        if (rawMsgs == null || rawMsgs.length == 0 || !(rawMsgs[0] instanceof NdefMessage)) {
            return;
        }
        NdefMessage msg = (NdefMessage) rawMsgs[0];
        if (msg.getRecords() == null || msg.getRecords().length == 0
                || msg.getRecords()[0].getPayload() == null) {
            return;
        }
        // The payload is decoded with the platform default charset and split on "-" into name,
        // account, order id, mobile and customer number. For example, "A-123-S1-139-C9" fills the
        // five fields in that order. Fields past the fifth are ignored, and fewer than five leaves
        // everything unset.
        String str = new String(msg.getRecords()[0].getPayload());
        String[] infos = str.split("-");
        LogUtils.debug(TAG, str);
        if (infos.length < 5) {
            return;
        }
        inAcctName = infos[0];
        toAcctNo = infos[1];
        seqId = infos[2];
        smsMobile = infos[3];
        toCustNo = infos[4];
        // The payee name is masked by hideString and the account is spaced by forSpaceforSpecial
        // before display.
        accountNameText.setText(StringUtil.hideString(inAcctName)+ "（"+StringUtil.forSpaceforSpecial(toAcctNo) + "）");
	}
	

	/**
	 * 查询账户信息.
	 * @param acctNo 账号
	 */
	public void requestAccountDetail(final String acctNo) {
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("acctNo", acctNo);
		// The reply is handled in doSucess under "ts020101".
		HttpManager.requestMBSServer(values, "ts020101", this);
	}

	/**
	 * 提交交易.
	 * @param fromAcctNo 付款账号
	 * @param inAcctName 收款人户名
	 * @param toAcctNo 收款账号
	 * @param transAmt 交易金额
	 * @param remark 备注
	 * @param smsMobile 短消息手机号
	 */
	public void submitTransfer(final String fromAcctNo, final String inAcctName, final String toAcctNo, final String transAmt,
			final String remark, final String smsMobile) {
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("fromAcctNo", fromAcctNo);
		values.put("inAcctName", inAcctName);
		values.put("toAcctNo", toAcctNo);
		values.put("transAmt", transAmt);
		values.put("remark", remark);
		values.put("smsMobile", smsMobile);
		// Called only from the getToken reply, after the token has been stored.
		HttpManager.requestMBSServer(values, "ts030903", this);
	}

	/**
	 * 获取token.
	 */
	public void requestTransferToken() {
		// The progress dialog stays up across the token and transfer calls. It is dismissed when
		// the ts030903 or ts031302 reply arrives.
		ProgressDialogHelper.getInstance().show(this);
		HttpManager.requestMBSServer(null, "getToken", this);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		Map<String, Object> arrayMap = response.getData();
		// Every branch ends in super.doSucess, whose return value is passed back.
		if ("ts020101".equals(requestBankInterface)) {

			// Replaces the cached sub-account used for the balance check and the detail screen. It
			// then highlights the card that was selected when the query went out.
			SellingBankInfo.getInstance().setSubAcct(arrayMap);
			accountAdapter.setSelectedPosition(selectedIndex);
		} else if ("getToken".equals(requestBankInterface)) {
			// The token reply carries no transfer data, so the transfer is built from this
			// activity's fields at the moment the reply arrives.
			String token = (String) arrayMap.get("token");
			// The token is stored through setToken, then the transfer goes out with the
			// current fields and the remark as typed at this moment.
			SellingBankInfo.getInstance().setToken(token);
			// 提交数据
			submitTransfer(fromAcctNo, inAcctName, toAcctNo, amount, remarkText.getText().toString(), smsMobile);
		
		} else if ("ts030903".equals(requestBankInterface)) {

			ProgressDialogHelper.getInstance().dismiss();
			
			// Fraud type "0" puts the next step behind a dialog; any other type goes straight to
			// the third step.
			boolean isFradu = handleFraudCheck(arrayMap);
			if(!isFradu){
				openThirdStep(arrayMap);
			}
			
		}  else if ("ts031302".equals(requestBankInterface)) {
			ProgressDialogHelper.getInstance().dismiss();
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	
	/*
	 *  欺诈校验.
	 */
	private boolean handleFraudCheck(final Map<String, Object> arrayMap){
		// Returns true only for type "0", in which case the dialog decides what happens next.
		// Confirm opens the third step with the same reply data, and cancel sends fraudSeqNo to
		// ts031302.
		String fraudLevel = (String) arrayMap.get("type");
		final String fraudSeqNo = (String) arrayMap.get("fraudSeqNo");
		// 根据fraudLevel跳转页面，
		if ("0".equals(fraudLevel)) {
			ProgressDialogHelper.getInstance().dismiss();

			DialogManager.getInstance().showTelecomDialog(this, getString(R.string.tran_telecom_tip3),
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.btn_confirm:
								openThirdStep(arrayMap);
								break;

							case R.id.btn_cancle:
								HashMap<String, String> value = new HashMap<String, String>();
								value.put("fraudSeqNo", fraudSeqNo);
								HttpManager.requestMBSServer(value, "ts031302", NFCPayerSecondActivity.this);
								break;
							}
						}
					});
			return true;
		}else{
			return false;
		}
	} 

	/**
	 * 转交易第三步.
	 * @param arrayMap 数据 
	 */
	private void openThirdStep(final Map<String, Object> arrayMap){
		Intent intent = new Intent(this, NFCPayerThirdActivity.class);

		// All thirteen extras come from the server reply, not from this screen's fields. Prefixing
		// with "" turns a missing key into the string "null".
		intent.putExtra("fromAcctNo", "" + arrayMap.get("fromAcctNo"));
		intent.putExtra("outBranCode", "" + arrayMap.get("outBranCode"));
		intent.putExtra("outAcctType", "" + arrayMap.get("outAcctType"));
		intent.putExtra("toAcctNo", "" + arrayMap.get("toAcctNo"));
		intent.putExtra("inAcctName", "" + arrayMap.get("inAcctName"));
		intent.putExtra("transAmt", "" + arrayMap.get("transAmt"));
		intent.putExtra("remark", "" + arrayMap.get("remark"));
		intent.putExtra("perFee", "" + arrayMap.get("perFee"));
		intent.putExtra("ubankNo", "" + arrayMap.get("ubankNo"));
		intent.putExtra("bankName", "" + arrayMap.get("bankName"));
		intent.putExtra("smsMobile", "" + arrayMap.get("smsMobile"));
		intent.putExtra("custMobile", "" + arrayMap.get("custMobile"));
		intent.putExtra("fraudSeqNo", "" + arrayMap.get("fraudSeqNo"));

		startActivity(intent);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
