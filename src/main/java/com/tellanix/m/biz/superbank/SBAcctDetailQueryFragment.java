/*
 * Lets the user pick a start and end date, checks the range, and queries transactions for the
 * account held in SBDataCache. initDates sets the default range from the month before the current
 * server time. The date dialogs report changes through textChange, which turns the shown text back
 * into the request format. On a successful "ts210301" reply, doSucess returns the raw result, the
 * shown date range and the interface name to the caller in an Intent, then closes this fragment.
 */
package com.tellanix.m.biz.superbank;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.DateRangeValidator;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;

import java.util.Map;

public class SBAcctDetailQueryFragment extends BizFragment implements DataUtil.OnDialogTextChangeListenner{
	private TextView startTimeView;
	private TextView endTimeView;
	private String startDate;
	private String endDate;
	private Map<String, String> queryParams;
	
	private void initViews() {

		startTimeView = (TextView)findViewById(R.id.tv_start_time);
		startTimeView.setOnClickListener(this);
		endTimeView = (TextView)findViewById(R.id.tv_end_time);	
		endTimeView.setOnClickListener(this);
		findViewById(R.id.btn_query).setOnClickListener(this);
	}
	
	private void initDates() {
		// The account is read once, when the view is created. SBAcctFragment stores the tapped
		// account here each time one of its menu items is chosen.
		queryParams = SBDataCache.getInstance().getAcctInfo();
		// startDate and endDate hold the form sent with the request, while the views show the
		// getYYYY_MM_DD form. textChange converts the shown form back.
		startDate = DataUtil.getlastMonth(BizFragment.currentTime);
		endDate = DataUtil.getcurrentDate(BizFragment.currentTime);
		startTimeView.setText(DataUtil.getYYYY_MM_DD(startDate));
		endTimeView.setText(DataUtil.getYYYY_MM_DD(endDate));
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		if("ts210301".equals(requestBankInterface)) {
			Intent intent = new Intent();
			// "KEY_TIME" joins the two shown dates with a newline between them.
			intent.putExtra("KEY_TIME", DataUtil.getYYYY_MM_DD(startDate) + "\n" + DataUtil.getYYYY_MM_DD(endDate));
			intent.putExtra("KEY_METHOD", requestBankInterface);
			intent.putExtra("KEY_DATA", response.getResult());
			// RESULT_OK is what SBAcctDetailFragment.onFragmentResult checks before it reloads
			// from "KEY_DATA".
			setResult(RESULT_OK);
			removeSelfWithResultData(intent);
    	}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_start_time:
			DataUtil.getEndDataDialog(mActivity, startDate, startTimeView, this).show();
			break;
		case R.id.tv_end_time:
			DataUtil.getEndDataDialog(mActivity, endDate, endTimeView, this).show();
			break;
		case R.id.btn_query:
			// The query runs only if DateRangeValidator accepts the range. currentTime must have
			// at least eight characters for the substring call.
			if(DateRangeValidator.isValidDateRangeMonth(mActivity, startDate, endDate, currentTime.substring(0,8))) {
				new SBTransferController(this).queryAcctDetail(this, queryParams, startDate, endDate);
			};
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_sb_acct_detail);	
		addContentView(R.layout.sb_acct_detail_query_fragment);
		initViews();
		initDates();
		return mMainView;
	}

	@Override
	public void textChange(TextView textView) {
		// The date dialog calls this after it changes a view's text. The matching field is
		// refreshed so that the next query uses the picked date.
		switch (textView.getId()) {
		case R.id.tv_start_time:
			startDate = textView.getText().toString().trim();
			startDate = DataUtil.changeInternetFormate(startDate);
			break;
		case R.id.tv_end_time:
			endDate = textView.getText().toString().trim();
			endDate = DataUtil.changeInternetFormate(endDate);
			break;
		}		
	}
}
