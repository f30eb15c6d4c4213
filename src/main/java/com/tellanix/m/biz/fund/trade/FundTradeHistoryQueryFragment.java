/*
 * Collects fund trade history filters (fund code, trade type and a date range) and runs the
 * first-page ts221901 query. The date fields start at the last three months up to currentTime, and
 * the picker dialogs report back through textChange, which keeps startDate and endDate in request
 * format. The trade type is picked from a list fragment opened with request code 601 and applied
 * in onFragmentResult. After a successful query the fragment removes itself and hands the raw
 * response and the filters to the fragment that started it.
 */
package com.tellanix.m.biz.fund.trade;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.fund.FundDictionary;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.widget.MCombinEditText;

/**
 * 交易查询
 */
public class FundTradeHistoryQueryFragment extends BizFragment implements DataUtil.OnDialogTextChangeListenner {

	/**
	 * Limited to six digits; its trimmed text becomes the product code filter, and an empty entry
	 * is sent unchanged.
	 */
	private MCombinEditText fundCodeInput;
	private TextView tradeTypeView, startTimeView, endTimeView;
	/**
	 * A position in the FundDictionary lists; this index, not the code, is returned to the caller.
	 */
	private int tradeTypeIndex = 0;

	private String startDate, endDate, queryFundCode, tradeTypeCode;

	private void initViews() {
		fundCodeInput = (MCombinEditText) findViewById(R.id.et_fund_code);
		fundCodeInput.setMyInputType(MCombinEditText.MInputType.NUM);
		fundCodeInput.setMaxLength(6);
		fundCodeInput.setHint("输入代码");
		findViewById(R.id.ll_trade_type).setOnClickListener(this);

		tradeTypeView = (TextView) findViewById(R.id.tv_trade_type);
		startTimeView = (TextView) findViewById(R.id.tv_start_time);
		startTimeView.setOnClickListener(this);
		endTimeView = (TextView) findViewById(R.id.tv_end_time);
		endTimeView.setOnClickListener(this);

		findViewById(R.id.btn_query).setOnClickListener(this);

	}

	private void initDefaults() {
		Bundle b = getArguments();
		if (b != null) {
			// getInt falls back to 0 when the key is absent, so the first trade type is the
			// default.
			tradeTypeIndex = b.getInt("KEY_TRADE_TYPE");
		}

		selectTradeType(tradeTypeIndex);
		// Held in the request format that DataUtil produces; the views get a YYYY-MM-DD form for
		// display.
		startDate = DataUtil.getlastThreeMonth(currentTime);
		endDate = DataUtil.getcurrentDate(currentTime);

		startTimeView.setText(DataUtil.getYYYY_MM_DD(startDate));
		endTimeView.setText(DataUtil.getYYYY_MM_DD(endDate));
	}

	/**
	 * 校验查询日起范围是否合理
	 * 
	 * @return boolean
	 */
	private boolean checkDateRange() {
		// Fails when compareDate returns false for the pair, for example a start after the end;
		// the query is then not sent.
		if (!DataUtil.compareDate(startDate, endDate)) {
			DialogManager.getInstance().showMessage(mActivity,
					getString(R.string.input_error), "开始时间不能大于结束时间");
			return false;
		}

		return true;
	}

	public void selectTradeType(int indexNo) {
		tradeTypeIndex = indexNo;
		// Keeps the shown label, the index and the code in step, all taken from the same position
		// in the two dictionary lists.
		tradeTypeView.setText(FundDictionary.transactionTypes.get(indexNo));
		tradeTypeCode = FundDictionary.transactionCodes.get(indexNo);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		// Dismisses the progress dialog shown when the query button was pressed, whatever the
		// interface.
		ProgressDialogHelper.getInstance().dismiss();

		// The raw result and the filters used are returned, so the history fragment can show this
		// first page and keep paging with the same filters. setResult(RESULT_OK) is the result code
		// that the history fragment checks.
		if ("ts221901".equals(requestBankInterface)) {
			Intent intent = new Intent();
			intent.putExtra("KEY_METHOD", requestBankInterface);
			intent.putExtra("KEY_DATA", response.getResult());
			intent.putExtra("KEY_TRADE_TYPE", tradeTypeIndex);

			intent.putExtra("KEY_BEGDAY", startDate);
			intent.putExtra("KEY_ENDDAY", endDate);
			intent.putExtra("KEY_FUNDCODE", queryFundCode);

			setResult(RESULT_OK);
			removeSelfWithResultData(intent);
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_trade_type:
			BasePageController.addListFragment(this, "交易类型", FundDictionary.transactionTypes,
					tradeTypeIndex, 601);

			break;
		case R.id.tv_start_time:
			// The start picker opens at three months before currentTime, not at the chosen start
			// date; this fragment is passed as the listener, so the picked date reaches
			// textChange.
			String time =DataUtil.getlastThreeMonth(currentTime);
			DatePickerDialog dialog = DataUtil.getEndDataDialog(mActivity,
					time, startTimeView, this);
			dialog.show();
			break;
		case R.id.tv_end_time:
			DatePickerDialog dialog2 = DataUtil.getEndDataDialog(mActivity,
					currentTime, endTimeView, this);
			dialog2.show();
			break;
		case R.id.btn_query:
			if (checkDateRange()) {

				// Only the first page (curPage 0) is fetched here; the history fragment requests
				// later pages with the returned filters.
				queryFundCode = fundCodeInput.getText().trim();
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				new FundTradeRequester(mActivity).queryTradeHistory(this,
						startDate, endDate, 0, queryFundCode,
						FundDictionary.transactionCodes.get(tradeTypeIndex));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		setHeadTitle(R.string.title_fund_trade);
		addContentView(R.layout.fund_trade_history_query_fragment);
		initViews();
		initDefaults();

		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode,
			Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Intent intent = (Intent) data;
			// BKEY_CHECKED is the row picked in the list fragment; -1 is the fallback when the
			// extra is missing.
			int position = intent.getIntExtra("BKEY_CHECKED", -1);
			switch (requestCode) {
			case 601:
				// 交易类型
				selectTradeType(position);
				break;
			}
		}
	}

	@Override
	public void textChange(TextView textView) {
		switch (textView.getId()) {
		case R.id.tv_start_time:
			startDate = textView.getText().toString().trim();
			// The displayed text is converted back to request format, so checkDateRange and the
			// query see the same form that initDefaults set.
			startDate = DataUtil.changeInternetFormate(startDate);
			break;
		case R.id.tv_end_time:
			endDate = textView.getText().toString().trim();
			endDate = DataUtil.changeInternetFormate(endDate);
			break;
		default:
			break;
		}
	}
}
