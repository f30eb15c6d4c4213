/*
 * Collects filters for the scan-code trade query and returns the first page of results to the page
 * that opened it. Account, status and type are chosen on list pages opened with request codes 601
 * to 603, and the checked index comes back in onFragmentResult. Dates are chosen in date dialogs
 * and read back from the text views in textChange. The query button checks the date range and
 * sends the request through ScanQrController. On success, doSucess packs the raw response and
 * every chosen filter into an Intent and closes this page with RESULT_OK.
 */
package com.tellanix.m.biz.qrcode.record;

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
import com.tellanix.m.biz.acc.accdetail.DateRangeValidator;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.qrcode.AccountTypes;
import com.tellanix.m.biz.qrcode.ScanQrController;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScanTradeQueryFragment extends BizFragment implements DataUtil.OnDialogTextChangeListenner {

	/**
	 * The name and code lists are parallel by index: status index 1 pairs 交易成功 with "1", and type
	 * index 2 pairs ATM取现 with "1031".
	 */
	public static final List<String> STATUS_NAMES = new ArrayList<String>() {
		{
			add("交易处理中");
			add("交易成功");
			add("交易失败");
		}
	};
	public static final List<String> STATUS_CODES = new ArrayList<String>() {
		{
			add("0");
			add("1");
			add("2");
		}
	};

	public static final List<String> TRADE_TYPE_NAMES = new ArrayList<String>() {
		{
			add("消费");
			add("转账");
			add("ATM取现");
			add("收款");
		}
	};
	public static final List<String> TRADE_TYPE_CODES = new ArrayList<String>() {
		{
			add("1011");
			add("1021");
			add("1031");
			add("1041");
		}
	};

	private TextView accountText;
	private TextView statusText;
	private TextView typeText;
	private TextView startTimeText;
	private TextView endTimeText;
	private ScanQrController requester;

	/**
	 * Stays null when there are no UnionPay accounts; selectAccount then does nothing and
	 * accountCode stays null.
	 */
	public List<String> accountNames;
	private int accountIndex = 0;
	private int statusIndex = 0;
	private int typeIndex = 0;
	/**
	 * Holds the list index as text, not an account number.
	 */
	private String accountCode;
	private String statusCode;
	private String typeCode;
	private String startDate;
	private String endDate;

	private void initViews() {
		findViewById(R.id.ll_trade_acct).setOnClickListener(this);
		accountText = (TextView) findViewById(R.id.tv_trade_acct);
		findViewById(R.id.ll_trade_status).setOnClickListener(this);
		statusText = (TextView) findViewById(R.id.tv_trade_status);
		findViewById(R.id.ll_trade_type).setOnClickListener(this);
		typeText = (TextView) findViewById(R.id.tv_trade_type);
		startTimeText = (TextView) findViewById(R.id.tv_start_time);
		startTimeText.setOnClickListener(this);
		endTimeText = (TextView) findViewById(R.id.tv_end_time);
		endTimeText.setOnClickListener(this);
		findViewById(R.id.btn_query).setOnClickListener(this);
	}

	private void initData() {
		List<Map<String, String>> unionpays = SellingBankInfo.getInstance().getUnionPayAcctList();
		if (unionpays != null && unionpays.size() > 0) {
			accountNames = new ArrayList<String>();
			for (int index = 0; index < unionpays.size(); index++) {
				Map<String, String> map = unionpays.get(index);
				String bankName = map.get("bankName");
				String acctNo = map.get("acctNo");
				String acctType = map.get("acctType");
				// Only the last four characters are kept, so a number ending in 4321 shows as
				// (4321); numbers of four or fewer characters are shown whole.
				if (acctNo != null && acctNo.length() > 4) {
					acctNo = acctNo.substring(acctNo.length() - 4);
				}
				String acctTypeName = AccountTypes.accountTypeNames.get(acctType);
				String accountName = bankName + acctTypeName + "(" + acctNo + ")";
				accountNames.add(accountName);
			}
		}
		Bundle bundle = getArguments();
		// Passed indexes replace the defaults; absent keys read as 0 through getInt.
		if (bundle != null) {
			accountIndex = bundle.getInt("KEY_TRADE_ACCT");
			statusIndex = bundle.getInt("KEY_TRADE_STATUS");
			typeIndex = bundle.getInt("KEY_TRADE_TYPE");
		}
		// These set view text, so they must run after initViews.
		selectAccount(accountIndex);
		selectStatus(statusIndex);
		selectType(typeIndex);
		// 开始日期默认为三个月之前
		startDate = DataUtil.getlastThreeMonth(currentTime);
		// 结束日期默认为当前日期
		endDate = DataUtil.getcurrentDate(currentTime);
		// startDate and endDate hold the request format, and the text views show the same dates
		// through getYYYY_MM_DD.
		startTimeText.setText(DataUtil.getYYYY_MM_DD(startDate));
		endTimeText.setText(DataUtil.getYYYY_MM_DD(endDate));
	}

	private boolean isDateRangeValid() {
		// The check is delegated to DateRangeValidator's three-year rule against currentTime; the
		// query is sent only when it returns true.
		return DateRangeValidator.isValidDateRangeThreeYear(mActivity, startDate, endDate, currentTime);
	}

	public void selectAccount(int index) {
		if (accountNames != null && index < accountNames.size()) {
			accountIndex = index;
			accountText.setText(accountNames.get(index));
			accountCode = index + "";
		}
	}

	public void selectStatus(int index) {
		// index must be within STATUS_NAMES; the name and the code are looked up by the same
		// index.
		statusIndex = index;
		statusText.setText(STATUS_NAMES.get(index));
		statusCode = STATUS_CODES.get(index);
	}

	public void selectType(int index) {
		typeIndex = index;
		typeText.setText(TRADE_TYPE_NAMES.get(index));
		typeCode = TRADE_TYPE_CODES.get(index);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		// Only the ts241001 query closes the page. The result is set before
		// removeSelfWithResultData hands the Intent back.
		if ("ts241001".equals(requestBankInterface)) {
			Intent intent = new Intent();
			intent.putExtra("KEY_METHOD", requestBankInterface);
			intent.putExtra("KEY_DATA", response.getResult());
			intent.putExtra("KEY_TRADE_ACCT", accountIndex);
			intent.putExtra("KEY_TRADE_STATUS", statusIndex);
			intent.putExtra("KEY_TRADE_TYPE", typeIndex);
			intent.putExtra("KEY_START_TIME", startDate);
			intent.putExtra("KEY_END_TIME", endDate);
			setResult(RESULT_OK);
			removeSelfWithResultData(intent);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_trade_acct:
			// Each list page gets the current index as its checked row and its own request code,
			// which onFragmentResult matches.
			BasePageController.addListFragment(this, "交易账户", accountNames, accountIndex, 601);
			break;
		case R.id.ll_trade_status:
			BasePageController.addListFragment(this, "交易状态", STATUS_NAMES, statusIndex, 602);
			break;
		case R.id.ll_trade_type:
			BasePageController.addListFragment(this, "交易类型", TRADE_TYPE_NAMES, typeIndex, 603);
			break;
		case R.id.btn_query:
			// The page argument is empty for the first page; the list page sends numbered pages
			// for load-more.
			if (isDateRangeValid()) {
				// 查询交易记录
				requester.queryTradeList(accountCode, statusCode, typeCode, startDate, endDate, "", this);
			}
			break;
		case R.id.tv_start_time:
			DatePickerDialog dialog = null;
			// The start-date dialog is seeded with the date three months back and the end-date
			// dialog with currentTime. Both report back through textChange, since this is passed
			// as their listener.
			String clientBeginTime = DataUtil.getlastThreeMonth(currentTime);
			dialog= DataUtil.getEndDataDialog(mActivity, clientBeginTime, startTimeText, this);
			dialog.show();
			break;
		case R.id.tv_end_time:
			DatePickerDialog dialog1= DataUtil.getEndDataDialog(mActivity, currentTime, endTimeText, this);
			dialog1.show();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle("交易记录");
		addContentView(R.layout.scan_trade_query_fragment);
		requester = new ScanQrController(this);
		initViews();
		initData();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		// super runs first. The chosen row arrives as BKEY_CHECKED and is read as -1 when absent.
		super.onFragmentResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Intent intent = (Intent) data;
			int index = intent.getIntExtra("BKEY_CHECKED", -1);
			if (requestCode == 601) {
				selectAccount(index);
			} else if (requestCode == 602) {
				selectStatus(index);
			} else if (requestCode == 603) {
				selectType(index);
			}
		}
	}

	@Override
	public void textChange(TextView textView) {
		int viewId = textView.getId();
		// The view id tells which date field the dialog changed; other ids are ignored.
		switch (viewId) {
		case R.id.tv_start_time:
			// The picked date comes from the textView's display text and is converted back to the
			// request format before being stored.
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
