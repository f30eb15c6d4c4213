/*
 * Lets the user set the transfer or the purchase limits, both daily and per transaction, within
 * system ceilings passed in the arguments. readArguments parses the KEY_DATA response into the
 * client's current limits and the system ceilings. It then derives the pending amounts with
 * adjustTranLimits and adjustPayLimits and gives them to the four inputs through
 * bindFocusListeners. The two tabs set limitType and swap panels; confirming runs validateInputs
 * on the active panel only, and submitLimit sends that panel's pair as ts051202. On success,
 * doSucess passes limitType and all four pending amounts to SetLimitSumSuccessFragment.
 */
package com.tellanix.m.biz.safecenter.accmanager.debitmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetLimitSumFragment extends BizFragment {

	protected RadioButton leftTabRb;
	protected RadioButton rightTabRb;

	private TextView limitHintTv;// 限额提示
	private View tranLayout;// 转账调整布局
	private View payLayout;// 消费调整布局

	// 转账调整日限额EditText
	private MCombinEditText tranDayEt;
	// 转账调整日限额原限TextView
	private TextView tranDayTv;
	// 转账调整单笔限额EditText
	private MCombinEditText tranSingleEt;
	// 转账调整单笔限额原限TextView
	private TextView tranSingleTv;
	// 消费调整日限额EditText
	private MCombinEditText payDayEt;
	// 消费调整日限额原限TextView
	private TextView payDayTv;
	// 消费调整单笔限额EditText
	private MCombinEditText paySingleEt;
	// 消费调整单笔限额原限TextView
	private TextView paySingleTv;

	private TextView tipsTv;// 提示信息
	private Button confirmBtn;// 提交按钮

	/**
	 * Starts at 1, so the transfer rules and fields apply until the right tab is checked; it also
	 * decides the flag and which pair submitLimit sends.
	 */
	private int limitType = 1;// 限额类别[1,转账；2，消费]
	private String clientTranAmt;// 转账面板调整的日限额
	private String custTranSingle;// 转账面板调整的单笔限额
	private String clientPayAmt;// 消费面板调整的日限额
	private String custPaySingle;// 消费面板调整的单笔限额

	/**
	 * Ceilings read from the arguments: validateInputs rejects amounts above them, and the
	 * original-limit labels display them.
	 */
	private String systemTranAmt;// 系统设置的转账面板调整的日限额
	private String sysTranSingle;// 系统设置的转账面板调整的单笔限额
	private String systemPayAmt;// 系统设置的消费面板调整的日限额
	private String sysPaySingle;// 系统设置的消费面板调整的单笔限额

	/**
	 * Pending amounts: first derived from the client values, then overwritten with the input texts
	 * by validateInputs before they are submitted and passed to the success page.
	 */
	private String tranDayAmt;// 将要提交转账面板调整的日限额
	private String tranSingleAmt;// 将要提交转账面板调整的单笔限额
	private String payDayAmt;// 将要提交消费面板调整的日限额
	private String paySingleAmt;// 将要提交消费面板调整的单笔限额

	/**
	 * The four callbacks ignore the amount they receive; each one is given to
	 * setOnFocusChangeListener together with its pending amount.
	 */
	private MCombinEditText.RMBEditCallBack tranDayCallBack = new MCombinEditText.RMBEditCallBack() {

		@Override
		public void callBack(String amount) {
		}
	};
	private MCombinEditText.RMBEditCallBack tranSingleCallBack = new MCombinEditText.RMBEditCallBack() {

		@Override
		public void callBack(String amount) {
		}
	};
	private MCombinEditText.RMBEditCallBack payDayCallBack = new MCombinEditText.RMBEditCallBack() {

		@Override
		public void callBack(String amount) {
		}
	};
	private MCombinEditText.RMBEditCallBack paySingleCallBack = new MCombinEditText.RMBEditCallBack() {

		@Override
		public void callBack(String amount) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setmHelpId(74);
		this.setHeadTitle(getString(R.string.setting_limit));
		addContentView(R.layout.set_limit_sum_fragment);
		initViews();
		readArguments();
		return mMainView;
	}

	private void initViews() {
		RadioGroup tabRg = (RadioGroup) findViewById(R.id.rg_two_tab);
		leftTabRb = (RadioButton) this.findViewById(R.id.rb_left_tab);
		rightTabRb = (RadioButton) this.findViewById(R.id.rb_right_tab);

		// A tab switch recomputes the other panel's pending amounts from the client values and
		// then rebinds all four inputs. The views it touches are looked up further down, which
		// works because nothing changes the checked tab before initViews returns.
		tabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_left_tab :
						limitType = 1;
						limitHintTv.setText(R.string.limit_hint_trans);
						tranLayout.setVisibility(View.VISIBLE);
						payLayout.setVisibility(View.GONE);
						tipsTv.setText(R.string.limit_trans_tips);
						confirmBtn.setText(R.string.limit_trans_btn);
						// Moving to the transfer tab recomputes the pending purchase pair from
						// clientPayAmt and custPaySingle.
						adjustPayLimits();
						break;
					case R.id.rb_right_tab :
						limitType = 2;
						limitHintTv.setText(R.string.limit_hint_pay);
						tranLayout.setVisibility(View.GONE);
						payLayout.setVisibility(View.VISIBLE);
						tipsTv.setText(R.string.limit_pay_tips);
						confirmBtn.setText(R.string.limit_pay_btn);
						adjustTranLimits();
						break;
					// Any other id leaves everything unchanged and skips the rebind.
					default :
						return;
				}
				bindFocusListeners();
			}
		});

		limitHintTv = (TextView) this.findViewById(R.id.tv_limit_hint);
		tranLayout = this.findViewById(R.id.ll_tran);
		payLayout = this.findViewById(R.id.ll_pay);

		tranDayEt = (MCombinEditText) this.findViewById(R.id.et_tran_day);
		tranDayEt.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
		// Each amount input takes RMB amounts of up to 18 characters.
		tranDayEt.setMaxLength(18);
		tranDayEt.setHint(this.getString(R.string.limit_hint));
		tranDayTv = (TextView) this.findViewById(R.id.tv_tran_day);

		tranSingleEt = (MCombinEditText) this.findViewById(R.id.et_tran_single);
		tranSingleEt.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
		tranSingleEt.setMaxLength(18);
		tranSingleEt.setHint(this.getString(R.string.limit_hint));
		tranSingleTv = (TextView) this.findViewById(R.id.tv_tran_single);

		payDayEt = (MCombinEditText) this.findViewById(R.id.et_pay_day);
		payDayEt.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
		payDayEt.setMaxLength(18);
		payDayEt.setHint(this.getString(R.string.limit_hint));
		payDayTv = (TextView) this.findViewById(R.id.tv_pay_day);

		paySingleEt = (MCombinEditText) this.findViewById(R.id.et_pay_single);
		paySingleEt.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
		paySingleEt.setMaxLength(18);
		paySingleEt.setHint(this.getString(R.string.limit_hint));
		paySingleTv = (TextView) this.findViewById(R.id.tv_pay_single);

		tipsTv = (TextView) this.findViewById(R.id.tv_tips);

		confirmBtn = (Button) this.findViewById(R.id.btn_confirm);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent unless the active panel passes validation.
				if (validateInputs()) {
					submitLimit();
				}
			}
		});
	}

	private void readArguments() {
		Bundle bundle = this.getArguments();
		// Without arguments no limits are read, so the pending and system amounts stay null.
		if (bundle != null) {
			String method = (String) bundle.get("KEY_METHOD");
			String data = (String) bundle.get("KEY_DATA");

			// 取mbs的原交易金额
			MBSResponse mResponse = getMBSResponse(data);
			Map<String, Object> map = mResponse.getData();

			// Concatenating with "" turns a missing key into the text "null" rather than null, and
			// turns any other value into its toString text.
			clientTranAmt = map.get("clientTranAmt") + "";
			custTranSingle = map.get("custTranSingle") + "";
			systemTranAmt = map.get("systemTranAmt") + "";
			sysTranSingle = map.get("sysTranSingle") + "";
			clientPayAmt = map.get("clientPayAmt") + "";
			custPaySingle = map.get("custPaySingle") + "";
			systemPayAmt = map.get("systemPayAmt") + "";
			sysPaySingle = map.get("sysPaySingle") + "";

			// Both panels are derived before the listeners are bound, because bindFocusListeners
			// passes the pending amounts.
			adjustTranLimits();
			adjustPayLimits();
			bindFocusListeners();
			
			tranDayTv.setText(MTextSpanUtile.getSpannableStringWithRmb(systemTranAmt));
			tranSingleTv.setText(MTextSpanUtile.getSpannableStringWithRmb(sysTranSingle));
			payDayTv.setText(MTextSpanUtile.getSpannableStringWithRmb(systemPayAmt));
			paySingleTv.setText(MTextSpanUtile.getSpannableStringWithRmb(sysPaySingle));
				
		}
	}

	/**
	 * Copies the client transfer limits into the pending pair and caps the per-transaction amount
	 * at the daily amount: day "5000" with single "8000" leaves tranSingleAmt as "5000". If either
	 * text does not parse, the NumberFormatException is caught and both values stay as copied,
	 * without the cap.
	 */
	private void adjustTranLimits() {
		// 转账限额调整
		tranDayAmt = clientTranAmt;
		tranSingleAmt = custTranSingle;
		try {
			double tranDay = DoubleUtil.valueOf(tranDayAmt);
			double tranSingle = DoubleUtil.valueOf(tranSingleAmt);
			if (tranSingle > tranDay) {
				tranSingleAmt = tranDayAmt;
			}
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Same derivation for the purchase pair; for example, day "2000" and single "500" stay
	 * unchanged because 500 is not above 2000.
	 */
	private void adjustPayLimits() {
		// 消费限额调整
		payDayAmt = clientPayAmt;
		paySingleAmt = custPaySingle;
		try {
			double payDay = DoubleUtil.valueOf(payDayAmt);
			double paySingle = DoubleUtil.valueOf(paySingleAmt);
			if (paySingle > payDay) {
				paySingleAmt = payDayAmt;
			}
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Gives each input its callback and its current pending amount; it runs again after every tab
	 * switch so the inputs receive the recomputed amounts.
	 */
	private void bindFocusListeners() {
		// 转账调整日限额
		tranDayEt.setOnFocusChangeListener(tranDayCallBack, tranDayAmt);
		// 转账调整单笔限额
		tranSingleEt.setOnFocusChangeListener(tranSingleCallBack, tranSingleAmt);
		// 消费调整日限额
		payDayEt.setOnFocusChangeListener(payDayCallBack, payDayAmt);
		// 消费调整单笔限额
		paySingleEt.setOnFocusChangeListener(paySingleCallBack, paySingleAmt);
	}

	private boolean validateInputs() {
		// All four pending amounts are replaced by the trimmed texts, even those on the inactive
		// panel, and submitLimit and doSucess use these values.
		tranDayAmt = tranDayEt.getText().trim();
		tranSingleAmt = tranSingleEt.getText().trim();
		payDayAmt = payDayEt.getText().trim();
		paySingleAmt = paySingleEt.getText().trim();
		ArrayList<InputRule> rulesList = new ArrayList<InputRule>();

		if (limitType == 1) {
			// 转账调整日限额
			InputRule tranDayRule = new InputRule(getString(R.string.limit_msg_trans_day), tranDayAmt, "price",
					getString(R.string.input_error));
			// 转账调整单笔限额
			InputRule tranSingleRule = new InputRule(getString(R.string.limit_msg_trans_single), tranSingleAmt,
					"price", getString(R.string.input_error));

			rulesList.add(tranDayRule);
			rulesList.add(tranSingleRule);
			// Format errors from the "price" rules stop the check here, before any number is
			// parsed.
			if (!RegexValidator.validateAll(getActivity(), rulesList)) {
				return false;
			}
			
			// 如果为空则不再进行以下验证
			if(StringUtil.isNull(tranDayAmt) || StringUtil.isNull(tranSingleAmt)) {
				return true;
			}

			// Reached only when both fields are non-empty; an empty field returned true above
			// without the ceiling checks and is sent as it is.
			double tranDay = DoubleUtil.valueOf(tranDayAmt);
			double tranSingle = DoubleUtil.valueOf(tranSingleAmt);
			double systemTran = DoubleUtil.valueOf(systemTranAmt);
			double sysSingleTran = DoubleUtil.valueOf(sysTranSingle);
			
			// The checks run in order and the first failure shows its message. With ceilings of
			// 50000 daily and 20000 per transaction, a day of 10000 and a single of 15000 pass the
			// first two checks and fail the third, because 15000 exceeds 10000.
			if (tranDay > systemTran) { // 日限额超过系统日限额
				DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
						getString(R.string.limit_msg_trans_1));
				return false;
			} else if (tranSingle > sysSingleTran) { // 单笔限额超过系统单笔限额
				DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
						getString(R.string.limit_msg_trans_2));
				return false;
			} else if (tranSingle > tranDay) { // 单笔限额超过日限额
				DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
						getString(R.string.limit_msg_trans_3));
				return false;
			} else {
				return true;
			}
		} else {
			// 消费调整日限额
			InputRule payDayRule = new InputRule(getString(R.string.limit_msg_pay_day), payDayAmt, "price",
					getString(R.string.input_error));
			// 消费调整单笔限额
			InputRule paySingleRule = new InputRule(getString(R.string.limit_msg_pay_single), paySingleAmt, "price",
					getString(R.string.input_error));

			rulesList.add(payDayRule);
			rulesList.add(paySingleRule);
			if (!RegexValidator.validateAll(getActivity(), rulesList)) {
				return false;
			}
			
			// 如果为空则不再进行以下验证
			if(StringUtil.isNull(payDayAmt) || StringUtil.isNull(paySingleAmt)) {
				return true;
			}
			
			double payDay = DoubleUtil.valueOf(payDayAmt);
			double paySingle = DoubleUtil.valueOf(paySingleAmt);
			double systemPay = DoubleUtil.valueOf(systemPayAmt);
			double sysSinglePay = DoubleUtil.valueOf(sysPaySingle);
			// The same three checks, in the same order, against the purchase ceilings.
			if (payDay > systemPay) { // 日限额超过系统日限额
				DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
						getString(R.string.limit_msg_pay_1));
				return false;
			} else if (paySingle > sysSinglePay) { // 单笔限额超过系统单笔限额
				DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
						getString(R.string.limit_msg_pay_2));
				return false;
			} else if (paySingle > payDay) { // 单笔限额超过日限额
				DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
						getString(R.string.limit_msg_pay_3));
				return false;
			} else {
				return true;
			}
		}
	}

	private void submitLimit() {
		ProgressDialogHelper.getInstance().showDefault(mActivity);
		HashMap<String, String> paramMap = new HashMap<String, String>();

		String flag = "";
		// Only the active panel's pair is sent; flag "1" or "2" mirrors limitType.
		if (limitType == 1) {
			paramMap.put("tranAmt", tranDayAmt);
			paramMap.put("tranSingleAmt", tranSingleAmt);
			flag = "1";
		} else {
			paramMap.put("payAmt", payDayAmt);
			paramMap.put("paySingleAmt", paySingleAmt);
			flag = "2";
		}
		paramMap.put("flag", flag);
		paramMap.put("type", "{type" + "29" + "}");
		// Passes this fragment as the handler; doSucess matches the reply by "ts051202".
		HttpManager.requestMBSServer(paramMap, "ts051202", this);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The progress dialog opened by submitLimit is dismissed for every reply before the
		// interface name is checked.
		ProgressDialogHelper.getInstance().dismiss();
		if ("ts051202".equals(requestBankInterface)) {
			SetLimitSumSuccessFragment mFragment = new SetLimitSumSuccessFragment();
			Bundle bundle = new Bundle();
			// The success page receives limitType and all four pending amounts, including the
			// input texts of the inactive panel.
			bundle.putInt("KEY_FLAG", limitType);
			bundle.putString("KEY_TRANDAYSET", tranDayAmt);
			bundle.putString("KEY_TRANSINGLESET", tranSingleAmt);
			bundle.putString("KEY_PAYDAYSET", payDayAmt);
			bundle.putString("KEY_PAYSINGLESET", paySingleAmt);
			mFragment.setArguments(bundle);
			addFragment(mFragment);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	};
}
