/*
 * Success page shown after a card is bound or unbound. Its "part" argument selects the title and
 * tip text. The confirm button reports RESULT_OK to the fragment that opened it, then removes
 * itself.
 */
package com.tellanix.m.biz.qrcode.acctmanage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;

public class AcctBindSuccessFragment extends SuccessFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.acct_bind_success);
		TextView tvTip1 = (TextView) findViewById(R.id.tv_head);
		Bundle b = getArguments();
		// With no arguments, or a part other than these two codes, the layout's default title and
		// tip text stay in place.
		if (b != null) {
			String part = b.getString("part");
			if (part.equals("ts240105")) {
				setHeadTitle(getString(R.string.payacct_bind_success_title));
				tvTip1.setText(getString(R.string.payacct_bind_success_tip1));
			} else if (part.equals("ts240107")) {
				setHeadTitle(getString(R.string.payacct_unbind_success_title));
				tvTip1.setText(getString(R.string.payacct_unbind_success_tip1));
			}
		}

		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESULT_OK lets the opener, for example AcctInputPwdFragment waiting on request
				// 101, close itself in turn.
				setResult(RESULT_OK);
				removeSelf();
			}
		});

		showAd("038001E");
		return mMainView;
	}
}
