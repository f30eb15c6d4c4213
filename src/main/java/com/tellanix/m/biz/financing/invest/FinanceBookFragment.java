/*
 * Looks up a reservation by the code the user enters and shows the returned product as a one-row
 * list. search checks the code, clears old results, shows a progress dialog and sends request
 * "ts101201" with the code under "reservaTionCode". The response reaches doSucess, which dismisses
 * the dialog, wraps the response data in a one-element list and calls showResult to bind it to
 * xListView through a ProductListAdapter. Tapping the row stores that row's map in InfoPriCache
 * and opens PdtContentFragment, passing searchCode in its arguments. searchCode and pendingCode
 * are both set when a search is sent, and showResult copies pendingCode into searchCode again.
 */
package com.tellanix.m.biz.financing.invest;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.biz.financing.fragment.PdtContentFragment;
import com.tellanix.m.biz.financing.fragment.PurchaseFinancingFragment;
import com.tellanix.m.biz.infopri.InfoPriCache;
import com.tellanix.m.biz.infopri.adapter.ProductListAdapter;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.bankSortView.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约理财
 *
 */
public class FinanceBookFragment extends BaseListFragment {

	/** 输入框 */
	private ClearEditText searchEdit;
	/** 搜索按钮 */
	private Button searchButton;
	/** 搜索预留码 */
	private String searchCode;
	/** 搜索值放入缓存，请求成功后再赋值到searchCode */
	private String pendingCode;

	private View searchView;

	/** 顶部tabs */
	private List<String> tabTitles;

	private ProductListAdapter bookAdapter;
	private List<Map<String, String>> results;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The base setup runs first because layoutTitle, mMainView and addContentView come from
		// the base class and are used right after it.
		super.onCreateView(inflater, container, savedInstanceState);
		layoutTitle.setVisibility(View.GONE);
		addContentView(R.layout.financing_book_fragment);

		findViewById();
		// initViews looks up ids from the layout added above, so it must run after addContentView.
		initViews();
		initTabs();

		return mMainView;
	}

	private void initViews() {
		searchView = findViewById(R.id.ll_search_view);
		searchEdit = (ClearEditText) findViewById(R.id.cet_search);
		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				// Only the keyboard's search action starts a query. Returning false leaves the
				// editor's default handling in place.
				case EditorInfo.IME_ACTION_SEARCH:
					String code = v.getText().toString().trim();
					search(code);
					break;

				default:
					break;
				}
				return false;
			}
		});

		searchButton = (Button) findViewById(R.id.net_searchBtn);
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button reads the same trimmed text as the keyboard action, so both paths go
				// through the same empty-code check in search.
				String code = searchEdit.getText().toString().trim();
				search(code);
			}
		});

		// 无记录 默认展示内容
		noRecord();
		// The view set up by noRecord is hidden again, so no empty-result message shows before the
		// first search.
		tv_no_record.setVisibility(View.GONE);
	}

	/**
	 * 打开详情页
	 * 
	 * @param position
	 */
	private void openDetail(int position){
		// position is an index into results, which holds the single record from the last response.
		Map<String, String> map = results.get(position);
		InfoPriCache.getInstance().setParams(map);
		PdtContentFragment fragment = new PdtContentFragment();

		Bundle bundle = new Bundle();
		bundle.putString(PurchaseFinancingFragment.RESERVATION_CODE_KEY, searchCode);
		fragment.setArguments(bundle);
		// The detail page is opened with request code 1.
		addFragmentForResult(fragment, 1);
	}

	/**
	 * 按预留码查询
	 * 
	 * @param code
	 */
	private void search(String code) {
		// A null or blank code (after trimming) only shows a toast. No request is sent and any
		// earlier results stay on screen.
		if (StringUtil.isNullOrEmpty(code)) {
			Toast.makeText(mActivity, R.string.toast_search_code, Toast.LENGTH_SHORT).show();
			return;
		}

		// 1.清空list数据
		if (results != null) {
			results.clear();

			// 无记录
			noRecord();
			tv_no_record.setVisibility(View.GONE);
		}

		// 2.发起网络请求
		ProgressDialogHelper.getInstance().showDefault(mActivity);
		this.searchCode = code;
		pendingCode = code;

		Map<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("reservaTionCode", code); // 上送固定字段

		// This fragment is the callback, so the reply comes back through doSucess tagged
		// "ts101201".
		HttpManager.requestMBSServer(requestMap, "ts101201", this);

	}

	/**
	 * 初始化tabs
	 */
	private void initTabs() {
		tabTitles = new ArrayList<String>();
		tabTitles.add(getString(R.string.financing_buy));
		tabTitles.add(getString(R.string.detail));
	}

	/**
	 * 展示预定Item
	 */
	private void showResult() {

		connSccuess();
		// A new adapter is built over the new results list on every response.
		bookAdapter = new ProductListAdapter(mActivity, results);

		searchView.setVisibility(View.VISIBLE);
		searchCode = pendingCode;

		// doSucess always builds a one-element list, so this branch is taken after each response.
		// The else branch covers a null or empty list.
		if (results != null && results.size() != 0) {
			xListView.setVisibility(View.VISIBLE);
			// 无结果 默认展示内容
			tv_no_record.setVisibility(View.GONE);

			// Pull-to-load-more is turned off because one response yields only one record.
			xListView.setPullLoadEnable(false);
			xListView.setAdapter(bookAdapter);
			xListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Subtracts one to turn the list position into a results index. For example, a
					// click reported at position 1 opens results.get(0).
					openDetail(position - 1);
				}
			});
		} else {
			noRecord();
			// 无结果 默认展示内容
			tv_no_record.setVisibility(View.GONE);

		}
	}

	/**
	 * 请求成功，数据处理
	 */
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		if ("ts101201".equals(requestBankInterface)) {
			// The raw response map is added unchecked as a Map<String, String> row for the
			// adapter.
			Map data = response.getData();
			results = new ArrayList<Map<String, String>>();
			results.add(data); // 目前只支持单条记录

			// 展示查询结果
			showResult();
		}

		// After handling its own request, the fragment still returns the base class's result.
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

}
