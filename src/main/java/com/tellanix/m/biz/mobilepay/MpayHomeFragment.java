/*
 * Mobile-pay home page with register, update and cancel tabs in a ViewPager, each tab an
 * MpayInputFragment. Tapping a tab header resets all three icons and then highlights the chosen
 * one. Only the register tab can be opened while hasBindAcct is false. The right header button
 * queries the bound account (ts030109); doSucess caches the returned list in MpayData and opens
 * MpayBindListFragment. Fragment results with RESULT_OK are passed on to the page at currentIndex.
 */
package com.tellanix.m.biz.mobilepay;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.adapter.FragStatePagerAdapter;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.mobilepay.my.MpayBindListFragment;
import com.tellanix.m.biz.mobilepay.step.MpayInputFragment;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.List;
import java.util.Map;

/**
 * 掌上支付第一级界面
 *
 */
public class MpayHomeFragment extends BizFragment {
	/**
	 * （静态）绑定的账户号
	 */
	public static String bindAcctNo;
	/**
	 * （静态）有绑定的账户
	 */
	public static boolean hasBindAcct;
	/**
	 * （静态）绑定账户的户名
	 */
	public static String bindAcctName;
	
	//Widgets（组件）
	/**
	 * The three tabs share this ViewPager, each an MpayInputFragment that differs only by its
	 * KEY_MODULE argument.
	 */
	private ViewPager viewPager;
	private FragStatePagerAdapter pagerAdapter;
	private ImageView registerIcon, updateIcon, cancelIcon;
	private TextView registerText, updateText, cancelText;
	//Members（构件）
	private MpayController controller;
	/**
	 * Index of the selected tab (0 register, 1 update, 2 cancel); it decides which page receives
	 * forwarded fragment results.
	 */
	private int currentIndex = 0;
	
