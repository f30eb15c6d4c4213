/*
 * Shows the account query page: a transaction list filtered by direction (in/out) and amount,
 * under a header that shows the date range. On creation it either applies a filter bundle passed
 * in its arguments (when "part" is "noRecord"), or sets default dates and filters the account list
 * held by SellingBankInfo. Tapping a selector opens DetailQueryFilterFragment with the current
 * filter state. That page's result comes back through onFragmentResult into applyFilterResult. If
 * the date range has changed, applyFilterResult requests "ts020201" from the server and doSucess
 * refilters the reply; otherwise it refilters the cached list locally. The filter fields are the
 * state shared between these paths.
 */
package com.tellanix.m.biz.acc.accdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.adapter.QueryListAdapter;
import com.tellanix.m.biz.acc.accdetail.filter.AmountRange;
import com.tellanix.m.biz.acc.accdetail.filter.DateRange;
import com.tellanix.m.biz.acc.accdetail.filter.DirectionFilter;
import com.tellanix.m.biz.acc.accdetail.filter.FilterType;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//我的账户-账户查询页面
public class AccDetailQueryFragment extends BizFragment  {
	/**
	 * Unfiltered rows. Filtering builds a new list from it, and a "ts020201" reply replaces it.
	 */
	private List<Map<String, Object>> detailList;	// 账户明细列表数据

	private TextView inoutTv;	// 收入支出类型的展示View
	private TextView amountTv;	// 金额范围的展示View

	private QueryListAdapter adapter;
	private FilterType filterType;	// 筛选框类型

	private String startTime = null;	// 开始时间
	private String endTime = null;	// 结束时间
	private AmountRange amountType = AmountRange.NO;	// 金额类型
	private DirectionFilter inoutType = DirectionFilter.NO;	// 收入支出类型
	/**
	 * The header starts on the current week, even though initDefaultDates fills startTime and
	 * endTime with a one-month span.
	 */
	private DateRange timeType = DateRange.CURRENTWEEK;	// 查询时间段
	private TextView startTimeTv;	// 开始查询时间的展示View
	private TextView endTimeTv;		// 结束查询时间的展示	
	private TextView queryTimeTv;	// 查询时间展示View
	private ListView listView;
	private TextView noResultTv;	// 无结果展示View
	private String accNum;	// 交易帐号

	public AccDetailQueryFragment() {
		setSlidingMode(SLIDING_MODE_LEFT_RIGHT_FULL);

		setmHelpId(72);// 账户查询页
	}
	/**
	 * Static, so it is shared by every instance. The guide overlay clears it once the overlay is
	 * touched.
	 */
	public static boolean showGuide;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		initViews();
		bindClickListeners();
		setHeadTitle(R.string.acc_detail);

		// Assumes arguments were set; the account number is only used for the server query.
		accNum = getArguments().getString("accNum");

		// In this path the filter state comes from the argument bundle rather than from the
		// defaults below.
		if ("noRecord".equals(getArguments().getString("part"))) {
			applyFilterResult(getArguments());	// 账户无记录页面跳转
		} else {
			initDefaultDates();

			detailList = SellingBankInfo.getInstance()
					.getAcctList();
			List<Map<String, Object>> filterList = new ArrayList<Map<String, Object>>();

			// Replaces the empty list allocated on the line above.
			filterList = QueryListAdapter.filterByDirectionAndAmount(detailList,
					inoutType, amountType);
			// updateListVisibility returns true for a null or empty list, so an adapter is only
			// built when there are rows.
			if (!updateListVisibility(filterList)) {
				adapter = new QueryListAdapter(getActivity(),
						filterList);
				listView.setAdapter(adapter);
				updateTimeText(timeType, startTime, endTime);
			}
		}

		// Added last, so the overlay sits on top of the content that is already laid out.
		showGuideIfNeeded();

