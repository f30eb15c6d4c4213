/*
 * Shows the logged-in user's identity details and lets them change their login password.
 * onCreateView inflates the layout, wires up the three password fields and the confirm button, and
 * fills the user details from the SellingBankInfo response map. A confirm click runs checkInput,
 * which trims and stores the three passwords in fields. If they pass, a progress dialog is shown
 * and submitPwdChange sends them as interface "ts050101". When that reply arrives, doSucess opens
 * EditLoginPwdSuccessFragment with part 2. A result code of 1 from that page makes this page
 * report RESULT_OK and close itself. onStop empties all three password fields.
 */
package com.tellanix.m.biz.safecenter.editpass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改登录密码 
 */
public class EditLoginPwdFragment extends BizFragment implements View.OnClickListener {
	/**
	 * Each of these password inputs is limited to 16 characters by initViews, and each is emptied
	 * again in onStop.
	 */
	private SafeKeyBoardEditText oldPwdEdit;
	private SafeKeyBoardEditText newPwdEdit;
	private SafeKeyBoardEditText confirmPwdEdit;
	
	private TextView certificateText;    //有效证件号
	private TextView mobileText;    //手机
	private TextView userNameText;     //用户姓名
	private TextView emailText;     //邮箱
	
	/**
	 * Trimmed copies of the three inputs, written by checkInput and read by submitPwdChange, so
	 * checkInput must run before a request is built.
	 */
	private String oldPwd;
	private String newPwd;
	private String confirmPwd;
	private String mobile;
	
	/**
	 * Sets the full left-right sliding mode and help page id 122 before any view exists.
	 */
	public EditLoginPwdFragment(){
		setSlidingMode(SLIDING_MODE_LEFT_RIGHT_FULL);
		setmHelpId(122);
	}
	/**
	 * onCreateView calls this after addContentView, so every id looked up here belongs to the
	 * inflated edit_login_pwd_fragment layout.
	 */
	private void initViews(){
		oldPwdEdit = (SafeKeyBoardEditText) this.findViewById(R.id.edt_old_pwd);
		oldPwdEdit.setPwdLen(16);
		oldPwdEdit.setHint(R.string.reset_old_pwd);
		newPwdEdit = (SafeKeyBoardEditText)this.findViewById(R.id.edt_new_pwd);
		newPwdEdit.setPwdLen(16);
		newPwdEdit.setHint(R.string.reset_new_pwd);
		confirmPwdEdit = (SafeKeyBoardEditText)this.findViewById(R.id.edt_confirm_new_pwd);
		confirmPwdEdit.setPwdLen(16);
		confirmPwdEdit.setHint(R.string.reset_new_pwd1);
		certificateText = (TextView) this.findViewById(R.id.tv_certificate);
		mobileText = (TextView) this.findViewById(R.id.tv_mobile);
		userNameText = (TextView) this.findViewById(R.id.tv_user_name);
		emailText = (TextView) this.findViewById(R.id.tv_email);
		this.findViewById(R.id.btn_confirm_reset_pwd).setOnClickListener(this);
	}
	/**
	 * Prefixing with "" turns a missing or null map entry into the text "null" rather than null,
	 * which is why the email check below also compares against "null".
	 */
	private void fillUserInfo(){
		Map data = SellingBankInfo.getInstance().getResponseData();
		String certNo = ""+data.get("certNo");
		String userName = ""+data.get("userName");
		String email = ""+data.get("email");
		mobile = ""+data.get("mobile");
		// An empty or missing ("null") email or an empty user name shows R.string.heng_gang
		// instead; certificate number and mobile are shown as they are.
		email=StringUtil.isNullOrEmpty(email)||"null".equals(email)?getString(R.string.heng_gang):email;
		emailText.setText(email);
		
		userName=StringUtil.isNullOrEmpty(userName)?getString(R.string.heng_gang):userName;
		userNameText.setText(userName);
		
		certificateText.setText(certNo);
		mobileText.setText(mobile);
	}
	
