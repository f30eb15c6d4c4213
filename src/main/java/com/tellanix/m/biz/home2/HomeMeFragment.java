/*
 * Profile tab: shows either a login hint or the logged-in user's avatar, name, a second text field
 * and a last-login line, plus a function grid from listHome5, settings entries and the app
 * version. refreshUserInfo reads user data from SellingBankInfo only when BaseApplication.isLogin
 * is set and passes it, or null, to updateUserInfo, which switches between the two header views.
 * It runs on view creation, after any fragment result and whenever the tab becomes visible, while
 * loginSuccess passes the login map in directly. Tapping the avatar area starts login when logged
 * out and opens the safety center when logged in.
 */
package com.tellanix.m.biz.home2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.advice.AdviceNewFragment;
import com.tellanix.m.biz.allfunction.FunctionAdapter;
import com.tellanix.m.biz.allfunction.FunctionItem;
import com.tellanix.m.biz.home2.me.HomeContactUsFragment;
import com.tellanix.m.biz.home2.me.HomeSafeCenterFragment;
import com.tellanix.m.biz.login.LoginFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.fragment.AboutFragment;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.Util;
import com.tellanix.m.widget.MScrollView;

import java.util.List;
import java.util.Map;

public class HomeMeFragment extends HomeBaseFragment {
	
	private View loginHintView;
	private View loggedInView;
	private ImageView avatarView;
	private TextView nameView;
	private TextView obligateView;
	private TextView loginMsgView;
	private TextView versionView;

	
	/**
	 * A null result shows the login hint and hides the user header; otherwise the header is filled
	 * from loginTime, cityName, custName and awoken. The early return covers calls made before
	 * bindViews has found the views, such as setUserVisibleHint arriving before onCreateView.
	 */
	private void updateUserInfo(Map<String, Object> result) {
		if (loginHintView == null || loggedInView == null) {
			return;
		}
		if (result != null) {
			loginHintView.setVisibility(View.GONE);
			loggedInView.setVisibility(View.VISIBLE);
			// Keeps the home_avatar drawable when getHeadPhoto returns null.
			Bitmap bmp = Util.getHeadPhoto(mActivity, result,false);
			Resources res = getResources();
			Drawable avatar = res.getDrawable(R.drawable.home_avatar);
			if (bmp != null) {
				avatar = new BitmapDrawable(bmp);
			}
			avatarView.setImageDrawable(avatar);

			// These values are cast to String, so the map must hold strings or null under these
			// keys.
			String lastLogin = (String) result.get("loginTime");
			String localName = (String) result.get("cityName");

			StringBuffer sb = new StringBuffer();
			String ss_last = getActivity().getString(R.string.mbank_last_login);
			sb.append(ss_last);
			// A null formatted time or a null cityName each show as "--"; for example, with time T
			// and no city, the line reads the last-login label, then "T | --".
			sb.append(DataUtil.changeShowFormateWithTime(lastLogin) == null ? "--" : DataUtil.changeShowFormateWithTime(lastLogin));
			sb.append(" | ");
			sb.append(localName == null ? "--" : localName);

			String usrName = (String) result.get("custName");
			String awoken = (String) result.get("awoken");
			// Name and the awoken text are set as read, without the "--" fallback used for the
			// login line.
			nameView.setText(usrName);
			obligateView.setText(awoken);
			loginMsgView.setText(sb.toString());
		} else {
			loginHintView.setVisibility(View.VISIBLE);
			loggedInView.setVisibility(View.GONE);
		}
	}

