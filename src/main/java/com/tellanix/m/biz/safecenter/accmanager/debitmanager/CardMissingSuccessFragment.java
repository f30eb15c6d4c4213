/*
 * Confirmation screen shown after a card is reported lost. It hides the right header button, shows
 * a fixed layout and the ad slot "056002E", and closes when its confirm button is tapped. Every
 * close through removeSelf sets RESULT_OK first, and CardMissingFragment's onFragmentResult passes
 * that result on.
 */
package com.tellanix.m.biz.safecenter.accmanager.debitmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;

/**
 * 借记卡挂失成功
 *
 */
public class CardMissingSuccessFragment extends SuccessFragment {

	
	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		switch (v.getId()) {
		case R.id.confirm_btn:
			removeSelf();
			break;

		default:
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		setHeadRightBtnMode(RIGHT_BIN_NONE);
		setHeadTitle(R.string.acc_missing);
		addContentView(R.layout.card_missing_success_fragment);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
		showAd("056002E");
		return mMainView;
	}
	

	@Override
	public void removeSelf() {
		
		setResult(RESULT_OK);
		super.removeSelf();
	}
	
}