	private void setupRightButton() {
		rightHeadBtn.setVisibility(View.VISIBLE);
		rightHeadBtn.setText(R.string.title_mpay_bind_my);
		rightHeadBtn.setBackgroundColor(getmActivity().getResources().getColor(R.color.transparent_00));

		rightHeadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The static binding state is read when the button is clicked, not when it is set
				// up. A bound account triggers ts030109 with bindAcctNo and this fragment as
				// callback.
				if (hasBindAcct) {
					controller.queryAcct(MpayHomeFragment.this, bindAcctNo);
				} else {
					DialogManager.getInstance().showMessage(mActivity,
							getString(R.string.input_error), 
							getString(R.string.mpay_no_bind_list));
				}
			}
		});
	}

	/**
	 * 打开掌上支付首页
	 * @param fragment 当前的Fragment
	 */
	public static void openMpayHome(BizFragment fragment) {
		// Pushes a new instance through the caller's fragment stack.
		MpayHomeFragment next = new MpayHomeFragment();
		fragment.addFragment(next);
	}

	/**
	 * 提取各个组件的控件
	 */
	private void bindViews() {
		
		registerIcon = (ImageView) findViewById(R.id.iv_register);
		updateIcon = (ImageView) findViewById(R.id.iv_update);
		cancelIcon = (ImageView) findViewById(R.id.iv_cancel);
		registerText = (TextView) findViewById(R.id.tv_register);
		updateText = (TextView) findViewById(R.id.tv_update);
		cancelText = (TextView) findViewById(R.id.tv_cancel);

		findViewById(R.id.view_register).setOnClickListener(this);
		findViewById(R.id.view_update).setOnClickListener(this);
		findViewById(R.id.view_cancel).setOnClickListener(this);
	}
	
	private void setupTabs() {
		initPager();
		selectRegisterTab();
	}
	
	private void initPager() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// With three pages, a limit of 2 keeps every page alive next to whichever one is shown, so
		// input on one tab survives switching.
		viewPager.setOffscreenPageLimit(2);

		pagerAdapter = new FragStatePagerAdapter(getChildFragmentManager(), mActivity);

		// Each tab gets its own Bundle, because reusing one would leave all three pages with the
		// last KEY_MODULE value.
		Bundle data;
		data = new Bundle();
		data.putString("KEY_MODULE", "MODULE_REGISTER");
		pagerAdapter.addTab(MpayInputFragment.class, data, "MODULE_REGISTER");

		data = new Bundle();
		data.putString("KEY_MODULE", "MODULE_UPDATE");
		pagerAdapter.addTab(MpayInputFragment.class, data, "MODULE_UPDATE");

		data = new Bundle();
		data.putString("KEY_MODULE", "MODULE_CANCEL");
		pagerAdapter.addTab(MpayInputFragment.class, data, "MODULE_CANCEL");

		viewPager.setAdapter(pagerAdapter);
	}
	
	/**
	 * Greys out all three tabs, because each select method only highlights its own tab and never
	 * clears the others.
	 */
	private void resetTabIcons() {
		registerIcon.setImageResource(R.drawable.mpay_register_d);
		updateIcon.setImageResource(R.drawable.mpay_update_d);
		cancelIcon.setImageResource(R.drawable.mpay_cancel_d);

		registerText.setTextColor(getResources().getColor(R.color.textcolor_gray));
		updateText.setTextColor(getResources().getColor(R.color.textcolor_gray));
		cancelText.setTextColor(getResources().getColor(R.color.textcolor_gray));
	}

	private void selectRegisterTab() {
		registerIcon.setImageResource(R.drawable.mpay_register_p);

		registerText.setTextColor(getResources().getColor(R.color.textcolor_red));

		// Keeps currentIndex and the shown page in step for onFragmentResult.
		currentIndex = 0;
		viewPager.setCurrentItem(currentIndex);
	}

	private void selectUpdateTab() {
		updateIcon.setImageResource(R.drawable.mpay_update_p);

		updateText.setTextColor(getResources().getColor(R.color.textcolor_red));

		currentIndex = 1;
		viewPager.setCurrentItem(currentIndex);
	}

	private void selectCancelTab() {
		cancelIcon.setImageResource(R.drawable.mpay_cancel_p);

		cancelText.setTextColor(getResources().getColor(R.color.textcolor_red));

		currentIndex = 2;
		viewPager.setCurrentItem(currentIndex);
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Every success response dismisses the progress dialog, whatever the interface.
		ProgressDialogHelper.getInstance().dismiss();

		if ("ts030109".equals(requestBankInterface)) {

			Map<String, Object> data = response.getData();

			if (data != null) {
				List<Map<String, String>> acctList = (List<Map<String, String>>) data.get("acctList");

				// The bound list is cached in MpayData before the list fragment starts, since the
				// fragment receives no list in its launch arguments.
				MpayData.getInstance().setBindAcctList(acctList);

				MpayBindListFragment.launchForResult(this, "", -1, true);
			}
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	
	@Override
	public void onClick(View v) {
		// Update and cancel need an existing binding; without one the message is shown and the tab
		// highlight is left unchanged.
		if (v.getId() != R.id.view_register && hasBindAcct == false) {
			DialogManager.getInstance().showMessage(mActivity,
					getString(R.string.input_error), 
					getString(R.string.mpay_input_msg));
			return;
		}

		resetTabIcons();

		switch (v.getId()) {
			case R.id.view_register:
				selectRegisterTab();
				break;
			case R.id.view_update:
				selectUpdateTab();
				break;
			case R.id.view_cancel:
				selectCancelTab();
				break;
			default:
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		//设置标题
		setHeadTitle(R.string.title_mpay_home);
		//设置滑动模式
		setSlidingMode(SLIDING_MODE_NONE);

		// Layout order matters: the content must be added before bindViews looks up views, and
		// bindViews must run before setupTabs, which highlights the register icon.
		addContentView(R.layout.mpay_home_fragment);

		setupRightButton();
		
		bindViews();

		setupTabs();
		
		// Created last, but it is only needed when the right button is clicked, so the listener
		// registered earlier still finds it.
		controller = new MpayController(this);
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);

		// Only RESULT_OK results are forwarded, and they go to the page at currentIndex; other
		// result codes stop at this fragment.
		if (resultCode == RESULT_OK) {
			((BizFragment)pagerAdapter.getItem(currentIndex))
					.onFragmentResult(requestCode, resultCode, data);
		}
	}
}
