/*
 * Success page with its own shake_proceeds_success_activity layout. Its OK button sets RESULT_OK
 * and removes the page through an inline listener, not through a shared onClick.
 */
package com.tellanix.m.biz.shake;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;

/**
 * Result page of shake-to-receive. OK returns result 1, which makes the shake page close as well.
 */
public class ShakeProceedsSuccessFragment extends SuccessFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.shake_proceeds_success_activity);
		setHeadTitle(R.string.trank_pay);
		// INVISIBLE hides the right header button but keeps its space in the header, unlike GONE.
		rightHeadBtn.setVisibility(View.INVISIBLE);
		Button okButton = (Button) findViewById(R.id.btn_ok_success);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				removeSelf();
			}
		});
		return mMainView;
	}
}
