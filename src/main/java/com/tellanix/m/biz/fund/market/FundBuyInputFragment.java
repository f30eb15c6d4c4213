/*
 * Collects the account and amount for a fund purchase. A gallery lists the non-union accounts from
 * SellingBankInfo. Each selection cancels the running request, clears the balance and asks for the
 * new account's balance, which the ts020101 reply fills in. The next button is enabled only while
 * cb_fund_read is ticked. Pressing it validates the amount by rule and against the balance, then
 * requests a token, and the getToken reply opens FundBuyConfirmFragment with account, balance and
 * amount in the arguments.
 */
package com.tellanix.m.biz.fund.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.biz.fund.FundConfigHolder;
import com.tellanix.m.biz.fund.FundContractHelper;
import com.tellanix.m.biz.fund.FundDictionary;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.tran.adapter.AccountCardAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MCustomCallery;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

public class FundBuyInputFragment extends BizFragment implements AdapterView.OnItemSelectedListener {
	/** 账户gallery */
	protected MCustomCallery fundGallery;
	/** 账户List */
	protected List<Map<String, String>> accounts;
	//账户适配器
	protected AccountCardAdapter accountAdapter;
	//选中的账户位置
	protected int selectedIndex = 0;
	/**
	 * Account chosen in the gallery, sent on to the confirm screen. fillData also uses a value
	 * left from an earlier view to select the same account again.
	 */
	protected String acctNo;
	/**
	 * Balance of the selected account from the ts020101 reply. It is set to "" on each selection
	 * and compared with the amount in validateAmount.
	 */
	protected String balance;
	//金额输入框
	private MCombinEditText amountEdit;
	//下一步button
	private Button nextButton;
	private TextView prdCodeView;
	private TextView shortNameView;
	private TextView prdTypeView;
	private TextView riskNameView;
	private TextView navView;
	private TextView firstAmtView;
	private TextView appAmtView;
	private TextView subUnitView;

