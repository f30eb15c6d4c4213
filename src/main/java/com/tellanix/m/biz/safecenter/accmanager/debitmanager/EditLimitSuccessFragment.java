/*
 * Result page shown after a successful limit change. It displays the current account number from
 * SafeCenterDataHolder, hides the right header button and shows an ad slot. Every close that goes
 * through removeSelf, including the confirm button, first sets result 1, so the fragment that
 * opened this page receives a result.
 */
package com.tellanix.m.biz.safecenter.accmanager.debitmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.utils.StringUtil;

import java.util.Map;

/**
 * 调整限额，提交结果界面
 */
public class EditLimitSuccessFragment extends SuccessFragment {
	// ------------------- 声明变量 Begin ------------------

	// 按钮
	private Button confirmBtn;
	// 当前帐号
	private TextView currentAccTv;
	// ------------------- 声明变量  End -------------------

	// ------------------- 系统方法 Begin ------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		setHeadRightBtnMode(RIGHT_BIN_NONE);
		initViews();
		bindListeners();
		// Fills the ad slot identified by this code.
		showAd("074001E");

		return mMainView;
	}

	@Override
	public void removeSelf() {
		// The result is set before delegating, so every close through removeSelf carries result 1.
		this.setResult(1);
		super.removeSelf();
	}
	// ------------------- 系统方法     End -------------------

	// ------------------- 初始化   Begin ------------------
	/**
	 * 初始化界面组件
	 */
	private void initViews() {
		addContentView(R.layout.edtlimit_success_fragment);
		setHeadTitle(R.string.setting_limit);

		// 实例化控件
		confirmBtn = (Button) findViewById(R.id.confirm_btn);

		Map<String, String> mapMap = SafeCenterDataHolder.getInstance().getStringMap();
		String currentAcc = mapMap.get("acctNo");

		currentAccTv = (TextView) findViewById(R.id.current_acc_tv);
		currentAccTv.setText(StringUtil.forSpacefor(currentAcc));
	}
	/**
	 * 绑定组件事件监听
	 */
	private void bindListeners() {
		confirmBtn.setOnClickListener(this);
	}
	// ------------------- 初始化     End -------------------
	
	// ------------------- 事件监听 Begin ------------------
	@Override
	public void onClick(View v) {
		// Lets the base class handle its own clicks before this method checks for the confirm
		// button.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.confirm_btn :
				removeSelf();
				break;
		}
	}
	// ------------------- 事件监听   End -------------------
}
