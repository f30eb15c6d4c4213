/*
 * Shows the outcome of a fixed deposit from the raw reply string passed by
 * DepositFixedConfirmFragment, parsed with getMBSResponse, plus the card, type position and term
 * carried in the same bundle. OK closes with RESULT_OK, which the confirm screen passes up. The
 * one-more button trims the fragment stack and opens a fresh DepositTransferFragment for the same
 * card. The detail button requests the balance, and its ts020101 reply is stored in
 * SellingBankInfo before AccDetailFragment opens; any result from that screen trims the stack
 * again.
 */
package com.tellanix.m.biz.deposit;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

public class DepositFixedSuccessFragment extends SuccessFragment {

	private TextView accountText;
	private TextView cardSeqText;
	private TextView typeText;
	private View termLayout;
	private TextView termText;
	private View rateLayout;
	private TextView rateText;
	private TextView amountText;
	/**
	 * Kept from the arguments because the one-more and detail buttons both need it after
	 * loadResult.
	 */
	private String cardNum;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup group, Bundle saveInstanceState) {
		super.onCreateView(inflator, group, saveInstanceState);
		setHeadTitle(R.string.deposit_title_trans_fixed);
		addContentView(R.layout.deposit_fixed_success_fragment);

		initViews();
		loadResult();
		showAd("023001E");

		return mMainView;
	}

	// 初始化view
	private void initViews() {
		accountText = (TextView) findViewById(R.id.tv_success_account);
		cardSeqText = (TextView) findViewById(R.id.tv_success_cardseqno);
		typeText = (TextView) findViewById(R.id.tv_success_type);
		termLayout = findViewById(R.id.ll_success_term);
		termText = (TextView) findViewById(R.id.tv_success_term);
		rateLayout = findViewById(R.id.ll_success_rate);
		rateText = (TextView) findViewById(R.id.tv_success_rate);
		amountText = (TextView) findViewById(R.id.tv_success_amount);

		findViewById(R.id.btn_ok_success).setOnClickListener(this);
		findViewById(R.id.btn_deposit_success_onemore).setOnClickListener(this);
		findViewById(R.id.btn_deposit_success_detail).setOnClickListener(this);
	}

	private void loadResult() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			String depositStr = arguments.getString("KEY_DEPOSIT_DATA");
			MBSResponse depositRsp = getMBSResponse(depositStr);
			Map<String, Object> data = depositRsp.getData();
			String balance = (String) data.get("balance");
			String acctAmt = (String) data.get("acctAmt");
			// The rate and amount shown come from the bank's reply, not from what the user typed.
			String yearRate = (String) data.get("yearIntRate");
			String payeeAcctSeqno = (String) data.get("payeeAcctSeqno");

			cardNum = arguments.getString("KEY_CARDNUM");
			int typePosition = arguments.getInt("KEY_TYPEPOSITION");
			String interestType = arguments.getString("KEY_INTERESTTYPE");

			// 账户
			accountText.setText(StringUtil.forSpacefor(cardNum));
			cardSeqText.setText(payeeAcctSeqno);

			// 存款类型
			Map<String, Object> map = DepositTypeManager.getInstance().getDepositTypes().get(typePosition);
			String typeName = (String) map.get("DEPOSIT_TYPE_NAME");
			typeText.setText(typeName);

			// 第一种类型显示期限和利率
			if (typePosition == 0) {
				termLayout.setVisibility(View.VISIBLE);
				termText.setText(interestType);
				rateLayout.setVisibility(View.VISIBLE);
				// Parsing first normalises the reply text, e.g. "2.750" prints as 2.75%.
				double number = DoubleUtil.valueOf(yearRate);
				rateText.setText(number + "%");
			}

			// 金额
			SpannableStringBuilder moneyString = MTextSpanUtile.getSpannableStringWithRmb(acctAmt);
			amountText.setText(moneyString);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		if ("ts020101".equals(requestBankInterface)) {
			Map<String, Object> data = response.getData();
			// The reply is stored as the sub-account before the details screen is added.
			SellingBankInfo.getInstance().setSubAcct(data);

			addFragmentForResult(new AccDetailFragment(), 110);
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 确认
		case R.id.btn_ok_success:
			setResult(RESULT_OK);
			removeSelf();
			break;

		// 继续办理
		case R.id.btn_deposit_success_onemore:
			// The stack is trimmed before the new transfer screen is added, and the card number
			// goes along in KEY_CARD_NUM.
			mActivity.removeTopFragment(3);
			BizFragment fragment = new DepositTransferFragment();
            Bundle bundle=new Bundle();
            bundle.putString("KEY_CARD_NUM",cardNum);
            fragment.setArguments(bundle);
			addFragment(fragment);
			break;

		// 账户详情
		case R.id.btn_deposit_success_detail:
			ProgressDialogHelper.getInstance().showDefault(mActivity);
			requestGetBalance(cardNum);
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Any reply to request 110 trims the stack, whatever its result code.
		if (requestCode == 110) {
			mActivity.removeTopFragment(3);
		}
	}

}