	private void initViews() {
		//关于账户相关
		fundGallery = (MCustomCallery) findViewById(R.id.gallery_fund);
		fundGallery.getGallery().setSlidingPaneLayout(mActivity.getSlidingPaneLayout());
		//输入金额相关
		amountEdit = (MCombinEditText) findViewById(R.id.et_amount);
		amountEdit.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
		amountEdit.setHint(getString(R.string.fundbuy_input_hint));
		amountEdit.setOnFocusChangeListener(amountCallback);
		//产品描述完成后才可以跳入下一步
		final CheckBox cb_fund_read = (CheckBox) findViewById(R.id.cb_fund_read);
		// nextButton is assigned only below, but this listener runs on later taps after initViews
		// has finished, so it is set by then.
		cb_fund_read.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				nextButton.setEnabled(isChecked);
			}
		});
		//控制下一步
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		nextButton.setEnabled(false);

		prdCodeView = (TextView) findViewById(R.id.tv_fund_prdcode);
		shortNameView = (TextView) findViewById(R.id.tv_fund_shortname);
		prdTypeView = (TextView) findViewById(R.id.tv_fund_prdtype);
		riskNameView = (TextView) findViewById(R.id.tv_fund_riskname);
		navView = (TextView) findViewById(R.id.tv_fund_nav);
		firstAmtView = (TextView) findViewById(R.id.tv_fund_pfirstamt);
		appAmtView = (TextView) findViewById(R.id.tv_fund_pappamt);
		subUnitView = (TextView) findViewById(R.id.tv_fund_psubunit);

	}

	private MCombinEditText.RMBEditCallBack amountCallback = new MCombinEditText.RMBEditCallBack() {
		@Override
		public void callBack(String amount) {
		}
	};

	/**
	 * KEY_FROM_DETAIL set here stays in the arguments that gotoConfirm reuses. The success screen
	 * reads it to decide how many fragments to pop.
	 */
	public static void openFromDetail(BizFragment fragment) {
		FundBuyInputFragment tragment = new FundBuyInputFragment();
		Bundle b = new Bundle();
		b.putBoolean("KEY_FROM_DETAIL", true);
		tragment.setArguments(b);
		fragment.addFragment(tragment);
	}

	private String amount;
	private String prdCode;

	private void fillData() {
		//账户信息
		accounts = SellingBankInfo.getInstance().getNonUnionAcctList();
		accountAdapter = new AccountCardAdapter(mActivity, accounts);
		fundGallery.setAdapter(accountAdapter);
		fundGallery.setOnItemSelectedListener(this);
		int index = 0;
		// Finds the row matching acctNo; on first entry acctNo is null, nothing matches, and index
		// stays 0. The +"" turns a missing acctNo in a row into the text "null", so equals is
		// never called on null.
		for (int i = 0; i < accounts.size(); i++) {
			String acctNo2 = accounts.get(i).get("acctNo")+"";
			if (acctNo2.equals(acctNo)) {
				index = i;
				break;
			}
		}
		fundGallery.setSelection(index);
		acctNo = accounts.get(index).get("acctNo");

		accountAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The sub-account data checked here is cleared in onItemSelected and stored again
				// from the ts020101 reply.
				if (SellingBankInfo.getInstance().hasSubAcct()) {
					AccDetailFragment fragment = new AccDetailFragment();
					addFragment(fragment);
				}
			}
		});
		//产品信息
		Map<String, String> fund = FundConfigHolder.getInstance().getPrimaryMap();
		String taCode = fund.get("taCode");
		prdCode = fund.get("prdCode");
		prdCodeView.setText(prdCode);
		shortNameView.setText(fund.get("shortName"));
		prdTypeView.setText(FundDictionary.fundTypeNames.get(fund.get("prdAttr")));
		riskNameView.setText(fund.get("riskName"));
		navView.setText(fund.get("nav"));
		firstAmt = fund.get("pFirstAmt");
		firstAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(firstAmt));
		appAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(fund.get("pAppAmt")));
		subUnitView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(fund.get("psubUnit")));
		//合同查询
		FundContractHelper.setupContract(this, prdCode);
		//费率请求
		FundContractHelper.setupFundRate(this, taCode, prdCode);
	}

	private String firstAmt;

	// 验证金额合法与否
	private boolean validateAmount() {
		// The trimmed text is also stored in amount, which gotoConfirm passes on, so validation
		// must precede the token request.
		amount = amountEdit.getText().trim();
		// 金额的输入字体的检验
		InputRule rule = new InputRule(getString(R.string.fundbuy_input_hint1), amount, "price", getString(R.string.input_error));
		if (!RegexValidator.validate(getActivity(), rule))
			return false;

		// 余额小于输入的金额时不允许跳下一步
		double dBalance;
		double dAmount;
		// A conversion failure of either string is logged and blocks the step without showing the
		// balance message.
		try {
			dBalance = DoubleUtil.valueOf(balance);
			dAmount = DoubleUtil.valueOf(amount);
		} catch (Exception e) {
			LogUtils.error("alex", "基金购买金额转化异常");
			return false;
		}
		// Example: a balance of "1000.00" and an amount of "1500" give 1000.0 < 1500.0, so the
		// message shows and false is returned. An amount equal to the balance passes.
		if (dBalance < dAmount) {
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.fundbuy_input_balance_tip));
			return false;
		}
		return true;
	}

	private void gotoConfirm() {
		FundBuyConfirmFragment fragment = new FundBuyConfirmFragment();
		// Reusing this fragment's arguments lets KEY_FROM_DETAIL travel on. The three keys written
		// here are the ones FundBuyConfirmFragment reads in fillData.
		Bundle bundle = getArguments();
		if (bundle == null)
			bundle = new Bundle();
		bundle.putString("KEY_CURACCTNO", acctNo);
		bundle.putString("KEY_CURACCTAMOUNT", balance);
		bundle.putString("KEY_AMOUNT", amount);
		fragment.setArguments(bundle);
		addFragment(fragment);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		// One reply supplies both the sub-account data and the balance, then the card at
		// selectedIndex is marked. A getToken reply is what opens the confirm screen, after
		// onClick validated the amount.
		if ("ts020101".equals(requestBankInterface)) {
			Map<String, String> map = response.getData();
			SellingBankInfo.getInstance().setSubAcct(response.getData());
			balance = map.get("balance");
			accountAdapter.setSelectedPosition(selectedIndex);
		} else if ("getToken".equals(requestBankInterface)) {
			gotoConfirm();
		} 
		
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			if (validateAmount())
				getToken();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_fund_market_buy);
		addContentView(R.layout.fund_buy_input_fragment);
		initViews();
		fillData();
		return mMainView;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Stopping the running request keeps a reply for the previously selected account from
		// landing after the switch. Sub-account data and balance are reset so the old account's
		// values are not used.
		HttpManager.stopCurrentRequest();
		selectedIndex = position;
		acctNo = accounts.get(position).get("acctNo");
		SellingBankInfo.getInstance().setSubAcct((Map<String, Object>) null);
		//查询余额
		requestGetBalance(acctNo);
		balance = "";
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
