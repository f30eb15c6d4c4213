/*
 * Runs the transfer entry screen: it collects payee, receiving bank, paying account, amount, SMS
 * mobile, remark and authentication type, derives a transfer mode from bank and amount, and
 * submits under a transaction code chosen from that mode. Payee data arrives by typing (account
 * numbers longer than 11 characters start a background bank lookup keyed on their first 12), from
 * contact or history screens through onFragmentResult, or from the transfer info saved in
 * AppSession. The fields bankNo, clearBankNo, hasClearBank, amount and transferMode are shared by
 * all handlers, and refreshAmountState recomputes the mode whenever bank or amount changes. On
 * submit, validateInput runs first, then proceedByType, or a mobile-pay binding request that leads
 * back to it. doSucess then passes transfer replies through an optional fraud-check dialog, saves
 * the result in AppSession, asks for a token and, on the getToken reply, opens the SMS or shield
 * confirmation screen.
 */
package com.tellanix.m.biz.trans;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.base.fragment.CommonPageController;
import com.tellanix.m.biz.acc.debit.DebitListFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.mobilepay.MpayController;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.mobile.biz.shield.ShieldState;
import com.tellanix.m.biz.shield.tran.ShieldTranConfirmFragment;
import com.tellanix.m.biz.tran.AppSession;
import com.tellanix.m.biz.tran.BankListFragment;
import com.tellanix.m.biz.tran.BranchBankFragment;
import com.tellanix.m.biz.tran.PayeeContactListFragment;
import com.tellanix.m.biz.tran.PayeeMobileFragment;
import com.tellanix.m.biz.tran.TranBaseFragment;
import com.tellanix.m.db.entity.BankIbps;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.Util;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MCombinEditText.MInputType;
import com.tellanix.m.widget.MCombinEditText.RMBEditCallBack;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the root view's touch listener to hide the keyboard, and as click listener
 * for the rows and buttons set up in initViews, so onClick dispatches by view id.
 */
public class TranInputFragment extends TranBaseFragment implements OnTouchListener
{
    private Disposable disposable; //用于页面销毁时断开订阅
	//to
	private View toLayout, toInputLayout, toHorizontalLayout, toVerticalLayout;
	private ImageView toBankIcon,toBankIcon2;
	private TextView toNameView, toBankView,toAcctNoView,toNameView2,toBankView2,toAcctNoView2;
	private MCombinEditText toAcctNameEdit,toAcctNoEdit;
	private String inAcctName, toAcctNo, bankNo, bankName;
	/**
	 * Clearing bank and city of the payee; the clearing bank goes out in submitWithOrder and
	 * submitWithFlow, cityName only in submitWithOrder.
	 */
	private String clearBankName, clearBankNo, cityName;
	private TextView toBankText;
	private TextView fromAcctText,fromBalanceText;
	private MCombinEditText amountEdit;
	private View toBankOpenLayout;
	private TextView toBankOpenText;
	/**
	 * balance is the last reported balance text for fromAcctNo; amount follows the amount box,
	 * smsMobile and remark are refreshed by validateInput, and mobilePayAcctNo comes from the
	 * binding answer in doSucess.
	 */
	private String fromAcctNo,balance,amount, smsMobile, remark,mobilePayAcctNo;
	private MCombinEditText smsMobileEdit,remarkEdit;

	private TextView authValueText;
	/**
	 * Sent as saveFlag with every transfer request and stored as isSave with the result; nothing
	 * in this class changes it.
	 */
	private String saveFlag = "1";
	private int authType = 1; //1:短信 5：令牌
	/**
	 * 0 until a mode is computed; then 1 (own bank, mobile number), 11 (real-time with a clearing
	 * bank), 12 (real-time), 13 (normal) or 14 (next-day), as set by refreshTranType and
	 * dispatched by proceedByType.
	 */
	private int transferMode = 0;

	private TextView typePrefixView,tranTypeValueView;// 到账期限
	private View tranTypeBtnLayout;
	private TextView tranTypeBtnView;// 到账期限 按钮
	private Button submitButton;
	/**
	 * Recomputed from clearBankNo wherever that field is loaded; refreshTranType uses it to choose
	 * between modes 11 and 12.
	 */
	private boolean hasClearBank = false; //是否有清算行

	/**
	 * First 12 characters of the account number last sent to the bank lookup.
	 */
	private String bankQueryPrefix;
	/**
	 * Labels shown by the type picker; list position p is passed to refreshTranType as p+1.
	 */
	private List<String> typeOptions = new ArrayList<String>();

	private boolean haveContact = false; //是否是选择历史通讯录进来的标记
	/**
	 * Set by loadTemplate; when true, a bank lookup that finds no clearing bank keeps the clearing
	 * bank loaded from the template.
	 */
	private boolean fromTemplate = false;
	/**
	 * Static, read by proceedByType to send ts030112 instead of switching on transferMode.
	 */
	public static boolean isMobilePay;//是否是手机号转账

