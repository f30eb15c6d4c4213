/*
 * Fetches the limit settings under interface code "ts051201" and opens a SetLimitSumFragment with
 * the raw result. requestSetLimit shows the progress dialog and sends an empty request map.
 * doSucess then dismisses that dialog before checking the code, so it closes on any successful
 * response that reaches this controller.
 */
package com.tellanix.m.biz.safecenter.accmanager.debitmanager;

import android.os.Bundle;

import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.HashMap;

/**
 * 查询限额设置信息
 */
public class SetLimitSumController extends BasePageController {

	public SetLimitSumController(BizFragment fragment) {
		super(fragment);
	}
	
	public void requestSetLimit() {
		
		ProgressDialogHelper.getInstance().showDefault(activity);
		HashMap<String, String> requestData = new HashMap<String, String>();
		HttpManager.requestMBSServer(requestData, "ts051201", this);
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos){
		
		ProgressDialogHelper.getInstance().dismiss();
		
		if("ts051201".equals(requestBankInterface)){
			SetLimitSumFragment setLimitSumFragment = new SetLimitSumFragment();
			Bundle bundle = new Bundle();
			// The new page gets the interface code under KEY_METHOD and the unparsed result string
			// under KEY_DATA. Any other interface code only falls through to the superclass.
			bundle.putString("KEY_METHOD", requestBankInterface);
			bundle.putString("KEY_DATA", response.getResult());
			setLimitSumFragment.setArguments(bundle);
			startFragment(setLimitSumFragment);

		}
		return super.doSucess(response, requestBankInterface, extendInfos);
		
	}

}
