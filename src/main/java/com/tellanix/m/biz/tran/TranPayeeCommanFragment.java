/*
 * Collects payee details for one of five transfer modes and returns them to the calling fragment
 * as an Intent. The modes are phone-number, real-time, fast, general and next-day transfers.
 * partType selects the mode and is set from arguments, the two radio groups or a result. The mode
 * decides which of the three panels is visible, which fields validateInput reads and how contact
 * and bank picks are applied. Contact and bank lookups show a progress dialog, go to the server,
 * come back through doSucess, open a child fragment, and return through onFragmentResult with
 * request code 0 or 2. Submit validates the visible panel and closes with the collected values.
 */
package com.tellanix.m.biz.tran;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MobileEditText;

import java.util.ArrayList;
import java.util.Map;

public class TranPayeeCommanFragment extends TranBaseFragment {
	private RadioGroup modeRadioGroup;
	private RadioGroup subModeRadioGroup;
	private View fastPanel;
	private MCombinEditText fastPayeeNameEdit;
	private Button fastPayeeButton;
	private LinearLayout fastBankLayout;
	private TextView fastBankNameText;
	private TextView fastBankBranchText;
	private MCombinEditText fastPayeeNumEdit;// 卡号（账号）
	private View realPanel;
	private MCombinEditText realPayeeNameEdit;
	private Button realPayeeButton;
	private LinearLayout realBankLayout;
	private TextView realBankNameText;
	private MCombinEditText realPayeeNumEdit;
	private View phonePanel;
	private MCombinEditText phonePayeeNameEdit;
	private Button phonePayeeButton;
	private MobileEditText phoneNumEdit;
	private CheckBox addPayeeCheckBox;
	private Button submitButton;
	private TextView methodHintText;

	/**
	 * Holds "1" or "0" and is sent as the isSave extra; the default "1" matches the checkbox that
	 * bindListeners checks before it attaches saveCheckListener.
	 */
	private String saveAsPayee = "1";// 是否保存收款人

	/**
	 * The bank fields are kept per panel, so switching between the fast and real panels keeps each
	 * panel's chosen bank; validateInput copies the set for the active mode into the shared fields
	 * below.
	 */
	private String fastBankName;
	private String fastUnionBankName;
	private String fastBankNo;
	private String fastUnionBankCode;
	private String realBankName;
	private String realUnionBankName;
	private String realBankNo;
	private String realUnionBankCode;

	private String cityName;// 开户城市名称

	/**
	 * The shared payee fields are the values put into the result Intent; arguments, a picked
	 * contact or validateInput fill them.
	 */
	private String payeeName;// 收款人名称
	private String payeeAccountNo;// 收款人账号（卡号/手机号）
	private String bankName;// 转入银行
	private String unionBankName;// 转入支行
	private String bankNo;// 转入行号
	private String unionBankCode;// 转入银行联行号
	private String transType;// 交易方式
	/**
	 * Defaults to 0, and readArguments gives 0 when "part" is missing; fillFromArguments then
	 * matches no case and validateInput refreshes no fields.
	 */
	private int partType;// 转账类型 1-手机号转账 11-实时汇款 12-快速汇款 13-普通汇款 14-次日汇款
	private String transAttr;// 转账属性 01-即时 02-当日 03-次日

	/**
	 * Carries the name typed in the previous mode over to the panel of the newly chosen mode.
	 */
	private String savedPayeeName;

