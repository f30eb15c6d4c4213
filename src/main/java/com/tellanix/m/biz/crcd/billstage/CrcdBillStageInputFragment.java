/*
 * First step of bill installment: shows the installable amount (smpPamt), unStm and card number
 * from the KEY_DATA response, then collects an amount and a number of periods. Tapping the period
 * row opens CrcdStageNumFragment with request code 101. onFragmentResult stores the picked index
 * and reads the title and id from CrcdStageCache's list. "Next" validates the input and calls
 * getToken. The getToken response triggers submitInstallment, and the later ts041302 response is
 * handed to CrcdBillStageConfirmFragment.
 */
package com.tellanix.m.biz.crcd.billstage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.crcd.CrcdStageController;
import com.tellanix.m.biz.crcd.CrcdStageCache;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 账单按期输入
 * 
 */
public class CrcdBillStageInputFragment extends BizFragment {

	/**
	 * Shared between callbacks: validateInput sets amount, onFragmentResult sets stageId, and
	 * doSucess reads both when the getToken response arrives.
	 */
	private String cardNo;
	private String amount;
	private String stageId;
	private String smpPamt;
	private String unStm;

	/**
	 * -1 means no period has been picked; validateInput refuses to continue while it stays -1, and
	 * it is passed to the picker as the current choice.
	 */
	private int stageIndex = -1;

	private TextView nameView;
	private TextView smppAmtView;
	private TextView unStmView;
	private TextView cardNoView;
	private MCombinEditText amountEdit;
	private TextView stageView;

	private void initViews() {
		nameView = (TextView) findViewById(R.id.tv_bs_input_name);
		smppAmtView = (TextView) findViewById(R.id.tv_bs_input_smppamt);
		unStmView = (TextView) findViewById(R.id.tv_bs_input_unstm);
		cardNoView = (TextView) findViewById(R.id.tv_bs_input_cardno);

		amountEdit = (MCombinEditText) findViewById(R.id.et_money);
		amountEdit.setHint(getString(R.string.bs_input_amt_hint));
		amountEdit.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
		amountEdit.setOnFocusChangeListener(rmbCallBack);
		findViewById(R.id.ll_stage).setOnClickListener(this);
		stageView = (TextView) findViewById(R.id.tv_stage);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	private void bindData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			String billDate = (String) bundle.get("KEY_BILLDATE");
			// KEY_BILLDATE is optional; without it the name view keeps its layout text instead of
			// the month-prefixed title.
			if (billDate != null) {
				nameView.setText(DataUtil.getMM(billDate) + getString(R.string.bs_input_title));
			}

			String result = (String) bundle.get("KEY_DATA");
			MBSResponse response = getMBSResponse(result);
			Map resultMap = response.getData();

			// smpPamt is the upper limit that validateInput checks the entered amount against.
			smpPamt = (String) resultMap.get("smpPamt");
			unStm = (String) resultMap.get("unStm");
			cardNo = (String) resultMap.get("cardNo");

			smppAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(smpPamt));
			unStmView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(unStm));
			cardNoView.setText(StringUtil.forSpaceforSpecial(cardNo));
		}
	}

	/**
	 * 验证账单分期输入
	 */
	private boolean validateInput() {
		amount = amountEdit.getText().toString().trim();

		// The format rule runs first and returns early on failure, so DoubleUtil.valueOf only ever
		// parses text that passed the "price" check.
		InputRule rule01 = new InputRule(getString(R.string.bs_input_msg_stage_amt), amount, "price", getString(R.string.input_error));
		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		rules.add(rule01);
		if (!RegexValidator.validateAll(mActivity, rules)) {
			return false;
		}

		double amt = DoubleUtil.valueOf(amount);
		// Minimum check, e.g. 999.99 fails with the bs_input_msg_least message, while 1000 passes.
		if (amt < 1000) {
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.bs_input_msg_least));
			return false;
		}
		// Maximum check against smpPamt: with smpPamt "5000.00", 6000 fails with
		// bs_input_msg_most, and exactly 5000 passes.
		if (amt > DoubleUtil.valueOf(smpPamt)) {
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.bs_input_msg_most));
			return false;
		}

		// The period check runs last, so amount errors appear before a missing period is reported.
		if (stageIndex == -1) {
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.bs_input_msg_stage));
			return false;
		}

		return true;
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The getToken reply only starts the real installment request; the progress dialog is
		// dismissed only in the ts041302 branch.
		if ("getToken".equals(requestBankInterface)) {
			new CrcdStageController(mActivity).submitInstallment(this, cardNo, stageId, amount, unStm);
		} else if ("ts041302".equals(requestBankInterface)) {
			ProgressDialogHelper.getInstance().dismiss();

			Bundle bundle = new Bundle();
			bundle.putString("KEY_METHOD", requestBankInterface);
			bundle.putString("KEY_DATA", response.getResult());
			CrcdBillStageConfirmFragment crcdBillStageConfirmFragment = new CrcdBillStageConfirmFragment();
			crcdBillStageConfirmFragment.setArguments(bundle);
			addFragment(crcdBillStageConfirmFragment);
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_stage:// 分期数
			CrcdStageNumFragment crcdStageNumFragment = new CrcdStageNumFragment();
			Bundle bundle = new Bundle();
			// The current index, or -1 if none, goes to the picker under the same key it uses in
			// its reply.
			bundle.putInt("KEY_STAGE_CHECK", stageIndex);
			crcdStageNumFragment.setArguments(bundle);
			// Request code 101 must match the check in onFragmentResult, or the chosen period is
			// ignored.
			addFragmentForResult(crcdStageNumFragment, 101);
			break;
		case R.id.btn_next:// 下一步
			if (validateInput()) {
				getToken();
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_crcd_billstage);
		addContentView(R.layout.crcd_billstage_input_fragment);

		initViews();
		bindData();
		return mMainView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);

		// Both a RESULT_OK result and request code 101 are needed; any other result leaves
		// stageIndex and stageId unchanged.
		if (resultCode == RESULT_OK && requestCode == 101) {
			Intent intent = (Intent) data;
			// If the reply has no index extra, the previous stageIndex is kept.
			stageIndex = intent.getIntExtra("KEY_STAGE_CHECK", stageIndex);
			List dataList = CrcdStageCache.getStageNumList();
			// The index points into CrcdStageCache.getStageNumList(), so the picker and this
			// lookup must see the same list in the same order.
			Map<String, String> result = (Map<String, String>) dataList.get(stageIndex);

			String title = result.get(CrcdStageCache.KEY_STAGENUM_TITLE);
			stageView.setText(title + getString(R.string.bs_input_stage));
			// stageId, not the index, is what submitInstallment later sends.
			stageId = result.get(CrcdStageCache.KEY_STAGENUM_ID);
		}
	}

	private MCombinEditText.RMBEditCallBack rmbCallBack = new MCombinEditText.RMBEditCallBack() {
		@Override
		public void callBack(String amount) {
		}
	};

}
