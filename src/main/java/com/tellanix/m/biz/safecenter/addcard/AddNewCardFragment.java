/*
 * Collects the data to bind a new debit card, credit card or electronic account and submits it to
 * the server. A radio group sets cardType to 1, 2 or 3 and swaps between a shared debit/electronic
 * input view and a credit-card input view. Focus listeners copy typed values onto a card preview
 * panel. The SMS buttons validate the account number, start a countdown and request a code, and
 * submit validates the current form before sending it. doSucess routes replies by interface code:
 * SMS replies hook up an SMS reader and a captcha dialog, add-card replies store the new acctList
 * and open a success page, and "ts051401" opens a picker of unbound accounts whose choice returns
 * through onFragmentResult.
 */
package com.tellanix.m.biz.safecenter.addcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.crcd.CrcdBaseFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.tran.SmsObserver.SmsReadListener;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.DialogManager.ImageCodeListener;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.utils.Util;
import com.tellanix.m.utils.VerifyUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 添加卡界面--整个页面显示2部分 ：
 * 上部：卡面板，勾选不同的单选钮，就显示不同的界面
 * 下部的输入框界面，一种是借记卡的密码输入输入框，一种是信用卡的输入框
 * 
 */
public class AddNewCardFragment extends CrcdBaseFragment {

	/**
	 * Preview panel labels. When the credit form is active, accNameText shows the CVN2 and expiry
	 * instead of a name.
	 */
	private TextView aliasText, accNameText, accNumText;

	/**
	 * Only one of these is visible at a time; debitInputView serves both debit cards and
	 * electronic accounts.
	 */
	private View crcdInputView, debitInputView;

	private MCombinEditText debitAccNameEdit, debitAccNumEdit,
			debitAccAliasEdit, debitSmsEdit;

	private SafeKeyBoardEditText debitCashPassEdit;

	private Button debitSmsButton;

	private MCombinEditText crcdAccNumEdit, crcdSmsEdit, crcdCvn2Edit,
			crcdExpiryEdit;

	private Button crcdSmsButton;

	//银行卡类型1--借记卡   2--信用卡 3--电子账户
	private int cardType = 1;

	/**
	 * Credit account number as last read in doRequestCrcdSms or submit. The success page opened
	 * after "ts040101" shows it.
	 */
	private String crcdAccNum;

	/**
	 * Debit or electronic account number with spaces removed. It is set when requesting SMS, on
	 * submit and when an account comes back from the picker, and the debit success page shows it.
	 */
	private String debitAccNum;

	// 卡面板上显示的cvn2和有效期
	private String cvn2, expiry, cvnAndExpiry;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置 用于倒计时界面的 key
		initTimeKey();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The layout must be added before initViews, which looks up every view inside it.
		addContentView(R.layout.crcd_add_new_crcd_fragment);

		initViews();
		
