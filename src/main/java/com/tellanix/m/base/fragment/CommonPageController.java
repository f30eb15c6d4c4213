/*
 * Page controller that sends the account upload check request. When that request succeeds, it
 * closes the shared progress dialog before the base controller handles the response.
 */
package com.tellanix.m.base.fragment;

import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.HashMap;
import java.util.Map;

public class CommonPageController extends BasePageController {
	public CommonPageController(BizFragment fragment) {
		super(fragment);
	}

	public CommonPageController(BaseActivity activity) {
		super(activity);
	}

	public final static String METHOD_CHECK_ACCT_UPLOAD = "ts031302";

	public void requestCheckAcctUpload(String uploadSeqNo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fraudSeqNo", uploadSeqNo);
		// The controller itself is passed as the callback, so the reply arrives in doSucess tagged
		// with METHOD_CHECK_ACCT_UPLOAD.
		HttpManager.requestMBSServer(params, METHOD_CHECK_ACCT_UPLOAD, this);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		if (METHOD_CHECK_ACCT_UPLOAD.equals(requestBankInterface)) {
			// Other request codes leave the dialog open, and the return value always comes from
			// the base class.
			ProgressDialogHelper.getInstance().dismiss();
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
}
