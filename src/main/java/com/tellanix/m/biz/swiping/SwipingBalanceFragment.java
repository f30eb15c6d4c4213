/*
 * Shows the swiping balance result layout, with account, card type and balance views and a confirm
 * button. Pressing confirm closes the fragment and reports RESULT_OK to whoever opened it.
 */
package com.tellanix.m.biz.swiping;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;

public class SwipingBalanceFragment extends SwipingBaseFragment {
	
	private TextView accNumTv;
	private TextView cardTypeTv;
	private TextView cardBalanceTv;
	private Button confirmBtn;
	
	private void initViews(){
		addContentView(R.layout.swiping_balance_success);
		setSlidingMode(SLIDING_MODE_NONE);
		accNumTv = (TextView) findViewById(R.id.swing_accnum_tv);
		cardTypeTv = (TextView) findViewById(R.id.swiping_card_type);
		cardBalanceTv = (TextView) findViewById(R.id.swiping_card_balance);
		confirmBtn = (Button) findViewById(R.id.swiping_confirm_btn);
	}
	
	private void bindListeners(){
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base click handling runs first; only the confirm button id is handled here.
		super.onClick(v);
		final int vid = v.getId();
		switch(vid){
		case R.id.swiping_confirm_btn:
			removeSelf();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base view setup runs first. initViews then adds the layout and finds the views, and
		// bindListeners must follow it because it uses confirmBtn.
		super.onCreateView(inflater, container, savedInstanceState);
		initViews();
		bindListeners();
		return mMainView;
	}
	
	@Override
	public void removeSelf() {
		// The result is set before removal so that it is in place when the fragment is removed.
		setResult(RESULT_OK);
		super.removeSelf();
	}
}
