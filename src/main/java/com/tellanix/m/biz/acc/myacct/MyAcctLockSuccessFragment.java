/*
 * Shows the result of a safe-lock update. Each of the six lock switches is listed with a yes or no
 * text taken from the flag string that MyAcctLockFragment passes in. The string is parsed with the
 * same LockSettingController.parseLockFlags used on the lock page, so both pages read the same
 * keys.
 */
package com.tellanix.m.biz.acc.myacct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;

import java.util.Map;

public class MyAcctLockSuccessFragment extends SuccessFragment {
	private TextView cashText;
	private TextView consumeText;
	private TextView transferText;
	private TextView crossborderText;
	private TextView nightText;
	private TextView limitText;
	private String acctNo;

	private String resultContent(Map<String, Boolean> flags, String key) {
		// Unboxes the map value, so every key looked up here must be present in the parsed map.
		boolean state = flags.get(key);
		return getString(state ? R.string.safe_lock_yes : R.string.safe_lock_no);
	}

	private void initViews() {
		cashText = (TextView) findViewById(R.id.tv_lock_cash);
		consumeText = (TextView) findViewById(R.id.tv_lock_consume);
		transferText = (TextView) findViewById(R.id.tv_lock_transfer);
		crossborderText = (TextView) findViewById(R.id.tv_lock_crossborder);
		nightText = (TextView) findViewById(R.id.tv_lock_night);
		limitText = (TextView) findViewById(R.id.tv_lock_limit);
		findViewById(R.id.btn_ok).setOnClickListener(this);

	}

	private void showLockStates() {
		Bundle args = getArguments();
		if (args != null) {
			acctNo = args.getString("acctNo");

			String flagStr = args.getString("flag");
			Map<String, Boolean> flags = LockSettingController
					.parseLockFlags(flagStr);

			// Each row is a label string followed by the yes or no text for its key.
			cashText.setText(getString(R.string.safe_lock_cash)
					+ resultContent(flags, "LOCK_CASH"));
			consumeText.setText(getString(R.string.safe_lock_consume)
					+ resultContent(flags, "LOCK_CONSUME"));
			transferText.setText(getString(R.string.safe_lock_transfer)
					+ resultContent(flags, "LOCK_TRANSFER"));
			crossborderText.setText(getString(R.string.safe_lock_crossborder)
					+ resultContent(flags, "LOCK_CROSSBORDER"));
			nightText.setText(getString(R.string.safe_lock_night)
					+ resultContent(flags, "LOCK_NIGHT"));
			limitText.setText(getString(R.string.safe_lock_limit)
					+ resultContent(flags, "LOCK_LIMIT"));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the OK button is handled. Other clicks are ignored, and the base class click
		// handler is not called.
		if (v.getId() == R.id.btn_ok) {
			mActivity.removeTopFragment(2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.acc_safe_lock);
		addContentView(R.layout.myacct_lock_success_fragment);
		initViews();
		showLockStates();
		showAd("056003E");
		return mMainView;
	}

}
