/*
 * Life tab of the home screen: shows the default banner, function grids and four footer shortcuts.
 * The traffic, no-card and water-charge shortcuts need login, so the tapped view id is kept in
 * pendingViewId and opened either at once or from loginSuccess through openPendingFunction, which
 * then clears it. The network-point shortcut opens with no login check. A successful "ts060902"
 * response is bound as the "liveImgList" banner before the base class handles it.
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
import com.tellanix.m.biz.allfunction.FunctionAdapter;
import com.tellanix.m.biz.allfunction.FunctionItem;
import com.tellanix.m.biz.login.LoginFragment;
import com.tellanix.m.biz.net.NPSearchManageFragment;
import com.tellanix.m.biz.nocard.NoCardBookInputFragment;
import com.tellanix.m.biz.traffic.TrafficHomeFragment;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.widget.MScrollView;

import java.util.List;
import java.util.Map;

public class HomeLifeFragment extends HomeBaseFragment implements OnClickListener {

	// 记录点击的功能按钮id，登录成功后打开对应功能
	private int pendingViewId = -1;

	/**
	 * The id is stored before the login check, so openPendingFunction can open the same shortcut
	 * now or later from loginSuccess; 101 is the request code given to the login page.
	 */
	private void onFootClick(View v) {
		pendingViewId = v.getId();
		if (BaseApplication.isLogin) {
			openPendingFunction();
		} else {
			LoginFragment.startLogin(this, 101);
		}
	}

	/**
	 * Shared by the four footer shortcuts; any other id is ignored.
	 */
	private OnClickListener funcClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The network-point search is opened without checking login, added for a result with
			// request code 101.
			case R.id.foot_netpoint:
				NPSearchManageFragment npSearchManageFragment = new NPSearchManageFragment();
				addFragmentForResult(npSearchManageFragment, 101);
				break;
			case R.id.foot_nocard:
			case R.id.foot_traffic:
			case R.id.foot_watercharge:
				onFootClick(v);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Null or empty data leaves the current banner untouched; otherwise the "liveImgList" entry is
	 * bound with the same true flag that loadBanner uses.
	 */
	private void showLiveBanners(Map<String, Object> result) {
		if (result == null || result.size() <= 0) {
			return;
		}
		bindBanner(result, true,"liveImgList");
	}

	/**
	 * Binds the locally built default banner under "mainImgList" while the view is being created.
	 */
	private void loadBanner() {
		Map<String, Object> result = HomeBannerProvider.getHomeBanners();
		bindBanner(result, true, "mainImgList");
	}

	private void bindViews() {
		scrollView = (MScrollView) findViewById(R.id.sv_base);
		scrollView.setScrollListener(this);
		// Two initFunctionGrid overloads run here: one is given listHome4r, and the no-argument
		// one below reads listHome4w itself.
		initFunctionGrid(((BaseApplication) mActivity.getApplication()).listHome4r);
		initFunctionGrid();
		findViewById(R.id.foot_netpoint).setOnClickListener(funcClickListener);
		findViewById(R.id.foot_traffic).setOnClickListener(funcClickListener);
		findViewById(R.id.foot_nocard).setOnClickListener(funcClickListener);
		findViewById(R.id.foot_watercharge).setOnClickListener(funcClickListener);
	}

	private void initEmpty() {
	}

	/**
	 * Fills recycler_view_fun with listHome4w in four columns; a tap records the position and item
	 * in the inherited selectedPosition and selectedItem fields, then hands the item to navigator.
	 */
	private void initFunctionGrid() {
		final List<FunctionItem> items = ((BaseApplication) mActivity.getApplication()).listHome4w;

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

	/**
	 * Traffic and no-card push native fragments, water charge opens payWater.html under its title
	 * string; any other value, including -1, opens nothing.
	 */
	private void openPendingFunction() {
		BizFragment fragment = null;
		switch (pendingViewId) {
		case R.id.foot_traffic:
			fragment = new TrafficHomeFragment();
			addFragment(fragment);
			break;

		case R.id.foot_nocard:
			fragment = new NoCardBookInputFragment();
			addFragment(fragment);
			break;

		case R.id.foot_watercharge:
			navigator.openH5Page(getString(R.string.fun2_watercharge_title),"payWater.html");
			break;

		default:
			break;
		}
		// Cleared in every case, so a later loginSuccess with no new shortcut tap opens nothing.
		pendingViewId = -1;
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,String... extendInfos) {
		// The progress dialog is closed first, for every response, not only the one handled below.
		ProgressDialogHelper.getInstance().dismiss();
		Map<String, Object> result = response.getData();
		// Only "ts060902" is bound as the life banner; the base class still handles every response
		// and its result is returned unchanged.
		if ("ts060902".equals(requestBankInterface)) {
			showLiveBanners(result);
		}
		boolean validateResult = super.doSucess(response, requestBankInterface, extendInfos);
		return validateResult;
	}

	@Override
	public void loginSuccess(Map<String, Object> map) {
		super.loginSuccess(map);
		// Runs after the base class has handled the login, opening the shortcut tapped while
		// logged out; with pendingViewId at -1 nothing opens.
		openPendingFunction();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.home_life_fragment);
		hasWhiteBg = true;
		// The layout is added first so bindViews can find its views; the banner is bound after the
		// views are set up.
		bindViews();
		initEmpty();
		loadBanner();
		return mMainView;
	}

}
