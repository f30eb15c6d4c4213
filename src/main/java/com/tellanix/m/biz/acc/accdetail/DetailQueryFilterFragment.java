/*
 * Filter editor whose three ViewPager pages (direction, amount, date range) report choices through
 * FilterCallback into this fragment's fields, which also drive the header labels. loadArguments
 * seeds that state from the caller's bundle and opens the tab named by "i_filter_type". The query
 * button validates the date range and then either returns the bundle to the caller as result 1 or,
 * in the "noRecord" flow, replaces this page with a new AccDetailQueryFragment that carries the
 * filters.
 */
package com.tellanix.m.biz.acc.accdetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.adapter.SelectorPageAdapter;
import com.tellanix.m.biz.acc.accdetail.filter.AmountRange;
import com.tellanix.m.biz.acc.accdetail.filter.DateRange;
import com.tellanix.m.biz.acc.accdetail.filter.DirectionFilter;
import com.tellanix.m.biz.acc.accdetail.filter.FilterType;
import com.tellanix.m.biz.acc.accdetail.filterfragment.AmountFilterFragment;
import com.tellanix.m.biz.acc.accdetail.filterfragment.FilterCallback;
import com.tellanix.m.biz.acc.accdetail.filterfragment.InOutFilterFragment;
import com.tellanix.m.biz.acc.accdetail.filterfragment.TimeFilterFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DataUtil;

import java.util.ArrayList;

/**********
 * 账户查询筛选
 *
 */
public class DetailQueryFilterFragment extends BizFragment  {
	private String startTime = null;
	private String endTime = null;
	
	
	private TextView inoutTv;	
	private TextView amountTv;
	private TextView startTimeTv;
	private TextView endTimeTv;
	private TextView queryTimeTv;
	private TextView timeFlagView;
	private TextView inoutFlagView;
	private TextView amountFlagView;
	
	private FilterType filterType;
	private InOutFilterFragment inoutFilterFragment;
	private AmountFilterFragment amountFilterFragment;
	private TimeFilterFragment timeFilterFragment;
	private ViewPager viewPager;

	private AmountRange amountType = null;	// 金额类型
	private DirectionFilter inoutType = null;	// 收入支出类型
	private DateRange timeType = null;	// 查询时间段

	private Button queryBtn;

	private ArrayList<Fragment> pages;


	public DetailQueryFilterFragment() {	// 构造函数
		setSlidingMode(SLIDING_MODE_LEFT_RIGHT_FULL);
		// Field initializers run before the constructor body, so the three callbacks passed in
		// createPages are already set. The pages exist before onCreateView, where loadArguments
		// calls their setters.
		pages = createPages();
		setmHelpId(72);// 账户查询页
	}

	/**
	 * 创建Fragment集合：收入支出, 金额类型, 时间类型
	 */
	private ArrayList<Fragment> createPages() {
		// List order fixes the page index: 0 direction, 1 amount, 2 time. onPageSelected and the
		// select*Tab methods rely on these positions.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		inoutFilterFragment = new InOutFilterFragment();
		amountFilterFragment = new AmountFilterFragment();
		timeFilterFragment = new TimeFilterFragment();
		
		inoutFilterFragment.setCallback(inoutCallback);
		amountFilterFragment.setCallback(amountCallback);
		timeFilterFragment.setCallback(timeCallback);

		fragments.add(inoutFilterFragment);		// 存放收入支出筛选条件
		fragments.add(amountFilterFragment);	// 存放金额筛选条件
		fragments.add(timeFilterFragment);		// 存放账单时间段筛选条件

		return fragments;
	}
	
	/**
	 * 时间类型改变回调
	 */
	private FilterCallback timeCallback = new FilterCallback() {	

		@Override
		public void onChange(Object... params) {					
			// params[0] is the DateRange. When more than one value is sent, [1] and [2] must be
			// the start and end dates; a single value clears both dates.
			if (params.length > 1) {
				startTime = (String) params[1];
				endTime = (String) params[2];
			} else {
				startTime = null;
				endTime = null;
			}

			timeType = (DateRange) params[0];
			updateTimeText(timeType, startTime, endTime);
		}
	};
	
	/**
	 * 金额类型改变回调
	 */
	private FilterCallback amountCallback = new FilterCallback() {

		@Override
		public void onChange(Object... params) {
			amountType = (AmountRange) params[0];
			updateAmountText(amountType);
		}
	};
	
