/*
 * Screen for moving the fund-linked bank account to another account. It shows the current
 * account's number, alias, balance and card type, and lets the user pick a new account and enter
 * the current account's password. The current account comes from the acctNo and acctAlias
 * arguments. The new one comes back from DebitListFragment through SafeCenterDataHolder and is
 * kept in newAcctNo. Next step runs checkInput, which also stores the trimmed password in pwd,
 * before BankAcctRequester.requestAlter sends both numbers and the password. The change reply
 * opens the success page.
 */
package com.tellanix.m.biz.fund.bankacct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.biz.acc.debit.DebitListFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.List;
import java.util.Map;

//基金关联银行账户变更
public class BankAcctAlterFragment extends BizFragment {
	private TextView accNumTv;
	private TextView balanceTv;
	private TextView aliasTv;
	private TextView cardTypeTv;
	private TextView newAcctTv;
	private View newAcctView;
	private SafeKeyBoardEditText oldPwdEdit;
	private Button cardDetailBtn;
	
	private String oldAcctNo;		//原有账户账号
	private String newAcctNo;		//新选择的账户账号
	private String pwd;		//输入的密码
	
	private void initViews() {
		accNumTv = (TextView) findViewById(R.id.acc_num_tv);
		balanceTv = (TextView) findViewById(R.id.acc_balance_tv);
		cardTypeTv = (TextView) findViewById(R.id.tv_card_type);
		newAcctTv = (TextView) findViewById(R.id.tv_new_bank_acct);
		aliasTv = (TextView) findViewById(R.id.alias_tv);
		newAcctView = findViewById(R.id.view_new_bank_acct);
		oldPwdEdit = (SafeKeyBoardEditText) findViewById(R.id.edt_old_acct_pwd);
		// Limits the safe keyboard field to a password of length 6.
		oldPwdEdit.setPwdLen(6);
		oldPwdEdit.setHint(getString(R.string.bankacct_alter_oldpwd_hint));
		
		cardDetailBtn = (Button)findViewById(R.id.card_detail_btn);
		cardDetailBtn.setOnClickListener(this);
		Button nextStepBtn = (Button) findViewById(R.id.btn_next_step);
		newAcctView.setOnClickListener(this);
		nextStepBtn.setOnClickListener(this);
	}

	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null){
			oldAcctNo = bundle.getString("acctNo");
			accNumTv.setText(StringUtil.forSpacefor(oldAcctNo));
			aliasTv.setText(bundle.getString("acctAlias"));
			requestGetBalance(oldAcctNo);
		}
		//通过银行账号共同获得别名
		List<Map<String, String>> accountList = SellingBankInfo.getInstance().getNonUnionAcctList();
		// An alias from getNonUnionAcctList replaces the one passed in; when several entries
		// match, the last one wins.
		for (int i = 0; i < accountList.size(); i++) {
			if (oldAcctNo.equals(accountList.get(i).get("acctNo"))) {
				aliasTv.setText(accountList.get(i).get("acctAlias"));
			}
		}
	}

	/**
	 * 检验
	 */
	private boolean checkInput() {
		pwd = oldPwdEdit.getText().toString().trim();
		// A missing choice and a choice equal to the current account both fail here, with the same
		// message, before the password is looked at.
		if (StringUtil.isNull(newAcctNo) || oldAcctNo.equals(newAcctNo)) {
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.bankacct_alter_option_hint));
			return false;
		}
		
		// The password is checked under the cashpass rule, and checkInput returns true only when
		// RegexValidator accepts it.
		InputRule oldpwdRule = new InputRule(getString(R.string.bankacct_alter_oldpwd_hint), pwd, "cashpass", getString(R.string.input_error));
		if (RegexValidator.validate(mActivity, oldpwdRule)) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The progress dialog opened before requestAlter is closed on every reply, whichever
		// interface it is for.
		ProgressDialogHelper.getInstance().dismiss();
		if ("ts220201".equals(requestBankInterface)) {
			//变更成功
			BankAcctAlterSuccessFragment fragment = new BankAcctAlterSuccessFragment();
			// Reuses this fragment's own argument bundle, so the success page receives acctNo and
			// acctAlias along with the raw reply under KEY_DATA.
			Bundle bundle = getArguments();
			bundle.putString("KEY_DATA", response.getResult());
			fragment.setArguments(bundle);
			addFragment(fragment);
		}else if("ts020101".equals(requestBankInterface)){
			//查询余额与卡类型
			Map<String, String> maps = (Map<String, String>)response.getData();
			balanceTv.setText(MTextSpanUtile.getSpannableString("" + maps.get("balance")));
			StringUtil.setAcctType(cardTypeTv, maps);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_new_bank_acct:	//选择新的银行账户
			// The picker opens only when the list page has cached at least one selectable account;
			// a null or empty cache shows a tip instead.
			if (AcctListCache.getInstance().getAccounts() != null && AcctListCache.getInstance().getAccounts().size() > 0) {
				DebitListFragment fragment = new DebitListFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("flag", 9);//基金关联银行账户变更
				// acctNo carries the current choice, which is null before the first pick; request
				// code 1 must match the check in onFragmentResult.
				bundle.putString("acctNo", newAcctNo);
				fragment.setArguments(bundle);
				addFragmentForResult(fragment, 1);
			}else{
				DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.bankacct_alter_addacct_tip));
			}
			break;
		case R.id.btn_next_step:
			if (checkInput()) {
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				// Must follow checkInput, which is what sets pwd.
				new BankAcctRequester(mActivity).requestAlter(oldAcctNo, newAcctNo, pwd, this);
			}
			break;
		case R.id.card_detail_btn:
			//卡明细查询
			SellingBankInfo instance = SellingBankInfo.getInstance();
			// Without a sub-account the click has no effect.
			if (instance.hasSubAcct()){//判断是否该客户有TA子账号,有则跳转卡详情
				AccDetailFragment accFragment = new AccDetailFragment();
				addFragment(accFragment);
			}
			break;
		default:
			break;
		}
		// The base handler runs after every click, whichever case matched.
		super.onClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_fund_bankacct_alter);
		// Content must be added before initViews looks up its views, and initViews must run before
		// initData writes into them.
		addContentView(R.layout.fund_bank_alter_fragment);
		initViews();
		initData();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		//在DebitListFragment选择了账户后返回
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The chosen account is read from SafeCenterDataHolder, not from data.
			Map<String, String> accMap = SafeCenterDataHolder.getInstance().getStringMap();
			// newAcctNo changes only on this path; checkInput later compares it with oldAcctNo.
			newAcctNo = accMap.get("acctNo");
			newAcctTv.setText(StringUtil.forSpaceforSpecial(newAcctNo));
		}
		super.onFragmentResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (oldPwdEdit != null) {
			// Clears the entered password each time the fragment stops, so it is not shown again
			// on return.
			oldPwdEdit.setText("");
		}
	}
}
