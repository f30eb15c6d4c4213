/*
 * Settings page that switches the gesture password on or off and opens the gesture setup flow.
 * refreshState reads the saved pattern through LockPatternUtils to set the checkbox and the
 * visibility of the change-gesture row. It runs on first load and again in onShow, so the page
 * matches storage after returning from setup. Turning the switch off deletes the saved pattern at
 * once. Turning it on, or tapping the row, opens GestrueSetFragment for a result.
 */
package com.tellanix.m.biz.gestruepwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.crypto.CodecUtil;
import com.tellanix.m.widget.gesturepwd.LockPatternUtils;

public class GestruePwdSetFragment extends BizFragment{

	private RelativeLayout settingLayout;
	private CheckBox gestrueCheckBox;
	private LockPatternUtils lockPatternUtils;

	private void bindListeners() {
		gestrueCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isChecked already holds the new state when onClick runs; if setup is left
				// without saving, onShow's refreshState unticks it again.
				if (gestrueCheckBox.isChecked()) {
					startGestrueSet(1);
				} else {
					// Saving null removes the stored gesture, so the off state takes effect
					// without any confirmation.
					lockPatternUtils.saveLockPattern(null);
					gestrueCheckBox.setBackgroundResource(R.drawable.tg_bg_off);
					settingLayout.setVisibility(View.GONE);
				}
			}
		});
		settingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startGestrueSet(2);
			}
		});
	}
	/**
	 * part 1 opens setup for a first gesture and part 2 for changing it; flag false means the
	 * setup page shows no close button.
	 */
	private void startGestrueSet(int part){
		GestrueSetFragment gestrueSetFragment = new GestrueSetFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("flag", false);
		bundle.putInt("part", part);
		gestrueSetFragment.setArguments(bundle);
		addFragmentForResult(gestrueSetFragment, 1);
	}

	public static void open(BizFragment fatherFragment) {

		fatherFragment.addFragment(new GestruePwdSetFragment());

	}
	private void initViews(){
		settingLayout = (RelativeLayout)findViewById(R.id.setPwd_gestrue);	//设置手势密码内容块
		gestrueCheckBox = (CheckBox)findViewById(R.id.check_gestrue);		//开启关闭手势密码按钮

		lockPatternUtils = new LockPatternUtils(getActivity());
		refreshState();		//加载数据后，刷新视图

	}
	//根据状态刷新
	private void refreshState() {
		//已设置过手势密码
		if(!CodecUtil.digestAndEncode("").equals(lockPatternUtils.getLockPaternString())){
			// Reached when the stored pattern string differs from the digest of an empty string,
			// which the code treats as a saved gesture.
			gestrueCheckBox.setChecked(true);
			gestrueCheckBox.setBackgroundResource(R.drawable.tg_bg_on);
			settingLayout.setVisibility(View.VISIBLE);
		}else{
			gestrueCheckBox.setChecked(false);
			gestrueCheckBox.setBackgroundResource(R.drawable.tg_bg_off);
			settingLayout.setVisibility(View.GONE);
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.gestrue_pwd_set);	//加载内容
		setHeadTitle(R.string.gesturesPassword);	//主标题
		setmHelpId(177);
		initViews();								//初始控件
		bindListeners();							//绑定监听器
		return mMainView;
	}



	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Result 3 is what GestrueSetFragment passes back, including a result 3 it forwards from
		// the success page, and it closes this page as well.
		if (resultCode == 3) {
			removeSelf();
		}
	}



	@Override
	public void onShow() {
		super.onShow();
		// Runs again each time the page comes back into view.
		refreshState();
	}
	
}
