/*
 * Shows scheduled transfers in two tabs, current on the left and history on the right, both backed
 * by the shared lists in TransferListHolder. onCreateView labels the tabs and calls setupViews,
 * which wires the settings button, builds one adapter per list and opens the current tab. Tapping
 * a row opens an action dialog whose buttons lead to the detail screen, to TranManageFragment for
 * modify or resume, or to a stop confirmation that sends request ts130401. A successful stop opens
 * a success fragment for result, and a RESULT_OK fragment result closes this page.
 */
package com.tellanix.m.biz.ordertransfer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.app.biz.ordertransfer.TransferListHolder;
import com.tellanix.app.biz.ordertransfer.adapter.OrderTransferManageAdapter;
import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseTabListFragment;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.tran.TranManageFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约转账管理页面
 */
public class OrderTransferManage extends BaseTabListFragment{

	private ImageView settingButton ;
	/**
	 * After setupViews this is the same list object as TransferListHolder.typeOneTransList, so the
	 * adapter and the dialogs read whatever that holder list contains.
	 */
	private List<Map<String,String>> currentOrders ;
	private List<Map<String,String>> historyOrders ;
	private OrderTransferManageAdapter currentAdapter ;
	private OrderTransferManageAdapter historyAdapter ;
	/**
	 * currentPart and historyPart only tag which tab a dialog was opened from; showOrderDialog and
	 * openOrderDetail compare against them.
	 */
	private int currentPart = 1 ;
	private int historyPart = 2 ;
	
