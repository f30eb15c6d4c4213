/*
 * Shows the public finance product list and lets the user narrow it by name or code search and by
 * a holding-period filter. Loading sends request "ts100108" with this fragment as callback, and
 * doSucess stores the returned "prdList" in FinanceProductCache. The products field always holds
 * what the list shows. A search or a confirmed filter replaces it with a new result from the
 * cache, then calls refreshList to rebuild the adapter. The filter popup is inflated again on each
 * opening. selectedFilter, minDays and maxDays carry the last choice over to the next opening.
 * Tapping a row puts that product into InfoPriCache and opens PdtContentFragment for a result.
 */
package com.tellanix.m.biz.financing.invest;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.financing.fragment.PdtContentFragment;
import com.tellanix.m.biz.financing.invest.adapter.FinanceProductAdapter;
import com.tellanix.m.biz.infopri.InfoPriCache;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DeviceUtils;
import com.tellanix.m.widget.bankSortView.ClearEditText;
import com.tellanix.m.widget.xlistview.XListView;

import java.util.List;
import java.util.Map;

public class FinancePubFragment extends BizFragment {
	private XListView listView;
	private ProgressBar progressBar;
	private TextView connStateView, refreshView, noRecordView;

	private PopupWindow filterPopup;
	private CheckBox twoMonthCheck, fourMonthCheck, sixMonthCheck,
			twelveMonthCheck, oneYearCheck;
	/**
	 * Day range for getByInterestDays, set only by selectFilter; both 0 means no filter, and
	 * maxDays 0 alone means no upper limit.
	 */
	private int minDays, maxDays;
	private List<Map<String, String>> products;
	/**
	 * View id of the checked filter box, or 0 for none, so a newly inflated popup can show the
	 * previous choice.
	 */
	private int selectedFilter;

	/**
	 * position must index into products; the list view's listener passes its position minus one,
	 * while the adapter's listener passes its position unchanged. Request code 1 brings the result
	 * back through onFragmentResult.
	 */
	private void openProductDetail(int position) {
		Map<String, String> product = products.get(position);
		InfoPriCache.getInstance().setParams(product);
		addFragmentForResult(new PdtContentFragment(), 1);
	}

	private void showFilterPopup(View parent) {
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.finance_market_pop, null);
		// true makes the popup focusable.
		this.filterPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// Each box gets its own listener instance, but all of them route to selectFilter by the
		// box's view id.
		twoMonthCheck = (CheckBox) view.findViewById(R.id.check_two_month);
		twoMonthCheck.setOnCheckedChangeListener(createFilterListener());
		fourMonthCheck = (CheckBox) view.findViewById(R.id.check_four_month);
		fourMonthCheck.setOnCheckedChangeListener(createFilterListener());
		sixMonthCheck = (CheckBox) view.findViewById(R.id.check_six_month);
		sixMonthCheck.setOnCheckedChangeListener(createFilterListener());
		twelveMonthCheck = (CheckBox) view.findViewById(R.id.check_twl_month);
		twelveMonthCheck.setOnCheckedChangeListener(createFilterListener());
		oneYearCheck = (CheckBox) view.findViewById(R.id.check_one_year);
		oneYearCheck.setOnCheckedChangeListener(createFilterListener());

		// Confirm and reset clicks reach this fragment's onClick.
		view.findViewById(R.id.btn_confirm).setOnClickListener(this);
		view.findViewById(R.id.btn_reset).setOnClickListener(this);

