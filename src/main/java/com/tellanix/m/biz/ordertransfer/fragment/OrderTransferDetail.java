/*
 * Fills a read-only detail screen for one scheduled transfer from the fragment's argument Bundle.
 * onCreateView sets the title, help id and layout, then bindDetail copies each argument into its
 * TextView. Along the way it formats account numbers, the date and the amount through helper
 * utilities and turns the repeat flag into a period label. The caller must set arguments with the
 * keys read here, as OrderTransferManage.openOrderDetail does.
 */
package com.tellanix.m.biz.ordertransfer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.NumberUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

/**
 * 预约转账详情页面
 */
public class OrderTransferDetail extends BizFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.order_detail);
		setmHelpId(182);
		addContentView(R.layout.order_transfer_detail);
		// bindDetail must run after addContentView, since findViewById looks up views in the
		// layout added there.
		bindDetail();
		return mMainView;
	}
	
	private void bindDetail(){
		Bundle arg = getArguments();
		((TextView)findViewById(R.id.tv_name)).setText(arg.getString("inAcctName"));
		((TextView)findViewById(R.id.tv_to_account_no)).setText(StringUtil.forSpacefor(arg.getString("toAcctNo")));
		((TextView)findViewById(R.id.tv_bank_name)).setText(arg.getString("toBankName"));
		// The branch-name row keeps its layout state unless the receiving bank code differs from
		// "MBS"; then it is made visible and filled.
		if(!"MBS".equals(arg.getString("toBankNo"))){
			TextView tv = ((TextView)findViewById(R.id.tv_ubank_name));
			tv.setVisibility(View.VISIBLE);
			tv.setText(arg.getString("toUbankName"));
		}
		((TextView)findViewById(R.id.tv_order_day)).setText(DataUtil.getYYYY_MM_DD(arg.getString("startDate")));
		((TextView)findViewById(R.id.tv_order_name)).setText(arg.getString("alias"));
		String toMobile = arg.getString("toMobile");
		// When no mobile number was passed, the SMS field keeps its layout default text.
		if(toMobile != null)
			((TextView)findViewById(R.id.tv_sms)).setText(toMobile);
		((TextView)findViewById(R.id.tv_transfer_sum)).setText(MTextSpanUtile.getSpannableStringWithRmb(arg.getString("transAmt")));
		((TextView)findViewById(R.id.tv_order_roll_out_account)).setText(StringUtil.forSpacefor(arg.getString("fromAcctNo")));
		((TextView)findViewById(R.id.tv_success_time)).setText(arg.getString("successNum"));
		((TextView)findViewById(R.id.tv_failed_time)).setText(arg.getString("failureNum"));
		((TextView)findViewById(R.id.tv_order_time)).setText(arg.getString("num"));
		String periodStr = "";
		TextView tvPeriod = ((TextView)findViewById(R.id.tv_order_period));
		// tranFlag picks the period text: "1" daily, "2" weekly, "3" monthly; any other value
		// leaves the label empty.
		String tranFlag =  arg.getString("tranFlag");
		if("1".equals(tranFlag)){
			periodStr = getString(R.string.every_day);
		}else if("2".equals(tranFlag)){
			// keyDay is one-based, so "3" selects entry 2 of the num_to_chinese array; a keyDay of
			// 0, or one past the array length, falls outside it.
			int keyDay = NumberUtil.valueOf(arg.getString("keyDay"))-1;
			String[] convert = BaseApplication.getContext().getResources().getStringArray((R.array.num_to_chinese));
			periodStr = getString(R.string.every_week) + convert[keyDay];
		}else if("3".equals(tranFlag)){
			// The monthly label appends the raw keyDay text followed by the 日 character.
			periodStr = getString(R.string.every_month) + arg.getString("keyDay") + "日";
		}
		tvPeriod.setText(periodStr);
		
	}
}
