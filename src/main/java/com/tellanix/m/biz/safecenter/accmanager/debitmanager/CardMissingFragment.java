/*
 * Screen for reporting the debit card held in SafeCenterDataHolder as lost. onCreateView lays out
 * the card panel and a six-character password field, then fills them from the holder's string map
 * (acctNo, acctAlias) and object map (balance, card type), so both maps must be set before this
 * fragment is created. The confirm button validates the password and passes the account number and
 * password to losCard. When request ts051101 succeeds, CardMissingSuccessFragment opens for a
 * result. Whatever result comes back, this fragment then closes itself, and it passes RESULT_OK up
 * only when it received RESULT_OK.
 */
package com.tellanix.m.biz.safecenter.accmanager.debitmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.Util;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.Map;

/**
 * 借记卡挂失
 */
public class CardMissingFragment extends BizFragment implements View.OnClickListener {

	private TextView balanceText, accNumText, aliasText;
	private SafeKeyBoardEditText pwdEdit;
	private String cashPwd, accNo;
	private TextView cardDetailBtn;
	
	public CardMissingFragment() {
		setSlidingMode(SLIDING_MODE_LEFT_FULL);
		setmHelpId(133);
	}
	
	private void initViews(){
		
		addContentView(R.layout.card_missing_fragment);
		setHeadTitle(getString(R.string.account_guashi));
		Util.setCardViewHeight(findViewById(R.id.card_view));
		findViewById(R.id.btn_confirm_reset_pwd).setOnClickListener(this);
		
		balanceText = (TextView) findViewById(R.id.acc_balance_tv);
		accNumText = (TextView) findViewById(R.id.acc_num_tv);
		aliasText = (TextView) findViewById(R.id.alias_tv);
		cardDetailBtn = (Button) findViewById(R.id.card_detail_btn);
		cardDetailBtn.setOnClickListener(this);
		pwdEdit = (SafeKeyBoardEditText) findViewById(R.id.et_chash_pass);
		// Caps input at six characters, the same length EditCashPwdFragment sets on its three
		// password fields.
		pwdEdit.setPwdLen(6);
		pwdEdit.setHint(R.string.tran_pwd);
	}
	
	private void loadAccountInfo(){
		
		Map<String, Object> infoMap = SafeCenterDataHolder.getInstance().getObjectMap();
		
		Map<String, String> map = SafeCenterDataHolder.getInstance().getStringMap();
		// balance is cast to String, so a non-String value in the object map throws
		// ClassCastException here.
		String balance = (String) infoMap.get("balance");
		accNo = map.get("acctNo");
		String acctAlias = map.get("acctAlias");
		
		accNumText.setText(StringUtil.forSpacefor(accNo));
		aliasText.setText(acctAlias);
		balanceText.setText(MTextSpanUtile.getSpannableString(balance));
		
		StringUtil.setAcctType((TextView) findViewById(R.id.tv_card_type), infoMap);
	}
	
	private boolean validatePassword(){
		
		// The text is read without trimming, and only a passing check against the rule keyed
		// "cashpass" lets onClick submit it.
		cashPwd = pwdEdit.getText().toString();

		InputRule cashPwdRule = new InputRule(getString(R.string.tran_pwd), cashPwd, "cashpass", getString(R.string.input_error));
		
		return RegexValidator.validate(mActivity, cashPwdRule);
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		
		// The progress dialog shown in onClick is dismissed for any successful request, before
		// checking which one it was.
		ProgressDialogHelper.getInstance().dismiss();
		if("ts051101".equals(requestBankInterface)){
			
			addFragmentForResult(new CardMissingSuccessFragment(), 1);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_confirm_reset_pwd:
			boolean isSuccess = validatePassword();
			if(isSuccess){
				ProgressDialogHelper.getInstance().showDefault(getActivity());
				losCard(accNo, cashPwd);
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
		
		// initViews must run first, because loadAccountInfo writes into the text views it looks
		// up.
		initViews();
		loadAccountInfo();
		return mMainView;
	}	
	
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		
		super.onFragmentResult(requestCode, resultCode, data);
		// Only RESULT_OK is passed upward, but removeSelf runs whatever the result code, so this
		// screen never stays open after the success screen returns.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
		}
		removeSelf();
	}
	
	@Override
	public void onStop() {
		
		super.onStop();
		// 清空密码
		if (null != pwdEdit) {
			// Clearing the field on stop means a password typed earlier is gone when the screen is
			// shown again.
			pwdEdit.setText("");
		}
	}
}
