/*
 * Final page of the password reset. It turns off sliding and hides the header's left button, and
 * the OK button clears the flow from the activity.
 */
package com.tellanix.m.biz.resetpsw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;

public class ResetPswSuccessFragment extends BizFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Sliding is turned off and the left header button hidden, so the user can leave only
		// through OK.
		setSlidingMode(SLIDING_MODE_NONE);
		leftHeadBtn.setVisibility(View.INVISIBLE);
		setHeadTitle(R.string.reset_psw_title);
		addContentView(R.layout.reset_psw_success_fragment);
		bindOkButton();
		loadArguments();
		
		return mMainView;
	}

	private void bindOkButton() {
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes 3 to the activity's removeTopFragment; the reset flow has three pages
				// here (input, confirm and this success page).
				mActivity.removeTopFragment(3);
				
			}
		});
	}
	private void loadArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			String method = arguments.getString("KEY_METHOD");
			String responseData = arguments.getString("KEY_DATA");
			parseResult(responseData);
		}
	}
	
	private void parseResult(String responseData) {
		getMBSResponse(responseData).getData();
	}
	
	/**
	 * Empty and without a call to super, so back presses do nothing on this page.
	 */
	@Override
	public void onBackPressed() {
	}
	
}
