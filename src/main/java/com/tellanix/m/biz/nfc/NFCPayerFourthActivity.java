/*
 * Shows the amount passed in the "balance" extra, formatted with the RMB sign. It hides the header
 * back button and ignores the back key, so the confirm button is the only way out. Confirm
 * finishes every tracked activity except the bottom one and sets a static pending code on
 * HomePageFragment.
 */
package com.tellanix.m.biz.nfc;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.ActivityStackManager;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.mbank.biz.home.HomePageFragment;
import com.tellanix.m.widget.MTextSpanUtile;

public class NFCPayerFourthActivity extends NFCBaseActivity {

	
	@Override
	public void onBackPressed() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_nfc_payer_fourth);
		
		//隐藏返回按钮
		btn_left_head.setVisibility(View.INVISIBLE);
		
		TextView tv_balance = (TextView) findViewById(R.id.tv_balance);
		// The "" + concatenation turns a missing extra into the text "null" before it is
		// formatted.
		tv_balance.setText(MTextSpanUtile.getSpannableStringWithRmb(""+getIntent().getCharSequenceExtra("balance")));
		
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityStackManager asm=BaseApplication.getContext().getActivityStackManager();  
				int size = asm.size();
				// The loop runs size - 1 times and finishes each popped activity. For example, a
				// stack of 5 pops 4 and leaves the bottom entry in place.
				for (int i = size; i >1; i--) {
					
					asm.pop().finish();
				}
				// The value is stored in a static field, so it outlives this activity and the ones
				// finished above.
				HomePageFragment.pendingHiddenCode = 28;
			}
		});
	}

	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
