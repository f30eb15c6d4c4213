/*
 * Shares the payee's receiving details with the payer over NFC Beam and then asks the server who
 * paid. onCreate loads name, account, customer number and mobile from SellingBankInfo and
 * registers the NDEF callbacks. Each push builds a message carrying those values plus a new
 * sequence id. When the push completes, a query for that id runs after five seconds: success opens
 * NFCProceedsSecondActivity with the payer name, and a failure or business error opens
 * NFCProceedsThirdActivity.
 */
package com.tellanix.m.biz.nfc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DeviceUtils;
import com.tellanix.m.utils.StringUtil;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/** NFC收款转账: 通过NFC推送收款信息, 推送完成后查询付款方信息 */
@SuppressLint("NewApi")
public class NFCProceedsFirstActivity extends NFCBaseActivity implements NfcAdapter.CreateNdefMessageCallback,
        NfcAdapter.OnNdefPushCompleteCallback {

	private NfcAdapter nfcAdapter;
	private TextView searchTextView;//搜索中...
	private ProgressBar searchProgressBar;//搜索中旋转进度条
	private TextView proceedsHintView;//收款提示

	/**
	 * Regenerated in createNdefMessage for every push and sent in the ts030901 query, so the query
	 * matches the last message pushed.
	 */
	private String seqId;//NFC交易序号
	private String custName;//用户姓名
	private String custNo;//用户编号
	private String acctNo;//收款卡号
	private String mobile;//手机号

	private void startSecondActivity(String custName) {
		Intent intent = new Intent(this, NFCProceedsSecondActivity.class);
		intent.putExtra("fromCustName", custName);
		startActivity(intent);
	}

	private void hideSearching() {
		searchProgressBar.setVisibility(View.GONE);
		searchTextView.setVisibility(View.GONE);
	}

	/** 开始搜索 */
	private void startSearching() {
		// runOnUiThread lets this be called from the NFC callback thread; the Handler is built
		// inside run, so it posts on the main looper.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				searchProgressBar.setVisibility(View.VISIBLE);
				searchTextView.setVisibility(View.VISIBLE);
				proceedsHintView.setVisibility(View.GONE);
				// Waits 5000 ms, then queries ts030901 with payType "1" and the current seqId.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Map<String, String> paraMap = new HashMap<String, String>();
						paraMap.put("payType", "1");
						paraMap.put("seqId", seqId);
						HttpManager.requestMBSServer(paraMap, "ts030901", NFCProceedsFirstActivity.this);
					}
				}, 5000);
			}});
	}

	private void startThirdActivity() {
		Intent intent = new Intent(this, NFCProceedsThirdActivity.class);
		startActivity(intent);
	}

	public NdefRecord createNdefRecord(String mimeType, byte[] data) {
		// The MIME type becomes the record type as ASCII bytes, with an empty id, so the receiving
		// app matches on application/com.tellanix.m.nfc.
		byte[] mimeBytes = mimeType.getBytes(Charset.forName("US-ASCII"));
		NdefRecord mimeRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, mimeBytes, new byte[0], data);
		return mimeRecord;
	}

	@Override
	public NdefMessage createNdefMessage(NfcEvent event) {
		seqId = "nfcandroid" + DeviceUtils.getIMEI() + System.currentTimeMillis();//由IMEI和当前时间生成序号
		// Fields are joined with "-" in the order name, account, seqId, mobile, customer number;
		// the seqId part is "nfcandroid" followed by the IMEI and the time in milliseconds.
		String text = new StringBuilder(custName).append("-").append(acctNo).append("-").append(seqId)
				.append("-").append(mobile).append("-").append(custNo).toString();
		NdefMessage msg = new NdefMessage(new NdefRecord[]{ createNdefRecord("application/com.tellanix.m.nfc",
				text.getBytes())});
		return msg;
	}

	@Override
	public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
		// A network failure hides the search indicator and goes straight to the result page.
		hideSearching();
		startThirdActivity();
		return false;
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		Map<String, Object> data = response.getData();
		 if ("ts030901".equals(requestBankInterface)) {
			startSecondActivity((String)data.get("fromCustName"));
		 }
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_nfc_proceeds_first);
		Map<String, Object> customerInfo = SellingBankInfo.getInstance().getResponseData();
		TextView name = (TextView) findViewById(R.id.tv_name);
		// "" + value turns a missing key into the text "null", which would then be displayed and
		// pushed.
		custName = ""+customerInfo.get("custName");
		name.setText(StringUtil.hideString(custName));
		TextView account = (TextView) findViewById(R.id.tv_account);
		acctNo = ""+customerInfo.get("acctNo");
		account.setText(StringUtil.forSpaceforSpecial(acctNo));

		custNo = ""+customerInfo.get("custNo");

		mobile = ""+customerInfo.get("mobile");

		WebView animView = (WebView) findViewById(R.id.wv_nfc_anim);
		animView.loadUrl("file:///android_asset/page/nfc_anim.html");

		searchProgressBar = (ProgressBar) findViewById(R.id.pb_search);
		searchTextView = (TextView) findViewById(R.id.tv_search);
		proceedsHintView = (TextView) findViewById(R.id.tv_proceeds_hint);
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);

		// When NFC is not enabled no callbacks are set, so nothing is pushed and no query starts.
		if(checkNfcEnabled()){//NFC可用
			nfcAdapter.setNdefPushMessageCallback(this, this);
			nfcAdapter.setOnNdefPushCompleteCallback(this, this);
		}
	}

	/** NDEF推送完成后开始查询收款结果 */
	@Override
	public void onNdefPushComplete(NfcEvent event) {
		LogUtils.debug(TAG, "current thread = " + Thread.currentThread());
		startSearching();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean otherError(MBSResponse response, String requestBankInterface) {
		// Business errors from the server also end on the result page; true is returned to the
		// base class.
		startThirdActivity();
		return true;
	}
}
