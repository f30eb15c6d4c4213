/*
 * Lets the user pick a bank name from a list that is fetched from the server when the view is
 * created. requestBankList starts the "ts030305" query through SBTransferController. doSucess
 * fills the list from the "ubankList" entry and also stores that list in SBDataCache with
 * setDetailList. A tap returns only the row position under "BKEY_POSITION", so that index refers
 * to the cached list.
 */
package com.tellanix.m.biz.superbank;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.superbank.adapter.SBBankListAdapter;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.List;
import java.util.Map;

/**
 * 银行行名选择界面
 */
public class SBBankListFragment extends BizFragment {

	private ListView bankListView;

	private void initViews() {
		bankListView = (ListView)findViewById(R.id.lv_options_list);	
		bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position indexes the list that doSucess set on the adapter and stored with
				// setDetailList.
				intent.putExtra("BKEY_POSITION", position);
				setResult(RESULT_OK);
				removeSelfWithResultData(intent);
			}
		});
	}
	
	/**
	 * 请求获取银行行名列表
	 */
	private void requestBankList(){						
		SBTransferController controller = new SBTransferController(this);
		controller.queryCardInfo(this);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		// The progress dialog is dismissed for every successful reply, before the interface name
		// is checked.
		ProgressDialogHelper.getInstance().dismiss();
		if("ts030305".equals(requestBankInterface)) {
			List<Map<String, String>> bankList = (List<Map<String, String>>) response.getData().get("ubankList");
			// If "ubankList" is missing, the list stays empty and setDetailList is not called.
			if (bankList != null) {
				SBDataCache.getInstance().setDetailList(bankList);			
				SBBankListAdapter adapter = new SBBankListAdapter(mActivity, bankList);
				bankListView.setAdapter(adapter);
			}
    	}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.sb_bank_list_fragment);		
		setHeadTitle("银行行名");
		initViews();
		requestBankList();
		return mMainView;
	}
}