	/**
	 * The grid is set up before the header views are looked up; taps on both header views and the
	 * eight entries all go to onClick.
	 */
	private void bindViews() {
		scrollView = (MScrollView) findViewById(R.id.sv_base);
		scrollView.setScrollListener(this);
		
		initFunctionGrid();
		
		loginHintView  = findViewById(R.id.rl_top_user0);
		loggedInView   = findViewById(R.id.rl_top_user);
		avatarView     = (ImageView) findViewById(R.id.iv_user_pic);
		nameView       = (TextView)  findViewById(R.id.tv_user_name);
		obligateView   = (TextView)  findViewById(R.id.tv_user_obligate);
		loginMsgView   = (TextView)  findViewById(R.id.tv_login_msg);
		
		loginHintView.setOnClickListener(this);
		loggedInView.setOnClickListener(this);
		
		findViewById(R.id.rl_img_head).setOnClickListener(this);
		findViewById(R.id.rl_img_head_two).setOnClickListener(this);
		findViewById(R.id.rl_right_bt).setOnClickListener(this);
		findViewById(R.id.rl_call_us).setOnClickListener(this);
		findViewById(R.id.rl_safe).setOnClickListener(this);
		findViewById(R.id.rl_help).setOnClickListener(this);
		findViewById(R.id.rl_advice).setOnClickListener(this);
		findViewById(R.id.rl_about).setOnClickListener(this);
		
		versionView = ((TextView) findViewById(R.id.tv_app_version));
		// Shows APP_VERSION_NAME through the app_versionName format string.
		versionView.setText(getString(R.string.app_versionName, BaseApplication.APP_VERSION_NAME));
	}
	
	/**
	 * recycler_view_four is made visible only when listHome5 has items, otherwise it keeps its
	 * inflated visibility; the adapter is still built for a null or empty list.
	 */
	private void initFunctionGrid() {
		final List<FunctionItem> items = ((BaseApplication) mActivity.getApplication()).listHome5;

		RecyclerView rv = (RecyclerView) findViewById(R.id.recycler_view_four);
		
		if (items != null && items.size() > 0) {
			rv.setVisibility(View.VISIBLE);
		}
		rv.setLayoutManager(new GridLayoutManager(mActivity, 4));

		FunctionAdapter ad = new FunctionAdapter(mActivity, items, true);
		rv.setAdapter(ad);
		
		ad.setOnItemClickListener(new FunctionAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position,long id, Object data) {
				LogUtils.info(TAG, "点击-->position==" + position + ", id==" + id+ ", tag==" + data);
				selectedPosition = position;
				selectedItem = items.get(position);
				
				navigator.onFunctionClick(selectedItem, position, false);
			}
		});
	}
	
	
	/**
	 * When logged out the result stays null, so updateUserInfo shows the login hint.
	 */
	private void refreshUserInfo() {
		Map<String, Object> result = null;
		if (BaseApplication.isLogin) {
			SellingBankInfo info = SellingBankInfo.getInstance();
			result = info.getResponseData();
		}
		updateUserInfo(result);
	}

	@Override
	public void loginSuccess(Map<String, Object> map) {
		super.loginSuccess(map);
		// The header is filled from the map given to loginSuccess, not from SellingBankInfo.
		updateUserInfo(map);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.home_me_fragment);
		hasWhiteBg = true;
		bindViews();
		// Must follow bindViews, since updateUserInfo returns early while the header views are
		// still null.
		refreshUserInfo();
		return mMainView;
	}

	
	// 记录当前点击的功能按钮的id
	private int pendingFunctionId = -1;
	
	@Override
	public void onClick(View view) {
		// super.onClick is not called, so only the listed ids react; all others return at default.
		switch (view.getId()) {
		case R.id.rl_about:
			AboutFragment.openAbout(this);
			return;
		case R.id.rl_advice:
			AdviceNewFragment.open(this);
			return;
		case R.id.rl_call_us:
			HomeContactUsFragment.launch(this);
			return;
		case R.id.rl_help:
			showHelpCenter(false);
			return;
		case R.id.rl_img_head:
		case R.id.rl_img_head_two:
			// When logged in, avatar taps break out to the safety center; when logged out they
			// start login with request code 101 and return without opening it.
			if (BaseApplication.isLogin) {
				break;
			}
			pendingFunctionId = -1;
			LoginFragment.startLogin(this, 101);
			return;
		// These two entries open the safety center whatever the login state.
		case R.id.rl_right_bt:
		case R.id.rl_safe:
			break;
		default:
			return;
		}
		// 已登录时点击头像或安全入口，进入安全中心
		HomeSafeCenterFragment.launch(this);
	}
	
	@Override
	public void onFragmentResult(int requestCode, int resultCode,
			Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Any fragment result, whatever its request code, re-reads the user info.
		refreshUserInfo();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the tab becomes visible, the header is rebuilt from the current login state.
		if (isVisibleToUser) {
			refreshUserInfo();
		}
	}
}
