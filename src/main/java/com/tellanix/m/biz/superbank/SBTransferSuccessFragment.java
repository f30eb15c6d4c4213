/*
 * Shows the outcome of a completed transfer from the reply text passed in the arguments, plus the
 * fee when the fee switch is on. onCreateView binds the views before reading the arguments, so the
 * views exist before any text is set. Any button click first drops the three pages below this one
 * from the stack; the bank-account button then starts a new account-list query.
 */
package com.tellanix.m.biz.superbank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

/**
 * 转账成功页
 */
public class SBTransferSuccessFragment extends SuccessFragment {
	// 控件
	private TextView inAcctNoView;
	private TextView inAcctNameView;
	private TextView inBankView;
	private TextView outAcctNoView;
	private TextView outAcctNameView;
	private TextView outBankView;
	private TextView amountView;
	private View feeLayout;
	private TextView feeView;

	/**
	 * Fee amount and switch taken from the arguments. The fee row appears only when the switch
	 * equals "1".
	 */
	private String perFee;
	private String perFeeSwitch;

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// 本行收款账号
		inAcctNoView = (TextView) findViewById(R.id.tv_success_inacctno);
		inAcctNameView = (TextView) findViewById(R.id.tv_success_inacctname);
		inBankView = (TextView) findViewById(R.id.tv_success_inacctbank);
		// 他行转账账户
		outAcctNoView = (TextView) findViewById(R.id.tv_success_outacctno);
		outAcctNameView = (TextView) findViewById(R.id.tv_success_outacctname);
		outBankView = (TextView) findViewById(R.id.tv_success_outacctbank);

		amountView = (TextView) findViewById(R.id.tv_success_amount);

		// 手续费
		feeLayout = findViewById(R.id.view_fee);
		feeView = (TextView) findViewById(R.id.tv_fee);

		findViewById(R.id.btn_ok_success).setOnClickListener(this);
		findViewById(R.id.btn_bank_acct).setOnClickListener(this);
	}

	/**
	 * 填充相关信息
	 * 
	 * @param result 交易返回数据
	 */
	private void fillDetails(String result) {
		// An empty or missing data map leaves every view as laid out. The reply's payee fields
		// fill the own-bank (in) rows, and its payer fields fill the other-bank (out) rows.
		Map map = getMBSResponse(result).getData();
		if (map != null && map.size() > 0) {
			// 收款账户账号
			String inAcctNo = (String) map.get("payeeAcctNo");
			// 收款账户户名
			String inAcctName = (String) map.get("payeeAcctName");
			// 收款方开户银行
			String inBankName = (String) map.get("oppBranName");
			// 付款账户账号
			String outAcctNo = (String) map.get("payAcctNo");
			// 付款账户户名
			String outAcctName = (String) map.get("payAcctName");
			// 付款方开户银行
			String outBankName = (String) map.get("openBranName");
			// 交易金额
			String amount = (String) map.get("transAmt");

			inAcctNoView.setText(StringUtil.forSpacefor(inAcctNo));
			inAcctNameView.setText(inAcctName);
			inBankView.setText(inBankName);

			outAcctNoView.setText(StringUtil.forSpacefor(outAcctNo));
			outAcctNameView.setText(outAcctName);
			outBankView.setText(outBankName);

			amountView.setText(MTextSpanUtile.getSpannableStringWithRmb(amount));

			// For any other switch value, the fee row keeps the visibility set in the layout.
			if ("1".equals(perFeeSwitch)) {
				feeLayout.setVisibility(View.VISIBLE);
				feeView.setText(MTextSpanUtile.getSpannableStringWithRmb(perFee));
			}
		}
	}

	/**
	 * 获取参数
	 */
	private void readArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			String result = bundle.getString("KEY_DATA");
			// The fee values are read before fillDetails because it checks perFeeSwitch. A missing
			// KEY_DATA skips filling entirely.
			perFee = bundle.getString("KEY_PERFEE");
			perFeeSwitch = bundle.getString("KEY_PERFEE_SWITCH");
			if (result != null) {
				fillDetails(result);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// 移除本页面之前压入堆栈的3个页面
		mActivity.removeTopFragment(3);
		// btn_ok_success needs nothing beyond the page removal above.
		switch (v.getId()) {
		case R.id.btn_bank_acct:
			// 查询他行账户列表
			SBTransferController controller = new SBTransferController(this);
			controller.queryAccountList();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_sb_transfer);
		addContentView(R.layout.sb_transfer_success_fragment);
		initViews();
		readArguments();
		showAd("04001E");
		return mMainView;
	}

}
