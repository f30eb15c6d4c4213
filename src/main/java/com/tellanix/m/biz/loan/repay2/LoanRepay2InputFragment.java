/*
 * First step of a loan repayment: it shows the contract balances from the KEY_DATA reply, lets the
 * user repay by contract or by selected debts, checks the amount and moves on to
 * LoanRepay2ConfirmFragment. Contract mode pre-fills totalSum, while debt mode uses the debts and
 * total chosen in LoanRepayListFragment, opened under request code 1 and returned through
 * onFragmentResult. The next-step button runs checkAmount and LoanPageController.submitTransfer.
 * In doSucess a ts020102 reply with enoughFlag "1" leads to getToken, and the getToken reply opens
 * the confirm page under request code 100, whose RESULT_OK is passed up before this page removes
 * itself.
 */
package com.tellanix.m.biz.loan.repay2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.loan.LoanPageController;
import com.tellanix.m.biz.loan.LoanSession;
import com.tellanix.m.biz.loan.repay2.adapter.RepayListAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.Map;

public class LoanRepay2InputFragment extends BizFragment {

	private TextView tvPrdName;
	private TextView tvContractNo;
	private TextView tvTotalSum;
	private TextView tvOverdueBalance;// 逾期本金
	private TextView tvInteBalance;// 应收利息
	private TextView tvFineInteBalance;// 罚 息
	private TextView tvCompInteBalance;// 复 息
	private TextView tvNormalBalance;// 正常本金
	private TextView tvAccrueInteBalance;// 应计利息
	private TextView tvExpiationSum;// 违约金
	private TextView tvRepayDetail;
	private TextView tvDebtNo;
	private MCombinEditText edtRepayMoney;
	private Button btnNextStep;
	private View viewSelectDebit;
	private RadioGroup repayTypeGroup;

	private String contractNo;
	private String totalSum;// 合同总额
	private String repayAmt;
	private String defaultAcctNo;

	/**
	 * Set only from the list page's result and stays null until a selection comes back.
	 */
	private ArrayList<String> debitList;// 选中待还款借据列表
	private String debitText;
	/**
	 * Raw result string of the repayment-list query, passed unchanged to LoanRepayListFragment.
	 */
	private String repayListData;// 查询待还款清单时获取到的result
	/**
	 * 0.0 means no debts have been selected yet; checkAmount then skips the per-debt cap.
	 */
	private Double allDueAmtSum = 0.0;// 选中待还款借据总额

	/**
	 * Holds the label text of the chosen mode; checkAmount and goToConfirm detect debt mode by
	 * comparing it with the repay2_input_debt string.
	 */
	private String repayWay; // 还款类型

	private void initViews() {
		tvPrdName = (TextView) findViewById(R.id.tv_prd_name);
		tvContractNo = (TextView) findViewById(R.id.tv_contract_no);
		tvTotalSum = (TextView) findViewById(R.id.tv_total_sum);
		tvOverdueBalance = (TextView) findViewById(R.id.tv_overdue_balance);
		tvInteBalance = (TextView) findViewById(R.id.tv_inte_balance);
		tvFineInteBalance = (TextView) findViewById(R.id.tv_fineinte_balance);
		tvCompInteBalance = (TextView) findViewById(R.id.tv_compinte_balance);
		tvNormalBalance = (TextView) findViewById(R.id.tv_normal_balance);
		tvAccrueInteBalance = (TextView) findViewById(R.id.tv_accrueinte_balance);
		tvExpiationSum = (TextView) findViewById(R.id.tv_expiation_sum);
		tvRepayDetail = (TextView) findViewById(R.id.tv_repay_detail);
		tvDebtNo = (TextView) findViewById(R.id.tv_debt_no);
		edtRepayMoney = (MCombinEditText) findViewById(R.id.edt_repay_money);
		edtRepayMoney.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
		edtRepayMoney.setHint(getString(R.string.repay2_input_draw_amt1));
		btnNextStep = (Button) findViewById(R.id.btn_next_step);
		viewSelectDebit = findViewById(R.id.view_select_debit);
		repayTypeGroup = (RadioGroup) findViewById(R.id.btn_group);
	}