		filterPopup.setTouchable(true);
		// A background drawable lets touches outside the focusable popup dismiss it.
		filterPopup.setBackgroundDrawable(new BitmapDrawable());
		// Dims the activity while the popup is open; the dismiss listener below sets it back to
		// full opacity.
		DeviceUtils.setBgAlpha(mActivity, 0.6f);
		filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				DeviceUtils.setBgAlpha(mActivity, 1.0f);
			}
		});

		filterPopup.showAsDropDown(parent, -10, 20);
		// Runs after the boxes exist, because selectFilter touches every box. Setting a box
		// checked fires its listener, which calls selectFilter again with the same id; that second
		// pass changes no box state, so it fires nothing more.
		selectFilter(selectedFilter);
	}

	/**
	 * Checks only the box for the given id, unchecks the rest, and sets the matching day range.
	 * For example, check_six_month gives (120, 180], and an unknown id or 0 clears every box.
	 */
	private void selectFilter(int filter) {
		selectedFilter = filter;
		switch (filter) {
		case R.id.check_two_month:
			twoMonthCheck.setChecked(true);
			fourMonthCheck.setChecked(false);
			sixMonthCheck.setChecked(false);
			twelveMonthCheck.setChecked(false);
			oneYearCheck.setChecked(false);

			minDays = 0;
			maxDays = 60;
			break;
		case R.id.check_four_month:
			twoMonthCheck.setChecked(false);
			fourMonthCheck.setChecked(true);
			sixMonthCheck.setChecked(false);
			twelveMonthCheck.setChecked(false);
			oneYearCheck.setChecked(false);

			minDays = 60;
			maxDays = 120;
			break;
		case R.id.check_six_month:
			twoMonthCheck.setChecked(false);
			fourMonthCheck.setChecked(false);
			sixMonthCheck.setChecked(true);
			twelveMonthCheck.setChecked(false);
			oneYearCheck.setChecked(false);

			minDays = 120;
			maxDays = 180;
			break;
		case R.id.check_twl_month:
			twoMonthCheck.setChecked(false);
			fourMonthCheck.setChecked(false);
			sixMonthCheck.setChecked(false);
			twelveMonthCheck.setChecked(true);
			oneYearCheck.setChecked(false);

			minDays = 180;
			maxDays = 365;
			break;
		case R.id.check_one_year:
			twoMonthCheck.setChecked(false);
			fourMonthCheck.setChecked(false);
			sixMonthCheck.setChecked(false);
			twelveMonthCheck.setChecked(false);
			oneYearCheck.setChecked(true);

			// 365 with no upper limit keeps only products of more than 365 days.
			minDays = 365;
			maxDays = 0;
			break;
		default:
			twoMonthCheck.setChecked(false);
			fourMonthCheck.setChecked(false);
			sixMonthCheck.setChecked(false);
			twelveMonthCheck.setChecked(false);
			oneYearCheck.setChecked(false);

			// With both at 0, getByInterestDays returns the whole cached list.
			minDays = 0;
			maxDays = 0;
		}
	}

	private void initViews() {
		ClearEditText search = (ClearEditText) findViewById(R.id.cet_search);
		// Each edit searches again, through searchWatcher below.
		search.addTextChangedListener(searchWatcher);

		// Despite its id, this button opens the filter popup anchored below itself.
		findViewById(R.id.btn_search).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showFilterPopup(v);
					}
				});

		listView = (XListView) findViewById(R.id.finance_pub_listview);
		// The whole list arrives in one response, so pull-to-refresh and paging stay off.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openProductDetail(position - 1);
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.finance_progress);
		connStateView = (TextView) findViewById(R.id.tv_conn_state);
		refreshView = (TextView) findViewById(R.id.tv_click_refresh);
		// Retry after an error, taken from showError.
		refreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				requestProducts();
			}
		});
		noRecordView = (TextView) findViewById(R.id.tv_no_record);
	}

	private void loadData() {
		showLoading();
		requestProducts();
	}

	/**
	 * Clears the cache before the request, so a search or filter run before the reply gets no
	 * stale list. The reply arrives in doSucess or doFailure, with httpCallBackPreFilter
	 * overridden below.
	 */
	private void requestProducts() {
		// Clear the cached products before requesting them again.
		FinanceProductCache.getInstance().setProducts(null);
		HttpManager.requestMBSServer(null, "ts100108", this);
	}

	private void showList() {
		listView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		connStateView.setVisibility(View.GONE);
		noRecordView.setVisibility(View.GONE);
	}

	/**
	 * Builds a new adapter on each call. If the list is null or empty, it shows the empty view
	 * instead.
	 */
	private void refreshList() {
		if (products != null && products.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			noRecordView.setVisibility(View.GONE);
			FinanceProductAdapter adapter = new FinanceProductAdapter(mActivity,
					products, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							openProductDetail(position);
						}
					});
			listView.setAdapter(adapter);
		} else {
			showEmpty();
		}
	}

	/**
	 * Checking a box selects it. Unchecking falls back to no filter only when no box is left
	 * checked. When the user taps four-month while two-month is checked, selectFilter unchecks
	 * two-month, and that listener sees four-month still checked, so it does not reset.
	 */
	private CompoundButton.OnCheckedChangeListener createFilterListener() {
		return new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					selectFilter(buttonView.getId());
				} else {
					if (isNoFilterChecked()) {
						selectFilter(0);
					}
				}
			}
		};
	}

	/**
	 * True when none of the five boxes is checked.
	 */
	private boolean isNoFilterChecked() {
		return !(twoMonthCheck.isChecked() || fourMonthCheck.isChecked()
				|| sixMonthCheck.isChecked() || twelveMonthCheck.isChecked() || oneYearCheck
				.isChecked());
	}

	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The search runs over the whole cache, so it replaces any filtered list and ignores
			// the day range.
			String condition = s.toString();
			products = FinanceProductCache.getInstance().searchProducts(
					condition);
			refreshList();
		}
	};

	/**
	 * Loading state: only the progress bar and the connecting text are visible.
	 */
	protected void showLoading() {
		findViewById(R.id.iv_failed).setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		connStateView.setVisibility(View.VISIBLE);
		connStateView.setText(getString(R.string.connecting));
		noRecordView.setVisibility(View.GONE);
	}

	protected void showEmpty() {
		findViewById(R.id.iv_failed).setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		connStateView.setVisibility(View.GONE);
		noRecordView.setVisibility(View.VISIBLE);
	}

	/**
	 * Error state: the failure icon, error text and retry view are shown, and the progress bar is
	 * hidden while keeping its space.
	 */
	protected void showError() {
		findViewById(R.id.iv_failed).setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		connStateView.setVisibility(View.VISIBLE);
		connStateView.setText(getString(R.string.loading_error));
		noRecordView.setVisibility(View.GONE);
	}

	@Override
	public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
		// Only the product request changes the view; the base class result is still returned.
		if ("ts100108".equals(requestBankInterface)) {
			showError();
		}
		return super.doFailure(errCode, requestBankInterface, extendInfos);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Shows the list first, then refreshList may switch to the empty view if "prdList" is
		// missing or empty.
		if ("ts100108".equals(requestBankInterface)) {
			showList();
			products = (List<Map<String, String>>) response.getData().get(
					"prdList");
			FinanceProductCache.getInstance().setProducts(products);
			refreshList();
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		// One specific status code switches to the empty view before the base class filter handles
		// the response.
		if (response.getStatus().equals("E020101001905")) {
			showEmpty();
		}
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Filters the full cache, not the current search result. The popup closes only here, after
		// the list is rebuilt.
		case R.id.btn_confirm:
			products = FinanceProductCache.getInstance().getByInterestDays(
					minDays, maxDays);
			refreshList();
			filterPopup.dismiss();
			break;
		// Reset clears the boxes and the range but leaves the popup open and the list unchanged
		// until confirm.
		case R.id.btn_reset:
			selectFilter(0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		layoutTitle.setVisibility(View.GONE);

		// The content layout must be added before initViews looks up its views. loadData comes
		// last because showLoading uses those views.
		addContentView(R.layout.finance_pub_fragment);

		initViews();
		loadData();

		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		// When the detail screen returns OK and more fragments are stacked, this fragment removes
		// itself as well.
		if (resultCode == RESULT_OK && mActivity.getmFragments().size() > 1) {
			removeSelf();
		}
	}

}
