package com.tellanix.m.biz.net;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;

/**
 * 停止预约成功，确定后返回结果1
 */
public class NPMyDateStopFragment extends SuccessFragment {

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
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadRightBtnMode(RIGHT_BIN_NONE);
		setHeadTitle(R.string.my_net_point_pre);
		addContentView(R.layout.safe_result_success_fragment);
		((TextView) findViewById(R.id.tv_success_msg)).setText(R.string.net_pre_stop_success);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
		return mMainView;
	}
}
