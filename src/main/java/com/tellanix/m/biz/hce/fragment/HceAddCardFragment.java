/*
 * Page that HceActivateFragment opens when no payment cards exist. Its header button opens
 * HceIntroActivity, and its add link opens HceOpenFragment for request code 20. onCreateView also
 * has HceHelper check the default payment service. When HceOpenFragment returns RESULT_OK for code
 * 20, this page passes RESULT_OK on and removes itself.
 */
package com.tellanix.m.biz.hce.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.hce.HceHelper;
import com.tellanix.m.biz.hce.activity.HceIntroActivity;

/**
 * 云闪付添加页
 */
public class HceAddCardFragment extends BizFragment {

	private void bindButtons() {
		// The right header button is made visible and restyled as red text on a transparent
		// background, so it reads as the instructions link.
		rightHeadBtn.setVisibility(View.VISIBLE);
		rightHeadBtn.setText(R.string.hce_use_instructions);
		rightHeadBtn.setTextColor(getmActivity().getResources().getColor(R.color.redbtn_normal));
		rightHeadBtn.setBackgroundColor(getmActivity().getResources().getColor(R.color.transparent_00));
		rightHeadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivity, HceIntroActivity.class);
				startActivity(i);
			}
		});

		findViewById(R.id.addcard_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到开通云闪付
				HceOpenFragment targetFragment = new HceOpenFragment();
				addFragmentForResult(targetFragment,
						20);
			}
		});
	}
	
	private void initHceSdk() {
		HceHelper.checkDefaultPaymentService(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		addContentView(R.layout.hce_add_card_fragment);
		setHeadTitle(R.string.hce_title_addcard);
		bindButtons();
		initHceSdk();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 20) {
				setResult(RESULT_OK);
				removeSelf();
			}
		}
	}
}