		//初始化获取语音验证码
		initVoiceCode();
		return mMainView;
	}
	
	/**
	 * 初始化 控件 设置监听器和特殊的样式
	 */
	private void initViews() {
		
		//卡面板 View
		Util.setCardViewHeight(findViewById(R.id.card_view));
		
		//初始化单选钮组
		RadioGroup rgGroup = (RadioGroup) findViewById(R.id.rg_acctype);
		
		//初始化单选钮点击事件 ，点击用于 确定界面应该显示那个界面
		rgGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Each button maps to one switch method, and each of these resets cardType. Every
				// later validation, request and reply branch follows the last button checked.
				switch (checkedId) {
				case R.id.rb_crcd_acc:
					switchToCrcd();
					break;

				case R.id.rb_debit_acc:
					switchToDebit();
					break;

				case R.id.rb_electric_acc:
					switchToElectric();
					break;
				}
			}
		});
		
		//初始化输入框界面
		debitInputView = findViewById(R.id.debitcard_inputview);
		// The debit form starts visible to match the initial cardType of 1; the credit form is
		// hidden further down.
		debitInputView.setVisibility(View.VISIBLE);
		//初始化借记卡界面的 姓名输入框
		debitAccNameEdit = (MCombinEditText) findViewById(R.id.debit_acc_name_edt);
		debitAccNameEdit
				.setMyInputType(MCombinEditText.MInputType.ACCNAME);
		debitAccNameEdit.setHint(getString(R.string.card_acc_name));
		
		//焦点改变监听器 --设置姓名
		debitAccNameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The preview updates only when focus leaves the field. accNameText is assigned
				// near the end of initViews, which is fine because this listener only runs after
				// setup.
				if (hasFocus == false) {
					accNameText.setText(debitAccNameEdit.getText());
				}
			}
		});
		//初始化借记卡的账户输入框
		debitAccNumEdit = (MCombinEditText) findViewById(R.id.edt_debit_acc_num);
		debitAccNumEdit.setHint(getString(R.string.debit_acc_acctnum));
		debitAccNumEdit
				.setMyInputType(MCombinEditText.MInputType.ACCNUM);
		
		//初始化借记卡的账户别名输入框
		debitAccAliasEdit = (MCombinEditText) findViewById(R.id.debit_acc_alias_edt);
		debitAccAliasEdit
				.setMyInputType(MCombinEditText.MInputType.ALIAS);
		debitAccAliasEdit.setHint(getString(R.string.acc_alias_default));
		//焦点改变监听器 --设置别名
		debitAccAliasEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					aliasText.setText(debitAccAliasEdit.getText());
				}
			}
		});

		//初始化借记卡的密码输入框
		debitCashPassEdit = (SafeKeyBoardEditText) findViewById(R.id.debit_cash_pass_edt);
		//设置长度
		debitCashPassEdit.setPwdLen(6);
		//设置hint
		debitCashPassEdit.setHint(R.string.debit_acc_cashpass);

		//处理 输入短信验证码 和 点击获取短信验证码的模拟按钮
		debitSmsEdit = (MCombinEditText) findViewById(R.id.debit_sms_edt);
		debitSmsEdit.setMyInputType(MCombinEditText.MInputType.SMS);
		debitSmsEdit.setHint(getString(R.string.sms_code_hint));

		debitSmsButton = (Button) findViewById(R.id.debit_sms_btn);
		debitSmsButton.setOnClickListener(this);

		// 初始化信用卡输入框和提交按钮
		crcdInputView = findViewById(R.id.crcdcard_inputview);
		crcdInputView.setVisibility(View.GONE);
		
		//信用卡的输入框
		crcdAccNumEdit = (MCombinEditText) findViewById(R.id.crcd_acc_num_edt);
		crcdAccNumEdit.setMyInputType(MCombinEditText.MInputType.ACCNUM);
		crcdAccNumEdit.setHint(getString(R.string.card_crcd_num));

		//信用卡输入框焦点监听器
		crcdAccNumEdit
				.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus == false) {
							// forSpacefor formats the number for the preview only; the field's own
							// text is not changed.
							accNumText.setText(StringUtil.forSpacefor(crcdAccNumEdit.getText()));
						}
					}
				});

		//信用卡的cvn2密码输入框
		crcdCvn2Edit = (MCombinEditText) findViewById(R.id.crcd_acc_cvn2_edt);
		crcdCvn2Edit.setHint(getString(R.string.card_safe_code));
		// The CVN2 field takes at most 3 characters, limited by the filter to digits.
		crcdCvn2Edit.setMaxLength(3);
		crcdCvn2Edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		crcdCvn2Edit.setFilters("1234567890");
		crcdCvn2Edit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					// The CVN2 and expiry listeners rebuild the same two-line string and turn
					// nulls into empty strings. For example, CVN2 "123" with no expiry yet gives
					// "123\n", a blank second line.
					cvn2 = crcdCvn2Edit.getText();
					if (cvn2 == null) {
						cvn2 = "";
					}
					if (expiry == null) {
						expiry = "";
					}
					cvnAndExpiry = cvn2 + "\n" + expiry;
					accNameText.setText(cvnAndExpiry);
				}
			}
		});
		
		//信用卡的有效期输入框，和焦点监听器
		crcdExpiryEdit = (MCombinEditText) findViewById(R.id.crcd_acc_youxiaoqi_edt);
		// The expiry field allows up to 4 digits; verifyDate checks the format later on submit.
		crcdExpiryEdit.setMaxLength(4);
		crcdExpiryEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		crcdExpiryEdit.setFilters("1234567890");
		crcdExpiryEdit.setHint(getString(R.string.card_crcd_youxiaoqi));
		crcdExpiryEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					expiry = crcdExpiryEdit.getText();
					if (cvn2 == null) {
						cvn2 = "";
					}
					if (expiry == null) {
						expiry = "";
					}
					cvnAndExpiry = cvn2 + "\n" + expiry;
					accNameText.setText(cvnAndExpiry);
				}
			}
		});
		
		//处理 输入短信验证码 和 点击获取短信验证码的模拟按钮
		crcdSmsEdit = (MCombinEditText) findViewById(R.id.crcd_sms_edt);
		crcdSmsEdit.setMyInputType(MCombinEditText.MInputType.SMS);
		crcdSmsEdit.setHint(getString(R.string.sms_code_hint));


		crcdSmsButton = (Button) findViewById(R.id.crcd_sms_btn);
		crcdSmsButton.setOnClickListener(this);
		
		aliasText = (TextView) findViewById(R.id.alias_tv);
		accNameText = (TextView) findViewById(R.id.acc_name_tv);
		// These preview labels must be bound above the getArguments check, because switchToCrcd
		// writes to them straight away.
		accNumText = (TextView) findViewById(R.id.acc_num_tv);
		//初始化那个 图标按钮 ，点击可以显示已经添加的账户进行选择添加
		((ImageView) findViewById(R.id.iv_debit_acc_num))
				.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ProgressDialogHelper.getInstance().showDefault(getActivity());
						// Sends a null request map. The reply is handled in the "ts051401" branch
						// of doSucess.
						HttpManager.requestMBSServer(null, "ts051401",
								AddNewCardFragment.this);
					}
				});

		// 根据是添加借记卡还是信用卡显示标题
		if (getArguments() != null) {
			setHeadTitle(R.string.crcd_addCard);
			rgGroup.setVisibility(View.GONE);
			// 显示信用卡界面
			switchToCrcd();
		} else {
			setHeadTitle(R.string.add_acc);
			rgGroup.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.btn_submit).setOnClickListener(this);
	}
	
	/**
	 * 获取借记卡短信验证码，点击获取短信验证码的按钮时触发
	 * @param isVoice 是否是语音验证码
	 */
	private void requestDebitSms(boolean isVoice) {
		// The first request sends an empty captcha. The captcha dialog opened in doSucess calls
		// doRequestDebitSms again with the text the user entered.
		doRequestDebitSms(isVoice, "");
	}

	/**
	 * 校验账号后请求短信验证码，不是语音验证码时开始倒计时
	 * 
	 * @param isVoice 是否是语音验证码
	 * @param captchaCode 图形验证码（对话框中输入，首次请求为空），作为captChaCode发送
	 */
	private void doRequestDebitSms(boolean isVoice, String captchaCode) {

		//验证银行卡账户的输入是否规范 ，校验的提示不同
		String hint = "";
		// Only the label used in validation messages differs between debit (1) and electronic (3).
		// Any other type leaves it empty.
		if (cardType == 1) {
			hint = getString(R.string.debit_acc_acctnum);
		} else if (cardType == 3) {
			hint = getString(R.string.electric_acc_acctnum);
		}
		
			debitAccNum = debitAccNumEdit.getText().trim();
			// Inner spaces are removed, so "1234 5678" is validated and sent as "12345678".
			debitAccNum = debitAccNum.replace(" ", "");
			InputRule rule = new InputRule(hint, debitAccNum, "accnum",
					getString(R.string.input_error));
			if (RegexValidator.validate(mActivity, rule)) {
				// Voice requests skip the button countdown. The timer starts before the request is
				// sent, not when the reply arrives.
				if (!isVoice) {
					TimerTaskUtil.getInstance().startGet(getActivity(), debitSmsButton, iTimerTask);
				}
				ProgressDialogHelper.getInstance().showDefault(getActivity());
				// The mobile number is read from the shared SellingBankInfo response map and cast
				// to String.
				sendAddAccMsgVerify((String) SellingBankInfo.getInstance().getResponseData().get("mobile"), debitAccNum, isVoice, captchaCode);
			}

	}

	/**
	 * 借记卡：切换到借记卡界面
	 */
	private void switchToDebit() {
		// The preview is updated from the current field values before the fields are cleared. The
		// panel keeps what was typed while the form itself is emptied, and the hints are reset to
		// the debit wording.
		cardType = 1;
		debitInputView.setVisibility(View.VISIBLE);
		crcdInputView.setVisibility(View.GONE);
		accNameText.setText(debitAccNameEdit.getText() == null ? "" : debitAccNameEdit.getText());
		accNumText.setText(debitAccNum == null ? "" : StringUtil.forSpacefor(debitAccNum));
		aliasText.setText(debitAccAliasEdit.getText() == null ? "" : debitAccAliasEdit.getText());

		debitAccNameEdit.setText("");
		debitAccNumEdit.setText(null);
		debitAccNumEdit.setHint(getString(R.string.debit_acc_acctnum));
		debitAccAliasEdit.setText("");
		debitCashPassEdit.setText("");
		debitCashPassEdit.setHint(R.string.debit_acc_cashpass);
		debitSmsEdit.setText("");
	}

	/**
	 * 请求信用卡短信验证码
	 */
	private void requestCrcdSms(boolean isVoice) {
		// Like the debit path, the first request has an empty captcha; the captcha dialog supplies
		// one on a repeat request.
		doRequestCrcdSms(isVoice, "");
	}
	
	/**
	 * 校验信用卡账号后发送短信验证码，不是语音验证码时开始倒计时
	 * @param isVoice 是否是语音验证码
	 */
	private void doRequestCrcdSms(boolean isVoice, String captchaCode) {
		// Only leading and trailing whitespace is trimmed here, so inner spaces stay in
		// crcdAccNum, unlike the debit path.
		crcdAccNum = crcdAccNumEdit.getText().trim();
		
		InputRule rule = new InputRule(
				getString(R.string.card_crcd_num), crcdAccNum, "accnum",
				getString(R.string.input_error));
		// The mobile number comes from the same shared map as for debit; the countdown runs on the
		// credit SMS button.
		if (RegexValidator.validate(mActivity, rule)) {
			if (!isVoice) {
				TimerTaskUtil.getInstance().startGet(getActivity(), crcdSmsButton, iTimerTask);
			}
			ProgressDialogHelper.getInstance().showDefault(getActivity());
			sendAddCrcdMsgVerify((String) SellingBankInfo.getInstance()
					.getResponseData().get("mobile"), crcdAccNum, isVoice, captchaCode);
		}
	}

	/**
	 * 验证信用卡输入--校验信用卡账户的cvn密码和有效日期是否输入正确
	 * @param cvn2 cvn2密码
	 * @param crcdNum 信用卡账户
	 * @param smsCode 短信验证码
	 * @param expirry 有效期
	 * @return 是否输入规范
	 */
	private boolean verifyCrcdInput(String cvn2, String crcdNum,
			String smsCode, String expirry) {
		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		//验证cvn2密码和有效日期
		VerifyUtil verifyUtil = new VerifyUtil(getActivity());
		// Checks run in order (account number, CVN2, expiry, then SMS code) and return at the
		// first failure, so later fields are not checked.
		rules.add(new InputRule(getString(R.string.card_crcd_num), crcdNum, 
				"accnum", getString(R.string.input_error)));
		if (!RegexValidator.validateAll(getActivity(), rules))  {
			return false;
		}
		
		if (!verifyUtil.verifyCvn2(cvn2)) {
			return false;
		}
		if (!verifyUtil.verifyDate(expirry)) {
			return false;
		}
		
		ArrayList<InputRule> rules1 = new ArrayList<InputRule>();
		rules1.add(new InputRule(getString(
				R.string.sms_code_hint), smsCode,
				"sms", getString(R.string.input_error)));
		if (!RegexValidator.validateAll(getActivity(), rules1)) {
			return false;
		}
		return true;
	}
	
	/**
	 * 验证借记卡输入--验证账号 ，交易密码 ，短信验证码和别名是否输入规范
	 * @param debitAccountName 姓名
	 * @param debitAccNum 账户
	 * @param debitSmsCode 短信验证码
	 * @param debitAlias 别名
	 * @param debitDebitPassword 交易密码
	 * @return 是否输入规范
	 */
	private boolean verifyDebitInput(String debitAccountName, String debitAccNum, String debitSmsCode,
			String debitAlias, String debitDebitPassword) {
		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		
		//姓名输入验证
		InputRule rule1 = new InputRule(
				getString(R.string.card_acc_name), debitAccountName,
				"accountName", getString(R.string.input_error));
		//借记卡账户输入验证
		InputRule rule2 = null;
		// Both account rules use the "accnum" pattern; only the field label differs by cardType.
		if(cardType == 1) {
			rule2 = new InputRule(
					getString(R.string.debit_acc_acctnum), debitAccNum,
					"accnum", getString(R.string.input_error));
		} else {
			//电子账户账户输入
			rule2 = new InputRule(
					getString(R.string.electric_acc_acctnum), debitAccNum,
					"accnum", getString(R.string.input_error));
		}
		//短信验证码输入
		InputRule rule3 = new InputRule(
				getString(R.string.sms_code_hint), debitSmsCode,
				"sms", getString(R.string.input_error));
		//别名输入
		InputRule rule4 = new InputRule(
				getString(R.string.acc_alias), debitAlias,
				"alias", getString(R.string.input_error), false);
		//交易密码输入验证
		InputRule rule5 = null;
		// Type 1 labels the password rule from a string resource, while any other type uses a
		// literal label.
		if (cardType == 1) {
			rule5 = new InputRule(getString(
					R.string.regexp_tran_pwd), debitDebitPassword,
					"cashpass", getString(R.string.input_error));
		} else {
			//电子账户账户
			rule5 = new InputRule("交易密码", debitDebitPassword,
					"cashpass", getString(R.string.input_error));
		}
		
		// The rules are added in the order name, account, alias, password, SMS code, which differs
		// from the order they were built.
		rules.add(rule1);
		rules.add(rule2);
		rules.add(rule4);
		rules.add(rule5);
		rules.add(rule3);
		return RegexValidator.validateAll(getActivity(), rules);
	}

	/**
	 * 信用卡：切换到信用卡界面,
	 */
	private void switchToCrcd() {
		
		// The credit preview shows the fixed credit label as the alias and CVN2 plus expiry in the
		// name slot. The SMS field is cleared, but the card number, CVN2 and expiry inputs keep
		// their text.
		accNumText.setText(crcdAccNumEdit.getText() == null ? ""
				: StringUtil.forSpacefor(crcdAccNumEdit.getText()));
		aliasText.setText(R.string.crcd);
		cardType = 2;
		crcdInputView.setVisibility(View.VISIBLE);
		debitInputView.setVisibility(View.GONE);
		crcdSmsEdit.setText("");

		// This repeats the focus listeners' null handling, so the preview is right even if neither
		// field has lost focus yet.
		cvn2 = crcdCvn2Edit.getText();
		if (cvn2 == null) {
			cvn2 = "";
		}
		expiry = crcdExpiryEdit.getText();
		if (expiry == null) {
			expiry = "";
		}
		cvnAndExpiry = cvn2 + "\n" + expiry;
		accNameText.setText(cvnAndExpiry);
	}
	
	/**
	 * 电子账户：切换到电子账户界面
	 */
	private void switchToElectric() {
		
		// The account field is cleared and the hints switch to electronic-account wording. The
		// preview still shows debitAccNum from earlier debit input.
		debitAccNumEdit.setText(null);
		cardType = 3;
		crcdInputView.setVisibility(View.GONE);
		debitInputView.setVisibility(View.VISIBLE);
		debitCashPassEdit.setHint(R.string.electric_acc_cashpass);
		debitAccNumEdit.setHint(getString(R.string.electric_acc_acctnum));
		aliasText.setText(R.string.electric_acc_name);
		accNameText.setText(debitAccNameEdit.getText() == null ? "" : debitAccNameEdit
				.getText());
		accNumText.setText(debitAccNum == null ? "" : StringUtil.forSpacefor(debitAccNum));

		debitAccNameEdit.setText("");
		debitAccAliasEdit.setText("");
		debitSmsEdit.setText("");
		debitCashPassEdit.setText("");
	}

	/**
	 * Reads and trims the fields for the current cardType, validates them and, if they pass, shows
	 * the progress dialog before sending. Types 1 and 3 both go through addCard; type 2 goes
	 * through verifyCardCode.
	 */
	private void submit() {

		if (cardType == 1) {
			String debitName = debitAccNameEdit.getText().trim();
			String debitSmsCode = debitSmsEdit.getText().trim();
			String debitAlias = debitAccAliasEdit.getText().trim();
			String debitDebitPassword = debitCashPassEdit.getText().toString().trim();
			debitAccNum = debitAccNumEdit.getText().trim();
			debitAccNum = debitAccNum.replace(" ", "");
			boolean flag = verifyDebitInput(debitName, debitAccNum,
					debitSmsCode, debitAlias, debitDebitPassword);
			if (flag) {
				ProgressDialogHelper.getInstance().showDefault(getActivity());
				addCard(debitAccNum, debitDebitPassword, debitName, debitSmsCode, debitAlias);
			}
		} else if (cardType == 2) {
			String crcdCvn2 = crcdCvn2Edit.getText().trim();
			crcdAccNum = crcdAccNumEdit.getText().trim();
			String crcdSmsCode = crcdSmsEdit.getText().trim();
			String crcdExpiry = crcdExpiryEdit.getText().trim();
			boolean flag = verifyCrcdInput(crcdCvn2, crcdAccNum, crcdSmsCode,
					crcdExpiry);
			if (flag) {
				ProgressDialogHelper.getInstance().showDefault(getActivity());
				verifyCardCode(crcdAccNum, crcdCvn2, crcdExpiry, crcdSmsCode);
			}
		} else if (cardType == 3) {
			String debitName = debitAccNameEdit.getText().trim();
			String debitSmsCode = debitSmsEdit.getText().trim();
			String debitAlias = debitAccAliasEdit.getText().trim();
			String debitDebitPassword = debitCashPassEdit.getText().toString().trim();
			debitAccNum = debitAccNumEdit.getText().toString().trim();
			debitAccNum = debitAccNum.replace(" ", "");
			// An empty alias becomes the fixed electronic-account label before validation, so both
			// the alias rule and the request see that label rather than an empty string.
			if (StringUtil.isNull(debitAlias)) {
				debitAlias = "电子账户";
			}
			boolean flag = verifyDebitInput(debitName, debitAccNum,
					debitSmsCode, debitAlias, debitDebitPassword);
			if (flag) {
				ProgressDialogHelper.getInstance().showDefault(getActivity());
				addCard(debitAccNum, debitDebitPassword, debitName, debitSmsCode, debitAlias);
			}
		}

	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		// The dialog is dismissed first for every successful reply, whatever the interface code.
		ProgressDialogHelper.getInstance().dismiss();
		Map map = response.getData();
		
		//获取短信验证码或者语音验证码的接口返回成功
		if ("ts000309".equals(requestBankInterface)) {

			// cardType at the time of the reply picks the SMS field; types 1 and 3 share the debit
			// field.
			if (cardType == 2) {
				//拦截短信并处理语音验证码的点击事件，并弹出填写语音验证码的对话框
				registerSmsReadCallBack(response, crcdSmsEdit, new SmsReadListener() {
					
					@Override
					public void readSmsSuccess(String code) {
						crcdSmsEdit.setText(code);
					}
				});
				// Text entered in the dialog is sent again through doRequestCrcdSms as
				// captchaCode.
				DialogManager.getInstance().showImageCodeDialog(mActivity, response, new ImageCodeListener() {
					
					@Override
					public void onClick(View view, String imageCode) {
						// Text entered in the dialog is passed as captchaCode. isVoice is false, so
						// the countdown restarts.
						doRequestCrcdSms(false, imageCode);
					}
				});
			} else {
				//拦截短信并处理语音验证码的点击事件，并弹出填写语音验证码的对话框
				registerSmsReadCallBack(response, debitSmsEdit, new SmsReadListener() {
					
					@Override
					public void readSmsSuccess(String code) {
						debitSmsEdit.setText(code);
					}
				});
				DialogManager.getInstance().showImageCodeDialog(mActivity, response, new ImageCodeListener() {
					
					@Override
					public void onClick(View view, String imageCode) {
						// Same as the credit branch: the entered text resends the debit request,
						// and with isVoice false the countdown restarts.
						doRequestDebitSms(false, imageCode);
					}
				});
			}

		}
		// 添加信用卡成功
		else if ("ts040101".equals(requestBankInterface)) {
			// Nothing is opened when the reply has no data map.
			if (map != null) {
				// The refreshed acctList goes into the shared response map before the success page
				// opens with request code 1.
				SellingBankInfo.getInstance().getResponseData()
						.put("acctList", map.get("acctList"));
				AddNewCrcdSuccessFragment fragment = new AddNewCrcdSuccessFragment();
				Bundle data = new Bundle();
				data.putString("accNum", crcdAccNum);
				fragment.setArguments(data);
				addFragmentForResult(fragment, 1);
			}
		} else if ("ts050301".equals(requestBankInterface)) {
			// "ts050301" is the reply to addCard, which serves both debit cards and electronic
			// accounts.
			if (map != null) {
				SellingBankInfo.getInstance().getResponseData()
						.put("acctList", map.get("acctList"));
				AddNewDebitSuccessFragment fragment = new AddNewDebitSuccessFragment();
				Bundle data = new Bundle();
				data.putString("accNum", debitAccNum);
				fragment.setArguments(data);
				addFragmentForResult(fragment, 1);
			}
		}
		// 查询未绑定卡
		else if ("ts051401".equals(requestBankInterface)) {
			// The raw result string is passed to the picker as unCardList, and acctList is read
			// only to decide whether a picker is worth opening.
			String result = response.getResult();
			List<String> acctList = (List<String>) map.get("acctList");
			List<String> debitAcctList = new ArrayList<String>();
			// An empty list shows an error; its text depends on whether cardType is 1.
			if (acctList.size() == 0) {
				if (cardType == 1) {
					DialogManager.getInstance().showMessage(getActivity(),
							getString(R.string.input_error),
							getString(R.string.crcd_add_card_no));
				} else {
					DialogManager.getInstance().showMessage(getActivity(),
							getString(R.string.input_error),
							getString(R.string.electric_add_card_no));
				}
			} else {
				// 当为电子账户的时候对绑定的账号进行过一次过滤，只保留以6231288000开头的电子账户
				if (cardType == 3) {
					// For electronic accounts, only entries with the prefix named in the comment
					// above are counted. If none match, the error is shown and the method returns
					// early, so no picker opens.
					for (int i = 0; i < acctList.size(); i++) {
						if (acctList.get(i).startsWith("6231288000")) {
							debitAcctList.add(acctList.get(i));
						}

					}
					if (debitAcctList.size() == 0) {
						DialogManager.getInstance().showMessage(getActivity(),
								getString(R.string.input_error),
								getString(R.string.electric_add_card_no));

						return super.doSucess(response, requestBankInterface, extendInfos);
					}
				}
				
				//弹出填写账户的卡包
				AddUnCardListFragment fragment = new AddUnCardListFragment();
				Bundle data = new Bundle();
				// The picker gets the account field's current text, the result string and
				// cardType, under request code 22. onFragmentResult handles the choice when the
				// result code is 22.
				data.putString("acctNo", debitAccNumEdit.getText().toString().trim());
				data.putString("unCardList", result);
				data.putInt("cardType", cardType);
				fragment.setArguments(data);
				addFragmentForResult(fragment, 22);
			}
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public boolean httpCallBackPreFilter(MBSResponse response,
			String requestBankInterface, String... extendInfos) {

		// When the reply marks SMS as disabled, the button for the form in use is disabled: the
		// credit button for type 2, the debit button otherwise.
		if (isSmsDisable(response, requestBankInterface)) {
			setSmsDisable(cardType == 2 ? crcdSmsButton : debitSmsButton);
		}

		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode,
			Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// RESULT_OK from a child page, such as a success page started with request code 1, is
		// passed upward, and this fragment closes.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			removeSelf();
		}
		// 页面跳转获取返回的银行卡号
		if (resultCode == 22) {
			// A result code of 22 requires data to be an Intent. debitAccNum keeps the unformatted
			// number, while the field and preview show the formatted one.
			debitAccNum = ((Intent) data).getStringExtra("acctNo");
			debitAccNumEdit.setText(StringUtil.forSpacefor(debitAccNum));
			accNumText.setText(StringUtil.forSpacefor(debitAccNum));
		}
	}

	/**
	 * 当点击了获取语音验证码的时候调用
	 */
	@Override
	protected void onGetVoiceCode() {
		super.onGetVoiceCode();
		
		// Voice requests reuse the SMS paths with isVoice true, so validation still runs but no
		// countdown starts.
		if (cardType == 2) {
			requestCrcdSms(true);
		} else {
			requestDebitSms(true);
		}
	}

	@Override
	public void onClick(View v) {
		// The superclass handles the click first; the ids below then pick submit or one of the SMS
		// requests.
		super.onClick(v);
		switch (v.getId()) {

		case R.id.btn_submit:
			submit();
			break;
		case R.id.debit_sms_btn:
			requestDebitSms(false);
			break;
		case R.id.crcd_sms_btn:
			requestCrcdSms(false);
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The password field is cleared on every stop, so it is empty when the page is shown
		// again. The null check covers a stop before initViews has assigned it.
		if (debitCashPassEdit != null) {
			debitCashPassEdit.setText("");
		}
	}

}
