/*
 * Shows the success page for a loan draw (ts160501) or a repayment (ts160404), using the bundle
 * LoanPageController attaches. KEY_METHOD chooses the title, whether the amount row shows, and
 * which ad slot to load. KEY_DATA is parsed into a response whose data supplies the message and
 * the amount. onCreateView adds the layout, then binds the views, then fills them, and that order
 * matters because showResult writes to the bound views. The OK button reports RESULT_OK and
 * removes the fragment.
 */
package com.tellanix.m.biz.loan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

/**
 * 交易成功
 * 1.提款收款成功：ts160501
 * 2.还款收款成功：ts160404
 */
public class LoanSuccessFragment extends SuccessFragment {

	private TextView responseText;
	private TextView amtText;
	private View amtLayout;
	private Map<String, String> data;
	
	private void bindViews() {
		responseText = (TextView)findViewById(R.id.tv_response_text);
		amtLayout = findViewById(R.id.ll_response_amts);
		amtText = (TextView)findViewById(R.id.tv_response_amts);
		
		findViewById(R.id.ok_success_btn).setOnClickListener(this);
	}
	
	private void showResult() {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			String method = bundle.getString("KEY_METHOD");
			if ("ts160501".equals(method)) {
				setHeadTitle(R.string.loan_title_draw);
				amtLayout.setVisibility(View.GONE);
				showAd("055003E");
			} else if ("ts160404".equals(method)){
				setHeadTitle(R.string.loan_title_repay_success);
				amtLayout.setVisibility(View.VISIBLE);
				showAd("055005E");
			}
		}
		
		// The result string stored by the controller is parsed back into a response here.
		String dataStr = bundle.getString("KEY_DATA");
		MBSResponse response = this.getMBSResponse(dataStr);
		data = response.getData();
		if (data != null && data.size() > 0) {
			responseText.setText(data.get("responseText"));
			String amt = data.get("occuramt");
			// The amount is formatted only when "occuramt" is present; for ts160501 it is written
			// but its row stays hidden.
			if (amt != null) {
				amtText.setText(MTextSpanUtile.getParseStringSpaneWithRMB(amt));
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ok_success_btn) {
			// RESULT_OK goes back to the starter, under request code 100 in the controller, before
			// the fragment removes itself.
			setResult(RESULT_OK);
			this.removeSelf();
		} else {
			super.onClick(view);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The base view is created first, so addContentView and findViewById have a main view to
		// work on.
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.loan_success_fragment);
		
		bindViews();
		showResult();
		
		return mMainView;
	}
}
