/*
 * Lets the user pick a start and end date for a traffic record query and sends that range to the
 * server. initDefaultDates builds a seven-day default range and the upper bound maxDate from the
 * first eight characters of currentTime. A click on either date view opens showDatePicker, which
 * checks the choice before storing it in startDate or endDate. The query button runs validateDates
 * and then queryTrafficRecords. The reply comes back through doSucess, which opens
 * TrafficMenuListFragment with the range and the raw result.
 */
package com.tellanix.m.biz.traffic;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 交管记录查询界面
 *
 */
public class TrafficMenuQueryFragment extends TrafficBaseFragment {

	/**
	 * Clicking either date view opens the picker on that view's current text, so the text must
	 * stay in the display form that showDatePicker converts back.
	 */
	private TextView startTimeView;
	private TextView endTimeView;
	private Button queryButton;

	/**
	 * initDefaultDates sets the defaults once, and startDate and endDate start out equal to them.
	 * After that, startDate and endDate change only when a picker choice is accepted. All four
	 * hold year, month and day concatenated with no separators.
	 */
	private String defaultStartDate; // 默认开始时间
	private String defaultEndDate; // 默认结束时间
	private String startDate; // 选择开始时间
	private String endDate; // 选择结束时间
	// 可选日期的上限，为当前日期的次日
	private String maxDate;