	/**
	 * 收入支出类型改变回调
	 */
	private FilterCallback inoutCallback = new FilterCallback() {
		@Override
		public void onChange(Object... params) {	// 收入支出类型回调改变收入支出显示文字面板内容
			inoutType = (DirectionFilter) params[0];
			updateInoutText(inoutType);
		}
	};
	
	/**
	 * 根据金额类型, 显示相应的文字
	 */
	private void updateAmountText(AmountRange type) {
		// Switches on the amountType field, which every caller passes as the argument.
		switch (amountType) {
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

	/**
	 * 根据收入支出类型进行选择相应显示的文字
	 */
	private void updateInoutText(DirectionFilter type) {
		switch (type) {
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
			return;
		}
	}

	/**
	 * 根据时间类型, 显示相应的文字
	 */
	private void updateTimeText(DateRange timeType, String start, String end) {
		switch (timeType) {
		case CURRENTMONTH:
			startTimeTv.setVisibility(View.GONE);
			endTimeTv.setVisibility(View.GONE);
			queryTimeTv.setVisibility(View.VISIBLE);
			queryTimeTv.setText(R.string.acc_current_month);
			break;
		case CURRENTWEEK:
			startTimeTv.setVisibility(View.GONE);
			endTimeTv.setVisibility(View.GONE);
			queryTimeTv.setVisibility(View.VISIBLE);
			queryTimeTv.setText(R.string.acc_current_week);
			break;
		case THREEMONTHS:
			startTimeTv.setVisibility(View.GONE);
			endTimeTv.setVisibility(View.GONE);
			queryTimeTv.setVisibility(View.VISIBLE);
			queryTimeTv.setText(R.string.acc_three_months);
			break;
		case CUSTOMERSET:	// 自定义日期设置
			if (start != null && end != null) {
				startTimeTv.setVisibility(View.VISIBLE);
				endTimeTv.setVisibility(View.VISIBLE);
				queryTimeTv.setVisibility(View.GONE);
				if(start != null){					
					startTimeTv.setText(DataUtil.changeShowFormate(start));
					LogUtils.info("Tag", start);
				}else{
					startTimeTv.setText("");
				}
				if(end != null){
					endTimeTv.setText(DataUtil.changeShowFormate(end));
				}else{
					endTimeTv.setText("");
				}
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
	 * 加载布局控件
	 */
	private void initViews() {
		addContentView(R.layout.acc_detail_query_filter_activity);
		
		viewPager = (ViewPager) findViewById(R.id.acc_detail_vp);
		inoutTv = (TextView) findViewById(R.id.selector_inout_Tv);
		amountTv = (TextView) findViewById(R.id.selector_amount_Tv);

		startTimeTv = (TextView) findViewById(R.id.starttiem_Tv);
		endTimeTv = (TextView) findViewById(R.id.endtime_Tv);
		queryTimeTv = (TextView)findViewById(R.id.querytiem_Tv);

		inoutFlagView = (TextView) findViewById(R.id.flag_point_inout);
		amountFlagView = (TextView) findViewById(R.id.flag_point_amount);
		timeFlagView = (TextView) findViewById(R.id.flag_point_time);

		queryBtn = (Button) findViewById(R.id.query_btn);

		setupViewPager();
	}
	
	
	/**
	 * Keeps the marker views under the tab labels in step when the user swipes between pages.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				selectInoutTab();
				break;
			case 1:
				selectAmountTab();
				break;
			case 2:
				selectTimeTab();
				break;
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	private void loadArguments() {	// 加载交易查询参数
		// Runs after initViews, because it writes to the labels and child fragments.
		amountType = (AmountRange) getArguments().get("amountType");
		inoutType = (DirectionFilter) getArguments().get("inout");
		timeType = (DateRange) getArguments().get("timeType");
		
		// Dates are kept only for a custom range. Presets clear them so the time label shows the
		// preset text.
		if (timeType == DateRange.CUSTOMERSET) {
			startTime = getArguments().getString("startTime");
			endTime = getArguments().getString("endTime");
		} else {
			startTime = null;
			endTime = null;
		}
		filterType = (FilterType) getArguments().get("i_filter_type");

		updateAmountText(amountType);
		updateInoutText(inoutType);
		updateTimeText(timeType, startTime, endTime);
		
		inoutFilterFragment.setSelectedType(inoutType);
		amountFilterFragment.setSelectedRange(amountType);
		// The pages receive the incoming state before a tab is chosen below.
		timeFilterFragment.setRange(timeType, startTime, endTime);
		
		switch (filterType) {
		case INOUT:
			selectInoutTab();
			break;
		case AMOUNT:
			selectAmountTab();
			break;
		case DATE:
			selectTimeTab();
			break;
		default:
			break;
		}
	}
	
	private void setupViewPager() {
		// The pages are managed by the activity's support FragmentManager.
		FragmentManager fm = mActivity.getSupportFragmentManager();
		SelectorPageAdapter adapter = new SelectorPageAdapter(fm, pages);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	private void selectTimeTab() {
		viewPager.setCurrentItem(2);
		timeFlagView.setVisibility(View.VISIBLE);
		inoutFlagView.setVisibility(View.INVISIBLE);
		amountFlagView.setVisibility(View.INVISIBLE);
		// The current range is pushed to the time page every time its tab is shown.
		timeFilterFragment.setRange(timeType, startTime, endTime);
	}
	
	private void selectAmountTab() {
		viewPager.setCurrentItem(1);
		amountFlagView.setVisibility(View.VISIBLE);
		timeFlagView.setVisibility(View.INVISIBLE);
		inoutFlagView.setVisibility(View.INVISIBLE);
	}
	
	private void selectInoutTab() {
		viewPager.setCurrentItem(0);
		inoutFlagView.setVisibility(View.VISIBLE);
		amountFlagView.setVisibility(View.INVISIBLE);
		timeFlagView.setVisibility(View.INVISIBLE);
	}

	private void bindClickListeners() {	// 绑定事件监听程序
		inoutTv.setOnClickListener(this);
		amountTv.setOnClickListener(this);
		startTimeTv.setOnClickListener(this);
		endTimeTv.setOnClickListener(this);
		queryTimeTv.setOnClickListener(this);
		queryBtn.setOnClickListener(this);

		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				// Asks the parent not to intercept this touch stream so horizontal swipes reach
				// the pager. Returning false still lets the pager handle the event itself.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	/**
	 * 点击事件控制
	 */
	@Override
	public void onClick(View clickView) {
		super.onClick(clickView);

		switch (clickView.getId()) {
		case R.id.selector_inout_Tv:
			selectInoutTab();
			break;
		case R.id.selector_amount_Tv:
			selectAmountTab();
			break;
		case R.id.starttiem_Tv:
		case R.id.endtime_Tv:
		case R.id.querytiem_Tv:
			selectTimeTab();
			break;
		case R.id.query_btn:	// 查询
			String sixMonthsAgo = DataUtil.getlast6Month(currentTime); // 最近6个月的起始日期
			// When DataUtil.compareDate(sixMonthsAgo, endTime) is false, a message is shown and
			// nothing is returned to the caller.
			if(!DataUtil.compareDate(sixMonthsAgo, endTime)){
				DialogManager.getInstance().showMessage(mActivity,
						getString(R.string.input_error),
						"只允许查询最近6个月的记录");
				return;
			}
			
			if(timeType == DateRange.CUSTOMERSET) {
				// Custom ranges get a further check using the first eight characters of
				// currentTime; if the check fails, the page stays open.
				if(!DateRangeValidator.isValidDateRangeYear(mActivity, startTime, endTime, currentTime.substring(0, 8))) {
					return;
				}
			}
			
			// The keys match those read by AccDetailQueryFragment.applyFilterResult and
			// isTimeChanged.
			Bundle bundle = new Bundle();
			bundle.putSerializable("inout", inoutType);
			bundle.putSerializable("amountType", amountType);
			bundle.putSerializable("timeType", timeType);
			bundle.putSerializable("startTime", startTime);
			bundle.putSerializable("endTime", endTime);
			// In this flow no result is delivered. This page removes itself and opens a new query
			// page, and "accNum" and "part" are copied so that page takes its noRecord branch and
			// applies the bundle.
			if ("noRecord".equals(getArguments().getString("part"))) {
				AccDetailQueryFragment fg = new AccDetailQueryFragment();
				bundle.putString("accNum", getArguments().getString("accNum"));
				bundle.putString("part", getArguments().getString("part"));
				fg.setArguments(bundle);
				removeSelf();
				addFragment(fg);
			} else {
				// Result code 1 is the only case AccDetailQueryFragment.onFragmentResult acts on.
				this.setResult(1);
				removeSelfWithResultData(bundle);	// 返回交易查询页面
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

		// Views are bound first, because loadArguments and bindClickListeners both use them.
		initViews();
		loadArguments();
		bindClickListeners();
		setHeadTitle(R.string.acc_detail);

		return mMainView;
	}
}
