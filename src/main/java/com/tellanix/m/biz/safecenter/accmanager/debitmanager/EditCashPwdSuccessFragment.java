/*
 * Builds the success page shown after the cash password is edited, on the shared
 * safe_result_success_fragment layout. onCreateView hides the header's right button, sets the
 * title and message, and sends confirm clicks to onClick. onClick sets RESULT_OK and then removes
 * the page.
 */
package com.tellanix.m.biz.safecenter.accmanager.debitmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;

/**
 * 交易密码修改成功，确定后返回结果1
 */
public class EditCashPwdSuccessFragment extends SuccessFragment {

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.confirm_btn:
			setResult(RESULT_OK);
			removeSelf();
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base set-up runs first, and the returned view is the base class's mMainView. The
		// content layout is added before the message and button are looked up inside it.
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadRightBtnMode(RIGHT_BIN_NONE);
		setHeadTitle(R.string.edit_cashpass);
		addContentView(R.layout.safe_result_success_fragment);
		((TextView) findViewById(R.id.tv_success_msg)).setText(R.string.edit_cashpass_success);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
		return mMainView;
	}
}
