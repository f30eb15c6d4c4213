/*
 * Shows the receipts from a ts200101 response, which arrives as the raw result string in the
 * "response" argument and is parsed again with getMBSResponse. An empty or missing tranListArray,
 * or missing arguments, shows the no-record view instead of the list. Tapping a row opens a
 * one-item dialog; picking that item stores the row's map in ReceiptSessionHolder and pushes
 * EleReceiptDetailFragment. The right header button opens a new query screen.
 */
package com.tellanix.m.biz.electronic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.electronic.adapter.ElectronicReceiptAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查询结果list 展示
 */
public class EleReceiptQueryListFragment extends BizFragment {

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.electronic_receipt_query_result_fragment);
		setHeadTitle(getString(R.string.electronic_query_title));
		initViews();
		return mMainView;	
	}
	
	private void initViews(){
		rightHeadBtn.setVisibility(View.VISIBLE);	
		rightHeadBtn.setBackgroundResource(R.drawable.right_head_searcher);
		
		XListView eleListView = (XListView) findViewById(R.id.elect_receipt_listview);
		TextView noRecordView = (TextView) findViewById(R.id.tv_norecord);
		rightHeadBtn.setOnClickListener(this);
		Bundle bundle = getArguments();		
		if(bundle != null){
			String result = bundle.getString("response");
			MBSResponse response = getMBSResponse(result);		
			// The cast assumes tranListArray is a list of string maps; each map is later used as
			// the detail map.
			final List<Map<String, String>> tranList = (List<Map<String, String>>) response.getData().get("tranListArray");
			// All rows arrive in the single response, so pull-to-load and pull-to-refresh are
			// turned off.
			eleListView.setPullLoadEnable(false);
			eleListView.setPullRefreshEnable(false);
			if(null == tranList || 0 == tranList.size()){
				eleListView.setVisibility(View.GONE);
				noRecordView.setVisibility(View.VISIBLE);
			}else{
				ElectronicReceiptAdapter mAdapter = new ElectronicReceiptAdapter(mActivity,tranList);
				eleListView.setAdapter(mAdapter);
			}
			
			// The dialog has only one entry, so innerPostion 0 is the only case acted on.
			final List<String> detailItems = new ArrayList<String>();
			detailItems.add(getString(R.string.electronic_detail));
			eleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
					DialogManager.showButtonListDialog(mActivity, detailItems, new DialogManager.ItemClickListener() {
						public void onItemSelected(AdapterView<?> parent,View view, int innerPostion, long id) {
							switch (innerPostion) {
							case 0:
								EleReceiptDetailFragment secondFragment = new EleReceiptDetailFragment();
								// The row position is reduced by one before indexing, so tapped
								// position 1 reads tranList index 0.
								Map<String,String> data = tranList.get(position - 1);
								ReceiptSessionHolder.getInstance().setDetailMap(data);
								addFragment(secondFragment);
								break;
							default:
								break;
							}
						}
					});
				}
			});
		}else{
			eleListView.setVisibility(View.GONE);
			noRecordView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right_head:
			addFragment(new EleReceiptQueryFragment());//重新查询
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		// Any request code with RESULT_OK is passed upward with the same result, and this screen
		// then removes itself.
		if(resultCode == RESULT_OK){
			setResult(RESULT_OK);
			removeSelf();
		}
		super.onFragmentResult(requestCode, resultCode, data);
	}
	
}
