/*
 * Confirms a fund conversion, sending an out fund, an in fund and transferVol. Out-fund details
 * come from the arguments, and the in-fund code and name come from the "KEY_DATA" response inside
 * them. Submit validates the password and sends the conversion with riskFlag and three risk
 * levels. The ts221202 reply's skipFlag decides what follows: "0" opens the success page, "1"
 * offers to stay or start a risk survey, and any other value shows a checkbox dialog that sets
 * riskFlag and whose OK submits again. Any non-"0000" reply clears the password.
 */
package com.tellanix.m.biz.fund.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.financing.FinancingController;
import com.tellanix.m.biz.financing.FinancingTypeUtil;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.Map;

/**
 * 基金转换--基金转增确认页面
 * 
 */
public class FundConvertConfirmFragment extends BizFragment {
	private TextView outFundCodeView;
	private TextView outShortNameView;
	private TextView heldVolView;
	private TextView useVolView;
	private TextView inFundCodeView;
	private TextView inShortNameView;
	private TextView transferVolView;

	private SafeKeyBoardEditText passwordInput;
	
	private String outFundCode;
	private String outShortName;
	private String inFundCode;
	private String inShortName;
	private String transferVol;
	private String heldVol;
	private String useVol;
	private String bankAccNo;
	private String password;

	/**
	 * Starts as "0" and changes only through the checkbox dialog; it is sent with every
	 * submission.
	 */
	private String riskFlag = "0";
	/**
	 * Set from the ts221202 reply; sent with the next submission and passed to the checkbox
	 * dialog.
	 */
	private String fundRiskLevel;
	/**
	 * Set from the ts221202 reply and formatted into both risk dialog messages.
	 */
	private String riskName;
	/**
	 * 客户风险等级
	 */
	private String custRiskLevel = "";

	private void initViews() {
		outFundCodeView = (TextView) findViewById(R.id.tv_out_fundcode);
		outShortNameView = (TextView) findViewById(R.id.tv_out_shortname);
		heldVolView = (TextView) findViewById(R.id.tv_heldVol);
		useVolView = (TextView) findViewById(R.id.tv_use_vol);
		inFundCodeView = (TextView) findViewById(R.id.tv_in_fundcode);
		inShortNameView = (TextView) findViewById(R.id.tv_in_shortname);
		transferVolView = (TextView) findViewById(R.id.tv_transfer_vol);

		// 交易密码
		passwordInput = (SafeKeyBoardEditText) findViewById(R.id.et_fund_pwd);
		passwordInput.setPwdLen(6);
		// 提交按钮
		findViewById(R.id.btn_submit).setOnClickListener(this);

	}

	/**
	 * 进入下一页
	 */
	private void jumpToSuccess(MBSResponse response, String method) {
		// Uses the same KEY_METHOD and KEY_DATA keys as the dividend change flow, so the success
		// page can parse the raw result string.
		BizFragment nextFragment = new FundConvertSuccessFragment();
		Bundle bundle = new Bundle();
		bundle.putString("KEY_METHOD", method);
		bundle.putString("KEY_DATA", response.getResult());
		nextFragment.setArguments(bundle);
		addFragment(nextFragment);
	}

