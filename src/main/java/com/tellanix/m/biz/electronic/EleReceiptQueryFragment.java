/*
 * Collects a date range and a debit account, then sends a ts200101 receipt query through
 * ElectronicReceiptController, whose own callback opens the result list. The range defaults to the
 * month before currentTime up to currentTime. The account defaults to the first debit account in
 * the login response and can be changed through DebitListFragment, whose pick is read back from
 * SafeCenterDataHolder. The date pickers report edits through textChange. Before a request is
 * sent, validateInput reads both views again and converts them to the network date format.
 */
package com.tellanix.m.biz.electronic;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.debit.DebitListFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.Util;

import java.util.List;
import java.util.Map;

/**
 * 电子回单
 */
public class EleReceiptQueryFragment extends BizFragment implements DataUtil.OnDialogTextChangeListenner{
	
	/**
	 * The start and end fields hold network-format dates, set by textChange or validateInput.
	 * acctNo holds the raw account number, while cardNoView shows a formatted copy of it.
	 */
	private TextView startTimeView;
	private TextView endTimeView;
	private RelativeLayout cardLayout;
	private TextView cardNoView;
	private String startDate;
	private String endDate;
	private String acctNo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.electronic_receipt_query_fragment);
		setHeadTitle(getString(R.string.electronic_query_title));
		initViews();
		return mMainView;	
	}
	
	private void initViews(){
		startTimeView= (TextView) findViewById(R.id.tv_start_time);
		startTimeView.setOnClickListener(this);
		// This local variable is used only for the initial display text; the startDate field stays
		// unset until textChange or validateInput assigns it.
		String startDate = DataUtil.getlastMonth(currentTime);
		startTimeView.setText(DataUtil.changeShowFormate(startDate));
		endTimeView= (TextView) findViewById(R.id.tv_end_time);
		endTimeView.setText(DataUtil.changeShowFormate(currentTime));
		endTimeView.setOnClickListener(this);
		//收款卡号
		cardLayout = (RelativeLayout) findViewById(R.id.rl_card_num);
		cardLayout.setOnClickListener(this);
		cardNoView= (TextView) findViewById(R.id.tv_card_no);
		
		Map<String,Object> sellbankMap = SellingBankInfo.getInstance().getResponseData();
		List<Map<String, String>> acctList = (List<Map<String, String>>) sellbankMap.get("acctList");
		List<Map<String, String>> debitList = Util.getDebitList(acctList);
		// With no debit account, acctNo stays null and the card view stays empty, so validateInput
		// stops the query at its card check.
		if(null != debitList && debitList.size() != 0){
			acctNo = debitList.get(0).get("acctNo");
			cardNoView.setText(StringUtil.forSpaceforSpecial(acctNo));
		}
		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_confirm:
			if(validateInput()){
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				// With popTopFragmentOnSuccess true and a null callback, the controller handles
				// the reply itself and passes 2 to removeTopFragment before it shows the list.
				new ElectronicReceiptController(mActivity).
							queryReceipts(acctNo, startDate, endDate, true, null);
			}
			break;
		case R.id.tv_start_time:
			String lastMonth = DataUtil.getlastMonth(currentTime);
			// Both pickers are built with getEndDataDialog; the start picker is seeded with the
			// month before currentTime and the end picker with currentTime.
			DatePickerDialog startDialog = DataUtil.getEndDataDialog(mActivity, lastMonth, startTimeView, this);
			startDialog.show();
			break;
		case R.id.tv_end_time:
			DatePickerDialog endDialog = DataUtil.getEndDataDialog(mActivity, currentTime, endTimeView, this);
			endDialog.show();
			break;
		case R.id.rl_card_num:
			DebitListFragment fragment = new DebitListFragment();
			Bundle bundle = new Bundle();
			// Request code 1 here is matched in onFragmentResult; the current acctNo is passed so
			// the list can mark it as the default.
			bundle.putInt("flag", 8);
			bundle.putString("KEY_DEFAULT_ACCTNO", acctNo);
			fragment.setArguments(bundle);
			addFragmentForResult(fragment, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The chosen account is read from SafeCenterDataHolder, not from the data argument.
			acctNo = SafeCenterDataHolder.getInstance().getStringMap().get("acctNo");
			cardNoView.setText(StringUtil.forSpaceforSpecial(acctNo));
		}
		super.onFragmentResult(requestCode, resultCode, data);
	}
	
	
	private boolean validateInput() {
		startDate = startTimeView.getText().toString().trim();
		endDate = endTimeView.getText().toString().trim();
		// Each check shows its own error dialog and returns false at once, so only the first
		// failure is reported.
		if(StringUtil.isNullOrEmpty(startDate) && startDate.length() < 16){
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
					getString(R.string.ele_receipt_starttime_error));
			return false;
		}
		if(StringUtil.isNullOrEmpty(endDate) && endDate.length() < 16 ){
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
					getString(R.string.ele_receipt_endtime_error));
			return false;
		}
		// Display-format text is converted to the network format before any comparison, and the
		// converted values are what the request sends.
		startDate = DataUtil.changeInternetFormate(startDate);
		endDate = DataUtil.changeInternetFormate(endDate);
		// The order of checks is: start against end, then the start against one month before the
		// end, then the start against twelve months before currentTime.
		if(!DataUtil.compareDate(startDate, endDate)){
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
					getString(R.string.ele_receipt_start_than_end));
			return false;
		}
		String lastMonth = DataUtil.getlastMonth(endDate);
		if(!DataUtil.compareDate(lastMonth, startDate)){
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
					getString(R.string.ele_receipt_one_month));
			return false;
		} 
		String lastYear = DataUtil.getlast12Month(currentTime);
		if(DataUtil.compareDate(startDate, lastYear)){
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
					getString(R.string.ele_receipt_one_year));
			return false;
		}
		// The card check uses the shown text rather than acctNo; both are filled together in
		// initViews and in onFragmentResult.
		String cardNo = cardNoView.getText().toString().trim();
		if(StringUtil.isNullOrEmpty(cardNo)){
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
					getString(R.string.ele_receipt_selectcard));
			return false;
		}
		return true;
	}
	
	
	@Override
	public void textChange(TextView textView) {
		switch (textView.getId()) {
		case R.id.tv_end_time:
			endDate = textView.getText().toString().trim();
			endDate = DataUtil.changeInternetFormate(endDate);
			break;
		case R.id.tv_start_time:
			startDate = textView.getText().toString().trim();
			startDate = DataUtil.changeInternetFormate(startDate);
			break;
		default:
			break;
		}			
	}
}
