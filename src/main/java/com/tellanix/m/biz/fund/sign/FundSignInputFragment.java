/*
 * Shows the first signing step: it fills read-only customer fields from the login response data,
 * collects bill delivery and optional contact details, and forwards everything to the confirm
 * page. On each view creation it builds the views, loads the customer data, then opens a risk
 * dialog whose confirm button works only while its checkbox is ticked, while cancel closes this
 * page. The card row opens a debit list (request 100) whose choice is read back in
 * onFragmentResult, and reading the customer notice (request 101) reopens the risk dialog on
 * return. Submit validates the inputs and requests a token, and only a successful "getToken" reply
 * opens the confirm page.
 */
package com.tellanix.m.biz.fund.sign;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.constant.DictionaryData;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.debit.DebitListFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.NumberUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.Util;
import com.tellanix.m.widget.MCombinEditText;

import java.util.List;
import java.util.Map;

/**
 * 签约第1步
 */
public class FundSignInputFragment extends BizFragment {

	/**
	 * Read-only fields filled by loadUserInfo, so initViews must assign them first.
	 */
	private TextView cardNoView, userNameView, certTypeView, certNoView,
			genderView, birthView, phoneNoView;
	private MCombinEditText mobileInput;
	private RadioGroup billTypeGroup;
	private View electricLayout, paperLayout;
	private MCombinEditText emailInput, addressInput, addrCodeInput,
			managerNoInput, salesNoInput;
	/**
	 * Values captured by loadUserInfo, validateInput and the card picker, then copied into the
	 * confirm bundle by openConfirm; customerMobile is the phone on file, mobileNo the optional
	 * one typed in.
	 */
	private String cardNo, userName, certType, certNo, customerMobile, mobileNo,
			email, address, addrCode, managerNo, salesNo;
	private String billAddrType = "2";// 默认电子账单，选项：2电子账单，0邮寄账单