	/**
	 * Touching down on anything other than an edit field hides the soft keyboard; returning false
	 * lets the touched view still handle the event.
	 */
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			if (!(v instanceof EditText) && (!(v instanceof MCombinEditText)))
			{
				InputMethodManager imm = (InputMethodManager) mActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null)
				{
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
				}
			}
			break;
		}
		return false;// 不截取事件
	}

	/**
	 * Each tap flips between SMS (1) and shield (5) authentication and updates the label.
	 */
	private OnClickListener authClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(authType==5)
				useSmsAuth();
			else
				useShieldAuth();
		}
	};

	/**
	 * Finds and configures every view; it must run before loadInitialData, which writes into these
	 * fields.
	 */
	private void initViews()
	{
		// to
		toLayout = findViewById(R.id.ll_tran_to);
		toInputLayout = findViewById(R.id.ll_tran_input_to);
		toHorizontalLayout = findViewById(R.id.ll_tranto_horizontal);
		toVerticalLayout = findViewById(R.id.ll_tranto_vertical);
		toBankIcon = (ImageView) findViewById(R.id.iv_tran_to_bankicon);
		toBankIcon2 = (ImageView) findViewById(R.id.iv_tran_to_bankicon2);
		toNameView = (TextView) findViewById(R.id.tv_tran_to_name);
		toBankView = (TextView) findViewById(R.id.tv_tran_to_bank);
		toAcctNoView = (TextView) findViewById(R.id.tv_tran_to_acctno);
		toNameView2 = (TextView) findViewById(R.id.tv_tran_to_name2);
		toBankView2 = (TextView) findViewById(R.id.tv_tran_to_bank2);
		toAcctNoView2 = (TextView) findViewById(R.id.tv_tran_to_acctno2);
		toAcctNameEdit = (MCombinEditText) findViewById(R.id.et_to_acctname);
		toAcctNameEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		toAcctNameEdit.setMyInputType(MInputType.ACCNAME);
		toAcctNameEdit.setHint(getString(R.string.hint_tran_acctname));
		findViewById(R.id.btn_to_acct).setOnClickListener(this);
		toAcctNoEdit = (MCombinEditText) findViewById(R.id.et_to_acct_no);
		toAcctNoEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		toAcctNoEdit.setMyInputType(MInputType.ACCNUM);
		toAcctNoEdit.setHint(getString(R.string.hint_tran_acctnum));
		// Account text changes go to accountCallback, focus loss to accountFocusListener; both end
		// in onAccountChanged.
		toAcctNoEdit.setOnTextChangeListener(accountCallback, true);
		toAcctNoEdit.setOnFocusChangeListener(accountFocusListener);
		
		// 到账银行
		findViewById(R.id.ll_to_bank).setOnClickListener(this);
		toBankText = (TextView) findViewById(R.id.tv_to_bank);
		//from
		findViewById(R.id.ll_tran_from).setOnClickListener(this);
		fromAcctText = (TextView) findViewById(R.id.tv_from_acct);
		fromBalanceText = (TextView) findViewById(R.id.tv_from_acct_balance);

		amountEdit = (MCombinEditText) findViewById(R.id.et_tran_amt);
		amountEdit.setMyInputType(MInputType.RMBAMOUNT);
		amountEdit.setTextSize(24);
		amountEdit.setHint(getString(R.string.hint_tran_amt));
		amountEdit.setOnTextChangeListener(amountCallback, true);
		// The same callback serves text and focus changes, so the mode is recomputed on both.
		amountEdit.setOnFocusChangeListener(amountCallback, true);

		toBankOpenLayout = findViewById(R.id.ll_to_bank_open);
		toBankOpenLayout.setOnClickListener(this);
		toBankOpenText = (TextView) findViewById(R.id.tv_to_bank_open);

		smsMobileEdit = (MCombinEditText) findViewById(R.id.et_sms_mobile);
		smsMobileEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		smsMobileEdit.setHint(getString(R.string.hint_tran_smsphone));
		smsMobileEdit.setMyInputType(MInputType.PHONE);
		findViewById(R.id.btn_sms_mobile).setOnClickListener(this);

		remarkEdit = (MCombinEditText) findViewById(R.id.et_tran_remark);
		remarkEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		remarkEdit.setHint(getString(R.string.hint_tran_remark));
		remarkEdit.setMaxLength(128);

		initAuthType();
		CheckBox tips = (CheckBox) findViewById(R.id.cb_tran_tips);
		tips.setChecked(false);
		// Submit starts disabled and is enabled only while this tips box is checked.
		tips.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				submitButton.setEnabled(isChecked);
			}
		});

		typePrefixView = (TextView) findViewById(R.id.tv_tran_type_prefix);
		// The prefix stays hidden until showTypeHint or showOutOfLimit shows it after an amount is
		// entered.
		typePrefixView.setVisibility(View.GONE);

		tranTypeValueView = (TextView) findViewById(R.id.tv_tran_type_value);
		tranTypeValueView.setTextColor(getResources().getColor(R.color.textcolor_gray));

		tranTypeBtnLayout = findViewById(R.id.ll_tran_type_btn);
		tranTypeBtnLayout.setOnClickListener(this);
		// Hidden until refreshAmountState sees a non-empty amount.
		tranTypeBtnLayout.setVisibility(View.GONE);
		tranTypeBtnView = (TextView) findViewById(R.id.tv_tran_type_btn);

		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(this);

		TextView tv1 = (TextView) findViewById(R.id.tv_tran_type_hint1);
		tv1.setText(Html.fromHtml(getString(R.string.tran_input_hint1)));
		TextView tv3 = (TextView) findViewById(R.id.tv_tran_type_hint3);
		tv3.setOnClickListener(this);
		tv3.setText(Html.fromHtml(getString(R.string.tran_input_hint3)));
	}

	/**
	 * 根据转账金额，显示到账期限的提示信息及按钮是否可以点击
	 */
	private void refreshTranType(int refresh)
	{
		// Only refresh -1 (amount, bank or template change) rebuilds the picker options; a picker
		// choice passes its 1-based position and keeps the list. Example: payee at another bank
		// with no clearing bank, amount 30000, refresh -1: options become real-time, normal,
		// next-day and transferMode falls to the default 12; choosing the second option then calls
		// refresh 2 and sets 13.
		boolean needRebuildType = refresh == -1;
		tranTypeBtnView.setText(R.string.tran_type_btn1);
		if (isOwnBankPayee()) //行内
		{
			// An own-bank payee given by mobile number allows only the real-time option and mode
			// 1, whatever refresh is.
			if (StringUtil.isMobile(toAcctNo)) //行内，手机号
            {
                buildTypeOptions(needRebuildType, 1);
                transferMode = 1;
            }
			else
            {
                buildTypeOptions(needRebuildType, 3);
                if (refresh == 1)
                    transferMode = 12;
                else if (refresh == 2)
                    transferMode = 13;
                else if (refresh == 3)
                    transferMode = 14;
                else
                    transferMode = 12;
            }
			toBankOpenLayout.setVisibility(View.GONE);
			showTypeHint(true, refresh);
		} else
		{
			// Exactly 50000 still takes this branch with three options; only amounts above it get
			// the reduced list.
			if (DoubleUtil.valueOf(amount) <= 50000)
			{
				buildTypeOptions(needRebuildType, 3);
				// Real-time to another bank becomes 11 when a clearing bank is known, otherwise
				// 12; refresh -1 follows the same rule in the last branch.
				if (refresh == 1)
                {
                    if(hasClearBank==false)
                        transferMode = 12;
                    else
                        transferMode = 11;
                }
				else if (refresh == 2)
					transferMode = 13;
				else if (refresh == 3)
					transferMode = 14;
				else
                {
                    if(hasClearBank==false)
                        transferMode = 12;
                    else
                        transferMode = 11;
                }
				showTypeHint(false, refresh);
			} else
			{
				// Above 50000 the list holds only normal and next-day, so picker position 0 gives
				// refresh 1 and mode 13, position 1 gives refresh 2 and mode 14; refresh -1 also
				// lands on 13.
				buildTypeOptions(needRebuildType, 2);//大额超过5w
				int tip;
				if (refresh == 2)
				{
					transferMode = 14;
					tip = R.string.tran_type_tomorrow;
				} else
				{
					transferMode = 13;
					tip = R.string.tran_type_normal;
				}
				tranTypeBtnView.setText(tip);
				showOutOfLimit(refresh);
			}
            // The opening-bank row is shown for every other-bank mode except 11, letting the user
            // pick a branch through openBranchBank.
            if(transferMode==11)
                toBankOpenLayout.setVisibility(View.GONE);
            else
                toBankOpenLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills both payee card layouts from one set of values and overwrites the bankName field with
	 * the shortened name, which later submits and the confirm screen send. The logo is looked up
	 * in AppSession.bankLogos by the bankIbps key, falling back to the default icon when there is
	 * no entry.
	 */
	private void showBankInfo(String inAcctName, String bankName,
			String bankIbps)
	{
		this.bankName = StringUtil.getShortBankName(bankName);
		Integer bankLogo = AppSession.bankLogos.get(bankIbps);
        if(bankLogo==null)
            bankLogo = R.drawable.bank_icon_default;
		toBankIcon.setBackgroundResource(bankLogo);
		toBankIcon2.setBackgroundResource(bankLogo);

		toNameView.setText(inAcctName);
		toNameView2.setText(inAcctName);
		toBankView.setText(this.bankName + " )");
		toBankView2.setText(this.bankName);
        // Names longer than 5 characters switch to the vertical layout, e.g. a 6-character name
        // hides the horizontal row; null, empty or short names keep the horizontal one.
        if(!StringUtil.isNullOrEmpty(inAcctName) && inAcctName.length()>5)
		{
			toHorizontalLayout.setVisibility(View.GONE);
			toVerticalLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			toHorizontalLayout.setVisibility(View.VISIBLE);
			toVerticalLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts a bank lookup unless the account's first 12 characters equal the last queried prefix,
	 * so digits typed after the 12th do not re-query; show forces a lookup anyway. The lookup runs
	 * on the io scheduler and its result reaches createBankQueryObserver on the main thread.
	 */
	private void queryBankByAccount(String account, boolean show)
	{
		// substring needs at least 12 characters; every caller checks length > 11 first.
		String start = account.substring(0, 12);
		if (!start.equals(bankQueryPrefix) || show)
		{
			bankQueryPrefix = start;
			queryBanks(account).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(createBankQueryObserver());
		}
	}

	/**
	 * Takes the first entry of the debit list built from the login response's acctList as the
	 * paying account and requests its balance; doSucess fills balance from a ts020101 reply.
	 */
	private void loadDefaultAccount()
	{
		fromAcctNo = (String) ((Map) Util.getDebitList((List) SellingBankInfo
				.getInstance().getResponseData().get("acctList")).get(0)).get("acctNo");
		fromAcctText.setText(StringUtil.forSpaceforSpecial(fromAcctNo));
		requestGetBalance(fromAcctNo);
	}

	/**
	 * 从历史转账或收款方跳转进来的数据加载
	 * @param fromContacts 是否是从历史转账收款方列表跳转进来
	 */
	private void loadTemplate(boolean fromContacts)
	{
		// Set before the null check, so even a call without saved info records whether the payee
		// came from the history list.
		fromTemplate = fromContacts;
		Map<String,Object> info = AppSession.getInstance().getTranInfo();
		if(info == null)
			return;
		bankNo = (String)info.get("bankNo");
		bankName = (String)info.get("bankName");
		clearBankNo = (String)info.get("ubankCode");
		clearBankName = (String)info.get("ubankName");
		cityName = (String)info.get("cityName");
		inAcctName = (String)info.get("inAcctName");
		toAcctNo = (String)info.get("toAcctNo");
		String mobile = (String) info.get("mobile");
		String tranType = (String)info.get("tranType");
        hasClearBank = !StringUtil.isNullOrEmpty(clearBankNo);
		if(fromContacts)
		{
			// haveContact makes validateInput keep inAcctName and toAcctNo from here instead of
			// reading the edit boxes, which are hidden in this mode.
			haveContact = true;
			toInputLayout.setVisibility(View.GONE);
			toLayout.setVisibility(View.VISIBLE);
			// Tapping the payee card reopens the history list with request code 9; its result
			// calls loadTemplate(true) again.
			toLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BizFragment fragment = new TranContactFragment();
					Bundle b = new Bundle();
					b.putBoolean("KEY_SELECT_CONTACT", true);
					fragment.setArguments(b);
					addFragmentForResult(fragment, 9);
				}
			});
			showBankInfo(inAcctName,bankName,bankNo);
			if(!StringUtil.isMobile(toAcctNo))
			{
				this.toAcctNoView.setText(StringUtil.forSpacefor(toAcctNo));
				this.toAcctNoView2.setText(StringUtil.forSpacefor(toAcctNo));
				// Only account numbers longer than 11 characters get the forced lookup, matching
				// the 12-character prefix in queryBankByAccount; mobile numbers are shown with
				// mobile spacing and never looked up.
				if(toAcctNo.length()>11)
					queryBankByAccount(toAcctNo,true);
			}
			else
			{
				this.toAcctNoView.setText(StringUtil.forSpaceforMobile(toAcctNo));
				this.toAcctNoView2.setText(StringUtil.forSpaceforMobile(toAcctNo));
			}
		}
		else
		{
			toAcctNameEdit.setText(inAcctName);

			if(StringUtil.isMobile(toAcctNo))
				toAcctNoEdit.setText(StringUtil.forSpaceforMobile(toAcctNo));
			else
				toAcctNoEdit.setText(StringUtil.forSpacefor(toAcctNo));

			toBankText.setText(bankName);
		}
		toBankOpenText.setText(clearBankName);
		// Recomputes the mode only if an amount was already entered; otherwise transferMode keeps
		// its previous value.
		refreshAmountState();
	}

	/**
	 * 更新到账期限的提示信息，引导用户根据不同情况选择正确的转账方式
	 * @param flag 到账方式 -1 模板帐跳转 1 即时到账 2 普通到账 3 次日到账
	 */
	private void showTypeHint(boolean inner,int flag)
	{
		typePrefixView.setVisibility(View.VISIBLE);
		typePrefixView.setText(R.string.tran_type_prefix);
		typePrefixView.setOnClickListener(null);
		tranTypeValueView.setVisibility(View.VISIBLE);
		tranTypeValueView.setTextColor(getResources().getColor(R.color.textcolor_red));
		// Flag 2 shows the normal hint, 3 the next-day hint worded for own or other bank, and any
		// other value (-1 or 1) the real-time hint.
		if(flag == 2)
			tranTypeValueView.setText(R.string.tran_type_normal_hint);
		else if(flag == 3)
			tranTypeValueView.setText(inner?R.string.tran_type_tomorrow_in:R.string.tran_type_tomorrow_out);
		else
			tranTypeValueView.setText(R.string.tran_type_real_hint);
	}

	/**
	 * 大额 超过 50000元
	 * @param flag 到账方式 -1 模板帐跳转 1 即时到账 2 普通到账 3 次日到账
	 */
	private void showOutOfLimit(int flag)
	{
		// Used only for amounts above 50000: the prefix becomes clickable, and onClick opens the
		// arrival-time details page for it; the value line is hidden.
		typePrefixView.setVisibility(View.VISIBLE);
		typePrefixView.setText(Html.fromHtml(getString(R.string.tran_type_out_big5)));
		typePrefixView.setOnClickListener(this);
		tranTypeValueView.setVisibility(View.GONE);
	}

	/**
	 * Only a non-empty amount shows the type button and recomputes the mode with refresh -1. With
	 * no amount, transferMode keeps its value, which is 0 until an amount is first entered, so
	 * validateInput rejects such a submit.
	 */
	private void refreshAmountState()
	{
		if (!StringUtil.isNullOrEmpty(amount))//转账金额
		{
			tranTypeBtnLayout.setVisibility(View.VISIBLE);
			refreshTranType(-1);
		}
	}

	/**
	 * Rewrites typeOptions only when needRefresh is true. Flag 1 gives [real-time], flag 2 gives
	 * [normal, next-day], any other flag gives [real-time, normal, next-day]; the picker maps
	 * position p to refresh p+1, so this order must match the branches of refreshTranType.
	 */
	private void buildTypeOptions(boolean needRefresh, int flag)
	{
		if (needRefresh)
		{
			typeOptions.clear();
			if (flag == 1)
			{
				typeOptions.add(getString(R.string.tran_type_real));
			} else
			{
				if (flag == 2)
				{
					if (typeOptions.size() != 2)
						typeOptions.clear();
				} else
				{
					typeOptions.add(getString(R.string.tran_type_real));
				}
				typeOptions.add(getString(R.string.tran_type_normal));
				typeOptions.add(getString(R.string.tran_type_tomorrow));
			}
		}
	}

	/**
	 * Opens the debit list with flag 8 and the current account preselected; request code 13 in
	 * onFragmentResult reads the choice from SafeCenterDataHolder, not from the returned data.
	 */
	private void openDebitAccounts()
	{
		BizFragment fragment = new DebitListFragment();
		Bundle b = new Bundle();
		b.putInt("flag", 8);
		b.putString("KEY_DEFAULT_ACCTNO", fromAcctNo);
		fragment.setArguments(b);
		addFragmentForResult(fragment, 13);
	}

	/**
	 * Passes the receiving bank and current transferMode to the branch list; its reply with
	 * request code 12 goes to applyClearBankIntent.
	 */
	private void openBranchBank()
	{
		Bundle b = new Bundle();
		b.putString("bankName", bankName);
		b.putString("bankNo", bankNo);
		b.putInt("part", transferMode);
		BizFragment fragment = new BranchBankFragment();

		fragment.setArguments(b);
		addFragmentForResult(fragment, 12);
	}

	/**
	 * Shows typeOptions as a list; choosing position p calls refreshTranType(p+1), e.g. the third
	 * entry of a three-item list gives refresh 3 and mode 14.
	 */
	private void showTypePicker()
	{
		DialogManager.ItemClickListener clickListener = new DialogManager.ItemClickListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				refreshTranType(position + 1);
			}
		};

		DialogManager.showButtonListDialog(mActivity,
				typeOptions, clickListener);
	}

	/**
	 * Own-bank status depends on all four bank fields, so it changes whenever a lookup or result
	 * screen updates them.
	 */
	private boolean isOwnBankPayee()
	{
		return isOwnBank(bankNo, bankName, clearBankNo, clearBankName);
	}

	/**
	 * Checks in order and stops at the first failure with its own dialog: payee name and account,
	 * receiving bank, paying account, amount and optional SMS mobile, balance, transfer mode, then
	 * the shield reset prompt. It also stores the trimmed inputs in inAcctName, toAcctNo, amount,
	 * smsMobile and remark, which every submit method reads.
	 */
	private boolean validateInput()
	{
		if(!haveContact)
		{
			inAcctName = toAcctNameEdit.getText().trim();
			toAcctNo = toAcctNoEdit.getText().trim();
		}
		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		//收款人姓名
		rules.add(new InputRule(getString(R.string.hint_tran_acctname2), inAcctName, "accountName",getString(R.string.input_error)));
		//收款人账号
		rules.add(new InputRule(getString(R.string.hint_tran_acctnum2), toAcctNo, "accnum",getString(R.string.input_error)));
		if (!RegexValidator.validateAll(mActivity, rules))
			return false;

		//到账银行
		if(StringUtil.isNullOrEmpty(bankNo))
		{
			DialogManager.getInstance().showMessage(mActivity, getResources().getString(R.string.input_error), getResources().getString(R.string.please_choose_bank));
			return false;
		}
		//付款帐号
		if(StringUtil.isNullOrEmpty(fromAcctNo))
		{
			DialogManager.getInstance().showMessage(mActivity, getResources().getString(R.string.input_error), getResources().getString(R.string.hint_tran_fromacct));
			return false;
		}
		//转账金额
		amount = amountEdit.getText().trim();
		// A non-empty amount is passed through StringUtil.add2PonitToString before the price rule
		// checks it; the stored result is what the requests send.
		if(!StringUtil.isNullOrEmpty(amount))
			amount = StringUtil.add2PonitToString(amount);
		ArrayList<InputRule> amountRules = new ArrayList<InputRule>();
		amountRules.add(new InputRule(getString(R.string.regexp_tran_trans_money), amount,"price",getString(R.string.input_error)));

		//手机号码
		smsMobile = smsMobileEdit.getText().trim();
		if(!StringUtil.isNullOrEmpty(smsMobile))
			amountRules.add(new InputRule(getString(R.string.net_queue_phone_num), smsMobile,"mobile",getString(R.string.input_error)));

		if(!RegexValidator.validateAll(mActivity, amountRules))
			return false;

		//备注
		remark = remarkEdit.getText().trim();

		//可用余额校验
		if(!StringUtil.isNullOrEmpty(balance) && DoubleUtil.valueOf(amount)>DoubleUtil.valueOf(balance))
		{
			DialogManager.getInstance().showMessage(this.mActivity, getString(R.string.input_error), getString(R.string.trans_balance_lack));
			return false;
		}

		//转账方式检查
		if(transferMode ==0)
		{
			DialogManager.getInstance().showMessage(this.mActivity, getString(R.string.input_error), getString(R.string.trans_type_hint));
			return false;
		}

		//令牌认证
		if(authType == 5)
		{
			// With shield authentication the submit goes on only when ShieldState.showResetPrompt
			// returns false.
			return !ShieldState.showResetPrompt(this.mActivity);
		}
		return true;
	}

	/**
	 * Losing focus forces a lookup even when the 12-character prefix is unchanged.
	 */
	private OnFocusChangeListener accountFocusListener = new OnFocusChangeListener()
	{
		public void onFocusChange(View v, boolean hasFocus)
		{
			if(!hasFocus)
				onAccountChanged(true);
		}
	};

	/**
	 * Each text change looks up the bank only when the prefix changed; the callback argument is
	 * ignored and the edit text is read instead.
	 */
	private RMBEditCallBack accountCallback = new RMBEditCallBack()
	{
		public void callBack(String amount)
		{
			onAccountChanged(false);
		}
	};

	private void onAccountChanged(boolean force)
	{
		// Reading the edit box here replaces any account number loaded from a template.
		toAcctNo = toAcctNoEdit.getText().trim();
		LogUtils.info(TAG, "callBack-->toAcctNo==" + toAcctNo);
		if (toAcctNo.length() > 11)
		{
			queryBankByAccount(toAcctNo, force);
		}
	}

	/**
	 * Keeps amount in step with the edit box and recomputes the transfer mode on each change.
	 */
	private RMBEditCallBack amountCallback = new RMBEditCallBack()
	{
		public void callBack(String amt)
		{
			amount = amountEdit.getText().trim();
			refreshAmountState();
		}
	};

	/**
	 * Builds the default three-option list first so the picker has entries before any amount is
	 * typed, then loads the paying account and, when opened with KEY_HAVE_CONTACT true, the saved
	 * payee card.
	 */
	private void loadInitialData()
	{
		buildTypeOptions(true, 3);
		loadDefaultAccount();

		Bundle bundle = getArguments();
		if(bundle!=null && bundle.getBoolean("KEY_HAVE_CONTACT",false))
		{
			loadTemplate(true);
		}
	}

	/**
	 * 返回收款行的清算行
	 */
	private void applyClearBankIntent(Intent i)
	{
		// Takes the branch chosen in BranchBankFragment as clearing bank and city and shows its
		// name in the opening-bank row.
		clearBankNo = i.getStringExtra("ubankNo");
		clearBankName = i.getStringExtra("ubankName");
		cityName = i.getStringExtra("cityName");
		toBankOpenText.setText(clearBankName);
	}

	/**
	 * 设置选择银行列表指定收款行
	 * requestCode:11 bank_id bank_name clearBankNo clearBankName
	 */
	private void applyBankIntent(Intent i)
	{
		// Takes bank and clearing bank from the bank list reply, recomputes hasClearBank and
		// reruns the mode computation, since own-bank status and the 11/12 choice depend on them.
		bankNo = i.getStringExtra("bankNo");
		bankName = i.getStringExtra("bankName");
		clearBankNo = i.getStringExtra("KEY_CLEARBANKNO");
		clearBankName = i.getStringExtra("KEY_CLEARBANKNAME");
        hasClearBank = !StringUtil.isNullOrEmpty(clearBankNo);
        // The bank row shows the clearing bank name, as the lookup observer does.
        toBankText.setText(clearBankName);

		refreshAmountState();
	}

	/**
	 * Adds a new instance to parent; fromContacts travels as KEY_HAVE_CONTACT and decides whether
	 * loadInitialData loads the saved payee card.
	 */
	public static void open(BizFragment parent, boolean fromContacts)
	{
		BizFragment fragment = new TranInputFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("KEY_HAVE_CONTACT",fromContacts);
		fragment.setArguments(bundle);
		parent.addFragment(fragment);
	}

	/**
	 * The touch listener on the root view must be set after addContentView, and initViews before
	 * loadInitialData.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.tran_title_content);
		addContentView(R.layout.tran_input_fragment);
		findViewById(R.id.view_tran_input).setOnTouchListener(this);
		
		initViews();
		loadInitialData();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data)
	{
		super.onFragmentResult(requestCode, resultCode, data);
		// Only result codes 1, 3 and 10 are handled; other codes reach the base class only.
		if(resultCode ==1 || resultCode==10
				|| resultCode == 3){
			if(requestCode == 9) //历史收款方列表
			{
				loadTemplate(true);
			}
			else if(requestCode == 10)//通讯模块收款方列表
			{
				// Result 10 means a contact was picked: bank data is cleared first so nothing from
				// the previous payee remains, then the name (spaces removed) and mobile number
				// fill the edit boxes; any other accepted code loads the saved info into the
				// editable fields.
				if(resultCode == 10)
				{
					clearBankInfo();
					Intent i = (Intent) data;
					inAcctName = i.getStringExtra("inAcctName");
					inAcctName = inAcctName.replace(" ", "");
					toAcctNo = i.getStringExtra("mobile");
					toAcctNameEdit.setText(inAcctName);
					if(!StringUtil.isNull(toAcctNo))
						toAcctNoEdit.setText(StringUtil.forSpaceforMobile(toAcctNo));
				}
				else
					loadTemplate(false);
			}
			else if(requestCode == 11)//到账银行跳转结果
			{
				if(data != null)
					applyBankIntent((Intent) data);
			}
			else if(requestCode==12)//开户行
			{
				if(data != null)
					applyClearBankIntent((Intent)data);
			}
			else if(requestCode==13)//付款账户
			{
				// The balance shows -- until the reply for the new account arrives.
				fromAcctNo = SafeCenterDataHolder.getInstance().getStringMap().get("acctNo");
				fromAcctText.setText(StringUtil.forSpaceforSpecial(fromAcctNo));
				fromBalanceText.setText("--");
				requestGetBalance(fromAcctNo);
			}
			else if(requestCode==14)//手机号通讯模块
			{
				if(data != null){
					smsMobile = ((Intent) data).getStringExtra("mobile");
					smsMobile = smsMobile.replace(" ", "");
					smsMobileEdit.setText(smsMobile);
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_to_acct:
			requestContacts();
			break;
		case R.id.ll_to_bank:
			// Bank list results come back with request code 11 and go to applyBankIntent.
			BankListFragment.launch(this, null, null, transferMode, 11, true);
			break;
		case R.id.ll_tran_type_btn:
			showTypePicker();
			break;
		case R.id.ll_to_bank_open:
			openBranchBank();
			break;
		case R.id.btn_submit:
			// Nothing is sent unless validateInput passes; the progress dialog shown here is
			// dismissed in doSucess.
			if (validateInput())
			{
				ProgressDialogHelper.getInstance().show(mActivity);
				//收款账号 是手机号 先校验有没绑卡
				if (StringUtil.isMobile(toAcctNo) && !isOwnBankPayee())
				{ new MpayController(this).applyMpayBind(this,inAcctName,toAcctNo,clearBankNo); }
				else
				{
					// Clearing the static flag keeps an earlier binding answer from routing this
					// submit to ts030112.
					isMobilePay = false;
					proceedByType();
				}
			}
			break;
		case R.id.ll_tran_from:
			openDebitAccounts();
			break;
		case R.id.btn_sms_mobile: //通讯模块 短信手机号以外其余的手机号码
			BizFragment fragment = new PayeeMobileFragment();
			addFragmentForResult(fragment, 14);
			break;
			case R.id.tv_tran_type_hint3:
			case R.id.tv_tran_type_prefix:
				// Both the hint link and the over-limit prefix open the same local HTML page.
				startWebViewFragment("到账时间详情","file:///android_asset/page/tranDetail.html");
				break;
		}
	}

	/**
	 * Shows progress and requests the contact list; doSucess routes a ts030403 reply to
	 * openPayeeList.
	 */
	private void requestContacts()
	{
		ProgressDialogHelper.getInstance().showDefault(mActivity);
		requestForContacts("012345",null,null,"0","10",this);
	}

	/**
	 * Maps transfer mode and own-bank status to one request; copying transferMode into the
	 * TranBaseFragment static field comes first so later screens read the same mode. Example: mode
	 * 13 to another bank sets needsRefresh true and sends ts031501 through submitWithOrder.
	 */
	private void proceedByType()
	{
		TranBaseFragment.transferMode = transferMode;
		if(isMobilePay)//手机号 的 预渠道
		{ submitWithFlow("ts030112",mobilePayAcctNo); return; }

		switch (transferMode){
			case 1: //行内 手机号
			{
				submitNormal();
				break;
			}
			case 11:
			{
				submitWithFlow("ts030502", null);
				break;
			}
			case 12:
			{
				if (isOwnBank(bankNo, bankName, clearBankNo, clearBankName))
				{
					needsRefresh = false;
					// Own-bank account numbers starting with 628237 go to requestCardBind instead
					// of ts030201 and return without a code; substring needs at least 6
					// characters.
					if ("628237".equals(toAcctNo.substring(0, 6)))
					{
						requestCardBind(toAcctNo, fromAcctNo,inAcctName,amount,smsMobile,saveFlag);
						return;
					}
					submitWithTag("ts030201");
				} else
				{
					needsRefresh = true;
					submitWithOrder("ts030303");
				}
				break;
			}
			case 13:
			{
				if (isOwnBank(bankNo,bankName,clearBankNo,clearBankName))
				{
					needsRefresh = false;
					submitWithTag("ts031401");
				}
				else
				{
					needsRefresh = true;
					submitWithOrder("ts031501");
				}
				break;
			}
			case 14: //次日
			{
				if (isOwnBank(bankNo,bankName,clearBankNo,clearBankName))
				{
					needsRefresh = false;
					submitWithTag("ts031601");
				}
				else
				{
					needsRefresh = true;
					submitWithOrder("ts031701");
				}
				break;
			}
		}
	}


	/**
	 * Sends the full payee set, including clearing bank, city and bank; used for other-bank modes
	 * 12, 13 and 14.
	 */
	private void submitWithOrder(String tranCode)
	{
		requestBankTransfer(fromAcctNo, inAcctName,toAcctNo, amount, remark, smsMobile,saveFlag,"" + authType,clearBankNo,clearBankName,cityName,bankNo,bankName,tranCode);
	}

	/**
	 * Used only for mode 1 and sends no bank fields and no transaction code.
	 */
	private void submitNormal()
	{
		//手机号转账
		requestTransfer(fromAcctNo, inAcctName, toAcctNo,
				amount, remark, smsMobile,saveFlag, ""+authType);
	}

	/**
	 * Used for own-bank modes 12 to 14; sends the bank name and code but no clearing bank.
	 */
	private void submitWithTag(String tranCode)
	{
		requestTransferWithCode(fromAcctNo, inAcctName, toAcctNo, amount,
				remark, smsMobile,saveFlag, ""+authType,bankName,tranCode);

	}
	/**
	 * Used for mode 11 with ts030502 and for mobile-pay with ts030112; mobilePayAcctNo is null for
	 * ts030502.
	 */
	private void submitWithFlow(String tranCode, String mobilePayAcctNo){
		requestUnionTransfer(tranCode, fromAcctNo, inAcctName, toAcctNo, amount, remark, smsMobile, saveFlag, "" + authType, clearBankNo, clearBankName,null, mobilePayAcctNo);

	}
	/**
	 * Success responses of these transaction codes go through the fraud check and then getToken.
	 * The list covers every code proceedByType submits, plus ts030101.
	 */
	private boolean needsFraudCheck(String tranCode)
	{
		return "ts030112".equals(tranCode) || "ts030502".equals(tranCode) ||
				"ts030201".equals(tranCode) || "ts030303".equals(tranCode) || "ts031401".equals(tranCode) ||
				"ts031501".equals(tranCode) || "ts031601".equals(tranCode) || "ts031701".equals(tranCode)|| "ts030101".equals(tranCode);
	}
	/**
	 * Returns true when the reply's type is "0": progress is dismissed and a dialog decides the
	 * next step, where cancel sends fraudSeqNo to requestCheckAcctUpload and confirm stores the
	 * result (cacheTranResult for ts040701, saveTran otherwise) and requests a token. Any other
	 * type returns false so the caller saves and requests the token directly.
	 */
	private boolean handleFraudCheck(final MBSResponse response, final String tranCode)
	{
		Map<String, Object> map = response.getData();
		final String fraudSeqNo = (String) map.get("fraudSeqNo");
		String fraudCheckType = (String) map.get("type");
		if ("0".equals(fraudCheckType))
		{
			ProgressDialogHelper.getInstance().dismiss();
			DialogManager.getInstance().showTelecomDialog(mActivity,
					mActivity.getString(R.string.tran_telecom_tip3),
					new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							int flag = v.getId();
							if(flag == R.id.btn_cancle)
							{
								ProgressDialogHelper.getInstance().showDefault(mActivity);
								new CommonPageController(mActivity).requestCheckAcctUpload(fraudSeqNo);
							}
							else if(flag == R.id.btn_confirm)
							{
								if("ts040701".equals(tranCode))
									cacheTranResult(response);
								else
									saveTran(response);
								getToken();
							}
						}
					});
			return true;
		}
		return false;
	}

	/**
	 * Adds isSave to the reply's own data map and stores that map as AppSession login info, where
	 * isSmsCheckDisabled later reads isCheckSms.
	 */
	private void saveTran(MBSResponse response)
	{
		Map<String, Object> map = response.getData();
		map.put("isSave", saveFlag);
		AppSession.getInstance().setLoginInfo(map);
	}

	/**
	 * 获取流水号成功后，缓存转账结果数据
	 */
	private void cacheTranResult(MBSResponse response)
	{
		Map<String,Object> data = response.getData();
		// Builds a new map from the ts040701 fields plus the local smsMobile, the app name as bank
		// name and a fee of "0", instead of keeping the whole reply as saveTran does.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("fromAcctNo", data.get("acctNo"));
		map.put("toAcctNo", data.get("cardNo"));
		map.put("inAcctName", data.get("cardName"));
		map.put("transAmt", data.get("transAmt"));
		map.put("isSave", saveFlag);

		map.put("smsMobile", smsMobile);
		map.put("bankName", getString(R.string.app_name));
		map.put("perFee", "0");
		map.put("custMobile", data.get("custMobile"));
		map.put("fraudSeqNo", data.get("fraudSeqNo"));
		AppSession.getInstance().setLoginInfo(map);
	}
	/**
	 * Chooses the confirmation screen and opens it with request code 15; both variants get
	 * transferMode and bankName.
	 */
	private void openConfirm()
	{

		Bundle b = new Bundle();
		b.putInt("part", transferMode);
		b.putString("bankName",bankName);
		BizFragment fragment = null;
		// isSmsCheckDisabled runs only when authType is 5; when it reports disabled it also resets
		// authType to 1, so the SMS screen receives 1.
		if (authType == 5 && !isSmsCheckDisabled())
			fragment = new ShieldTranConfirmFragment();//令牌认证
		else
		{
			fragment = new TranConfirmFragment(); //短信认证
			b.putInt("authType", authType);
			b.putString("KEY_MOBILEPAYACCTNO",mobilePayAcctNo);
		}
		fragment.setArguments(b);
		addFragmentForResult(fragment,15);
	}

	/**
	 * "" + value turns a missing isCheckSms into "null", so only an explicit "0" disables the
	 * check and switches authentication to SMS.
	 */
	private boolean isSmsCheckDisabled()
	{
		boolean disabled = "0".equals(""+AppSession.getInstance().getLoginInfo().get("isCheckSms"));
		if(disabled)
			authType = 1;
		return disabled;
	}

	/**
	 * 获取缓存的通讯列表并跳转
	 */
	public void openPayeeList(MBSResponse response)
	{
		Map<String,Object> map = response.getData();
		// Stores the contact list data as AppSession config info before opening the payee list,
		// whose reply comes back with request code 10.
		AppSession.getInstance().setConfigInfo(map);
		BizFragment fragment = new PayeeContactListFragment();//收款方详情列表
		Bundle b = new Bundle();
		b.putInt("part", 1);
		b.putBoolean("KEY_CONTACT_ALL", true);
		fragment.setArguments(b);
		addFragmentForResult(fragment,10);
	}

	/**
	 * Routes each success by interface code. Every path reaches super.doSucess exactly once,
	 * including the early returns after a fraud-check dialog.
	 */
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos)
	{
		// Progress is dismissed before routing, so each branch starts without it.
		ProgressDialogHelper.getInstance().dismiss();
		if("ts030403".equals(requestBankInterface))
		{
			ProgressDialogHelper.getInstance().dismiss();
			openPayeeList(response);
		}
		else if (("ts030301").equals(requestBankInterface))
			showBankList(response,requestBankInterface,-1,12);
		else if("ts020101".equals(requestBankInterface))//子帐户列表(余额)
		{
			Map<String,Object> responseData =  response.getData();
			SellingBankInfo.getInstance().setSubAcct(responseData);
			balance = (String) responseData.get("balance");
			fromBalanceText.setText(MTextSpanUtile.getSpannableStringYuan(balance));
		}
		else if("ts040701".equals(requestBankInterface))// 流水号
		{
			// A fraud dialog ends handling here; otherwise ts040701 results are cached with
			// cacheTranResult, not saveTran, before getToken.
			if (handleFraudCheck(response, requestBankInterface))
			{ return super.doSucess(response, requestBankInterface, extendInfos); }
			cacheTranResult(response);
			getToken();
		}
		else if(needsFraudCheck(requestBankInterface)) { //需要反欺诈检测步骤的交易
            if (handleFraudCheck(response, requestBankInterface))
            {  return super.doSucess(response, requestBankInterface, extendInfos); }
            else {
                saveTran(response);
                getToken();//需要校验的渠道流水号 才 去token验证
            }
		}
		else if ("getToken".equals(requestBankInterface))
		{
			ProgressDialogHelper.getInstance().dismiss();
			openConfirm();
		}
		else if("ts030106".equals(requestBankInterface)) //手机号 转账
		{
			// The binding answer decides the path. "1" sets isMobilePay, and proceedByType then
			// submits ts030112 with mobilePayAcctNo. The flag is static (TranConfirmFragment reads
			// it); a submit that does not ask for the binding clears it.
			Map<String, Object> map = response.getData();
			String isMobileFlag = (String) map.get("isMobilePay");
			mobilePayAcctNo = (String)map.get("mobilePayAcctNo");
			isMobilePay = "1".equals(isMobileFlag); //判断是否绑定 "1" 绑定了 表示预渠道
			proceedByType();
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	/**
	 * With an active shield the authentication row is shown and shield becomes the default;
	 * otherwise the row is hidden and SMS is used.
	 */
	private void initAuthType() {
		View authTypeView = findViewById(R.id.view_auth_type);
		authValueText = (TextView) findViewById(R.id.tv_auth_value);
		authValueText.setOnClickListener(authClickListener);
		findViewById(R.id.tv_auth_img).setOnClickListener(authClickListener);

		if (ShieldState.getInstance().isShieldActive()){
			authTypeView.setVisibility(View.VISIBLE);
			useShieldAuth();
		} else{
			authTypeView.setVisibility(View.GONE);
			useSmsAuth();
		}
	}
	private void useSmsAuth()
	{
		authType = 1;
		authValueText.setText(R.string.security_msm);
	}
	private void useShieldAuth()
	{
		authType = 5;
		authValueText.setText(R.string.security_shield);
	}

	/**
	 * Empties all bank fields and labels, then reruns refreshAmountState so transferMode follows
	 * the bankless payee; with bankNo empty, validateInput asks for a bank.
	 */
	private void clearBankInfo()
	{
		bankNo = "";
		bankName = "";
		clearBankNo = "";
		clearBankName = "";
		cityName = "";
        hasClearBank = false;
		toBankText.setText(bankName);
		toBankOpenText.setText(clearBankName);
		refreshAmountState();
	}

	/**
	 * Each lookup gets a fresh observer; the result overwrites the bank fields only when it names
	 * a bank.
	 */
	private Observer<List<BankIbps>> createBankQueryObserver() {
        return new Observer<List<BankIbps>>(){
            @Override
            public void onSubscribe(Disposable disposable) {
                LogUtils.info("ABC", "getObserver-->onSubscribe");
                // Keeps the latest subscription so onDestroy can dispose of it.
                TranInputFragment.this.disposable = disposable;
            }
            @Override
            public void onNext(List<BankIbps> bankIbpsResult) {
                this.showBankResult(bankIbpsResult);
            }

			public void showBankResult(List<BankIbps> bankIbpsResults) {
				LogUtils.info("ABC", "getObserver-->onNext-->" + bankIbpsResults);
				// Only a non-empty list whose first entry has a bank id counts; further entries
				// are ignored.
				if (bankIbpsResults != null && bankIbpsResults.size() > 0 && !StringUtil.isNullOrEmpty(bankIbpsResults.get(0).getBank_id())) {
					BankIbps result = bankIbpsResults.get(0);

					bankNo = result.getBank_id();
					String bank_name = result.getBank_name();
					// An empty bank name keeps the previous bankName.
					if (!StringUtil.isNullOrEmpty(bank_name)) {
						bankName = bank_name;
					}
					if (!StringUtil.isNullOrEmpty(result.getClear_bank_no()) || !fromTemplate) //1.如果查询到了清算行信息，就用;2.如果是选择的历史通讯录跳转进来，没查到清算行信息，不需要填充原来值；3.如果不是从历史通讯录跳进来，没查到清算行信息，需要清空清算行相关信息
					{
						clearBankNo = result.getClear_bank_no();
						clearBankName = result.getClear_bank_name();
					}
					// Recomputed after the clearing bank fields may have changed, so the mode
					// refresh below picks 11 or 12 correctly.
					hasClearBank = !StringUtil.isNullOrEmpty(clearBankNo);
					toBankText.setText(clearBankName);
					refreshAmountState();
					// The card shows the clearing bank name and uses the clearing bank number as
					// its logo key.
					showBankInfo(inAcctName, clearBankName, clearBankNo);

				} else {
					// With a payee from the history list, an empty lookup leaves the loaded bank
					// data untouched.
					if (!haveContact)
						clearBankInfo();//没查到收款行信息且不是从历史收款方进来时，清空收款行相关信息

				}
			}
            @Override
            public void onError(Throwable throwable) {
                LogUtils.info("ABC", "getObserver-->onError");
            }
            @Override
            public void onComplete() {
                LogUtils.info("ABC", "getObserver-->onComplete");
            }
        };
    }

	/**
	 * Disposing stops a pending lookup from writing into views of a destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(disposable!=null)
			disposable.dispose();//断开rxjava的观察者
	}

}
