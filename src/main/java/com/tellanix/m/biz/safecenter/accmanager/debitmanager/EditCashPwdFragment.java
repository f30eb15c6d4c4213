/*
 * Screen for changing the cash password of the account in SafeCenterDataHolder. It shows the
 * card's number, alias, balance and type from the holder's two maps, and takes the old, new and
 * confirmation passwords in six-character SafeKeyBoardEditText fields. On confirm, validateInputs
 * checks all three against the "cashpass" rule and checks that new and confirmation match; only
 * then is the progress dialog shown and request ts020301 sent with the three passwords and acctNo.
 * Its success opens EditCashPwdSuccessFragment, and a RESULT_OK from that screen closes this one
 * with RESULT_OK. The fields are cleared whenever the fragment stops.
 */
package com.tellanix.m.biz.safecenter.accmanager.debitmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.Util;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改交易密码
 */
public class EditCashPwdFragment extends BizFragment implements View.OnClickListener{

	private SafeKeyBoardEditText oldPwdEdit,newPwdEdit,confirmPwdEdit;
	/**
	 * Trimmed copies taken in validateInputs; submitPwdChange sends these, so it must run after a
	 * passing validation.
	 */
	private String oldPwd,newPwd,confirmPwd;
	private TextView balanceText, accNumText, aliasText;
	private TextView cardDetailBtn;
	/**
	 * Read from the holder's string map in initData and sent as acctNo with the request.
	 */
	private String acctNo;
	
	
	public EditCashPwdFragment() {
		setSlidingMode(SLIDING_MODE_LEFT_FULL);
		setmHelpId(73);
	}

	
	private void initAll(){
		
		initViews();
		// initData needs the text views from initViews, and initListeners needs cardDetailBtn, so
		// the order is fixed.
		initData();
		initListeners();
	}
	
	private void initViews(){
		
		addContentView(R.layout.edit_cashpass_fragment);
		setHeadTitle(getString(R.string.edit_cashpass));
		Util.setCardViewHeight(findViewById(R.id.card_view));
		
		oldPwdEdit = (SafeKeyBoardEditText) findViewById(R.id.et_old_pwd_reset);
		newPwdEdit = (SafeKeyBoardEditText) findViewById(R.id.et_new_pwd_reset);
		confirmPwdEdit = (SafeKeyBoardEditText) findViewById(R.id.et_confirm_new_pwd_reset);
		oldPwdEdit.setHint(getString(R.string.old_cashpass));
		newPwdEdit.setHint(getString(R.string.new_cashpass_with_mention));
		confirmPwdEdit.setHint(getString(R.string.new_cashpass_confirm));
		oldPwdEdit.setPwdLen(6);
		newPwdEdit.setPwdLen(6);
		confirmPwdEdit.setPwdLen(6);
		
		balanceText = (TextView) findViewById(R.id.acc_balance_tv);
		accNumText = (TextView) findViewById(R.id.acc_num_tv);
		aliasText = (TextView) findViewById(R.id.alias_tv);
		cardDetailBtn = (Button) findViewById(R.id.card_detail_btn);
	}
	
	private void initData(){
		
		Map<String, Object> infoMap = SafeCenterDataHolder.getInstance().getObjectMap();
		Map<String, String> map = SafeCenterDataHolder.getInstance().getStringMap();
		// balance is cast to String, so a non-String value throws ClassCastException. The balance
		// query in DebitAccManagerFragment fills the object map before that screen opens this one.
		String balance = (String) infoMap.get("balance");
		acctNo = map.get("acctNo");
		String acctAlias = map.get("acctAlias");
		
		accNumText.setText(StringUtil.forSpacefor(acctNo));
		aliasText.setText(acctAlias);
		balanceText.setText(MTextSpanUtile.getSpannableString(balance));
		
		StringUtil.setAcctType((TextView) findViewById(R.id.tv_card_type), infoMap);
	}
	
	private void initListeners(){
		
		cardDetailBtn.setOnClickListener(this);
		findViewById(R.id.btn_confirm_reset_pwd).setOnClickListener(this);
	}
	
	private boolean validateInputs(){

		// Unlike CardMissingFragment, each entry is trimmed before checking, so surrounding spaces
		// neither fail the rule nor reach the request.
		oldPwd = oldPwdEdit.getText().toString().trim();
		newPwd = newPwdEdit.getText().toString().trim();
		confirmPwd = confirmPwdEdit.getText().toString().trim();
		ArrayList<InputRule> checkList = new ArrayList<InputRule>();
		boolean result = true;
		
		InputRule oldPwdEditNumPwdInRule = new InputRule(
				getString(R.string.old_cashpass), oldPwd, "cashpass",
				getString(R.string.input_error));

		InputRule newPwdEditNumPwdInRule = new InputRule(
				getString(R.string.new_cashpass), newPwd, "cashpass",
				getString(R.string.input_error));

		InputRule ConfirmNewPwdEditNumPwdInRule = new InputRule(
				getString(R.string.new_cashpass_confirm), confirmPwd,
				"cashpass", getString(R.string.input_error));

		checkList.add(oldPwdEditNumPwdInRule);
		checkList.add(newPwdEditNumPwdInRule);
		checkList.add(ConfirmNewPwdEditNumPwdInRule);

		// The equality check below can still turn a passing result to false, but never the reverse.
		result = RegexValidator.validateAll(getActivity(), checkList);

		// A difference between the new and confirmation entries fails with its own message.
		// This check runs even if the rules above already failed.
		if (!newPwd.equals(confirmPwd)) {
			DialogManager.getInstance().showMessage(getActivity(),
					getString(R.string.input_error),
					getString(R.string.regexp_title_reset_pwd_error));
			result = false;
		}
		
		return result;
	}
	
	public void submitPwdChange(){
		
		// All three passwords go to the server, confirmPwd included, under the keys pwd, newPwd
		// and confirmPwd.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("pwd", oldPwd);
		paramMap.put("newPwd", newPwd);
		paramMap.put("confirmPwd", confirmPwd);
		paramMap.put("acctNo", acctNo);
		HttpManager.requestMBSServer(paramMap, "ts020301", this);
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		
		// Any successful reply dismisses the dialog shown in onClick; only ts020301 opens the
		// success screen.
		ProgressDialogHelper.getInstance().dismiss();
		if("ts020301".equals(requestBankInterface)){

			addFragmentForResult(new EditCashPwdSuccessFragment(), 1);
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_confirm_reset_pwd:
			boolean isSuccess=validateInputs();
			if(isSuccess){
				ProgressDialogHelper.getInstance().showDefault(getActivity());
				// The dialog is shown only after validation passes, so a failed check never leaves
				// a spinner up.
				submitPwdChange();
			}
			
			break;
		case R.id.card_detail_btn:
			AccDetailFragment accDetailFragment = new AccDetailFragment();
			Bundle data = new Bundle();
			data.putInt("TAG", 1);
			accDetailFragment.setArguments(data);
			addFragment(accDetailFragment);
			break;
		default:
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		initAll();
		return mMainView;
	}
	
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		
		super.onFragmentResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// Non-OK results keep this screen open.
			setResult(RESULT_OK);
			// 关闭该页面，然后做相应的跳转
			removeSelf();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// 清空密码
		if (null != oldPwdEdit && null != newPwdEdit && null != confirmPwdEdit) {
			oldPwdEdit.setText("");
			newPwdEdit.setText("");
			confirmPwdEdit.setText("");
		}
	}

	
}
