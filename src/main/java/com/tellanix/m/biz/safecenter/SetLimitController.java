package com.tellanix.m.biz.safecenter;

import android.os.Bundle;

import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.SetLimitSumFragment;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.HashMap;

/**
 * 设置限额控制类
 */

public class SetLimitController extends BasePageController {
	
	public SetLimitController(BaseActivity activity) {
		super(activity);
	}

	/**
	 * 设置限额信息
	 *
	 */
	public void querySetLimit() {
		ProgressDialogHelper.getInstance().showDefault(activity);
		// The controller passes itself as the callback, so the response arrives in doSucess below.
		HttpManager.requestMBSServer(new HashMap<String, String>(), "ts051201", this);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// This is dismissed before requestBankInterface is checked, so the dialog closes on every
		// success response.
		ProgressDialogHelper.getInstance().dismiss();

		// Only ts051201 opens SetLimitSumFragment. requestBankInterface and the raw result string
		// are passed in its arguments under KEY_METHOD and KEY_DATA.
		if ("ts051201".equals(requestBankInterface)) {
			Bundle bundle = new Bundle();
			SetLimitSumFragment sumFragment = new SetLimitSumFragment();
			bundle.putString("KEY_METHOD", requestBankInterface);
			bundle.putString("KEY_DATA", response.getResult());
			sumFragment.setArguments(bundle);
			activity.addFragment(sumFragment);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
}