		return mMainView;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		addContentView(R.layout.acc_detail_query_activity);
		listView = (ListView) findViewById(R.id.acc_detail_listview);
		noResultTv = (TextView) findViewById(R.id.no_result_tv);
		noResultTv.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);

		inoutTv = (TextView) findViewById(R.id.selector_inout_Tv);
		amountTv = (TextView) findViewById(R.id.selector_amount_Tv);

		startTimeTv = (TextView) findViewById(R.id.starttiem_Tv);
		endTimeTv = (TextView) findViewById(R.id.endtime_Tv);
		queryTimeTv = (TextView)findViewById(R.id.querytiem_Tv);
	}

	private void updateAmountText(AmountRange type) {
		// Reads the amountType field, which every caller also passes as the argument.
		switch (amountType) {	// 根据交易的amountType更改相应显示文字
		case NO:
			amountTv.setText(getString(R.string.acc_amount));
			break;

		case A500:
			amountTv.setText(getString(R.string.acc_low_500));
			break;

		case A500T2000:
			amountTv.setText(getString(R.string.acc_500_2000));
			break;

		case A2000T10000:
			amountTv.setText(getString(R.string.acc_2000_10000));
			break;

		case A1000T50000:
			amountTv.setText(getString(R.string.acc_10000_50000));
			break;

		case A50000:
			amountTv.setText(getString(R.string.acc_50000_above));
			break;
		}
	}

	private void updateInoutText(DirectionFilter type) {
		switch (type) {	// 根据交易类型type更改相应显示文字
		case NO:
			inoutTv.setText(getString(R.string.acc_in_out));
			break;

		case IN:
			inoutTv.setText(getString(R.string.acc_in));
			break;

		case OUT:
			inoutTv.setText(getString(R.string.acc_out));
			break;

		default:
			break;
		}
	}

	/**
	 * 根据时间类型,更改时间View上显示的文字
	 */
	private void updateTimeText(DateRange timeType, String start, String end) {
		// Preset ranges show one label. A custom range shows the formatted start and end dates
		// only when both are set; otherwise it falls back to the generic time label.
		switch (timeType) {	// 根据交易时间类型timeType显示相应的文字,查询类型也有不同,请参看日期类
		case CURRENTMONTH:	// 本月
			startTimeTv.setVisibility(View.GONE);
			endTimeTv.setVisibility(View.GONE);
			queryTimeTv.setVisibility(View.VISIBLE);
			queryTimeTv.setText(R.string.acc_current_month);
			break;
		case CURRENTWEEK:	// 本周
			startTimeTv.setVisibility(View.GONE);
			endTimeTv.setVisibility(View.GONE);
			queryTimeTv.setVisibility(View.VISIBLE);
			queryTimeTv.setText(R.string.acc_current_week);
			break;
		case THREEMONTHS:	// 最近3个月
			startTimeTv.setVisibility(View.GONE);
			endTimeTv.setVisibility(View.GONE);
			queryTimeTv.setVisibility(View.VISIBLE);
			queryTimeTv.setText(R.string.acc_three_months);
			break;
		case CUSTOMERSET:	// 自定义设置
			if (start != null && end != null) {
				startTimeTv.setVisibility(View.VISIBLE);
				endTimeTv.setVisibility(View.VISIBLE);
				queryTimeTv.setVisibility(View.GONE);
				startTimeTv.setText(DataUtil.changeShowFormate(start));
				endTimeTv.setText(DataUtil.changeShowFormate(end));
			} else {
				startTimeTv.setVisibility(View.GONE);
				endTimeTv.setVisibility(View.GONE);
				queryTimeTv.setVisibility(View.VISIBLE);
				queryTimeTv.setText(R.string.acc_time);
			}

			break;
		default:
			return;
		}
	}

	/**
	 * The result is the Bundle built by the filter page, using the keys "inout", "amountType",
	 * "timeType", "startTime" and "endTime".
	 */
	private void applyFilterResult(Object result) {	// 设置结果
		Bundle bundle = (Bundle) result;
		inoutType = (DirectionFilter) bundle.get("inout");
		amountType = (AmountRange) bundle.get("amountType");
		DateRange timeT = (DateRange) bundle.get("timeType");
		updateInoutText(inoutType);
		updateAmountText(amountType);

		List<Map<String, Object>> filterList = new ArrayList<Map<String, Object>>();

		// Compares the new range against the old fields before they are overwritten. Example:
		// CURRENTWEEK to CURRENTWEEK filters locally, while CURRENTWEEK to THREEMONTHS requests
		// from the server with time code "3".
		if (isTimeChanged(bundle, timeType, startTime, endTime)) {
			timeType = timeT;
			startTime = (String) bundle.get("startTime");
			endTime = (String) bundle.get("endTime");
			// An empty adapter clears the old rows while the request is in progress.
			adapter = new QueryListAdapter(getActivity(),
					new ArrayList<Map<String, Object>>());
			listView.setAdapter(adapter);
			ProgressDialogHelper.getInstance().showDefault(getActivity());
			// For CUSTOMERSET the time code is null, so the custom range is carried by the start
			// and end dates alone.
			getTradeDetail(accNum, startTime, endTime, toTimeCode(timeType));
		}else{
			filterList = QueryListAdapter.filterByDirectionAndAmount(
					detailList, inoutType, amountType);
			if (!updateListVisibility(filterList)) {
				adapter = new QueryListAdapter(getActivity(),
						filterList);
				listView.setAdapter(adapter);
			}
		}	
		// Repeated after the branch so that both paths leave the fields matching the bundle, which
		// later calls to isTimeChanged compare against.
		timeType = timeT;
		startTime = (String) bundle.get("startTime");
		endTime = (String) bundle.get("endTime");
		updateTimeText(timeT, startTime, endTime);
	}

	/**
	 * 判断时间范围是否改变
	 */
	public static boolean isTimeChanged(Bundle bundle, DateRange timeType,
			String startTime, String endTime) {
		String start;
		String end;
		// Returns false only when the range type is unchanged and either it is a preset or both
		// custom dates are equal. TextUtils.equals treats two nulls as equal. Example: CUSTOMERSET
		// to CUSTOMERSET with a different end date returns true.
		DateRange time = (DateRange) bundle.get("timeType");
		if(time==timeType && time!=DateRange.CUSTOMERSET){//原始
			return false;
		}else if(time==timeType && timeType==DateRange.CUSTOMERSET){
			start = (String) bundle.get("startTime");
			end = (String) bundle.get("endTime");
			if(TextUtils.equals(start, startTime) && TextUtils.equals(end, endTime)){
				return false;
			}else{
				return true;
			}
		}else{
			start = (String) bundle.get("startTime");
			end = (String) bundle.get("endTime");
			return true;
		}
	}

	/**
	 * 查询成功回调方法
	 * 调用接口返回的列表数据
	 */
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		// Dismissed for every response, not only the one handled below.
		ProgressDialogHelper.getInstance().dismiss();

		if ("ts020201".equals(requestBankInterface)) {
			// Stores the server rows as the new unfiltered list, so later local filtering uses
			// them.
			detailList = (List<Map<String, Object>>) response.getData().get(
					"detailList");
			List<Map<String, Object>> filterList = QueryListAdapter
					.filterByDirectionAndAmount(detailList, inoutType,
							amountType);

			if (!updateListVisibility(filterList)) {
				adapter = new QueryListAdapter(getActivity(),
						filterList);
				listView.setAdapter(adapter);
			}
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	/**
	 * 点击事件控制
	 */
	@Override
	public void onClick(View clickView) {
		super.onClick(clickView);
		BizFragment nextFragment = null;
		Bundle bundle = new Bundle();
		// Each branch puts the same filter keys; only "i_filter_type" differs, and it chooses
		// which tab the filter page opens on.
		switch (clickView.getId()) {

		case R.id.starttiem_Tv:
		case R.id.endtime_Tv:
		case R.id.querytiem_Tv:
			filterType = FilterType.DATE;
			bundle.putSerializable("i_filter_type", filterType);
			bundle.putString("startTime", startTime);
			bundle.putString("endTime", endTime);
			bundle.putSerializable("amountType", amountType);
			bundle.putSerializable("inout", inoutType);
			bundle.putSerializable("timeType", timeType);
			nextFragment = new DetailQueryFilterFragment();
			break;
		case R.id.selector_amount_Tv:	// 点击跳转到账户明细查询筛选界面

			filterType = FilterType.AMOUNT;
			bundle.putSerializable("i_filter_type", filterType);
			bundle.putString("startTime", startTime);
			bundle.putString("endTime", endTime);
			bundle.putSerializable("amountType", amountType);
			bundle.putSerializable("inout", inoutType);
			bundle.putSerializable("timeType", timeType);
			nextFragment = new DetailQueryFilterFragment();
			break;
		case R.id.selector_inout_Tv:

			filterType = FilterType.INOUT;
			bundle.putSerializable("i_filter_type", filterType);
			bundle.putString("startTime", startTime);
			bundle.putString("endTime", endTime);
			bundle.putSerializable("amountType", amountType);
			bundle.putSerializable("inout", inoutType);
			bundle.putSerializable("timeType", timeType);
			nextFragment = new DetailQueryFilterFragment();
			break;

		default:
			// Unknown ids return here, so nextFragment is never null when setArguments runs.
			return;
		}
		nextFragment.setArguments(bundle);
		// Request code 1; the filter page answers with result code 1, which onFragmentResult
		// handles.
		addFragmentForResult(nextFragment, 1);
	}

	private void initDefaultDates() {	// 日期默认查询程序当前日期的1个月前到当前日期（包括当前日期）
		startTime = DataUtil.getlastMonth(currentTime);
		endTime = DataUtil.getcurrentDate(currentTime);
	}

	/**
	 * Returns true when there are no rows, after showing the no-result view in place of the list.
	 */
	private boolean updateListVisibility(List<Map<String, Object>> filterList) {
		if (filterList == null || filterList.size() == 0) {
			listView.setVisibility(View.GONE);
			noResultTv.setVisibility(View.VISIBLE);
			return true;
		} else {
			listView.setVisibility(View.VISIBLE);
			noResultTv.setVisibility(View.GONE);
			return false;
		}
	}

	private void bindClickListeners() {
		inoutTv.setOnClickListener(this);
		startTimeTv.setOnClickListener(this);
		endTimeTv.setOnClickListener(this);
		queryTimeTv.setOnClickListener(this);
		amountTv.setOnClickListener(this);
	}

	public static String toTimeCode(DateRange timeType) {
		String accTimeCode = null;
		// Presets map to "1" (week), "2" (month) and "3" (three months). CUSTOMERSET and any other
		// value give null.
		switch (timeType) {
		case CURRENTMONTH:
			accTimeCode = "2";
			break;
		case CURRENTWEEK:
			accTimeCode = "1";
			break;
		case THREEMONTHS:
			accTimeCode = "3";
			break;
		default:
			break;
		}
		return accTimeCode;
	}
	private void showGuideIfNeeded() {

		if (showGuide) {
			final LinearLayout baseLayout = (LinearLayout)findViewById(R.id.baseLayout);
			final View guideView = LayoutInflater.from(mActivity)
					.inflate(R.layout.guidelayout, null);
			guideView.setVisibility(View.VISIBLE);
			// One touch hides and removes the overlay and clears showGuide, so it is not shown
			// again while the flag stays false.
			guideView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.setVisibility(View.GONE);
					showGuide = false;
					baseLayout.removeView(guideView);
					return true;
				}
			});
			// MATCH_PARENT for width and height, so the overlay covers the base layout. Its
			// listener returns true, so it takes every touch until it is removed.
			baseLayout.addView(guideView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);

		// Only result code 1, sent by the filter page's query button, applies filters. The request
		// code is not checked.
		switch (resultCode) {
		case 1:
			applyFilterResult(data);
			break;
		}
	}
}
