/*
 * Success page shared by the shield flows. startForResult opens it with a KEY_FROM type and
 * request code 100. applyFromType sets the head title, headline, message and ad code for types 1
 * to 6, and the OK button returns RESULT_OK and closes the page. With no arguments or any other
 * type, only the home title and the layout's own texts remain.
 */
package com.tellanix.mobile.biz.shield;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.base.fragment.SuccessFragment;

public class ShieldSuccessFragment extends SuccessFragment {
	private TextView titleView;
	private TextView msgView;

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.tv_success_title);
		msgView = (TextView) findViewById(R.id.tv_success_msg);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.shield_title_home);
		addContentView(R.layout.shield_success_fragment);
		bindViews();
		applyFromType();

		return mMainView;
	}

	private void applyFromType() {
		// This key must match the one startForResult writes. getInt returns 0 when the key is
		// absent, which falls to the default branch.
		final String KEY_FROM = "KEY_FROM";// 1:扫码交易;2:更换设备;3:修改口令

		// 4:证书服务;5:红盾解锁;6:红盾注销

		Bundle bundle = getArguments();
		if (bundle != null) {
			int fromType = bundle.getInt(KEY_FROM);
			switch (fromType) {
			case 1:
				setHeadTitle(R.string.shield_title_scan_tran);
				titleView.setText(R.string.shield_scan_tran_success);
				msgView.setText(R.string.shield_scan_tran_msg);
				// Each type passes its own code to showAd; the code is passed as is.
				showAd("083005E");
				break;
			case 2:
				setHeadTitle(R.string.shield_title_change);
				titleView.setText(R.string.shield_change_success);
				msgView.setText(R.string.shield_change_msg);
				showAd("083006E");
				break;
			case 3:
				setHeadTitle(R.string.shield_title_alterpwd);
				titleView.setText(R.string.shield_alterpwd_success);
				msgView.setText(R.string.shield_alterpwd_msg);
				showAd("083007E");
				break;
			case 4:
				setHeadTitle(R.string.shield_title_certificate);
				titleView.setText(R.string.shield_cert_success);
				// Type 4 hides the message view instead of filling it.
				msgView.setVisibility(View.GONE);
				showAd("083009E");
				break;
			case 5:
				setHeadTitle(R.string.shield_title_unlock);
				titleView.setText(R.string.shield_unlock_success);
				msgView.setText(R.string.shield_unlock_msg);
				showAd("083008E");
				break;
			case 6:
				setHeadTitle(R.string.shield_title_cancel);
				titleView.setText(R.string.shield_cancel_success);
				msgView.setText(R.string.shield_cancel_success_msg);
				showAd("083010E");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 请求从该Fragment开始<br/>
	 * 请求码为100
	 * 
	 * @param fragment
	 *            bizfragment源
	 * @param fromType
	 *            跳转类型
	 */
	public static void startForResult(BizFragment fragment, int fromType) {
		BizFragment successFragment = new ShieldSuccessFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_FROM", fromType);
		successFragment.setArguments(bundle);
		// Request code 100 reaches the caller's onFragmentResult when this page returns.
		fragment.addFragmentForResult(successFragment, 100);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.btn_ok:
			// setResult runs before removeSelf, so the caller receives RESULT_OK when the page
			// closes.
			setResult(RESULT_OK);
			removeSelf();
			break;
		default:
			break;
		}
	}
}
