/*
 * Shows the balance after a finished shake payment. onCreate reads "balance" from the detail
 * result cached by the submit page, and onCreateView shows it as an RMB-formatted span and hides
 * the right header button. The OK button returns RESULT_OK and removes the page, and the submit
 * and shake pages then close in turn.
 */
package com.tellanix.m.biz.shake;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.widget.MTextSpanUtile;

public class ShakePaySuccessFragment extends SuccessFragment {

	private TextView balanceText;

	private Button okButton;

	private String balance;

	private void loadBalance() {
		// ShakePaySubmitFragment caches the detail result just before it opens this page, so the
		// map is already present in onCreate.
		balance = (String) ShakeDataCache.getInstance().getDetailResult()
				.get("balance");
	}

	private void initViews() {
		rightHeadBtn.setVisibility(View.INVISIBLE);
		balanceText = (TextView) findViewById(R.id.tv_ava_balance_success);
		balanceText.setText(MTextSpanUtile.getParseStringSpaneWithRMB(balance));

		okButton = (Button) findViewById(R.id.btn_ok_success);
		okButton.setOnClickListener(okClickListener);
	}

	private View.OnClickListener okClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// RESULT_OK makes ShakePaySubmitFragment remove itself as well.
			setResult(RESULT_OK);
			removeSelf();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadBalance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.shake_payer_success_activity);
		setHeadTitle(R.string.trank_pay);
		initViews();
		showAd("011001E");
		return mMainView;
	}
}