	private void setupViews(){
		connSuccess();
		settingButton = (ImageView)findViewById(R.id.iv_order_setting);
		settingButton.setVisibility(View.VISIBLE);
		settingButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The settings icon opens TranManageFragment with part 5 and no order fields,
				// unlike modify (6) and resume (7), which also pass the chosen order.
				BizFragment bizFragment = new TranManageFragment(); 
				Bundle b = new Bundle();
				b.putBoolean("tranPayBtn", true);
				b.putInt("part", 5);
				bizFragment.setArguments(b);
				addFragment(bizFragment) ;
				
			}
		});
		
		//禁止下拉刷新和加载更多
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		
		currentOrders = TransferListHolder.typeOneTransList;
		historyOrders = TransferListHolder.typeTwoTransList;
		
		// Each adapter wraps the holder list itself, not a copy made here.
		currentAdapter = new OrderTransferManageAdapter(mActivity, currentOrders);
		historyAdapter = new OrderTransferManageAdapter(mActivity, historyOrders);
		// setCheckLeftBtn runs last because it reads settingButton and currentAdapter, which are
		// null until the lines above assign them.
		setCheckLeftBtn();
	}

	
	
	
	@Override
	protected void refreshClick() {
		
	}

	
	@Override
	protected void setCheckLeftBtn() {
		super.setCheckLeftBtn();
		// The settings icon is shown only on the current tab; setCheckRightBtn hides it.
		settingButton.setVisibility(View.VISIBLE);
		xListView.setAdapter(currentAdapter);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The raw list position is passed on, and the dialog actions subtract one before
				// indexing, so position 1 is the first order.
				showOrderDialog(position,currentPart);
			}
		});
		// An empty list shows the no-record view instead of the list.
		if(currentOrders.size() == 0)
			noRecord();
		else{
			xListView.setVisibility(View.VISIBLE);
			tv_no_record.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setCheckRightBtn() {
		super.setCheckRightBtn();
		settingButton.setVisibility(View.GONE);
		xListView.setAdapter(historyAdapter);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				showOrderDialog(position,historyPart);
			}
		});
		if(historyOrders.size() == 0)
			noRecord();
		else{
			xListView.setVisibility(View.VISIBLE);
			tv_no_record.setVisibility(View.GONE);
		}
	}
	
	private void showOrderDialog(final int index,final int listPart){
		View dialog = LayoutInflater.from(mActivity).inflate(R.layout.order_transfer_manage_dialog,null);
		Button btnDetail = (Button)dialog.findViewById(R.id.btn_order_detail);
		Button btnModify = (Button)dialog.findViewById(R.id.btn1);
		Button btnSkip = (Button)dialog.findViewById(R.id.btn2);
		// History orders cannot be modified, and their second button is relabelled to activate and
		// resumes the order instead of stopping it.
		if( listPart == historyPart){
			btnModify.setVisibility(View.GONE);
			btnSkip.setText(R.string.order_activate);
		}else{
			// A current order whose status is "2" also hides the modify button.
			if("2".equals(currentOrders.get(index-1).get("status"))){
				btnModify.setVisibility(View.GONE);
			}
		}
		Button btnCancel = (Button)dialog.findViewById(R.id.btn_cancle);
		View.OnClickListener dialogBtnListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before acting on any button, so the next screen or
				// confirmation opens with it closed.
				DialogManager.getInstance().dismiss();
				switch(v.getId()){
				case R.id.btn_order_detail:
					// openOrderDetail receives the unshifted position and subtracts one itself,
					// while the other actions get index-1 here.
					openOrderDetail(index,listPart);
					break;
				case R.id.btn1:
					modifyOrder(index-1);
					break;
				case R.id.btn2:
					if(listPart == historyPart)
						resumeOrder(index-1);
					else
						stopOrder(index-1);
					break;
				case R.id.btn_cancle:
					break;
				}
			}
		};
		btnDetail.setOnClickListener(dialogBtnListener);
		btnModify.setOnClickListener(dialogBtnListener);
		btnSkip.setOnClickListener(dialogBtnListener);
		btnCancel.setOnClickListener(dialogBtnListener);
		dialog.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch reaching the dialog's root view closes it; returning false leaves the
				// event unconsumed.
				DialogManager.getInstance().dismiss();
				return false;
			}
		});
		DialogManager.getInstance().showViewWithCancelable(mActivity,dialog, true);
	}
	/**
	 * 恢复预约
	 */
	private void resumeOrder(int index){
		// Part 7 makes openTranManage read from historyOrders.
		openTranManage(index, 7);
	}
	private void openTranManage(int index,int part){
		BizFragment fragment = new TranManageFragment();
		Bundle b = new Bundle();
		List<Map<String,String>> target  = null ;
		// Only part 7 selects history; 6 and any other part use the current list, and index is
		// already zero-based here.
		if(part == 7)
			target = historyOrders ;
		else
			target = currentOrders ;

		Map<String,String> m = target.get(index);
		b.putBoolean("tranPayBtn", true);
		b.putInt("part", part);
		// Order fields are copied key by key; a key missing from the map is stored in the Bundle
		// as null.
		b.putString("flowNo", m.get("flowNo"));
		b.putString("inAcctName", m.get("inAcctName"));
		b.putString("toBankName", m.get("toBankName"));
		b.putString("toUbankName", m.get("toUbankName"));
		b.putString("cityName",m.get("cityName"));
		b.putString("toBankNo", m.get("toBankNo"));
		b.putString("toUbankNo", m.get("toUbankNo"));
		b.putString("toAcctNo", m.get("toAcctNo"));
		b.putString("transAmt", m.get("transAmt"));
		b.putString("alias", m.get("alias"));
		b.putString("tranUse", m.get("tranUse"));
		b.putString("toMobile", m.get("toMobile"));
		
		b.putString("tranFlag", m.get("tranFlag"));
		b.putString("keyDay", m.get("keyDay"));
		b.putString("num", m.get("num"));
		b.putString("startDate", m.get("startDate"));
		
		fragment.setArguments(b);
		addFragment(fragment);
	}
	/**
	 * 修改预约
	 */
	private void modifyOrder(int index){
		openTranManage(index, 6);
	}
	/**
	 * 停止预约
	 */
	private void stopOrder(final int index){
		View view = LayoutInflater.from(mActivity).inflate(R.layout.exit_app_dialog_view,null);
		((TextView)view.findViewById(R.id.tv_title)).setText(R.string.order_stop);
		((TextView)view.findViewById(R.id.tv_message)).setText(R.string.order_delete_confirm);
		Button btnConfirm = (Button)view.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button)view.findViewById(R.id.btn_cancle);
		
		View.OnClickListener listener = new View.OnClickListener(){ 
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.btn_confirm:
					ProgressDialogHelper.getInstance().showDefault(mActivity);
					Map<String,String> params = new HashMap<String,String>();
					// The flowNo of the chosen current order is the only request parameter.
					params.put("flowNo", ""+currentOrders.get(index).get("flowNo"));
					// This fragment is passed as the callback, and doSucess matches the reply by
					// the ts130401 interface name.
					HttpManager.requestMBSServer(params,"ts130401", OrderTransferManage.this);
				// The confirm case has no break, so it falls into the cancel case; both paths then
				// dismiss the dialog below.
				case R.id.btn_cancle:
					break;
				}
				DialogManager.getInstance().dismiss();
			}
		};
		btnCancel.setOnClickListener(listener);
		btnConfirm.setOnClickListener(listener);
		DialogManager.getInstance().showView(mActivity,view);
	}
	
	
	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
		// A result code of 1 closes this page before the base class handles the result.
		if (arg1 == 1) {
			removeSelf();
		}
		super.onActivityResult(arg0, arg1, arg2);
	}
	
	@Override
	public void onFragmentResult(int requestCode, int resultCode,
			Object data) {
		// Any fragment result with RESULT_OK closes this page, whichever fragment sent it.
		if (resultCode == RESULT_OK) {
			removeSelf();
		}
		super.onFragmentResult(requestCode, resultCode, data);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The progress dialog shown on confirm is dismissed for every successful reply; only
		// ts130401 opens the stop-success screen, with request code 1.
		ProgressDialogHelper.getInstance().dismiss();
		if("ts130401".equals(requestBankInterface)){
			addFragmentForResult(new OrderTransferStopSuccess(),1);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	/**
	 * 查看详情
	 * @param index
	 */
	private void openOrderDetail(int index,int listPart){
		BizFragment detailFragment = new OrderTransferDetail();
		Bundle b = new Bundle();
		List<Map<String,String>> target  = null ;
		// listPart picks the list, and index is still the raw list position, hence index-1 below.
		if(listPart == currentPart)
			target = currentOrders ;	
		else
			target = historyOrders ;
		
		Map<String,String> m = target.get(index-1);
		b.putString("inAcctName", m.get("inAcctName"));
		b.putString("toAcctNo", m.get("toAcctNo"));
		b.putString("toBankNo", m.get("toBankNo"));
		b.putString("toBankName", m.get("toBankName"));
		b.putString("toUbankName", m.get("toUbankName"));
		b.putString("startDate", m.get("startDate"));
		b.putString("alias",m.get("alias"));
		b.putString("toMobile", m.get("toMobile"));
		b.putString("transAmt", m.get("transAmt"));
		b.putString("fromAcctNo", m.get("fromAcctNo"));
		b.putString("successNum", m.get("successNum"));
		b.putString("failureNum", m.get("failureNum"));
		
		// Period fields are passed raw; OrderTransferDetail turns tranFlag and keyDay into the
		// period label.
		b.putString("tranFlag", m.get("tranFlag"));
		b.putString("keyDay", m.get("keyDay"));
		b.putString("num", m.get("num"));
		
		detailFragment.setArguments(b);
		addFragment(detailFragment);
	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.order_manage);
		setmHelpId(182);
		leftRb.setText(R.string.current_order);
		rightRb.setText(R.string.history_order);
		
		// setupViews must follow super.onCreateView, since it uses xListView and tv_no_record,
		// which come from the base class.
		setupViews();
		
		return mMainView;
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
	

}
