/*
 * Shows the outcome of a phone recharge payment. initData copies the mobile number, price, paying
 * account and order amount from the confirm-pay map in the shared RechargeDataCenter. displayView
 * then reads the serial number and status from the success map and either fills the detail rows or
 * shows a status message and hides them. On status 1 or 4 the charged number is stored in the
 * local FinalDb table, which keeps only the five newest entries by time. Back presses are ignored,
 * so leaving happens only through removeSelf, which always reports RESULT_OK.
 */
package com.tellanix.m.biz.charge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.charge.bean.ChargePhoneBean;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;
import net.tsz.afinal.FinalDb;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: ChargeSuccessFragment
 * @Description: 充值成功界面
 */
public class ChargeSuccessFragment extends ChargeBaseFragment {

	/**
	 * Closes the screen through removeSelf, which sets RESULT_OK.
	 */
	private Button confirmBtn;// 确认按钮
	private Button detailBtn;// 充值明细

	private TextView confirmNumberTv; // 交易流水号
	private String confirmNumber; // 交易流水号
	private TextView chargeNumberTv; // 充值号码
	private String chargeNumber; // 充值号码
	private TextView chargeAmountTv; // 充值金额
	private String chargeAmount; // 充值金额
	private TextView payAccountTv; // 支付账户
	private String payAccount; // 支付账户
	private TextView payAmountTv; // 支付金额
	private String payAmount; // 支付金额
	private Map<String, String> successMap;
	private TextView tv_status;

	/**
	 * Opens the detail list with request code 10; whatever result comes back, onFragmentResult
	 * also closes this screen.
	 */
	private View.OnClickListener detailBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			ChargeDetailFragment detailFragment = new ChargeDetailFragment();
			addFragmentForResult(detailFragment, 10);
		}
	};

	private View.OnClickListener confirmBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			removeSelf();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Both head buttons are hidden and sliding is off, so the screen's own buttons are the
		// only way out.
		setSlidingMode(SLIDING_MODE_NONE);
		rightHeadBtn.setVisibility(Button.INVISIBLE);
		leftHeadBtn.setVisibility(Button.INVISIBLE);
		setFragmentContentView(R.layout.charge_success_fragment, R.string.charge_title);
		// displayView uses the view fields and the values set by initData, so those must be in
		// place before this call.
		displayView();
		return mMainView;
	}

	/**
	 * @Title: displayView
	 * @Description: 更新界面
	 * @return: void
	 */
	private void displayView() {
		setHeadBackBtnMode(LEFT_BTN_NONE);
		successMap = RechargeDataCenter.getInstance().getSuccessPayMap();
		// If the success map is null or empty, the layout is left as inflated and nothing is
		// saved.
		if (StringUtil.isNullOrEmpty(successMap)) {
			return;
		}
		confirmNumber = successMap.get("seqNo");
		confirmNumberTv.setText(confirmNumber);
		// payAmount is the confirm-pay map's orderAmount, so it is null if initData returned
		// early.
		payAmountTv.setText(MTextSpanUtile.getParseStringSpaneWithRMB(payAmount));
		/* status字段显示对照关系  1成功  0失败  2处理中 3订单提交失败  4-补单 5-部分退款*/
		String status = successMap.get("status");
		// Only statuses 1 and 4 save the number; status 5 shows the details but does not save it.
		if("1".equals(status) || "4".equals(status)){
			savePhoneNum(chargeNumber);
		}
		
		if("1".equals(status) || "4".equals(status) || "5".equals(status)){
			chargeNumberTv.setText(chargeNumber);
			chargeAmountTv.setText(MTextSpanUtile.getParseStringSpaneWithRMB(chargeAmount));
			payAccountTv.setText(StringUtil.forSpacefor(payAccount));
		}else{
			if("0".equals(status)){
				tv_status.setText(getString(R.string.charge_order_failed));
			}else if("3".equals(status)){
				tv_status.setText(getString(R.string.charge_submit_failed));
			}else if("2".equals(status)){
				tv_status.setText(getString(R.string.charge_delay_failed));
			}

			findViewById(R.id.ll_num).setVisibility(View.GONE);
			findViewById(R.id.ll_sum).setVisibility(View.GONE);
			findViewById(R.id.ll_account).setVisibility(View.GONE);
			findViewById(R.id.ll_payAccount).setVisibility(View.GONE);
			payAmountTv.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Inserts the number or refreshes its time, then trims the table to the five most recent
	 * entries.
	 */
	private void savePhoneNum(String phoneNumber){

		FinalDb finalDb = BaseApplication.getContext().getmFinalDb();
		
		// escape quotes so the number cannot break out of the where clause
		String safeNumber = String.valueOf(phoneNumber).replace("'", "''");
		List<ChargePhoneBean> phones = finalDb.findAllByWhere(ChargePhoneBean.class , "phoneNumber='"+safeNumber+"'");
		
		// With no match a new row is saved with the current time; otherwise only the first match
		// gets a new time, and any further duplicates stay as they are.
		if(phones.size() == 0){
			ChargePhoneBean phone = new ChargePhoneBean();
			phone.setPhoneNumber(phoneNumber);
			phone.setTime(System.currentTimeMillis());
			finalDb.save(phone);
		}else{
			ChargePhoneBean phone = phones.get(0);
			phone.setTime(System.currentTimeMillis());
			finalDb.update(phone);
		}
		
		// Rows are sorted newest first and deleted from the end down to index 5, so indices 0 to 4
		// remain; with seven rows, indices 6 and 5 are removed.
		phones = finalDb.findAll(ChargePhoneBean.class,"time DESC");
		for(int i = phones.size() - 1; i>4; i--){
			finalDb.deleteById(ChargePhoneBean.class, phones.get(i).getId());
		}
		
		LogUtils.debug(TAG, finalDb.findAll(ChargePhoneBean.class,"time DESC").toString());
		
		
	}

	@Override
	protected void initData() {
		Map<String, String> confirmPayMap = RechargeDataCenter.getInstance().getConfirmPayMap();
		// An empty or null map leaves all four values null, which blanks the amounts and skips
		// nothing else.
		if (StringUtil.isNullOrEmpty(confirmPayMap)) {
			return;
		}
		chargeNumber = confirmPayMap.get("mobile");
		chargeAmount = confirmPayMap.get("price");
		payAccount = confirmPayMap.get("fromAcctNo");
		payAmount = confirmPayMap.get("orderAmount");
	}

	@Override
	protected void initListener() {
		confirmBtn.setOnClickListener(confirmBtnListener);
		detailBtn.setOnClickListener(detailBtnListener);
	}

	@Override
	protected void findViewById() {
		tv_status = (TextView) findViewById(R.id.tv_status);
		confirmNumberTv = (TextView) findViewById(R.id.confirm_number_tv);
		chargeNumberTv = (TextView) findViewById(R.id.charge_number_tv);
		chargeAmountTv = (TextView) findViewById(R.id.charge_amount_tv);
		payAccountTv = (TextView) findViewById(R.id.pay_account_tv);
		payAmountTv = (TextView) findViewById(R.id.pay_money_tv);
		confirmBtn = (Button) findViewById(R.id.btn_ok_success);
		detailBtn = (Button) findViewById(R.id.charge_detail_btn_success);
	}

	@Override
	public void removeSelf() {
		// The result is set before the base removal so the caller receives RESULT_OK.
		setResult(RESULT_OK);
		super.removeSelf();
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed so the result screen cannot be dismissed without a result.
		return;
	}
	
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Any result from the detail screen, whatever its code, closes this screen as well.
		removeSelf();
	}
}
