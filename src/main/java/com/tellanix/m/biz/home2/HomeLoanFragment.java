/*
 * Loan page of the home screen: shows the default banner, a function grid from listHome3 and eight
 * loan cards, each opening either a fixed URL in a web view or a local H5 page. It can be a home
 * tab or a page pushed by openLoanPage; only the pushed form with KEY_FROM false shows the title
 * bar, a back button and the banner data held in HomeDataCache. A successful "ts060902" response
 * is bound as "loanImgList" and written to HomeDataCache, which is where such a pushed page gets
 * its loan banner.
 */
package com.tellanix.m.biz.home2;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.allfunction.AllFunctionController;
import com.tellanix.m.biz.allfunction.FunctionAdapter;
import com.tellanix.m.biz.allfunction.FunctionItem;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.widget.MScrollView;
import com.tellanix.m.widget.newhome.HomeFinanceCard;

import java.util.List;
import java.util.Map;

public class HomeLoanFragment extends HomeBaseFragment implements OnClickListener  {

	/**
	 * asHomeTab is stored under "KEY_FROM". Only an explicit false makes initLoanHeader show the
	 * title bar and the cached loan banners.
	 */
	public static void openLoanPage(BizFragment currentFragment, boolean asHomeTab) {
		BizFragment fragment = new HomeLoanFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("KEY_FROM", asHomeTab);
		fragment.setArguments(bundle);
		currentFragment.addFragment(fragment);
	}

	/**
	 * Null or empty data keeps the banner bound by loadMainBanners; the false flag matches the one
	 * loadMainBanners passes.
	 */
	private void showLoanBanners(Map<String, Object> result) {
		if (result == null || result.size() <= 0) {
			return;
		}
		bindBanner(result, false,"loanImgList");
	}

	/**
	 * All eight loan cards route their taps to this fragment's onClick.
	 */
	private void bindViews() {
		scrollView = (MScrollView) findViewById(R.id.sv_base);
		scrollView.setScrollListener(this);
		findViewById(R.id.view_go_work).setOnClickListener(this);
		findViewById(R.id.view_loan_businessman).setOnClickListener(this);
		findViewById(R.id.view_loan_self_operated).setOnClickListener(this);
		findViewById(R.id.view_loan_easily).setOnClickListener(this);
		findViewById(R.id.view_million_loan).setOnClickListener(this);
		findViewById(R.id.view_gt_loan).setOnClickListener(this);
		findViewById(R.id.view_house_loan).setOnClickListener(this);
		findViewById(R.id.view_pawn_loan).setOnClickListener(this);
	}

	private void initLoanHeader() {
		Bundle bundle = getArguments();
		// getBoolean defaults to true, so a missing bundle or missing key behaves like a home tab;
		// only openLoanPage called with false reaches this branch.
		if (bundle != null && !bundle.getBoolean("KEY_FROM", true)) {
			layoutTitle.setVisibility(View.VISIBLE);
			setHeadBackBtnMode(LEFT_BTN_BACK);
			// If no "ts060902" success has stored data yet, this is null and showLoanBanners
			// returns without changing the banner.
			Map<String, Object> result = HomeDataCache.getInstance().getData();//缓存的数据
			showLoanBanners(result);
		}
		((HomeFinanceCard)findViewById(R.id.view_house_loan)).setTvRight("",false);
		((HomeFinanceCard)findViewById(R.id.view_pawn_loan)).setTvRight("",false);
	}
	
	/** 加载首页默认轮播图 */
	private void loadMainBanners(){
		// Called before initLoanHeader in onCreateView, so any cached loan banner is bound after
		// this default one.
		Map<String, Object> result = HomeBannerProvider.getHomeBanners();
		bindBanner(result, false,"mainImgList");
	}

	/**
	 * Fills recycler_view_fun with listHome3 in four columns; a tap stores the position and item
	 * in the inherited selection fields, then hands the item to navigator.
	 */
	private void initFunctionGrid() {
		final List<FunctionItem> items = ((BaseApplication) mActivity.getApplication()).listHome3;

		RecyclerView rv = (RecyclerView) findViewById(R.id.recycler_view_fun);
		rv.setLayoutManager(new GridLayoutManager(mActivity, 4));

		FunctionAdapter ad = new FunctionAdapter(mActivity, items, true);
		rv.setAdapter(ad);
		
		ad.setOnItemClickListener(new FunctionAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position,long id, Object data) {
				LogUtils.info(TAG, "点击-->position==" + position + ", id==" + id+ ", tag==" + data);
				selectedPosition = position;
				// items is the list the adapter was built from, so the adapter position indexes it
				// directly.
				selectedItem = items.get(position);
				
				navigator.onFunctionClick(selectedItem, position, false);
			}
		});
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,String... extendInfos) {
		// The progress dialog is closed first, for every response, not only the banner one.
		ProgressDialogHelper.getInstance().dismiss();
		Map<String, Object> result = response.getData();
		// Only "ts060902" is bound and cached here; the base class still handles every response
		// and its result is returned as is.
		if ("ts060902".equals(requestBankInterface)) {
			showLoanBanners(result);
			// Cached even when empty or null, so a later page opened with asHomeTab false can
			// reuse it.
			HomeDataCache.getInstance().setData(result);//缓存
		}
		boolean validateResult = super.doSucess(response, requestBankInterface, extendInfos);
		return validateResult;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.home_loan_fragment);
		// The title is set for every mode, but the title bar is made visible only in
		// initLoanHeader's pushed-page branch.
		setHeadTitle(getString(R.string.home_loan_titile));
		bindViews();
		// The default banner must bind before initLoanHeader, which may bind cached loan banners
		// over it.
		loadMainBanners();
		initLoanHeader();
		helper = new AllFunctionController(this);
		initFunctionGrid();  //定制的content
		return mMainView;
	}
	
	@Override
	public void onClick(View view) {
		// Base click handling runs for every view first; the switch then handles only the eight
		// loan cards.
		super.onClick(view);
		String url;
		String pageName;
		switch (view.getId()) {
		// Both cards open the same loan-application URL in a web view.
		case R.id.view_go_work:
		case R.id.view_loan_businessman:
			url= "https://wx.bank.example/wechatbank_loan/front/baseLoanApply/index";
			startWebViewFragment(url);
			return;
		case R.id.view_loan_self_operated:
			// Self-operated and easy loans open local H5 pages with an empty title.
			pageName= "loanActionGo1.html";
			navigator.openH5Page("",pageName);
			return;
		case R.id.view_loan_easily:
			pageName = "loanActionGo2.html";
			navigator.openH5Page("",pageName);
			return;
		case R.id.view_million_loan:
			// The remaining four cards each open their own fixed page URL in a web view.
			url = "http://www.bank.example/wap/sjsdbwsd.html?from=singlemessage";
			startWebViewFragment(url);
			return;
		case R.id.view_gt_loan:
			url = "http://www.bank.example/wap/sjsdyyy.html?from=singlemessage";
			startWebViewFragment(url);
			return;
		case R.id.view_house_loan:
			url = "http://www.bank.example/wap/syfajdk.html?from=singlemessage";
			startWebViewFragment(url);
			return;
		case R.id.view_pawn_loan:
			url = "http://www.bank.example/wap/fcdyxfdk.html?from=singlemessage";
			startWebViewFragment(url);
			return;
		// Any other id does nothing beyond the base handling above.
		default:
			break;
		}
	}
	
	AllFunctionController helper;

}
