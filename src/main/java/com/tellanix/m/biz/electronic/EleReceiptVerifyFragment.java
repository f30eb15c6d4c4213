/*
 * Verifies an electronic receipt from its 16-character serial number, the last four digits of the
 * payee account, the payee name and a security code. A new code is requested when the screen
 * opens, on the code button, after a failed ts200102 reply and after every fragment result. A
 * logged-in user can pick a card; the last four digits and the login customer name are then filled
 * in. Submission goes through ElectronicReceiptController.requestVerify with this fragment as the
 * callback, and doSucess then hands the reply to a fresh controller, which chooses the next
 * screen.
 */
package com.tellanix.m.biz.electronic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.debit.DebitListFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;

import java.util.ArrayList;
import java.util.Map;

/**
 * 电子回单身份验证
 * @filename：com.tellanix.m.biz.electronic.EleReceiptVerifyFragment.java
 */
public class EleReceiptVerifyFragment extends BizFragment {

	private MCombinEditText electronicNumEdit;
	private MCombinEditText lastFourEdit;
	private MCombinEditText payeeNameEdit;
	private MCombinEditText securityEdit;
	private Button securityCodeButton;
	private Button submitButton;
	private TextView selectCardView;
	private String electronicNum;//电子流水号
	private String lastFourAcct;//收款账号后4位
	private String securityCode;//验证码
	private String payeeName;//收款人姓名
	private String acctNo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.electronic_verify_fragment);
		setHeadTitle(R.string.electronic_receipt_verify);
		initViews();
		bindListeners();
		return mMainView;	
	}
	
	private void initViews(){
		electronicNumEdit = (MCombinEditText) findViewById(R.id.edt_electronic_num);
		electronicNumEdit.setHint(getString(R.string.electronic_electronicnum));
		// Together with the length check in validateInput, this limit means the serial number must
		// be exactly 16 characters.
		electronicNumEdit.setMaxLength(16);
		lastFourEdit =(MCombinEditText) findViewById(R.id.edt_last_four_accout);
		lastFourEdit.setMaxLength(4);
		lastFourEdit.setHint(getString(R.string.electronic_payee_account_lastfour));
		payeeNameEdit = (MCombinEditText) findViewById(R.id.edt_payee);
		payeeNameEdit.setMyInputType(MCombinEditText.MInputType.ACCNAME);
		payeeNameEdit.setHint(getString(R.string.electronic_payee_accountname));
		securityEdit = (MCombinEditText) findViewById(R.id.edt_security);
		securityEdit.setMyInputType(MCombinEditText.MInputType.SECURITY);
		securityEdit.setHint(getString(R.string.reg_confirm_security));
		securityCodeButton = (Button) findViewById(R.id.btn_security_code);
		submitButton = (Button) findViewById(R.id.btn_submit);
		selectCardView =  (TextView) findViewById(R.id.tv_select_card);
		// Card selection is offered only when BaseApplication.isLogin is true; otherwise all three
		// fields are typed by hand.
		if (BaseApplication.isLogin) {
			selectCardView.setVisibility(View.VISIBLE);//登录用户
		}else{
			selectCardView.setVisibility(View.GONE);
		}		
	}
	
	private void bindListeners(){//绑定按钮
		// A code is requested while the listeners are bound, so one is already on its way when the
		// screen first appears.
		requestVerifyCode(securityCodeButton);
		securityCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		selectCardView.setOnClickListener(this);
	}
	
	private boolean validateInput() {
		electronicNum= electronicNumEdit.getText().toString().trim();
		if(StringUtil.isNullOrEmpty(electronicNum)){
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
					getString(R.string.electronic_input_receipt));
			return false;
		}
		// An entry such as "123456789012345", which has 15 characters, fails here; with the
		// 16-character limit, 16 is the only accepted length.
		if(electronicNum.length() < 16){
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
					getString(R.string.electronic_receipt_error));
			return false;
		}
		lastFourAcct= lastFourEdit.getText().toString().trim();
		securityCode= securityEdit.getText().toString().trim();
		payeeName= payeeNameEdit.getText().toString().trim();
	
		// The rule keys "accnum", "securityCode" and "accountName" choose the patterns;
		// validateAll checks them in list order: account, then name, then code.
		InputRule acctRule = new InputRule(getString(R.string.electronic_payee_account),
				lastFourAcct, "accnum", getString(R.string.input_error));
		InputRule codeRule = new InputRule(getString(R.string.electronic_security_code),
				securityCode, "securityCode", getString(R.string.input_error));
		InputRule payeeNameRule = new InputRule(getString(R.string.electronic_payee_accountname),
				payeeName, "accountName", getString(R.string.input_error));
		ArrayList<InputRule> list = new ArrayList<InputRule>();
		list.add(acctRule);
		list.add(payeeNameRule);
		list.add(codeRule);
		if(RegexValidator.validateAll(mActivity, list)){
			return true;
		}
		return false;
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		if("ts200102".equals(requestBankInterface)){
			// Because this fragment is the callback, the controller's navigation in doSucess must
			// be called by hand; a new controller has popTopOnSuccess false.
			ElectronicReceiptController controller = new ElectronicReceiptController(mActivity);
			controller.doSucess(response, requestBankInterface, extendInfos);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	
	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		// Only a failed ts200102 refreshes the code; the superclass filter still runs for every
		// response.
		if (!response.getStatus().equals("0000")) {
			if("ts200102".equals(requestBankInterface)){//验证回单，失败，刷新验证码
				requestVerifyCode(securityCodeButton);
			}
		}
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			if(validateInput()){
				//请求接口验证
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				// cipherText is an inherited field, sent under ApiConfig.encryptedKey.
				new ElectronicReceiptController(mActivity).requestVerify(electronicNum, 
						lastFourAcct, securityCode, payeeName, cipherText, this);
			}
			break;
		case R.id.btn_security_code:
			requestVerifyCode(securityCodeButton);
			break;
		case R.id.tv_select_card:
			// The typed last-four text is passed as the default account to the card list, not a
			// full account number.
			lastFourAcct= lastFourEdit.getText().toString().trim();
			DebitListFragment fragment = new DebitListFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("flag", 8);
			bundle.putString("KEY_DEFAULT_ACCTNO", lastFourAcct);
			fragment.setArguments(bundle);
			addFragmentForResult(fragment,1);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		//刷新验证码
		requestVerifyCode(securityCodeButton);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				acctNo = SafeCenterDataHolder.getInstance().getStringMap().get("acctNo");
				Map<String,Object> sellbankMap = SellingBankInfo.getInstance().getResponseData();
				payeeNameEdit.setText((String)sellbankMap.get("custName"));
				// Keeps the last four characters; for example, "6222001234567890" gives "7890".
				// acctNo must hold at least four characters.
				lastFourEdit.setText(acctNo.subSequence(acctNo.length() - 4, acctNo.length()));
			}else{
				// Other request codes, such as the 0 that the controller uses, pass RESULT_OK
				// upward and close this screen.
				setResult(RESULT_OK);
				removeSelf();
			}
		}
		super.onFragmentResult(requestCode, resultCode, data);
	}
}
