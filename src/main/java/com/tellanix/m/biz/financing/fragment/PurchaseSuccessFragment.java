/*
 * Shows the result of a completed financing purchase from the arguments PurchaseFinancingFragment
 * passes in: product name, account, amount and transaction date. Its confirm button returns
 * RESULT_OK, which closes the purchase page as well.
 */
package com.tellanix.m.biz.financing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.mbank.biz.home.HomePageFragment;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

public class PurchaseSuccessFragment extends SuccessFragment {
	private void initViews() {
		// The keys must match the ones PurchaseFinancingFragment puts in its ts100301 handling.
		Bundle bundle = getArguments();
		((TextView) findViewById(R.id.tv_name)).setText(bundle.getString("prdName"));
		((TextView) findViewById(R.id.tv_account)).setText(StringUtil.forSpaceforSpecial(bundle
				.getString("bankAcctNo")));
		((TextView) findViewById(R.id.tv_sum)).setText(MTextSpanUtile.getSpannableStringWithRmb(bundle
				.getString("amount")));
		((TextView) findViewById(R.id.tv_date)).setText(DataUtil.getYYYY_MM_DD(bundle
				.getString("tranDate")));
		findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets a static value read by HomePageFragment before returning, then closes this
				// page.
				HomePageFragment.pendingHiddenCode = 28;
				setResult(RESULT_OK);
				removeSelf();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.purchasefinancingsuccess);
		setHeadTitle(R.string.financing_buy);
		setmHelpId(161);

		// Views are filled only after addContentView has added the layout.
		initViews();
		 showAd("012001E");
		return mMainView;
	}
}