	private void findViews() {
		this.startTimeView = (TextView) findViewById(R.id.tv_start_time);
		this.endTimeView = (TextView) findViewById(R.id.tv_end_time);
		this.queryButton = (Button) findViewById(R.id.btn_query);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.traffic_record_query);
		setHeadTitle(R.string.traffic_record);
		setmHelpId(261);
		// Must run before initDefaultDates and bindClickListeners, because both use these views.
		findViews();
		initDefaultDates();
		bindClickListeners();
		return mMainView;
	}

	/**
	 * 绑定点击事件监听器
	 */
	private void bindClickListeners() {
		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		queryButton.setOnClickListener(this);
	}

	/**
	 * 初始化默认日期
	 */
	private void initDefaultDates() {
		// All three calendars start from the same day. startCal goes 6 days back, endCal stays,
		// and maxCal goes 1 day ahead. On day 10 of a month this gives start day 4, end day 10
		// (seven days inclusive) and maxDate day 11. Calendar.add carries across month and year
		// ends.
		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();
		Calendar maxCal = Calendar.getInstance();
		// If the first eight characters of currentTime fail to parse as yyyyMMdd, the exception is
		// only printed. The calendars then keep the device's current date and time, and the
		// offsets below still apply to it. A currentTime shorter than eight characters throws
		// StringIndexOutOfBoundsException, which this catch does not handle.
		try {
			startCal.setTime(new SimpleDateFormat("yyyyMMdd").parse(currentTime
					.substring(0, 8)));
			endCal.setTime(new SimpleDateFormat("yyyyMMdd").parse(currentTime
					.substring(0, 8)));
			maxCal.setTime(new SimpleDateFormat("yyyyMMdd").parse(currentTime
					.substring(0, 8)));

		} catch (ParseException e) {
			e.printStackTrace();
		}
		startCal.add(Calendar.DAY_OF_MONTH, -6);
		endCal.add(Calendar.DAY_OF_MONTH, 0);
		maxCal.add(Calendar.DAY_OF_MONTH, 1);
		// Calendar.MONTH counts from 0, so each month gets 1 added before formatting; a January
		// date reads as month 0 and is written with formatInt(1).
		int startYear = startCal.get(Calendar.YEAR);
		int startMonth = startCal.get(Calendar.MONTH);
		int startDay = startCal.get(Calendar.DAY_OF_MONTH);
		int endYear = endCal.get(Calendar.YEAR);
		int endMonth = endCal.get(Calendar.MONTH);
		int endDay = endCal.get(Calendar.DAY_OF_MONTH);
		int maxYear = maxCal.get(Calendar.YEAR);
		int maxMonth = maxCal.get(Calendar.MONTH);
		int maxDay = maxCal.get(Calendar.DAY_OF_MONTH);
		defaultStartDate = startYear + StringUtil.formatInt(startMonth + 1)
		        + StringUtil.formatInt(startDay);
		defaultEndDate = endYear + StringUtil.formatInt(endMonth + 1)
		        + StringUtil.formatInt(endDay);
		maxDate = maxYear + StringUtil.formatInt(maxMonth + 1)
		        + StringUtil.formatInt(maxDay);
		// Both views show the default range through DataUtil.getYYYY_MM_DD.
		startDate = defaultStartDate;
		endDate = defaultEndDate;
		startTimeView.setText(DataUtil.getYYYY_MM_DD(startDate));
		endTimeView.setText(DataUtil.getYYYY_MM_DD(endDate));
	}

	/**
	 * 显示日期选择
	 * 
	 * @param date
	 *            日期
	 * @param type
	 *            1为开始日期, 2为结束日期
	 */
	private void showDatePicker(String date, final int type) {
		try {
			// 转换字符串为日期
			Date d = new SimpleDateFormat("yyyyMMdd").parse(DataUtil
					.changeInternetFormate(date));
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			// 显示时间选择
			DatePickerDialog datePicker = new DatePickerDialog(mActivity,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePicker months also count from 0, so monthOfYear + 1 is passed
							// on; picking March gives monthOfYear 2 and month 3 here.
							String date = StringUtil.formatDate(year,
									monthOfYear + 1, dayOfMonth);

							switch (type) {
							case 1: { // 开始时间
								// The checks run in order, and the first one that returns true
								// rejects the choice with its message. startDate and its view
								// change only when both checks pass. The second check compares
								// against DataUtil.getlast24Month applied to the first eight
								// characters of currentTime.
								if (DataUtil.compareDate(maxDate, date)) {
									DialogManager.getInstance().showMessage(
											mActivity,
											getString(R.string.input_error),
											getString(R.string.query_start_time));
									return;
								} else if (DataUtil.compareDate(date, DataUtil
										.getlast24Month(currentTime.substring(0,
												8)))) {
									DialogManager
											.getInstance()
											.showMessage(
													mActivity,
													getString(R.string.input_error),
													getString(R.string.query_date_tips2));
									return;
								} else {
									startDate = date;
									startTimeView.setText(DataUtil
											.getYYYY_MM_DD(date));
								}
							}
								break;
							case 2: { // 结束时间

								// The end date is checked against maxDate and then against the
								// stored startDate, so the result depends on the last accepted
								// start. A rejected end choice keeps the previous endDate and
								// text.
								if (DataUtil.compareDate(maxDate, date)) {
									DialogManager.getInstance().showMessage(
											mActivity,
											getString(R.string.input_error),
											getString(R.string.query_end_time));
									return;
								} else if (!DataUtil.compareDate(startDate, date)) {
									DialogManager.getInstance().showMessage(
											mActivity,
											getString(R.string.input_error),
											getString(R.string.start_cannot_end));
									return;
								} else {
									endDate = date;
									endTimeView.setText(DataUtil
											.getYYYY_MM_DD(date));
								}
							}
								break;
							}
						}
					}, c.get(Calendar.YEAR), // 年
					c.get(Calendar.MONTH),  // 月
					c.get(Calendar.DAY_OF_MONTH)); // 日

			// 显示时间选择
			datePicker.show();
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		// Only the ts090703 reply, which queryTrafficRecords requests, is handled here. It closes
		// the progress dialog that queryTrafficRecords opened and passes the unparsed result
		// string and the queried range to the list fragment. Every reply, this one included, still
		// goes to the super method, whose value is returned.
		if ("ts090703".equals(requestBankInterface)) {
			ProgressDialogHelper.getInstance().dismiss();
			TrafficMenuListFragment fragment = new TrafficMenuListFragment();
			Bundle bundle = new Bundle();
			String data = response.getResult();
			bundle.putString("startDate", startDate);
			bundle.putString("endDate", endDate);
			bundle.putString("data", data);
			// 传递参数到Fragment
			fragment.setArguments(bundle);
			// 添加Fragment
			addFragment(fragment);
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View view) {
		// The base click handling runs before the view id is checked.
		super.onClick(view);

		String date = "";
		switch (view.getId()) {
		case R.id.tv_start_time: { // 开始日期
			// The picker is seeded from the view's text, not from startDate, so it opens on the
			// date the user sees.
			date = startTimeView.getText().toString().trim();
			showDatePicker(date, 1);
		}
			break;
		case R.id.tv_end_time: { // 结束日期
			date = endTimeView.getText().toString().trim();
			showDatePicker(date, 2);
		}
			break;
		case R.id.btn_query: { // 查询
			// No request is sent unless validateDates returns true.
			if (validateDates()) {
				queryTrafficRecords();
			}
		}
			break;
		}
	}

	/**
	 * 查询交管记录
	 */
	private void queryTrafficRecords() {
		// The progress dialog shown here is dismissed in doSucess when the ts090703 reply arrives.
		// The request asks for page 0 with 10 rows and passes this fragment as the callback.
		ProgressDialogHelper.getInstance().show(mActivity);
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("startDate", startDate);
		mParams.put("endDate", endDate);
		mParams.put("curPage", "0");
		mParams.put("showNum", "10");
		HttpManager.requestMBSServer(mParams, "ts090703",
				this);
	}

	/**
	 * 检查输入日期是否合法
	 */
	private boolean validateDates() {
		// 开始时间大于结束时间
		if (!DataUtil.compareDate(startDate, endDate)) {
			DialogManager.getInstance().showMessage(mActivity,
					getString(R.string.input_error),
					getString(R.string.start_cannot_end));
			return false;
		}

		// The range is rejected first when compareDate(startDate, endDate) is false, then when
		// this check is true. Each failure shows one message and returns false, so a click brings
		// up at most one dialog.
		if (DataUtil.compareDate(startDate, DataUtil.getlast3Month(endDate))) { // 如果起始日期与截止日期间隔大于三个月
			DialogManager.getInstance().showMessage(mActivity,
					getString(R.string.input_error),
					getString(R.string.query_date_tips));
			return false;
		}

		return true;
	}
}