	/**
	 * 风险提示一
	 */
	private void showRiskDialog(String cusRiskLevel){
		// The customer level code is mapped to a name through FinancingTypeUtil.riskTypeNames and
		// formatted with riskName into the message. Both buttons dismiss the dialog and clear the
		// password, and the second also starts the risk survey.
		String custRiskName = FinancingTypeUtil.riskTypeNames.get(cusRiskLevel);
		String riskDesc1 = getString(R.string.fund_risk_msg_convert1, riskName,custRiskName);
		String stay = getString(R.string.fund_risk_cancel1);
		String retest = getString(R.string.fund_risk_ok1);
		View.OnClickListener stayListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.getInstance().dismiss();
				passwordInput.setText("");
			}
		};
		View.OnClickListener retestListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.getInstance().dismiss();
				passwordInput.setText("");
				requestRiskSurvey();
			}
		};
		DialogManager.getInstance().showFundRiskDialog(mActivity, riskDesc1,
				stay, stayListener, retest, retestListener, null, null,
				"", "", true);

		// A token is fetched after this dialog is shown; the checkbox path fetches one before its
		// dialog instead.
		getToken();
	}
	

	/**设置风险标记*/
	private void setRiskFlag(boolean isCheck){
		riskFlag = isCheck ? "1" : "0";
	}
	
	private void initData() {
		Bundle bundle = getArguments();

		if (bundle != null) {
			outFundCode = bundle.getString("outFundCode");
			outShortName = bundle.getString("outShortName");
			heldVol = bundle.getString("heldVol");
			useVol = bundle.getString("useVol");
			transferVol = bundle.getString("transferVol");
			
			outFundCodeView.setText(outFundCode);
			outShortNameView.setText(outShortName);

			// The in-fund code and name come from the parsed response carried in the bundle, not
			// from plain bundle strings.
			String jsonString = (String) bundle.get("KEY_DATA");
			MBSResponse response = getMBSResponse(jsonString);
			Map<String, String> map = response.getData();
			inFundCode = map.get("prdCode");
			inShortName = map.get("prdName");
			
			bankAccNo = bundle.getString("bankAccNo");
			heldVolView.setText(heldVol);
			useVolView.setText(useVol);
			inFundCodeView.setText(inFundCode);
			// A null or empty in-fund code or name shows "--"; the fields keep the raw value for
			// submission.
			inFundCodeView.setText((inFundCode==null||"".equals(inFundCode)) ? "--" : inFundCode);
			inShortNameView.setText((inShortName==null||"".equals(inShortName)) ? "--" : inShortName);
			transferVolView.setText(transferVol);
		}
	}

	/**
	 * 风险提示二
	 */
	private void showRiskDialogWithCheckbox(String cusRiskLevel) {
		// Uses the same name lookup as the first dialog. OK calls submit again, which rereads the
		// password and sends riskFlag as the checkbox left it. Cancel and the third listener both
		// dismiss the dialog and clear the password.
		String custRiskName = FinancingTypeUtil.riskTypeNames.get(cusRiskLevel);
		String riskDesc2 = getString(R.string.fund_risk_msg_convert2, riskName, custRiskName);
		
		String stay = getString(R.string.fund_risk_cancel2);
		String ok = getString(R.string.fund_risk_ok2);

		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.getInstance().dismiss();
				submit();
			}
		};
		
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.getInstance().dismiss();
				passwordInput.setText("");
			}
		};
		
		View.OnClickListener stopCancel = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.getInstance().dismiss();
				passwordInput.setText("");
			}
		};
		DialogManager.CheckChangeListener checkChanged = new DialogManager.CheckChangeListener() {
			@Override
			public void onChecked(boolean checked) {
				setRiskFlag(checked);
			}
		};
		DialogManager.getInstance().showFundRiskDialog(mActivity, riskDesc2,
				stay, cancelListener, ok, okListener, stopCancel, checkChanged,
				riskName, fundRiskLevel, true);
	}
	
	/**
	 * 提交基金转增
	 */
	private void submit(){
		// Nothing is sent unless the password passes; it is read fresh on each call, so a resubmit
		// from the dialog uses whatever the field holds then.
		if (checkPassword()) {
			FundProductController controller = new FundProductController(this);
			controller.submitConvert(this, bankAccNo, password, outFundCode, outShortName, 
					inFundCode, inShortName, transferVol, riskFlag, fundRiskLevel, custRiskLevel);
		}
	}
	
	private boolean checkPassword() {
		password = passwordInput.getText().toString().trim();
		InputRule rule = new InputRule(getString(R.string.regexp_tran_pwd), password, "cashpass",
				getString(R.string.input_error));

		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		rules.add(rule);

		if (RegexValidator.validateAll(mActivity, rules)) {
			return true;
		}
		return false;
	}

	/**
	 * 风险测评
	 */
	private void requestRiskSurvey(){
		FinancingController controller = new FinancingController(this);
		controller.requestSurvey("00");
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();

		if ("ts221202".equals(requestBankInterface)) {
			//根据skipFlag标记分别处理.
			Map<String, String> map = response.getData();
			// The three risk values are stored before branching, so either dialog can read them.
			String skipFlag = map.get("skipFlag");
			fundRiskLevel = map.get("fundRiskLevel");//基金风险等级
			riskName = map.get("riskName");//基金风险等级名称
			// A missing custRiskLevel becomes "", not the text "null".
			custRiskLevel = map.get("custRiskLevel") == null ? "" : map.get("custRiskLevel");//客户风险等级

			if ("0".equals(skipFlag)) {
				//进入成功页面
				this.jumpToSuccess(response, requestBankInterface);
			} else if ("1".equals(skipFlag)) {
				//风险提醒一
				showRiskDialog(custRiskLevel);
				// These resets run after the first dialog's message is built, so a later
				// submission from this page sends empty risk values unless a new reply refills
				// them.
				fundRiskLevel = "";
				riskName = "";
				custRiskLevel = "";
			} else {
				//风险提醒二
				setRiskFlag(false);
				getToken();
				showRiskDialogWithCheckbox(custRiskLevel);
			}
		} 

		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	
	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Unlike the dividend change page, this clears the password on a failed reply to any
		// request this fragment receives.
		if (!"0000".equals(response.getStatus())){//验证错误时清空交易密码
			passwordInput.setText("");
		}
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			submit();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_fund_product_convert);
		addContentView(R.layout.fund_convert_confirm_fragment);

		initViews();
		initData();
		return mMainView;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing on stop means that coming back to the page always requires entering the
		// password again.
		if (passwordInput != null) {
			passwordInput.setText("");
		}	
	}
	
}
