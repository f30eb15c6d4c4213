/*
 * Final step of the revolving draw. It shows the drawn amount from the bank reply passed in the
 * arguments under "KEY_DATA", and the account, repayment method and pay day from the shared loan
 * session. The use row appears only when the session's purpose flag is "0hide", with the name
 * taken from "KEY_USENAME". Pressing OK returns RESULT_OK and removes the page.
 */
package com.tellanix.m.biz.loan.draw2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.biz.loan.LoanSession;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

/**
 * 循环贷款第三步：提交成功
 * 
 */
public class LoanDraw2SuccessFragment extends SuccessFragment {
	
	//提现账号、还款方式、提现金额、下个还款日
	private TextView accountView, repayWayView, drawAmtView, nextDayView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		setHeadTitle(R.string.loan_title_draw);
		addContentView(R.layout.loan_draw2_success_fragment);
		initViews();
		bindData();
		// The ad is requested only after the content has been bound.
		showAd("055002E");//显示广告
		return mMainView;
	}
	
	private void initViews() {
		accountView = (TextView) findViewById(R.id.tv_draw_acctno);
		repayWayView = (TextView) findViewById(R.id.tv_repay_way);
		drawAmtView = (TextView) findViewById(R.id.tv_draw_amt);
		nextDayView = (TextView) findViewById(R.id.tv_next_day);
        findViewById(R.id.ok_success_btn).setOnClickListener(this);
	}
	
	private void bindData() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			String bankBackString = arguments.getString("KEY_DATA");
			// The amount shown comes from "amt" in the parsed bank reply, not from the amount the
			// user typed earlier.
			MBSResponse response = getMBSResponse(bankBackString);
			Map map = response.getData();
			
			Map<String, String> loanInfo = LoanSession.getInstance().getUserInfo();
			accountView.setText(StringUtil.forSpaceforSpecial(loanInfo.get("clearanceAcctNo")));
			repayWayView.setText(loanInfo.get("paymentMethod"));
			drawAmtView.setText(MTextSpanUtile.getSpannableStringWithRmb((String) map.get("amt")));
			// Only the day number is stored, so the 日 suffix is added here.
			nextDayView.setText(loanInfo.get("defaultPayDate") + "日");
		}
		
		String purposeDetailFlag = LoanSession.getInstance().getUserInfo()
				.get("isPurposeDetail");
		View useLayout = findViewById(R.id.view_use_layout);
		TextView useNameView = (TextView) findViewById(R.id.tv_repay_use);
		// Uses the same "0hide" rule as the input step, so the use row appears here exactly when
		// it was shown there.
		if ("0hide".equals(purposeDetailFlag)) {
			useLayout.setVisibility(View.VISIBLE);
			String useName = arguments.getString("KEY_USENAME");
			useNameView.setText(useName);
		}else{
			useLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ok_success_btn:
			setResult(RESULT_OK);
			removeSelf();
			break;
		default:
			// Only the OK button is handled here; every other click goes to the base class.
			super.onClick(view);
			break;
		}
	}

}
