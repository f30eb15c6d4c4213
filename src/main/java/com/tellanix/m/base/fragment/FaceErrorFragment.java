/*
 * Shows a face check error page whose title and message depend on an int code passed under
 * KEY_FROM_BIZFRAGMENT. That same code decides what the OK button does: either return to a new
 * home screen, or close this page with RESULT_OK.
 */
package com.tellanix.m.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;

public class FaceErrorFragment extends BizFragment {
	private TextView tvFaceErrorMsg;

	/**
	 * This field is static, so the code read in onClick is the last one stored by any instance.
	 */
	private static int fromfragment;
	public static String KEY_FROM_BIZFRAGMENT = "KEY_FROM_BIZFRAGMENT";

	public static int FROM_TRANSUBMITFRAGMENT = 1;
	public static int FROM_SHAKEPAYSUBMITFRAGMENT = 2;
	public static int FROM_CRCDREPLAYENTRYFRAGMENT = 3;
	public static int FROM_CRCDREPLAY_OTHERS = 4;

	private void initData() {
		Bundle args = getArguments();
		if (args != null) {
			// getInt yields 0 when the key is absent. 0 matches no branch, so the default title
			// from onCreateView and the layout's own message stay.
			fromfragment = args.getInt(KEY_FROM_BIZFRAGMENT);
			if (fromfragment == FROM_TRANSUBMITFRAGMENT || fromfragment == FROM_SHAKEPAYSUBMITFRAGMENT) {
				setHeadTitle(getString(R.string.face_error_title1));
				tvFaceErrorMsg.setText(R.string.face_error_msg1);
			} else if (fromfragment == FROM_CRCDREPLAYENTRYFRAGMENT || fromfragment == FROM_CRCDREPLAY_OTHERS) {
				setHeadTitle(getString(R.string.face_error_title2));
				tvFaceErrorMsg.setText(R.string.face_error_msg2);
			}
		}
	}

	private void initView() {
		leftHeadBtn.setVisibility(View.INVISIBLE);
		tvFaceErrorMsg = (TextView) findViewById(R.id.tv_face_error_msg);
		findViewById(R.id.btn_ok_success).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok_success) {
			// Codes 1 and 4 clear the fragment stack and open home. Codes 2 and 3 report RESULT_OK
			// to the caller. Any other code only reaches super.onClick.
			if (fromfragment == FROM_TRANSUBMITFRAGMENT || fromfragment == FROM_CRCDREPLAY_OTHERS) {
				cleanFragments();
				mActivity.startNewHome();
			} else if (fromfragment == FROM_SHAKEPAYSUBMITFRAGMENT || fromfragment == FROM_CRCDREPLAYENTRYFRAGMENT) {
				setResult(RESULT_OK);
				removeSelf();
			}
		}
		super.onClick(v);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setSlidingMode(SLIDING_MODE_NONE);
		setHeadTitle(getString(R.string.face_error_title1));
		addContentView(R.layout.face_error_fragment);
		// initView runs first because initData writes to tvFaceErrorMsg.
		initView();
		initData();
		return mMainView;
	}
}
