/*
 * Shows the payee's own name and account from SellingBankInfo together with the masked payer name
 * passed as fromCustName, and on confirm opens the result page NFCProceedsThirdActivity with
 * request code 100.
 */
package com.tellanix.m.biz.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.utils.StringUtil;

import java.util.Map;

/** NFC收款转账: 确认收款*/
public class NFCProceedsSecondActivity extends NFCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_nfc_proceeds_second);

		Map<String, Object> customerInfo = SellingBankInfo.getInstance().getResponseData();
		TextView name = (TextView) findViewById(R.id.tv_name);
		name.setText(""+customerInfo.get("custName"));
		TextView account = (TextView) findViewById(R.id.tv_account);
		account.setText(StringUtil.forSpacefor(""+customerInfo.get("acctNo")));

		TextView userName = (TextView) findViewById(R.id.tv_user_name);
		// A missing extra becomes the text "null" after the concatenation below, and hideString
		// then masks that text.
		CharSequence custName = getIntent().getCharSequenceExtra("fromCustName");
		userName.setText(StringUtil.hideString(""+custName));

		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NFCProceedsSecondActivity.this, NFCProceedsThirdActivity.class);//确认后跳到收款结果页
				startActivityForResult(intent, 100);
			}
		});

	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
