/*
 * Lists the sub-account data cached in SellingBankInfo; when nothing is cached, the list gets no
 * adapter and the screen stays empty.
 */
package com.tellanix.m.biz.nfc;

import android.os.Bundle;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.biz.acc.accdetail.adapter.AccDetailAdapter;
import com.tellanix.m.biz.login.SellingBankInfo;

import java.util.Map;

/**
 * 类说明: 查看关联账号
 */
public class AccDetailActivity extends NFCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_accdetail);
		setHeadTitle(R.string.acc_accdetail);
		ListView listView = (ListView) findViewById(R.id.acc_detail_listview);
		Map<String, Object> detailMap = SellingBankInfo.getInstance().getSubAcct();
		// getSubAcct returns null when nothing has been stored through setSubAcct. In that case no
		// adapter is set and the list shows nothing.
		if (detailMap != null) {
			listView.setAdapter(new AccDetailAdapter(this, detailMap));
		}

	}

}
