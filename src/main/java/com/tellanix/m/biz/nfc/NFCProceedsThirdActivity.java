/*
 * Shows the final receiving result, which can only be left through its confirm button because back
 * press does nothing and the header's left button is hidden.
 */
package com.tellanix.m.biz.nfc;

import android.os.Bundle;
import android.view.View;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.ActivityStackManager;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.mbank.biz.home.HomePageFragment;

/** NFC收款转账: 收款结果页*/
public class NFCProceedsThirdActivity extends NFCBaseActivity {

	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_nfc_proceeds_third);
		btn_left_head.setVisibility(View.INVISIBLE);

		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops and finishes activities until one remains; a stack of 4, for example,
				// finishes 3. Then pendingHiddenCode is set to 28.
				ActivityStackManager stackManager = BaseApplication.getContext().getActivityStackManager();
				// 关闭栈顶以上的页面, 只保留最底层页面
				for (int size = stackManager.size(); size > 1; size--) {
					stackManager.pop().finish();
				}
				HomePageFragment.pendingHiddenCode = 28;
			}
		});

	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