	/**
	 * 按借据还款时显示已勾选的借据和金额
	 */
	private void fillDebitSelection(Intent data) {
		Bundle bundle = data.getExtras();
		debitList = bundle.getStringArrayList("debitList");
		StringBuffer sb = new StringBuffer();
		// Each number is followed by a comma and the last comma is removed afterwards, so ["A",
		// "B"] gives "A,B"; this text fills tvDebtNo and later goes to the confirm page as debt.
		for (int i = 0; i < debitList.size(); i++) {
			sb.append(debitList.get(i));
			sb.append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		debitText = sb.toString();
		tvDebtNo.setText(debitText);
		// The total comes back under amt_sum_key, while openRepayList sends it under allDueAmtSum.
		allDueAmtSum = bundle.getDouble("amt_sum_key");
		// allDueAmtSum + "" gives text such as "1500.0" for 1500, which is then formatted for the
		// amount field.
		edtRepayMoney.setText(MTextSpanUtile.getParseStringSpaneWithRMB(allDueAmtSum+""));
	}

	/**
	 * 查看待还款清单
	 */
	private void openRepayList(boolean isShowRadio) {
		Bundle bd = new Bundle();
		// false opens the list only for viewing from the repay-detail link, and true allows
		// checking debts from the select-debit row; the current selection and total are passed
		// with it.
		bd.putBoolean("isShowRadio", isShowRadio);// 只查看还是可以多选的
		bd.putString("contractNo", contractNo);
		bd.putString("repayListData", repayListData);
		bd.putStringArrayList("debitList", debitList);
		bd.putDouble("allDueAmtSum", allDueAmtSum);
		BizFragment f = new LoanRepayListFragment();
		f.setArguments(bd);
		// The chosen debts come back to onFragmentResult under request code 1.
		addFragmentForResult(f, 1);
	}

	private void fillContractInfo() {
		Bundle b = getArguments();
		if (b != null) {
			// 返回结果内容
			MBSResponse mbsContent = getMBSResponse(b.getString("KEY_DATA"));
			Map dataMap = mbsContent.getData();
			this.repayListData = mbsContent.getResult();
			Map<String, String> userMap = LoanSession.getInstance().getUserInfo();
			// The default account is later passed to submitTransfer as the debit account.
			this.defaultAcctNo = userMap.get("defaultAcctNo");
			tvPrdName.setText(userMap.get("prdName"));
			contractNo = (String) dataMap.get("contractNo");
			tvContractNo.setText(contractNo);
			totalSum = (String) dataMap.get("totalSum");
			tvTotalSum.setText(MTextSpanUtile.getParseStringSpaneWithRMB(totalSum));

			tvOverdueBalance.setText(MTextSpanUtile
					.getParseStringSpaneWithRMB((String) dataMap
							.get("overdueBalance")));
			tvInteBalance
					.setText(MTextSpanUtile.getParseStringSpaneWithRMB((String) dataMap
							.get("inteBalance")));
			tvFineInteBalance
					.setText(MTextSpanUtile.getParseStringSpaneWithRMB((String) dataMap
							.get("fineinteBalance")));
			tvCompInteBalance
					.setText(MTextSpanUtile.getParseStringSpaneWithRMB((String) dataMap
							.get("compinteBalance")));
			tvNormalBalance
					.setText(MTextSpanUtile.getParseStringSpaneWithRMB((String) dataMap
							.get("normalBalance")));
			tvAccrueInteBalance
					.setText(MTextSpanUtile.getParseStringSpaneWithRMB((String) dataMap
							.get("accrueinteBalance")));
			tvExpiationSum
					.setText(MTextSpanUtile.getParseStringSpaneWithRMB((String) dataMap
							.get("expiationSum")));
			// Contract repayment is the default mode, so the amount starts at the full totalSum.
			edtRepayMoney.setText(MTextSpanUtile.getParseStringSpaneWithRMB(totalSum));
		}
	}

	private void bindListeners() {
		tvRepayDetail.setOnClickListener(this);
		btnNextStep.setOnClickListener(this);
		viewSelectDebit.setOnClickListener(this);
		// The default is checked before the listener is set, so this check does not run
		// onCheckedChanged; repayWay and the hidden debit row are therefore set by hand to match.
		repayTypeGroup.check(R.id.rb_contract_repay);
		repayWay = getString(R.string.repay2_input_contract);
		findViewById(R.id.view_debit).setVisibility(View.GONE);
		repayTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_contract_repay:
					// Returning to contract mode resets the amount to totalSum, replacing any
					// edited value.
					edtRepayMoney
							.setText(MTextSpanUtile.getParseStringSpaneWithRMB(totalSum));
					findViewById(R.id.view_debit).setVisibility(View.GONE);
					repayWay = getString(R.string.repay2_input_contract);
					break;
				case R.id.rb_debt_repay:
					// Debt mode pre-fills the selected total only when one exists and clears the
					// amount otherwise; the debit row is shown so debts can be picked.
					if(allDueAmtSum>0)
						edtRepayMoney
							.setText(MTextSpanUtile.getParseStringSpaneWithRMB(allDueAmtSum + ""));
					else edtRepayMoney
					.setText("");
					findViewById(R.id.view_debit).setVisibility(View.VISIBLE);
					repayWay = getString(R.string.repay2_input_debt);
					break;
				}
			}
		});
	}

	/**
	 * 进入还款确认页
	 */
	private void goToConfirm() {
		BizFragment f = new LoanRepay2ConfirmFragment();
		Bundle bd = new Bundle();
		bd.putString("repayAmt", repayAmt);
		bd.putString("repayWay", repayWay);
		// debt is sent only in debt mode; in contract mode it is null and the confirm page hides
		// its debt row.
		bd.putString("debt", repayWay.equals(getString(R.string.repay2_input_debt)) ? debitText : null);
		f.setArguments(bd);
		addFragmentForResult(f, 100);
	}

	/**
	 * 还款金额校验
	 */
	private boolean checkAmount() {
		// Display formatting is stripped before validation: " 1,234.50 CNY" becomes "1234.50",
		// which is then checked by the price rule.
		repayAmt = edtRepayMoney.getText().toString().trim();
		repayAmt = repayAmt.replace(",", "");
		repayAmt = repayAmt.replace(" ", "");
		repayAmt = repayAmt.replace("CNY", "");
		// 校验
		InputRule amountInput = new InputRule(
				getString(R.string.repay2_input_draw_amt), repayAmt,
				"price", getString(R.string.input_error));
		if (RegexValidator.validate(mActivity, amountInput)) {
			double amount = DoubleUtil.valueOf(repayAmt);
			// The amount may not exceed totalSum and, in debt mode with a selection, not
			// allDueAmtSum either. Example: totalSum 5000, selected 1200, input 1500 in debt mode
			// fails the second check and shows the limit 1200.0.
			if (amount > DoubleUtil.valueOf(totalSum)) {
				DialogManager.getInstance().showMessage(
						mActivity,
						getString(R.string.input_error),
						getString(R.string.repay_input_money3, totalSum));
				return false;
			} else if (repayWay.equals(getString(R.string.repay2_input_debt))
					&& amount > allDueAmtSum && allDueAmtSum != 0.0) {
				DialogManager
						.getInstance()
						.showMessage(
								mActivity,
								getString(R.string.input_error),
								getString(R.string.repay_input_money3,
										allDueAmtSum + ""));
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The progress dialog stays open through the balance check and the token request, and is
		// dismissed on the token reply or when enoughFlag is not "1".
		if ("getToken".equals(requestBankInterface)) {
			ProgressDialogHelper.getInstance().dismiss();
			goToConfirm();
		} else if ("ts020102".equals(requestBankInterface)) {
			// 余额是否足够还款
			String enoughFlag = response.getData().get("enoughFlag") + "";
			if ("1".equals(enoughFlag)) {
				// 校验通过
				getToken(this);
			} else {
				ProgressDialogHelper.getInstance().dismiss();
				// 校验不通过
				DialogManager
						.getInstance()
						.showMessage(mActivity,
								getString(R.string.input_error),
								getString(R.string.repay2_input_balance_tips));
			}

		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_repay_detail:
			openRepayList(false);
			break;
		case R.id.view_select_debit:
			openRepayList(true);
			break;
		case R.id.btn_next_step:
			if (checkAmount()) {
				LoanPageController loanPageController = new LoanPageController(
						this);
				// This fragment is passed as the callback for the request made with the default
				// account and the cleaned amount.
				loanPageController.submitTransfer(defaultAcctNo, repayAmt, this);
			}
			break;
		}
		// super.onClick runs for every click, after the local cases.
		super.onClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.repay2_input_title);

		addContentView(R.layout.loan_repay2_input_fragment);
		initViews();
		// Views must exist before the contract data fills them, and bindListeners then sets
		// contract mode as the default.
		fillContractInfo();
		bindListeners();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// 根据选中的借据及金额重新填充页面
			fillDebitSelection((Intent) data);
		} else if (100 == requestCode && RESULT_OK == resultCode) {
			// The confirm page succeeded, so the OK result is handed to this page's parent before
			// it removes itself.
			setResult(RESULT_OK);
			removeSelf();
		}
		super.onFragmentResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop() {
		// The static checkedMap shared through RepayListAdapter is cleared each time this page
		// stops.
		RepayListAdapter.checkedMap.clear();
		super.onStop();
	}
}