	/**
	 * Returns true only when all three trimmed values pass the "loginpass1" rule and the new and
	 * confirmation values are equal. For example, new "abc123" with confirmation "abc124" passes
	 * the rules but fails here, and a mismatch dialog is shown.
	 */
	private boolean checkInput(){
		boolean validateFalg=true;
		oldPwd = oldPwdEdit.getText().toString().trim();
		newPwd = newPwdEdit.getText().toString().trim();
		confirmPwd = confirmPwdEdit.getText().toString().trim();
		ArrayList<InputRule> ruleList=new ArrayList<InputRule>();
		InputRule rule1=new InputRule(getString(R.string.old_pwd), oldPwd, "loginpass1", getString(R.string.input_error));
		InputRule rule2=new InputRule(getString(R.string.new_pwd), newPwd, "loginpass1", getString(R.string.input_error));
		InputRule rule3=new InputRule(getString(R.string.confirm_pwd), confirmPwd, "loginpass1", getString(R.string.input_error));
		ruleList.add(rule1);
		ruleList.add(rule2);
		ruleList.add(rule3);
		// The equality check runs only after every rule has passed, so a rule failure never also
		// produces the mismatch dialog.
		boolean isPass=RegexValidator.validateAll(getActivity(), ruleList);
		if(isPass){
			if(!newPwd.equals(confirmPwd)){
				DialogManager.getInstance().showMessage(getActivity(), getString(R.string.input_error), getString(R.string.regexp_two_no_same));
				validateFalg=false;
				return validateFalg;
			}
		}else{
			validateFalg=false;
		}
		return validateFalg;
	}
	
	/**
	 * Sends the values stored by checkInput under the keys pwd, newPwd and confirmPwd, with this
	 * fragment as the callback, so a successful reply comes back through doSucess.
	 */
	public void submitPwdChange(){
		Map<String, String> reqParamsMap = new HashMap<String, String>();
		reqParamsMap.put("pwd", oldPwd);
		reqParamsMap.put("newPwd", newPwd);
		reqParamsMap.put("confirmPwd", confirmPwd);
		HttpManager.requestMBSServer(reqParamsMap, "ts050101", this);
	}
	/**
	 * 打开修改成功页面
	 */
	private void addSucessFragment(int part) {
		EditLoginPwdSuccessFragment resultFragment = new EditLoginPwdSuccessFragment();
		Bundle args = new Bundle();
		args.putInt("part", part);
		resultFragment.setArguments(args);
		addFragmentForResult(resultFragment,1);
	}
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		// Only the password-change reply opens the success page; any other interface goes straight
		// on to the base handling.
		if("ts050101".equals(requestBankInterface)){
			addSucessFragment(2);
		}
		
		
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_confirm_reset_pwd:
			if(checkInput()){
				// The progress dialog opened here is closed again in doSucess.
				ProgressDialogHelper.getInstance().showDefault(getActivity());
				submitPwdChange();
			}
			break;
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.edit_login_pwd_fragment);
		setHeadBackBtnMode(LEFT_BTN_BACK);
		setHeadRightBtnMode(1);
		setHeadTitle(getString(R.string.safe_title_editloginpass));
		initViews();
		fillUserInfo();
		return mMainView;
	}
	
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// 1 is the result the success page sets for part 2 just before it sends the user to log in
		// again.
		if(resultCode==1){
			setResult(RESULT_OK);
			removeSelf();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The null check covers an onStop that arrives before initViews has assigned the fields;
		// clearing the inputs keeps typed passwords from staying on screen.
		if(oldPwdEdit!=null && newPwdEdit !=null && confirmPwdEdit!=null){
			oldPwdEdit.setText("");
			newPwdEdit.setText("");
			confirmPwdEdit.setText("");
		}
		
	}
	
	
}
