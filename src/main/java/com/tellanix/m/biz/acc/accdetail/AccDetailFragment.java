/*
 * Shows a list of account records in a ListView. When the view is created it sets up the header,
 * inflates the layout and then loads the list. The "TAG" argument picks the data map: 0 uses the
 * sub-account map from SellingBankInfo, and 1 uses the map held by SafeCenterDataHolder. The
 * chosen map is bound through AccDetailAdapter.
 */
package com.tellanix.m.biz.acc.accdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.adapter.AccDetailAdapter;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;

import java.util.Map;

/**  
 * 我的账户明细（流水）
 */
public class AccDetailFragment extends BizFragment {

	private int detailType = 0;	// 默认为显示我的账户明细

	public AccDetailFragment() {
		setSlidingMode(SLIDING_MODE_LEFT_RIGHT_FULL);

		setmHelpId(71);// 我的账户明细、交易流水页
		
		detailType = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		setHeadBackBtnMode(LEFT_BTN_BACK);
		setHeadRightBtnMode(1);
		setHeadTitle(R.string.acc_accdetail);
		addContentView(R.layout.acc_detail_activity);

		// Must run after addContentView, because it looks up the list view inside that layout.
		loadDetailList();

		showAd("0108");
		return mMainView;
	}

	private void loadDetailList() {
		ListView lv = (ListView) findViewById(R.id.acc_detail_listview);
		
		if(getArguments() != null) {
			detailType = getArguments().getInt("TAG", 0);
		}
		
		// Loaded before the switch, so any TAG other than 0 or 1 still falls back to the
		// sub-account map.
		Map<String, Object> historyRecord = SellingBankInfo.getInstance().getSubAcct();
		switch (detailType) {
		case 0:
			historyRecord = SellingBankInfo.getInstance().getSubAcct();
			break;
		case 1:	// 交易记录
			historyRecord = SafeCenterDataHolder.getInstance().getObjectMap();
			break;

		default:
			break;
		}
		
		// A null map leaves the list without an adapter, so no rows are shown.
		if(historyRecord != null) {
			lv.setAdapter(new AccDetailAdapter(getActivity(),
					historyRecord));
		}
	}
}
