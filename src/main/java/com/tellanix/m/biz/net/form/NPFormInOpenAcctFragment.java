/*
 * Collects open-account customer details and optional proxy details, and writes them into the
 * SavingsForm held by FormSession. loadData takes that form and, when NPFormFragment.isLockedType
 * holds, fillData copies its values into the widgets. The job, proxy job, relation and address
 * rows open list pages with codes 111–114. The parent NPFormFragment handles those results by
 * calling the matching public setter, which stores the index, shows the label and keeps the code.
 * validateForm checks fields in screen order and stops at the first failure with a message. Only
 * after every check passes does it copy the values into accountData.
 */
package com.tellanix.m.biz.net.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MobileEditText;

public class NPFormInOpenAcctFragment extends BizFragment implements
		RadioGroup.OnCheckedChangeListener {

	private MCombinEditText nameEdit;
	private TextView jobsText;
	private MobileEditText mobileEdit;
	private MCombinEditText telephoneEdit;
	private RadioButton certRadio, commonRadio;
	private View addressLayout;
	private MCombinEditText addressEdit;
	private RadioButton proxyRadio;
	private View proxyContentLayout;
	private ImageView proxyArrow;
	private MCombinEditText proxyNameEdit;
	private TextView proxyJobsText;
	private TextView proxyRelationText;
	private View proxyRelationInputLayout;
	private MCombinEditText proxyRelationEdit;
	private MCombinEditText proxyReasonEdit;
	private MobileEditText proxyMobileEdit;
	private MCombinEditText proxyTelephoneEdit;
	private TextView proxyAddressText;
	private View proxyAddressInputLayout;
	private MCombinEditText proxyAddressEdit;

	/**
	 * Lock mode from the arguments; it decides only whether fillData runs.
	 */
	private String activateType;

	/**
	 * -1 means nothing is chosen yet; the value is passed to the list page as its current
	 * selection. The matching code fields below stay "" until a setter runs, and validateForm
	 * rejects an empty code.
	 */
	private int jobIndex = -1;
	private int proxyJobIndex = -1;
	private int proxyRelationIndex = -1;
	private int proxyAddressIndex = -1;

	/**
	 * "1" goes with rb_address_cer and hides the address input; "2" goes with rb_address_common
	 * and shows it. onCheckedChanged sets it, and validateForm saves it as the customer address
	 * type.
	 */
	private String addressType = "1"; // 地址类型
	private String jobCode = "";
	private String proxyJobCode = "";
	private String proxyRelationCode = "";
	private String proxyAddressCode = "";

	private SavingsForm accountData;

	/**
	 * Any value other than "1", including null, checks the common radio. Checking triggers
	 * onCheckedChanged when it changes the group's selection, which in turn updates addressType
	 * and addressLayout.
	 */
	private void checkAddressType(String type) {
		RadioButton radioButton = null;
		if ("1".equals(type)) {
			radioButton = certRadio;
		} else {
			radioButton = commonRadio;
		}
		radioButton.setChecked(true);
	}

	/**
	 * Sets max lengths of 30 for the names, address and reason and 18 for the telephones; the
	 * relation text gets no limit here. The group listener is registered before fillData can check
	 * a radio, so prefilled address types also update addressType.
	 */
	private void initViews() {
		nameEdit = (MCombinEditText) findViewById(R.id.et_name);
		nameEdit.setHint(getString(R.string.np_hint_openacct_name));
		nameEdit.setMaxLength(30);

		findViewById(R.id.ll_jobs).setOnClickListener(this);
		jobsText = (TextView) findViewById(R.id.tv_jobs);

		mobileEdit = (MobileEditText) findViewById(R.id.et_mobile);
		mobileEdit.setHint(getString(R.string.np_hint_openacct_mobile));
		telephoneEdit = (MCombinEditText) findViewById(R.id.et_telephone);
		telephoneEdit.setHint(getString(R.string.np_hint_openacct_telephone));
		telephoneEdit.setMaxLength(18);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_address);
		radioGroup.setOnCheckedChangeListener(this);
		certRadio = (RadioButton) findViewById(R.id.rb_address_cer);
		commonRadio = (RadioButton) findViewById(R.id.rb_address_common);
		addressLayout = findViewById(R.id.ll_address);
		addressEdit = (MCombinEditText) findViewById(R.id.et_address);
		addressEdit.setHint(getString(R.string.np_hint_openacct_address));
		addressEdit.setMaxLength(30);

		findViewById(R.id.ll_proxy).setOnClickListener(this);
		proxyRadio = (RadioButton) findViewById(R.id.rb_proxy);
		proxyContentLayout = findViewById(R.id.ll_proxy_content);
		proxyArrow = (ImageView) findViewById(R.id.iv_arrow);
		proxyNameEdit = (MCombinEditText) findViewById(R.id.et_proxy_name);
		proxyNameEdit.setHint(getString(R.string.np_hint_openacct_proxyname));
		proxyNameEdit.setMaxLength(30);
		findViewById(R.id.ll_proxy_jobs).setOnClickListener(this);
		proxyJobsText = (TextView) findViewById(R.id.tv_proxy_jobs);
		findViewById(R.id.ll_proxy_relation).setOnClickListener(this);
		proxyRelationText = (TextView) findViewById(R.id.tv_proxy_relation);
		proxyRelationInputLayout = findViewById(R.id.ll_proxy_relation_input);
		proxyRelationEdit = (MCombinEditText) findViewById(R.id.et_proxy_relation);
		proxyRelationEdit
				.setHint(getString(R.string.np_hint_openacct_proxyrelation));
		proxyReasonEdit = (MCombinEditText) findViewById(R.id.et_proxy_reason);
		proxyReasonEdit.setHint(getString(R.string.np_hint_openacct_proxyreason));
		proxyReasonEdit.setMaxLength(30);
		proxyMobileEdit = (MobileEditText) findViewById(R.id.et_proxy_mobile);
		proxyMobileEdit.setHint(getString(R.string.np_hint_openacct_proxymobile));
		proxyTelephoneEdit = (MCombinEditText) findViewById(R.id.et_proxy_telephone);
		proxyTelephoneEdit
				.setHint(getString(R.string.np_hint_openacct_proxytelephone));
		proxyTelephoneEdit.setMaxLength(18);
		findViewById(R.id.ll_proxy_address).setOnClickListener(this);
		proxyAddressText = (TextView) findViewById(R.id.tv_proxy_address);
		proxyAddressInputLayout = findViewById(R.id.ll_proxy_address_input);
		proxyAddressEdit = (MCombinEditText) findViewById(R.id.et_proxy_address);
		proxyAddressEdit
				.setHint(getString(R.string.np_hint_openacct_proxyaddress));
		proxyAddressEdit.setMaxLength(30);
	}

	/**
	 * accountData must be taken from the session before fillData or validateForm uses it. When
	 * unlocked, the parent has already stored a fresh form there, so the widgets start empty and
	 * validation fills that new object.
	 */
	private void loadData() {
		accountData = FormSession.getInstance().getSavingsForm();

		Bundle bundle = getArguments();
		if (bundle != null) {
			activateType = bundle
					.getString("BKEY_BIZ_TYPE_MODIFY_ACTIVATE");
		}

		if (NPFormFragment.isLockedType(activateType))
			fillData();
	}

	/**
	 * Code lookups use the same lists as the setters (letterCodes, relationCodes,
	 * addressTypeCodes), so saved codes map back to the same options. A code with no match leaves
	 * that option unselected.
	 */
	private void fillData() {
		// Text fields are set directly from the form; a null getter value is passed to setText
		// unchanged.
		nameEdit.setText(accountData.getCustName());

		String job = accountData.getJob();
		// Compares each code with the saved job, and the last match wins. A null or unknown job
		// matches nothing and leaves jobCode empty, so validation will ask for it.
		for (int i = 0; i < FormOptions.letterCodes.size(); i++) {
			if (FormOptions.letterCodes.get(i).equals(job)) {
				setJobIndex(i);
			}
		}

		mobileEdit.setText(accountData.getCustMobilephone());
		telephoneEdit.setText(accountData.getCustTelephone());
		checkAddressType(accountData.getCustAddressType());
		addressEdit.setText(accountData.getCustAddress());

		String agentName = accountData.getAgentName();
		proxyNameEdit.setText(agentName);
		// The layout is forced to GONE so that toggleProxy always ends at VISIBLE with proxyRadio
		// checked. A null or empty agent name leaves the section as the layout defines it.
		if (agentName != null && !"".equals(agentName)) {
			proxyContentLayout.setVisibility(View.GONE);
			toggleProxy();
		}

		String agentJob = accountData.getAgentJob();
		for (int i = 0; i < FormOptions.letterCodes.size(); i++) {
			if (FormOptions.letterCodes.get(i).equals(agentJob)) {
				setProxyJobIndex(i);
			}
		}
		String agentRelation = accountData.getAgentRelation();
		for (int i = 0; i < FormOptions.relationCodes.size(); i++) {
			if (FormOptions.relationCodes.get(i).equals(agentRelation)) {
				setProxyRelationIndex(i);
			}
		}
		proxyRelationEdit.setText(accountData.getAgentRelationOthers());

		proxyReasonEdit.setText(accountData.getAgentReason());
		proxyMobileEdit.setText(accountData.getAgentMobilephone());
		proxyTelephoneEdit.setText(accountData.getAgentTelephone());

		String agentAddressType = accountData.getAgentAddressType();
		for (int i = 0; i < FormOptions.addressTypeCodes.size(); i++) {
			if (FormOptions.addressTypeCodes.get(i).equals(agentAddressType)) {
				setProxyAddressIndex(i);
			}
		}
		proxyAddressEdit.setText(accountData.getAgentAddress());
	}

	/**
	 * The visibility of proxyContentLayout is what validateForm and the save step test. The radio
	 * and arrow only mirror it, so any change of proxy state should go through this method.
	 */
	private void toggleProxy() {
		if (proxyContentLayout.getVisibility() == View.VISIBLE) {
			proxyRadio.setChecked(false);
			proxyArrow.setBackgroundResource(R.drawable.help_arrow_down);
			proxyContentLayout.setVisibility(View.GONE);
		} else {
			proxyRadio.setChecked(true);
			proxyArrow.setBackgroundResource(R.drawable.help_arrow_up);
			proxyContentLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The index must be a valid position in both occupations and letterCodes, since the label and
	 * code are read at the same position.
	 */
	public void setJobIndex(int jobIndex) {
		this.jobIndex = jobIndex;
		jobsText.setText(FormOptions.occupations.get(jobIndex));
		jobCode = FormOptions.letterCodes.get(jobIndex);
	}
	
	/**
	 * Mobile numbers have all spaces removed before the regex check, e.g. "138 0000 0000" becomes
	 * "13800000000". The telephone fields are saved without any check. A false return leaves
	 * accountData untouched.
	 */
	public boolean validateForm() {
		String name = nameEdit.getText().toString();
		String mobile = mobileEdit.getText().toString();
		mobile = mobile.trim().replace(" ", "");
		String telephone = telephoneEdit.getText().toString();
		String address = addressEdit.getText().toString();
		String proxyName = proxyNameEdit.getText().toString();
		String relation = proxyRelationEdit.getText().toString();
		String reason = proxyReasonEdit.getText().toString();
		String proxyMobile = proxyMobileEdit.getText().toString();
		proxyMobile = proxyMobile.trim().replace(" ", "");
		String proxyTelephone = proxyTelephoneEdit.getText().toString();
		String proxyAddress = proxyAddressEdit.getText().toString();

		InputRule nameRule = new InputRule(
				getString(R.string.np_msg_openacct_name), name, "accountName",
				getString(R.string.input_error));
		if (!RegexValidator.validate(mActivity, nameRule)) {
			return false;
		}

		if (StringUtil.isNullOrEmpty(jobCode)) {
			DialogManager.getInstance().showMessage(mActivity,
					getString(R.string.input_error),
					getString(R.string.np_msg_openacct_job));
			return false;
		}

		InputRule mobileRule = new InputRule(
				getString(R.string.np_msg_openacct_mobile), mobile, "mobile",
				getString(R.string.input_error));
		if (!RegexValidator.validate(mActivity, mobileRule)) {
			return false;
		}

		// The address is required only when the common type shows its input. Otherwise "" is
		// saved, so a value typed before switching back is dropped.
		if (addressLayout.getVisibility() == View.VISIBLE) {
			if (StringUtil.isNullOrEmpty(address)) {
				DialogManager.getInstance().showMessage(mActivity,
						getString(R.string.input_error),
						getString(R.string.np_msg_openacct_address));
				return false;
			}
		} else {
			address = "";
		}

		// Proxy checks run only while the section is open: name regex, job, relation,
		// other-relation text, reason, mobile regex, then address type and other-address text.
		if (proxyContentLayout.getVisibility() == View.VISIBLE) {
			InputRule agentNameRule = new InputRule(
					getString(R.string.np_msg_openacct_proxyname), proxyName,
					"accountName", getString(R.string.input_error));
			if (!RegexValidator.validate(mActivity, agentNameRule)) {
				return false;
			}
			if (StringUtil.isNullOrEmpty(proxyJobCode)) {
				DialogManager.getInstance().showMessage(mActivity,
						getString(R.string.input_error),
						getString(R.string.np_msg_openacct_proxyjob));
				return false;
			}
			if (StringUtil.isNullOrEmpty(proxyRelationCode)) {
				DialogManager.getInstance().showMessage(
						mActivity,
						getString(R.string.input_error),
						getString(R.string.np_msg_openacct_proxyrelation));
				return false;
			}

			// The other-relation text is required only when the last relation option was picked
			// (see setProxyRelationIndex); otherwise it is saved as "".
			if (proxyRelationInputLayout.getVisibility() == View.VISIBLE) {
				if (StringUtil.isNullOrEmpty(relation)) {
					DialogManager.getInstance().showMessage(
							mActivity,
							getString(R.string.input_error),
							getString(R.string.np_msg_openacct_proxyrelationothers));
					return false;
				}
			} else {
				relation = "";
			}
			if (StringUtil.isNullOrEmpty(reason)) {
				DialogManager.getInstance().showMessage(mActivity,
						getString(R.string.input_error),
						getString(R.string.np_msg_openacct_proxyreason));
				return false;
			}
			InputRule proxyMobileRule = new InputRule(
					getString(R.string.np_msg_openacct_proxymobile),
					proxyMobile, "mobile", getString(R.string.input_error));
			if (!RegexValidator.validate(mActivity, proxyMobileRule)) {
				return false;
			}

			if (StringUtil.isNullOrEmpty(proxyAddressCode)) {
				DialogManager.getInstance().showMessage(
						mActivity,
						getString(R.string.input_error),
						getString(R.string.np_msg_openacct_proxyaddress));
				return false;
			}
			// The free address text is required only for the last address type; otherwise it is
			// saved as "".
			if (proxyAddressInputLayout.getVisibility() == View.VISIBLE) {
				if (StringUtil.isNullOrEmpty(proxyAddress)) {
					DialogManager.getInstance().showMessage(
							mActivity,
							getString(R.string.input_error),
							getString(R.string.np_msg_openacct_proxyaddressother));
					return false;
				}
			} else {
				proxyAddress = "";
			}
		}

		// 客户信息
		accountData.setCustName(name);
		accountData.setJob(jobCode);
		accountData.setCustMobilephone(mobile);
		accountData.setCustTelephone(telephone);
		accountData.setCustAddressType(addressType);
		accountData.setCustAddress(address);

		// 代办开户
		if (proxyContentLayout.getVisibility() == View.VISIBLE) {
			accountData.setAgentName(proxyName);
			accountData.setAgentJob(proxyJobCode);
			accountData.setAgentRelation(proxyRelationCode);
			accountData.setAgentRelationOthers(relation);
			accountData.setAgentReason(reason);
			accountData.setAgentMobilephone(proxyMobile);
			accountData.setAgentTelephone(proxyTelephone);
			accountData.setAgentAddressType(proxyAddressCode);
			accountData.setAgentAddress(proxyAddress);
		} else {
			accountData.setAgentName("");
			accountData.setAgentJob("");
			accountData.setAgentRelation("");
			accountData.setAgentRelationOthers("");
			accountData.setAgentReason("");
			accountData.setAgentMobilephone("");
			accountData.setAgentTelephone("");
			accountData.setAgentAddressType("");
			accountData.setAgentAddress("");
		}

		return true;
	}

	public void setProxyJobIndex(int proxyJobIndex) {
		this.proxyJobIndex = proxyJobIndex;
		proxyJobsText.setText(FormOptions.occupations.get(proxyJobIndex));
		proxyJobCode = FormOptions.letterCodes.get(proxyJobIndex);
	}

	/**
	 * The last entry of relations opens the free-text input. For example, with five relations,
	 * index 4 shows it and indices 0–3 hide it. Leaving the input visible makes validateForm
	 * require its text.
	 */
	public void setProxyRelationIndex(int proxyRelationIndex) {
		this.proxyRelationIndex = proxyRelationIndex;
		proxyRelationText.setText(FormOptions.relations.get(proxyRelationIndex));
		proxyRelationCode = FormOptions.relationCodes.get(proxyRelationIndex);
		if (proxyRelationIndex == FormOptions.relations.size() - 1) {
			proxyRelationInputLayout.setVisibility(View.VISIBLE);
		} else {
			proxyRelationInputLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Same rule as relations: only the last entry of addressTypes shows proxyAddressInputLayout,
	 * and the code is read from addressTypeCodes at the same position.
	 */
	public void setProxyAddressIndex(int proxyAddressIndex) {
		this.proxyAddressIndex = proxyAddressIndex;
		proxyAddressText.setText(FormOptions.addressTypes
				.get(proxyAddressIndex));
		proxyAddressCode = FormOptions.addressTypeCodes.get(proxyAddressIndex);
		if (proxyAddressIndex == FormOptions.addressTypes.size() - 1) {
			proxyAddressInputLayout.setVisibility(View.VISIBLE);
		} else {
			proxyAddressInputLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Other ids are ignored, so addressType keeps its last value.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_address_cer:
			addressType = "1";
			addressLayout.setVisibility(View.GONE);
			break;
		case R.id.rb_address_common:
			addressType = "2";
			addressLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Each picker opens with the current index marked. Its result arrives through the parent's
	 * onFragmentResult under the code given here. The proxy row only opens or closes the section.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_jobs:
			BasePageController.addListFragment(this,
					getString(R.string.np_title_openacct_job),
					FormOptions.occupations, jobIndex, 111);
			break;
		case R.id.ll_proxy:
			toggleProxy();
			break;
		case R.id.ll_proxy_jobs:
			BasePageController.addListFragment(this,
					getString(R.string.np_title_openacct_job),
					FormOptions.occupations, proxyJobIndex,
					112);
			break;
		case R.id.ll_proxy_relation:
			BasePageController.addListFragment(this,
					getString(R.string.np_title_openacct_relation),
					FormOptions.relations, proxyRelationIndex,
					113);
			break;
		case R.id.ll_proxy_address:
			BasePageController.addListFragment(this,
					getString(R.string.np_title_openacct_address),
					FormOptions.addressTypes, proxyAddressIndex,
					114);
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * The title bar is hidden because the parent page shows its own. initViews must run before
	 * loadData, since fillData and the setters write to the widgets.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		layoutTitle.setVisibility(View.GONE);
		addContentView(R.layout.np_form_open_acct_fragment);

		initViews();
		loadData();

		return mMainView;
	}
}