	/**
	 * Captures the name from the panel of the current, old partType before the switch overwrites
	 * partType, so the order matters. Example: in fast mode (12) the user types "A" and then picks
	 * real, so savedPayeeName becomes "A", partType becomes 11 and the real name edit shows "A".
	 * The account number is copied between the fast and real edits only when the source is
	 * non-empty.
	 */
	private RadioGroup.OnCheckedChangeListener modeChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (partType == 12 && fastPayeeNameEdit.getText().toString().trim() != null) {
				savedPayeeName = fastPayeeNameEdit.getText().toString().trim();
			} else if (partType == 11 && realPayeeNameEdit.getText().toString().trim() != null) {
				savedPayeeName = realPayeeNameEdit.getText().toString().trim();
			}
			switch (checkedId) {
			case R.id.radio_fast:
				subModeRadioGroup.setVisibility(View.GONE);
				partType = 12;
				transType = "014";
				transAttr = "01";
				methodHintText.setText(getString(R.string.tran_method_fast_hint));
				fastPanel.setVisibility(View.VISIBLE);
				realPanel.setVisibility(View.GONE);
				phonePanel.setVisibility(View.GONE);

				if (savedPayeeName != null) {
					fastPayeeNameEdit.setText(savedPayeeName);
				}

				if (!StringUtil.isNull(realPayeeNumEdit.getText().toString().trim())) {
					fastPayeeNumEdit.setText(realPayeeNumEdit.getText().toString().trim());
				}
				break;
			// transAttr is not assigned here, so it keeps the value set by the previous mode.
			case R.id.radio_real:
				subModeRadioGroup.setVisibility(View.GONE);
				partType = 11;
				transType = "2";
				methodHintText.setText(getString(R.string.tran_method_real_hint));
				fastPanel.setVisibility(View.GONE);
				realPanel.setVisibility(View.VISIBLE);
				phonePanel.setVisibility(View.GONE);

				if (savedPayeeName != null) {
					realPayeeNameEdit.setText(savedPayeeName);
				}

				if (!StringUtil.isNull(fastPayeeNumEdit.getText().toString().trim())) {
					realPayeeNumEdit.setText(fastPayeeNumEdit.getText().toString().trim());
				}
				break;
			// RadioGroup.check runs subModeChangeListener at once when the selection changes, and
			// that listener sets the same general-mode values. The lines below repeat them so the
			// state is right even when radio_general was already checked and no callback runs.
			case R.id.radio_other:
				subModeRadioGroup.setVisibility(View.VISIBLE);
				subModeRadioGroup.check(R.id.radio_general);
				partType = 13;
				transType = "014";
				transAttr = "02";
				methodHintText.setText(getString(R.string.tran_method_general_hint));
				fastPanel.setVisibility(View.VISIBLE);
				realPanel.setVisibility(View.GONE);
				phonePanel.setVisibility(View.GONE);

				if (savedPayeeName != null) {
					fastPayeeNameEdit.setText(savedPayeeName);
				}

				if (!StringUtil.isNull(realPayeeNumEdit.getText().toString().trim())) {
					fastPayeeNumEdit.setText(realPayeeNumEdit.getText().toString().trim());
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Captures the name from the fast panel for modes 12, 13 and 14, or from the phone panel for
	 * mode 1. In mode 11 nothing is captured, so the name saved earlier is kept.
	 */
	private RadioGroup.OnCheckedChangeListener subModeChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (partType == 13 || partType == 14 || partType == 12) {
				if (fastPayeeNameEdit.getText().toString().trim() != null) {
					savedPayeeName = fastPayeeNameEdit.getText().toString().trim();
				}
			} else if (partType == 1) {
				if (phonePayeeNameEdit.getText().toString().trim() != null) {
					savedPayeeName = phonePayeeNameEdit.getText().toString().trim();
				}
			}

			switch (checkedId) {
			case R.id.radio_general:
				partType = 13;
				transType = "014";
				transAttr = "02";
				methodHintText.setText(getString(R.string.tran_method_general_hint));
				fastPanel.setVisibility(View.VISIBLE);
				realPanel.setVisibility(View.GONE);
				phonePanel.setVisibility(View.GONE);

				if (savedPayeeName != null) {
					fastPayeeNameEdit.setText(savedPayeeName);
				}

				if (!StringUtil.isNull(realPayeeNumEdit.getText().toString().trim())) {
					fastPayeeNumEdit.setText(realPayeeNumEdit.getText().toString().trim());
				}
				break;
			case R.id.radio_morrow:
				partType = 14;
				transType = "014";
				transAttr = "03";
				methodHintText.setText(getString(R.string.tran_method_morrow_hint));
				fastPanel.setVisibility(View.VISIBLE);
				realPanel.setVisibility(View.GONE);
				phonePanel.setVisibility(View.GONE);
				fastPayeeNameEdit.setText(savedPayeeName);

				if (savedPayeeName != null) {
					fastPayeeNameEdit.setText(savedPayeeName);
				}

				if (!StringUtil.isNull(realPayeeNumEdit.getText().toString().trim())) {
					fastPayeeNumEdit.setText(realPayeeNumEdit.getText().toString().trim());
				}
				break;
			// Phone mode uses its own number field, so no account number is copied, and transAttr
			// is left as it was.
			case R.id.radio_phone:
				partType = 1;
				transType = "5";
				methodHintText.setText(getString(R.string.tran_method_phone_hint));
				fastPanel.setVisibility(View.GONE);
				realPanel.setVisibility(View.GONE);
				phonePanel.setVisibility(View.VISIBLE);
				phonePayeeNameEdit.setText(savedPayeeName);
				break;
			default:
				break;
			}
		}
	};
	private CompoundButton.OnCheckedChangeListener saveCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			saveAsPayee = isChecked ? "1" : "0";
		}
	};

	/**
	 * Fast-panel bank picker: shows the progress dialog and asks for the bank list. The response
	 * comes back through doSucess, which opens the list with request code 2.
	 */
	private View.OnClickListener bankListClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ProgressDialogHelper.getInstance().showDefault(mActivity);
			requestForBankList();
		}
	};

	/**
	 * Real-panel bank picker: calls interface ts030501 with no parameters, and doSucess routes the
	 * response to showBankList.
	 */
	private View.OnClickListener queryBankClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ProgressDialogHelper.getInstance().showDefault(mActivity);
			HttpManager.requestMBSServer(null, "ts030501", TranPayeeCommanFragment.this);
		}
	};

	/**
	 * Passes the current transType so the contact query matches the visible mode; a ts030403
	 * response is handled in doSucess.
	 */
	private View.OnClickListener contactClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ProgressDialogHelper.getInstance().showDefault(getActivity());
			requestForContacts(transType, null, null, "0", "10", TranPayeeCommanFragment.this);
		}
	};

	/**
	 * validateInput also loads the payee fields from the active panel, so the extras always
	 * reflect what is on screen; partType goes out as an int extra.
	 */
	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!validateInput()) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("inAcctName", payeeName);
			intent.putExtra("cardphonenum", payeeAccountNo);
			intent.putExtra("bankName", bankName);
			intent.putExtra("ubankName", unionBankName);
			intent.putExtra("bankNo", bankNo);
			intent.putExtra("ubankNo", unionBankCode);
			intent.putExtra("cityName", cityName);
			intent.putExtra("isSave", saveAsPayee);
			intent.putExtra("part", partType);
			intent.putExtra("transAttr", transAttr);
			removeSelfWithResultData(intent);
		}
	};

	/**
	 * Must run after addContentView, because each lookup reads the inflated layout; both account
	 * edits get the ACCNUM input type.
	 */
	private void findViews() {
		modeRadioGroup = (RadioGroup) findViewById(R.id.radio_tran_mode);
		subModeRadioGroup = (RadioGroup) findViewById(R.id.radio_tran_group2);
		fastPanel = findViewById(R.id.tran_fast_comman);
		realPanel = findViewById(R.id.tran_real_comman);
		phonePanel = findViewById(R.id.tran_phone_comman);
		fastPayeeNameEdit = (MCombinEditText) findViewById(R.id.et_payee_name_tran_fast_comman);
		fastPayeeNameEdit.setHint(getString(R.string.tran_payee_name_hint));
		fastPayeeButton = (Button) findViewById(R.id.btn_payee_tran_fast_comman);
		fastBankLayout = (LinearLayout) findViewById(R.id.ll_bank_name_tran_fast_comman);
		fastBankNameText = (TextView) findViewById(R.id.tv_bank_name_tran_fast_comman);
		fastBankBranchText = (TextView) findViewById(R.id.tv_bank_branch_tran_fast_comman);
		fastPayeeNumEdit = (MCombinEditText) findViewById(R.id.et_payee_num_tran_fast_comman);
		fastPayeeNumEdit.setMyInputType(MCombinEditText.MInputType.ACCNUM);
		fastPayeeNumEdit.setHint(getString(R.string.regexp_tran_card_phone_num1));
		realPayeeNameEdit = (MCombinEditText) findViewById(R.id.et_payee_name_tran_real_comman);
		realPayeeNameEdit.setHint(getString(R.string.tran_payee_name_hint));
		realPayeeButton = (Button) findViewById(R.id.btn_payee_tran_real_comman);
		realBankLayout = (LinearLayout) findViewById(R.id.ll_bank_name_tran_real_comman);
		realBankNameText = (TextView) findViewById(R.id.tv_bank_name_tran_real_comman);
		realPayeeNumEdit = (MCombinEditText) findViewById(R.id.et_payee_num_tran_real_comman);
		realPayeeNumEdit.setMyInputType(MCombinEditText.MInputType.ACCNUM);
		realPayeeNumEdit.setHint(getString(R.string.regexp_tran_card_phone_num1));
		phonePayeeNameEdit = (MCombinEditText) findViewById(R.id.et_payee_name_tran_phone_comman);
		phonePayeeNameEdit.setHint(getString(R.string.tran_payee_name_hint));
		phonePayeeButton = (Button) findViewById(R.id.btn_payee_tran_phone_comman);
		phoneNumEdit = (MobileEditText) findViewById(R.id.et_phone_tran_comman);
		phoneNumEdit.setHint(getString(R.string.regexp_tran_card_phone_num2));
		addPayeeCheckBox = (CheckBox) findViewById(R.id.cb_add_payee_tran_comman);
		submitButton = (Button) findViewById(R.id.btn_submit_tran_comman);
		methodHintText = (TextView) findViewById(R.id.tran_method_hint_comman);
	}

	/**
	 * 读取外部传参
	 */
	private void readArguments() {
		// Bundle.getInt returns 0 for a missing "part" key, which no case in fillFromArguments
		// handles.
		Bundle extras = getArguments();
		if (extras != null) {
			partType = extras.getInt("part");
			payeeName = extras.getString("inAcctName");
			bankName = extras.getString("bankName");
			payeeAccountNo = extras.getString("cardphonenum");
			unionBankName = extras.getString("ubankName");
			unionBankCode = extras.getString("ubankCode");
			cityName = extras.getString("cityName");
			bankNo = extras.getString("bankNo");

			// Runs before bindListeners, so the check calls in fillFromArguments do not reach the
			// mode listeners; each case sets its state itself.
			fillFromArguments();
		}
	}

	/**
	 * 根据传参填充界面
	 */
	private void fillFromArguments() {
		// Each case sets partType, transType where needed, the radio selection, the hint and the
		// panel visibility, then fills the panel from the shared fields. The fast modes also copy
		// the bank values into the fast fields.
		switch (partType) {
		// The phone mode sits under "other", so both groups are set; the number is shown formatted
		// with spaces, and validateInput strips them again.
		case 1:
			// 手机号转账
			partType = 1;
			transType = "5";
			modeRadioGroup.check(R.id.radio_other);
			subModeRadioGroup.setVisibility(View.VISIBLE);
			subModeRadioGroup.check(R.id.radio_phone);
			methodHintText.setText(getString(R.string.tran_method_phone_hint));
			fastPanel.setVisibility(View.GONE);
			realPanel.setVisibility(View.GONE);
			phonePanel.setVisibility(View.VISIBLE);
			phonePayeeNameEdit.setText(payeeName);
			phoneNumEdit.setText(StringUtil.forSpaceforMobile(payeeAccountNo));
			break;
		case 11:
			// 实时汇款
			subModeRadioGroup.setVisibility(View.GONE);
			modeRadioGroup.check(R.id.radio_real);
			partType = 11;
			transType = "2";
			realBankName = bankName;
			realUnionBankName = unionBankName;
			realBankNo = bankNo;
			realUnionBankCode = unionBankCode;
			methodHintText.setText(getString(R.string.tran_method_real_hint));
			fastPanel.setVisibility(View.GONE);
			realPanel.setVisibility(View.VISIBLE);
			phonePanel.setVisibility(View.GONE);
			realPayeeNameEdit.setText(payeeName);
			realBankNameText.setText(unionBankName);
			realPayeeNumEdit.setText(StringUtil.forSpacefor(payeeAccountNo));
			break;
		case 12:
			// 快速汇款
			subModeRadioGroup.setVisibility(View.GONE);
			partType = 12;
			fastBankName = bankName;
			fastUnionBankName = unionBankName;
			fastBankNo = bankNo;
			fastUnionBankCode = unionBankCode;
			transType = "014";
			modeRadioGroup.check(R.id.radio_fast);
			methodHintText.setText(getString(R.string.tran_method_fast_hint));
			fastPanel.setVisibility(View.VISIBLE);
			realPanel.setVisibility(View.GONE);
			phonePanel.setVisibility(View.GONE);
			fastPayeeNameEdit.setText(payeeName);
			fastBankNameText.setText(bankName);
			// The branch line is shown only when isOwnBank reports a bank other than the app's own
			// for these values.
			if (!isOwnBank(bankNo, bankName, unionBankCode, unionBankName)) {
				fastBankBranchText.setVisibility(View.VISIBLE);
				fastBankBranchText.setText(unionBankName);
			} else {
				fastBankBranchText.setVisibility(View.GONE);
			}
			fastPayeeNumEdit.setText(StringUtil.forSpacefor(payeeAccountNo));
			break;
		case 13:
			// 普通汇款
			partType = 13;
			modeRadioGroup.check(R.id.radio_other);
			subModeRadioGroup.setVisibility(View.VISIBLE);
			subModeRadioGroup.check(R.id.radio_general);
			fastBankName = bankName;
			fastUnionBankName = unionBankName;
			fastBankNo = bankNo;
			fastUnionBankCode = unionBankCode;
			methodHintText.setText(getString(R.string.tran_method_general_hint));
			fastPanel.setVisibility(View.VISIBLE);
			realPanel.setVisibility(View.GONE);
			phonePanel.setVisibility(View.GONE);
			fastPayeeNameEdit.setText(payeeName);
			fastBankNameText.setText(bankName);
			if (!isOwnBank(bankNo, bankName, unionBankCode, unionBankName)) {
				fastBankBranchText.setVisibility(View.VISIBLE);
				fastBankBranchText.setText(unionBankName);
			} else {
				fastBankBranchText.setVisibility(View.GONE);
			}
			fastPayeeNumEdit.setText(StringUtil.forSpacefor(payeeAccountNo));
			break;
		case 14:
			// 次日汇款
			partType = 14;
			modeRadioGroup.check(R.id.radio_other);
			subModeRadioGroup.setVisibility(View.VISIBLE);
			subModeRadioGroup.check(R.id.radio_morrow);
			fastBankName = bankName;
			fastUnionBankName = unionBankName;
			fastBankNo = bankNo;
			fastUnionBankCode = unionBankCode;
			methodHintText.setText(getString(R.string.tran_method_morrow_hint));
			fastPanel.setVisibility(View.VISIBLE);
			realPanel.setVisibility(View.GONE);
			phonePanel.setVisibility(View.GONE);
			fastPayeeNameEdit.setText(payeeName);
			fastBankNameText.setText(bankName);
			if (!isOwnBank(bankNo, bankName, unionBankCode, unionBankName)) {
				fastBankBranchText.setVisibility(View.VISIBLE);
				fastBankBranchText.setText(unionBankName);
			} else {
				fastBankBranchText.setVisibility(View.GONE);
			}
			fastPayeeNumEdit.setText(StringUtil.forSpacefor(payeeAccountNo));
			break;
		}
	}

	/**
	 * 绑定事件监听器
	 */
	private void bindListeners() {
		// The checkbox is checked before its listener is attached, so no callback runs and
		// saveAsPayee keeps its default "1".
		modeRadioGroup.setOnCheckedChangeListener(modeChangeListener);
		subModeRadioGroup.setOnCheckedChangeListener(subModeChangeListener);
		fastPayeeButton.setOnClickListener(contactClickListener);
		realPayeeButton.setOnClickListener(contactClickListener);
		phonePayeeButton.setOnClickListener(contactClickListener);
		fastBankLayout.setOnClickListener(bankListClickListener);
		realBankLayout.setOnClickListener(queryBankClickListener);
		addPayeeCheckBox.setChecked(true);
		addPayeeCheckBox.setOnCheckedChangeListener(saveCheckListener);
		submitButton.setOnClickListener(submitClickListener);
	}

	/**
	 * 显示收款人列表
	 */
	public void showContactList(MBSResponse response) {
		// Stores the response data in AppSession and opens the contact list for the current mode
		// with request code 0. onFragmentResult then reads the picked contact from AppSession's
		// tran info.
		Map map = response.getData();
		AppSession.getInstance().setConfigInfo(map);
		PayeeContactListFragment f = new PayeeContactListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("part", partType);
		f.setArguments(bundle);
		addFragmentForResult(f, 0);
	}

	/**
	 * 验证输入
	 */
	protected boolean validateInput() {
		// Starts with the card-number pattern; phone mode switches to the phone pattern. A
		// partType outside the five modes leaves the shared fields as they were.
		String regex = getString(R.string.regexp_tran_card_phone_num1);
		switch (partType) {
		case 12:// 快速
		case 13:// 普通
		case 14:// 次日
			payeeAccountNo = fastPayeeNumEdit.getText().toString().trim();// 卡号
			payeeName = fastPayeeNameEdit.getText().toString().trim();// 收款人名称
			// Spaces are removed from the displayed bank name before it is used.
			bankName = fastBankNameText.getText().toString().trim().replace(" ", "");// 转入银行
			unionBankName = fastUnionBankName;
			bankNo = fastBankNo;
			unionBankCode = fastUnionBankCode;
			break;
		case 11:// 实时汇款
			payeeAccountNo = realPayeeNumEdit.getText().toString().trim();// 卡号、账号
			payeeName = realPayeeNameEdit.getText().toString().trim();// 收款人名称
			// In real mode the bank value is read from the displayed text, which fillFromArguments
			// and the contact result fill with the union bank name.
			unionBankName = realBankNameText.getText().toString().trim();// 转入银行
			bankName = realBankName;
			bankNo = realBankNo;
			unionBankCode = realUnionBankCode;
			break;
		case 1:// 手机号转账
			// Spaces added by the mobile formatting are removed before the pattern check.
			payeeAccountNo = phoneNumEdit.getText().toString().trim().replace(" ", "");// 手机号码
			payeeName = phonePayeeNameEdit.getText().toString().trim();// 收款人名称
			regex = getString(R.string.regexp_tran_card_phone_num2);
			break;
		}

		InputRule nameValidator = new InputRule(getString(R.string.tran_payee_name_hint), payeeName, "accountName",
				getString(R.string.input_error));
		ArrayList<InputRule> nameRules = new ArrayList<InputRule>();
		nameRules.add(nameValidator);
		// The name is checked first, and the method returns false as soon as one rule set fails,
		// so the account rule is not reached.
		boolean validateAll = RegexValidator.validateAll(mActivity, nameRules);
		if (!validateAll) {
			return false;
		}

		InputRule accountValidator = new InputRule(regex, payeeAccountNo, "accnum",
				getString(R.string.input_error));
		ArrayList<InputRule> accountRules = new ArrayList<InputRule>();
		accountRules.add(accountValidator);
		validateAll = RegexValidator.validateAll(mActivity, accountRules);
		if (!validateAll) {
			return false;
		}

		// Every mode except phone needs a chosen bank; an empty or null bank name shows a message
		// and fails validation.
		if (partType != 1) {
			if (StringUtil.isNullOrEmpty(bankName)) {
				DialogManager.getInstance().showMessage(mActivity,
						getResources().getString(R.string.input_error),
						getResources().getString(R.string.please_choose_bank));
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		if ("ts030403".equals(requestBankInterface)) {
			ProgressDialogHelper.getInstance().dismiss();
			showContactList(response);
		} else if ("ts030501".equals(requestBankInterface) || "ts030301".equals(requestBankInterface)) {
			showBankList(response, requestBankInterface, partType, 2);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	/**
	 * fragment入口方法
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order is needed: the layout must exist before findViews, the views before
		// readArguments fills them, and the state before bindListeners attaches handlers.
		super.onCreateView(inflater, container, savedInstanceState);

		setHeadTitle(getString(R.string.tran_payee_detail));
		addContentView(R.layout.tran_payee_comman_activity);

		findViews();
		readArguments();
		bindListeners();
		showAd("0102");
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object result) {
		// Request code 0 is the contact list and request code 2 is the bank list.
		super.onFragmentResult(requestCode, resultCode, result);
		switch (requestCode) {
		case 0:
			// A picked contact comes from AppSession. Its account number is read from "mobile"
			// when tranType is "5", the value phone mode uses, and from "toAcctNo" otherwise.
			if (resultCode == RESULT_OK) {
				Map<String, Object> info = AppSession.getInstance().getTranInfo();
				payeeName = (String) info.get("inAcctName");
				bankName = (String) info.get("bankName");
				unionBankName = (String) info.get("ubankName");
				bankNo = (String) info.get("bankNo");
				unionBankCode = (String) info.get("ubankCode");
				cityName = (String) info.get("cityName");

				info.get("smsMobile");
				payeeAccountNo = (String) info.get("5".equals((String) info.get("tranType")) ? "mobile"
						: "toAcctNo");

				// An empty union bank name returns early, which leaves the previous branch text in
				// place.
				if (partType == 12 || partType == 13 || partType == 14) {
					fastBankName = bankName;
					fastBankNo = bankNo;
					fastUnionBankName = unionBankName;
					fastUnionBankCode = unionBankCode;
					fastPayeeNameEdit.setText(payeeName);
					if (!StringUtil.isNull(payeeAccountNo)) {
						fastPayeeNumEdit.setText(payeeAccountNo);
					}
					fastBankNameText.setText(fastBankName);
					if (!isOwnBank(bankNo, bankName, unionBankCode, unionBankName)) {
						fastBankBranchText.setVisibility(View.VISIBLE);
					} else {
						fastBankBranchText.setVisibility(View.GONE);
					}
					if (StringUtil.isNull(fastUnionBankName)) {
						return;
					}
					fastBankBranchText.setText(fastUnionBankName);
				} else if (partType == 11) {
					realBankName = bankName;
					realBankNo = bankNo;
					realUnionBankName = unionBankName;
					realUnionBankCode = unionBankCode;
					realPayeeNameEdit.setText(payeeName);
					if (!StringUtil.isNull(payeeAccountNo)) {
						realPayeeNumEdit.setText(payeeAccountNo);
					}
					realBankNameText.setText(realUnionBankName);
				} else if (partType == 1) {
					phonePayeeNameEdit.setText(payeeName);
					if (StringUtil.isNull(payeeAccountNo)) {
						return;
					}
					phoneNumEdit.setText(payeeAccountNo);
				}
			} else if (resultCode == 10) {
				Intent data = (Intent) result;
				payeeName = data.getStringExtra("inAcctName");
				payeeName = payeeName.replace(" ", "");
				payeeAccountNo = data.getStringExtra("mobile");

				if (partType == 12) {
					fastPayeeNameEdit.setText(payeeName);
				} else if (partType == 1) {
					phonePayeeNameEdit.setText(payeeName);
					if (StringUtil.isNull(payeeAccountNo)) {
						return;
					}
					phoneNumEdit.setText(payeeAccountNo);
				}
			}
			break;
		case 2:
			// A null result, such as a list closed without a choice, changes nothing.
			if (result == null) {
				return;
			}
			// Result code 3 gives only a bank name and number. In real mode that number is used as
			// both bank number and union code; in the fast panel the branch line is hidden.
			if (resultCode == 3) {
				Intent intent = (Intent) result;
				bankName = intent.getStringExtra("bankName");
				bankNo = intent.getStringExtra("bankNo");
				if (partType == 11) {
					realBankName = bankName;
					realBankNameText.setText(realBankName);
					realBankNo = bankNo;
					realUnionBankCode = bankNo;
				} else {
					fastBankName = bankName;
					fastBankNo = bankNo;
					fastBankNameText.setText(fastBankName);
					fastBankBranchText.setVisibility(View.GONE);
				}
			} else {
				// Any other code gives a full bank, branch and city choice for the fast panel, and
				// the branch line is shown.
				Intent intent = (Intent) result;
				fastBankName = intent.getStringExtra("bankName");
				fastBankNo = intent.getStringExtra("bankNo");
				fastUnionBankName = intent.getStringExtra("ubankName");
				fastUnionBankCode = intent.getStringExtra("ubankNo");
				cityName = intent.getStringExtra("cityName");
				fastBankNameText.setText(fastBankName);
				fastBankBranchText.setText(fastUnionBankName);
				fastBankBranchText.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