	/** 初始化控件 */
	private void initViews() {
		findViewById(R.id.ll_card_no).setOnClickListener(this);
		cardNoView = (TextView) findViewById(R.id.tv_card_no);
		userNameView = (TextView) findViewById(R.id.tv_user_name);
		certTypeView = (TextView) findViewById(R.id.tv_cert_type);
		certNoView = (TextView) findViewById(R.id.tv_cert_no);
		genderView = (TextView) findViewById(R.id.tv_user_gender);
		birthView = (TextView) findViewById(R.id.tv_user_birth);
		phoneNoView = (TextView) findViewById(R.id.tv_phone_no);
		mobileInput = (MCombinEditText) findViewById(R.id.et_mobile);
		mobileInput.setMyInputType(MCombinEditText.MInputType.PHONE);
		mobileInput.setHint("请输入联系电话(选填)");
		mobileInput.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

		// 账单类型选择
		billTypeGroup = (RadioGroup) findViewById(R.id.radio_group);
		// The listener reads electricLayout, paperLayout and emailInput, which are assigned only
		// below, so it depends on no check change reaching it before initViews ends.
		billTypeGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Electronic bills ("2") show both the email and paper blocks, since
						// address and postcode are still required; mailed bills ("0") hide the
						// email block and clear it, so validateInput and the confirm page see an
						// empty email.
						if (checkedId == R.id.rb_electric) {
							billAddrType = "2";
							electricLayout.setVisibility(View.VISIBLE);
							paperLayout.setVisibility(View.VISIBLE);
						} else {
							billAddrType = "0";
							electricLayout.setVisibility(View.GONE);
							paperLayout.setVisibility(View.VISIBLE);
							emailInput.setText("");
						}
					}
				});
		electricLayout = findViewById(R.id.ll_electric);
		paperLayout = findViewById(R.id.ll_paper);
		emailInput = (MCombinEditText) findViewById(R.id.et_email);
		emailInput.setHint("请输入电子邮箱");
		emailInput.setMaxLength(32);
		emailInput.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		addressInput = (MCombinEditText) findViewById(R.id.et_address);
		addressInput.setHint("请输入账单寄送地址");
		addressInput.setMaxLength(256);
		addressInput.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		addrCodeInput = (MCombinEditText) findViewById(R.id.et_addr_code);
		addrCodeInput.setMyInputType(MCombinEditText.MInputType.NUM);
		addrCodeInput.setHint("请输入邮编");
		addrCodeInput.setMaxLength(6);
		addrCodeInput.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		managerNoInput = (MCombinEditText) findViewById(R.id.et_manager_no);
		managerNoInput.setMyInputType(MCombinEditText.MInputType.NUM);
		managerNoInput.setHint("请输入理财经理(选填)");
		managerNoInput.setMaxLength(6);
		managerNoInput.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		salesNoInput = (MCombinEditText) findViewById(R.id.et_sales_no);
		salesNoInput.setMyInputType(MCombinEditText.MInputType.NUM);
		salesNoInput.setHint("请输入营销人员(选填)");
		salesNoInput.setMaxLength(6);
		salesNoInput.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	/** 启动 */
	public static void start(BizFragment parent) {
		FundSignInputFragment fragment = new FundSignInputFragment();
		parent.addFragment(fragment);
	}

	private void showInputError(String message) {
		DialogManager.getInstance().showMessage(
				mActivity,
				getResources().getString(R.string.input_error), message);
	}

	private String formatBirth(String birthday) {
		String birth = "";
		// Needs at least 8 characters in yyyyMMdd order: for example "19850312" becomes
		// "1985年03月12日", and substring(6) keeps any trailing characters in the day. Shorter or
		// null input gives an empty string.
		if (birthday != null && birthday.length() > 7) {
			birth = birthday.substring(0, 4) + "年" + birthday.substring(4, 6)
					+ "月" + birthday.substring(6) + "日";
		}
		LogUtils.info("birthday", "getBirth1--birthday==" + birth);
		return birth;
	}

	private String formatBirthFromCertNo(String idno) {
		String birth = "";
		// Reads the date from characters 7 to 14 of an identity number, so a value with 19850312
		// there becomes "1985年03月12日"; 14 characters or fewer give an empty string.
		if (idno != null && idno.length() > 14) {
			birth = idno.substring(6, 10) + "年" + idno.substring(10, 12) + "月"
					+ idno.substring(12, 14) + "日";
		}
		LogUtils.info("birthday", "getBirth2--birthday==" + birth);
		return birth;
	}

	/**
	 * Takes the second-to-last character: an odd digit gives "1" and an even one "2", so a number
	 * ending in "31" yields "1". Values shorter than two characters give an empty string.
	 */
	private String getGenderCode(String certNo) {
		String sex = "";
		if (certNo != null && certNo.length() > 1) {
			int length = certNo.length();
			sex = NumberUtil.valueOf(certNo.substring(length - 2,
					length - 1)) % 2 == 0 ? "2" : "1";
		}
		return sex;
	}

	/** 加载敏感数据 */
	private void loadUserInfo() {
		// Without response data the fields keep their previous values (null on first load), only
		// the text views at the end are set, and the gender and birth views are left untouched.
		Map userInfo = SellingBankInfo.getInstance()
				.getResponseData();
		if (userInfo != null) {
			// 默认显示第一张储蓄卡
			List<Map<String, String>> debitList = Util.getDebitList((List) userInfo
					.get("acctList"));
			// With no debit card in the list, cardNo is not changed.
			if (debitList.size() > 0) {
				Map<String, String> defaultCard = debitList.get(0);
				cardNo = defaultCard.get("acctNo");
			}
			// Concatenating with "" makes a String of each value; a missing key gives the text
			// "null".
			userName = userInfo.get("custName") + "";
			certType = userInfo.get("certType") + "";
			certNo = userInfo.get("certNo") + "";
			customerMobile = userInfo.get("mobile") + "";
			Object sex = userInfo.get("sexEplus");
			Object birthObject = userInfo.get("birthday");
			// The birthday from the response is preferred; only when it is empty is the date taken
			// from the identity number.
			String userBirth = StringUtil.isNullOrEmpty(birthObject) ? formatBirthFromCertNo(certNo)
					: formatBirth(birthObject + "");
			// Gender falls back to the identity number when the response has none; codes "1" and
			// "2" become 男 and 女, and any other value is shown as it is.
			if (StringUtil.isNullOrEmpty(sex)) {
				sex = getGenderCode(certNo);
			}
			if ("1".equals(sex)) {
				sex = "男";
			} else if ("2".equals(sex)) {
				sex = "女";
			}
			genderView.setText(sex + "");
			birthView.setText(userBirth + "");
		}
		cardNoView.setText(StringUtil.forSpacefor(cardNo));
		userNameView.setText(userName);
		// The certificate type code is shown by its name from the dictionary map.
		certTypeView.setText(DictionaryData.certificateCodeToName.get(certType));
		certNoView.setText(certNo);
		phoneNoView.setText(customerMobile);
	}

	/**
	 * 签约风险提示
	 */
	public void showRiskDialog(final Activity activity) {
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		View confirmView = layoutInflater.inflate(R.layout.fund_sign_dialog,
				null);
		TextView tvMessage = (TextView) confirmView
				.findViewById(R.id.tv_message);
		tvMessage.setText(Html.fromHtml(getString(R.string.fund_sign_note)));
		tvMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startWebViewFragment("客户须知",
						"file:///android_asset/page/fund_customer_tips.htm", 101);
				DialogManager.getInstance().dismiss();
			}
		});
		confirmView.findViewById(R.id.btn_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogManager.getInstance().dismiss();
						// 退出
						removeSelf();
					}
				});

		// 初始化确认按钮
		final CheckBox riskCheckBox = (CheckBox) confirmView
				.findViewById(R.id.check_risk);
		final Button confirmButton = (Button) confirmView
				.findViewById(R.id.btn_confirm);
		// Confirm starts disabled unless the box is already ticked, and the listener below keeps
		// it in step with the box.
		confirmButton.setEnabled(riskCheckBox.isChecked());
		riskCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {
						confirmButton.setEnabled(riskCheckBox.isChecked());
					}
				});

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tick is read again on click, so the dialog closes only while the box is
				// ticked.
				boolean isChecked = riskCheckBox.isChecked();
				confirmButton.setEnabled(isChecked);

				if (isChecked) {
					DialogManager.getInstance().dismiss();
				}
			}
		});
		DialogManager.getInstance().showView(activity, confirmView);
	}

	/** 打开储蓄卡选择列表 */
	private void openDebitList() {
		DebitListFragment fragment = new DebitListFragment();
		Bundle args = new Bundle();
		// Request 100 is answered in onFragmentResult; the current card number goes along as the
		// default.
		args.putInt("flag", 8);
		args.putString("KEY_DEFAULT_ACCTNO", cardNo);
		fragment.setArguments(args);
		addFragmentForResult(fragment, 100);
	}

	/** 输入检查 */
	private boolean validateInput() {
		// Stores the trimmed inputs in the fields that openConfirm later sends. Checks run in
		// order and only the first failure is shown: for example a mailed bill with no email and
		// an empty address reports the address. Mobile, manager and sales numbers are optional and
		// not checked.
		mobileNo = mobileInput.getText().trim();
		email = emailInput.getText().trim();
		address = addressInput.getText().trim();
		addrCode = addrCodeInput.getText().trim();
		managerNo = managerNoInput.getText().trim();
		salesNo = salesNoInput.getText().trim();
		String msg = null;
		if (StringUtil.isNullOrEmpty(email) && "2".equals(billAddrType)) {
			msg = "请输入电子邮箱";
		} else if (StringUtil.isNullOrEmpty(address)) {
			msg = "请输入账单寄送地址";
		} else if (StringUtil.isNullOrEmpty(addrCode)) {
			msg = "请输入邮编";
		} else {
			return true;
		}
		showInputError(msg);
		return false;
	}

	private void openConfirm() {
		// Reached only from doSucess after a successful token reply, so the values are those
		// stored by the last validateInput.
		Bundle bundle = new Bundle();
		bundle.putString("KEY_CARDNO", cardNo);
		bundle.putString("KEY_USERNAME", userName);
		bundle.putString("KEY_CERTTYPE", certType);
		bundle.putString("KEY_CERTNO", certNo);
		bundle.putString("KEY_PHONENO", customerMobile);
		bundle.putString("KEY_MOBILE", mobileNo);
		bundle.putString("KEY_BILLADDRTYPE", billAddrType);
		bundle.putString("KEY_EMAIL", email);
		bundle.putString("KEY_ADDRESS", address);
		bundle.putString("KEY_ADDRCODE", addrCode);
		bundle.putString("KEY_MANAGERNO", managerNo);
		bundle.putString("KEY_SALESNO", salesNo);
		FundSignConfirmFragment.start(this, bundle);
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Request 101 reopens the risk dialog whatever the result; a card choice (100) counts only
		// with RESULT_OK and is read from the shared data holder, not from data.
		if (requestCode == 101) {
			showRiskDialog(mActivity);
		} else if (resultCode == RESULT_OK && requestCode == 100) {
			cardNo = SafeCenterDataHolder.getInstance().getStringMap()
					.get("acctNo");
			cardNoView.setText(StringUtil.forSpacefor(cardNo));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle("签约");
		// initViews must run before loadUserInfo, which writes into the views it finds.
		addContentView(R.layout.fund_sign_input_fragment);
		initViews();
		// 加载敏感数据
		loadUserInfo();
		// 显示风险提示
		showRiskDialog(mActivity);
		return mMainView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_card_no:
			openDebitList();
			break;
		case R.id.btn_submit:
			if (validateInput()) {
				getToken(); // token验证，成功后跳签约确认页面
			}
			break;
		}
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The progress dialog is dismissed for every requestBankInterface. Only "getToken" opens
		// the confirm page.
		ProgressDialogHelper.getInstance().dismiss();
		if ("getToken".equals(requestBankInterface)) {
			openConfirm();
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
}
