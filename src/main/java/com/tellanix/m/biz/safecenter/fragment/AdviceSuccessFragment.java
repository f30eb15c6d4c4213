/*
 * Success page for submitted feedback. It reuses the safe-center success layout with the advice
 * title and message, and its confirm button sets RESULT_OK before removing the page.
 */
package com.tellanix.m.biz.safecenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;

/**
 * 意见反馈提交成功
 */
public class AdviceSuccessFragment extends SuccessFragment {

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Any click, not only confirm_btn, goes to the base class first.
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
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadRightBtnMode(RIGHT_BIN_NONE);
		setHeadTitle(R.string.advice);
		addContentView(R.layout.safe_result_success_fragment);
		((TextView) findViewById(R.id.tv_success_msg)).setText(R.string.advice_success);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
		return mMainView;
	}
}
