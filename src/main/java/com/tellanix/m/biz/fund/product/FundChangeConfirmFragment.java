/*
 * Confirms a change of a fund's dividend mode. Account, product and holding details come from the
 * fragment arguments, and a new mode differing from the current one is preselected. The user can
 * pick another mode from a list page opened with request code 501, whose answer returns through
 * onFragmentResult to setDivMode. On submit, validateInput checks the password and the chosen mode
 * before FundProductController sends the change. A ts221301 reply opens FundChangeSuccessFragment
 * with the raw result, and a failed ts221301 reply clears the password.
 */
package com.tellanix.m.biz.fund.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.fund.FundDictionary;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;

/**
 * 基金分红方式变更--分红方式变更确认
 * 
 */
public class FundChangeConfirmFragment extends BizFragment {
	private TextView bankAcctView;
	private TextView fundCodeView;
	private TextView shortNameView;
	private TextView fundTypeView;
	private TextView heldVolView;
	private TextView useVolView;
	private TextView navView;
	private TextView divModeNameView;
	private View changeWaysView;
	private TextView changeDivView;

	private SafeKeyBoardEditText passwordInput;
	
	/**
	 * 分红方式
	 */
	private int divModeIndex = 0;
	/**
	 * 原分红方式
	 */
	private String divMode;
	/**
	 * 现分红方式
	 */
	private String newDivMode;
	/**
	 * Name of the current mode from FundDictionary.dividendModes; it is shown on screen and sent
	 * with the submission.
	 */
	private String divModeName;
	// 入参
	private String bankAccNo;
	private String prdCode;
	private String shortName;
	/**
	 * Set by validateInput from the trimmed input and read by the submit call that immediately
	 * follows it.
	 */
	private String password;

	private void initViews() {
		bankAcctView = (TextView) findViewById(R.id.tv_bank_acct);
		fundCodeView = (TextView) findViewById(R.id.tv_fund_code);
		shortNameView = (TextView) findViewById(R.id.tv_fund_shortname);
		fundTypeView = (TextView) findViewById(R.id.tv_fund_type);
		heldVolView = (TextView) findViewById(R.id.tv_heldVol);
		useVolView = (TextView) findViewById(R.id.tv_use_vol);
		navView = (TextView) findViewById(R.id.tv_nav);
		divModeNameView = (TextView) findViewById(R.id.tv_divModeName);
		changeDivView = (TextView) findViewById(R.id.tv_change_div);

		passwordInput = (SafeKeyBoardEditText) findViewById(R.id.et_fund_pwd);
		passwordInput.setPwdLen(6);
		
		findViewById(R.id.btn_submit).setOnClickListener(this);
		//修改分红方式
		changeWaysView = findViewById(R.id.view_change_ways);
		changeWaysView.setOnClickListener(this);
	}

	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			bankAccNo = bundle.getString("bankAccNo");
			prdCode = bundle.getString("prdCode");
			shortName = bundle.getString("shortName");
			String prdAttr = bundle.getString("prdAttr");
			divMode = bundle.getString("divMode");
			divModeName = FundDictionary.dividendModes.get(divMode);

			bankAcctView.setText(StringUtil.forSpacefor(bankAccNo));
			fundCodeView.setText(prdCode);
			shortNameView.setText(shortName);
			fundTypeView.setText(FundDictionary.fundTypeNames.get(prdAttr));
			heldVolView.setText(bundle.getString("vol"));
			useVolView.setText(bundle.getString("useVol"));
			navView.setText(bundle.getString("nav"));
			divModeNameView.setText(divModeName);
			//初始分红方式,选择与原有分红方式不同的一项
			int position;
			// For example, a current mode of "0" or "6" preselects position 1, and "1" or "7"
			// preselects position 0. Any other code returns before setDivMode, so newDivMode stays
			// null and submitting asks the user to choose.
			if ("0".equals(divMode) || "6".equals(divMode)) {
				position = 1;
			} else if ("1".equals(divMode) || "7".equals(divMode)) {
				position = 0;
			} else {
				return;
			}
			// setDivMode writes to changeDivView, so initViews must run before initData, as
			// onCreateView does.
			setDivMode(position);
		}
	}

	private boolean validateInput() {
		password = passwordInput.getText().toString().trim();
		InputRule rule = new InputRule("取款密码", password, "cashpass",
				getString(R.string.input_error));

		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		rules.add(rule);

		if (RegexValidator.validateAll(mActivity, rules)) {
			// The mode checks run only after the password passes the "cashpass" rule, and each
			// failure shows its own message. They reject, in order: no mode chosen, the same code
			// as the current one, and the current/new pairs "6"/"0" and "7"/"1".
			if (newDivMode == null) {
				DialogManager.getInstance().showMessage(mActivity,
						getString(R.string.input_error), "请选择新的分红方式");
				return false;
			} else if (divMode.equals(newDivMode)) {
				DialogManager.getInstance().showMessage(mActivity,
						getString(R.string.input_error), "新旧分红方式不能相同");
				return false;
			} else if ("6".equals(divMode) && "0".equals(newDivMode) || "7".equals(divMode) && "1".equals(newDivMode)) {
				DialogManager.getInstance().showMessage(mActivity,getString(R.string.input_error), "变更中的分红方式与需要变更的分红方式相同，不需要做变更" );
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * The list position doubles as the mode code: position 1 gives newDivMode "1" and the label at
	 * index 1 of dividendModeList. divModeIndex marks the checked row when the list page is opened
	 * again.
	 */
	public void setDivMode(int position){
		divModeIndex = position;
		newDivMode = position+"";
		changeDivView.setText(FundDictionary.dividendModeList.get(position));
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();

		// 加载下一个页面
		BizFragment nextFragment = null;
		// Only ts221301 replies lead to the success page, which receives the method name and the
		// raw result string; other replies go only to the base handler.
		if ("ts221301".equals(requestBankInterface)) {
			nextFragment = new FundChangeSuccessFragment();
		}
		if (nextFragment != null) {
			Bundle bundle = new Bundle();
			bundle.putString("KEY_METHOD", requestBankInterface);
			bundle.putString("KEY_DATA", response.getResult());
			nextFragment.setArguments(bundle);
			addFragment(nextFragment);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// A non-"0000" status on the submission clears the password so it must be typed again;
		// failed replies to other requests leave it as is.
		if (!response.getStatus().equals("0000") && "ts221301".equals(requestBankInterface)) {
			passwordInput.setText("");
		}
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			if (validateInput()) {
				//submit
				FundProductController controller = new FundProductController(this);
				controller.submitDivModeChange(bankAccNo, password, prdCode, shortName,newDivMode, divModeName, this);
			}
			break;
		case R.id.view_change_ways:
			// Opens a list page titled with the mode label over dividendModeList, with
			// divModeIndex checked; 501 is the code that onFragmentResult matches to route the
			// answer back.
			BasePageController.addListFragment(this, "分红方式", FundDictionary.dividendModeList, divModeIndex, 501);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_fund_product_change);
		addContentView(R.layout.fund_change_confirm_fragment);

		initViews();
		initData();

		return mMainView;
	}
	
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Intent intent = (Intent) data;
			// "BKEY_CHECKED" carries the chosen list index, with -1 as the default when it is
			// absent.
			int position = intent.getIntExtra("BKEY_CHECKED", -1);
			switch (requestCode) {
			case 501:
				setDivMode(position);
				break;
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The password is cleared whenever the fragment stops; the null check covers a stop that
		// happens before initViews has run.
		if (passwordInput != null) {
			passwordInput.setText("");
		}	
	}
}
