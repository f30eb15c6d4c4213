/*
 * Shows the result of a limit change on the base success page. After the page content is added, it
 * binds the views, fills one of two result sections from the arguments Bundle and shows an ad
 * slot. The caller must put KEY_FLAG plus the matching amount strings, because the flag alone
 * decides which section stays visible.
 */
package com.tellanix.m.biz.safecenter.accmanager.debitmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.widget.MTextSpanUtile;

public class SetLimitSumSuccessFragment extends SuccessFragment {
	
	private View topSuccessLayout;
	
	private View paySuccessLayout;
	
	private TextView tranDaySetText;
	
	private TextView tranSingleSetText;
	
	private TextView payDaySetText;
	
	private TextView paySingleSetText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		setHeadTitle(R.string.setting_limit);
		addContentView(R.layout.set_limit_sum_success_fragment);
		
		// bindViews must run before showLimits, which writes to the layouts and text views it
		// assigns.
		bindViews();
		showLimits();
		
		showAd("074001E");
		return mMainView;
	}
	
	private void bindViews() {
		topSuccessLayout = findViewById(R.id.ll_tran_success);
		paySuccessLayout = findViewById(R.id.ll_pay_success);
		tranDaySetText = (TextView) findViewById(R.id.tv_trandayset);
		tranSingleSetText = (TextView) findViewById(R.id.tv_transingleset);
		payDaySetText = (TextView) findViewById(R.id.tv_paydayset);
		paySingleSetText = (TextView) findViewById(R.id.tv_paysingleset);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The OK button passes 2 to the activity's removeTopFragment instead of only
				// closing this page.
				mActivity.removeTopFragment(2);
			}
		});
	}
	
	private void showLimits() {
		Bundle data = getArguments();
		if (data != null) {
			// getInt returns 0 when KEY_FLAG is absent, so a missing flag falls into the
			// payment-limit branch.
			int flag = data.getInt("KEY_FLAG");
			String tranDaySet = data.getString("KEY_TRANDAYSET");
			String tranSingleSet = data.getString("KEY_TRANSINGLESET");
			String payDaySet = data.getString("KEY_PAYDAYSET");
			String paySingleSet = data.getString("KEY_PAYSINGLESET");
			//根据输入的标志 显示不同的界面 设置进去的 只有 日内交易限额和单笔交易限额
			if (flag == 1) {
				paySuccessLayout.setVisibility(View.GONE);
				// Each amount string is formatted with getSpannableStringWithRmb before display.
				// Only the two values for the visible section are read; the other pair is ignored.
				tranDaySetText.setText(MTextSpanUtile.getSpannableStringWithRmb(tranDaySet));
				tranSingleSetText.setText(MTextSpanUtile.getSpannableStringWithRmb(tranSingleSet));
			} else {
			//设置进去的 只有 缴费限额
				topSuccessLayout.setVisibility(View.GONE);
				payDaySetText.setText(MTextSpanUtile.getSpannableStringWithRmb(payDaySet));
				paySingleSetText.setText(MTextSpanUtile.getSpannableStringWithRmb(paySingleSet));
			}
		}
	}

}
