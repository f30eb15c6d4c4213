/*
 * Lets the user edit an existing fund auto-investment plan before it is confirmed. loadData fills
 * the screen from the fragment arguments and from the plan selected in FundInvestHolder, then
 * requests the account balance. List pickers opened from onClick return through onFragmentResult
 * to setStopWay, setInvestPeriod and the day setters, which keep the index fields and the code
 * strings in step. Date dialogs report back through textChange. The next button works only while
 * the read box is checked; it runs validateInput and then getToken, and the getToken reply in
 * doSucess opens the confirmation fragment with the values validateInput collected.
 */
package com.tellanix.m.biz.fund.invest;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.biz.fund.FundContractHelper;
import com.tellanix.m.biz.fund.FundDictionary;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基金定投修改，第1针
 */
public class FundInvestAlterInputFragment extends BizFragment
		implements DataUtil.OnDialogTextChangeListenner {

	private TextView startTimeText, endDayText, stopWayText; // 开始时间、结束时间、终止方式
	private TextView fundCodeText, fundNameText, fundTypeText, riskLevelText, newAssetText, minAmtText; // 基金信息
	private TextView accNumText, accBalanceText, cardTypeText, aliasText; // 账户信息
	private TextView investNumText, investPeriodText, investDayText; // 投资信息
	private View investDayView; // 扣款周期日
	private MCombinEditText timesEdit, amountEdit; // 投资期数、定投金额

	private String prdCode, fundType, newAsset, minAmt; // 基金信息
	/**
	 * stopFlag is resolved by setStopWay. validateInput treats "1" as end-date mode and every
	 * other value as count mode.
	 */
	private String stopFlag, startTime, acctNo; // 投资信息
	private String investDay, investPeriod, investAmt, investTimes; // 投资信息
	/**
	 * Text of the balance from the ts020101 reply. It stays null until that reply arrives, and
	 * validateInput compares the amount against it.
	 */
	private String balance; // 账户余额
	/**
	 * These picker positions are passed back into BasePageController.addListFragment, so each list
	 * opens on the current choice.
	 */
	private int stopWayIndex = 0; // 终止方式单选索引
	private int periodIndex = 0; // 定投周期单选索引
	private int dayIndex = 0; // 周周期、月周期单选索引
	/**
	 * Stays false while loadData restores the saved plan, so setInvestPeriod keeps the saved day.
	 * Once the user picks a new period it turns true, and setInvestPeriod then resets the day to the
	 * first entry.
	 */
	private boolean periodChanged = false; // 定投周期是否修改过

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_fund_invest_alter);
		addContentView(R.layout.fund_invest_alter_input_fragment);

		initViews();
		// 加载基金定投详情
		loadData();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Intent intent = (Intent) data;
			// The index is -1 when the picker returns no BKEY_CHECKED extra. The request codes
			// match those used in onClick and decide which setter runs.
			int index = intent.getIntExtra("BKEY_CHECKED", -1);
			switch (requestCode) {
			case 501: // 定投终止条件
				setStopWay(index);
				break;
			case 502: // 定投周期
				// Must be set before setInvestPeriod runs; otherwise it would reuse the old investDay,
				// such as a monthly day "28", as a weekday index.
				periodChanged = true;
				setInvestPeriod(index);
				break;
			case 504: // 周周期
				setWeeklyInvestDay(index);
				break;
			case 505: // 月周期
				setMonthlyInvestDay(index);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		// This runs only after onClick has passed validateInput and called getToken, so investAmt,
		// investTimes and endTime hold the values that were just checked.
		if ("getToken".equals(requestBankInterface)) {
			FundInvestAlterConfirmFragment fragment = new FundInvestAlterConfirmFragment();
			Bundle args = new Bundle();
			args.putString("fundType", fundType);
			args.putString("newAsset", newAsset);
			args.putString("minAmt", minAmt);
			args.putString("mStartTime", startTime);

			args.putString("investAmt", investAmt);
			args.putString("investTimes", investTimes);
			args.putString("investDay", investDay);
			args.putString("mEndTime", endTime);
			args.putString("period", investPeriod);
			fragment.setArguments(args);
			addFragment(fragment);
		} else if ("ts020101".equals(requestBankInterface)) {
			Map<String, Object> m = response.getData();
			balance = m.get("balance")+"";
			accBalanceText.setText(MTextSpanUtile.getSpannableString(balance));
			StringUtil.setAcctType(cardTypeText, m);
		} 

		// Both recognised replies, and any other interface name, still fall through to the base
		// handler.
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	private void initViews() {
		startTimeText = (TextView) findViewById(R.id.tv_start_time);
		stopWayText = (TextView) findViewById(R.id.tv_stop_way);
		fundCodeText = (TextView) findViewById(R.id.tv_fund_code);
		fundNameText = (TextView) findViewById(R.id.tv_fund_name);
		fundTypeText = (TextView) findViewById(R.id.tv_fund_type);
		riskLevelText = (TextView) findViewById(R.id.tv_risk_level);
		newAssetText = (TextView) findViewById(R.id.tv_new_asset);
		minAmtText = (TextView) findViewById(R.id.tv_min_amt);
		investNumText = (TextView) findViewById(R.id.tv_invest_num);
		accBalanceText = (TextView) findViewById(R.id.acc_balance_tv);
		cardTypeText = (TextView) findViewById(R.id.tv_card_type);
		accNumText = (TextView) findViewById(R.id.acc_num_tv);
		investPeriodText = (TextView) findViewById(R.id.tv_invest_period);
		investDayText = (TextView) findViewById(R.id.tv_invest_day);
		endDayText = (TextView) findViewById(R.id.tv_end_day);
		aliasText = (TextView) findViewById(R.id.alias_tv);

		investDayView = findViewById(R.id.view_invest_day);

		timesEdit = (MCombinEditText) findViewById(R.id.edt_invest_times);
		timesEdit.setHint(getString(R.string.fundinvest_input_times_hint));
		timesEdit.setMyInputType(MCombinEditText.MInputType.NUM);
		amountEdit = (MCombinEditText) findViewById(R.id.et_amount);
		amountEdit.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
		amountEdit.setHint(getString(R.string.fundinvest_input_amt_hint));
		amountEdit.setOnTextChangeListener(amountEditCallBack, true);
		amountEdit.setOnFocusChangeListener(amountEditCallBack);

		final CheckBox readCheck = (CheckBox) findViewById(R.id.cb_fund_read);

		startTimeText.setOnClickListener(this);
		endDayText.setOnClickListener(this);
		findViewById(R.id.view_invest_period).setOnClickListener(this);
		findViewById(R.id.ll_terminate_type).setOnClickListener(this);

		findViewById(R.id.card_detail_btn).setOnClickListener(this);

		// The button starts disabled and the listener below ties it to the read checkbox, so the
		// user must tick the box before validation can run.
		final Button nextBtn = (Button) findViewById(R.id.btn_next);
		nextBtn.setOnClickListener(this);
		nextBtn.setEnabled(false);

		investDayView.setOnClickListener(this);

		readCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				nextBtn.setEnabled(isChecked);
			}
		});
	}

	private MCombinEditText.RMBEditCallBack amountEditCallBack = new MCombinEditText.RMBEditCallBack() {
		@Override
		public void callBack(String amount) {
			amountEdit.getText().toString().trim();
		}
	};

	/**
	 * 加载基金定投修改的信息
	 */
	@SuppressWarnings("unused")
	private void loadData() {
		Bundle data = getArguments();
		if (data != null) {
			// KEY_DATA holds a serialized response that supplies the fund's product attributes.
			// The plan's own fields come from FundInvestHolder below.
			MBSResponse resp = getMBSResponse(data.getString("KEY_DATA"));
			Map<String, Object> map = resp.getData();
			fundType = (String) map.get("prdAttr");
			newAsset = (String) map.get("nav");
			minAmt = (String) map.get("pMinInvestAmt");

			fundTypeText.setText(FundDictionary.fundTypeNames.get(fundType));
			newAssetText.setText(newAsset);
			minAmtText.setText(MTextSpanUtile.getParseStringSpaneWithRMB(minAmt));

			// 获取传过来的基金定投详情
			Map<String, String> selected = FundInvestHolder.getInstance().getSelected();
			String taCode = selected.get("taCode");
			acctNo = selected.get("bankAcctNo");
			prdCode = selected.get("prdCode");
			fundCodeText.setText(prdCode);
			fundNameText.setText(selected.get("prdName"));
			investNumText.setText(selected.get("serialNo"));
			riskLevelText.setText(selected.get("riskName"));
			amountEdit.setText(MTextSpanUtile.getParseStringSpaneWithRMB(selected.get("amt")));
			investTimes = selected.get("investTimes");
			investPeriod = selected.get("period");
			startTime = selected.get("startIncestDate");
			// investDay is 1-based and must be numeric for weekly and monthly plans, since
			// Integer.parseInt throws otherwise. It is read before the setInvestPeriod calls below
			// because they parse it.
			investDay = selected.get("investDay");
			startTimeText.setText(DataUtil.getYYYY_MM_DD(startTime));
			endDayText.setText(DataUtil.getYYYY_MM_DD(selected.get("endDay")));
			timesEdit.setText(investTimes);
			stopFlag = selected.get("overFlag");
			// Saved overFlag values map to picker positions as "0"→2, "1"→1 and "2"→0. setStopWay
			// turns the position back into a flag through investPeriodCodes.
			if ("0".equals(stopFlag)) {
				setStopWay(2);
			} else if ("1".equals(stopFlag)) { // 到指定日期,
				setStopWay(1);
			} else if ("2".equals(stopFlag)) { // 扣款成功累计达到一定期数,
				setStopWay(0);
			}

			if ("0".equals(investPeriod)) { // 月周期
				setInvestPeriod(0);
				// The saved day becomes a list index, so day "15" selects index 14. periodChanged
				// is still false here, so setInvestPeriod has already restored the same day.
				setMonthlyInvestDay(Integer.parseInt(investDay) - 1);
			} else if ("1".equals(investPeriod)) { // 周周期
				setInvestPeriod(1);
				setWeeklyInvestDay(Integer.parseInt(investDay) - 1);
			} else if ("2".equals(investPeriod)) { // 日周期
				setInvestPeriod(2);
			}

			accNumText.setText(StringUtil.forSpaceforSpecial(acctNo));
			// The request is asynchronous; its result arrives in doSucess under ts020101 and fills
			// balance.
			requestGetBalance(acctNo);

			// The first account whose acctNo matches gives the alias. If nothing matches, the
			// alias text is left as laid out.
			List<Map<String, String>> accList = SellingBankInfo.getInstance().getNonUnionAcctList();
			for (int i = 0; i < accList.size(); i++) {
				if (accList.get(i).get("acctNo").equals(acctNo)) {
					aliasText.setText(accList.get(i).get("acctAlias"));
					break;
				}
			}

			FundContractHelper.setupContract(this, prdCode);
			FundContractHelper.setupFundRate(this, taCode, prdCode);
		}
	}

	private String endTime; // 结束时间

	/**
	 * 校验用户输入
	 */
	private boolean validateInput() {
		// Every field is read again here instead of relying on earlier callbacks, so the values
		// handed to the confirmation step match what is on screen.
		investAmt = amountEdit.getText().toString().trim();
		investTimes = timesEdit.getText().toString().trim();
		// endTime is rebuilt from the displayed end date in the request format, even if textChange
		// already set it.
		endTime = DataUtil.changeInternetFormate(endDayText.getText().toString().trim());
		ArrayList<InputRule> rules = new ArrayList<InputRule>();
		rules.add(
				new InputRule("定投金额", investAmt, "price", getString(R.string.input_error)));

		// The amount must pass the price rule first. If validateAll fails, none of the date, count
		// or balance checks run.
		if (RegexValidator.validateAll(mActivity, rules)) {

			// 确保修改定投日期的有效性（即：定投开始时间不能小于当前时间）
			boolean flag = DataUtil.compareDate(currentTime.substring(0, 8), startTime);
			if (!flag) {
				DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
						getString(R.string.fundinvest_input_date_tip));
				return false;
			} else if ("1".equals(stopFlag)) { // 到指定日期
				if (StringUtil.isNullOrEmpty(endTime)) {
					DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
							getString(R.string.fundinvest_input_enddate_tip));
					return false;
				}
				flag = DataUtil.compareDate(currentTime.substring(0, 8), endTime);
				if (!flag) {
					DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
							getString(R.string.fundinvest_input_enddate_tip1));
					return false;
				}
			} else {
				if (StringUtil.isNullOrEmpty(investTimes)) {
					DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
							getString(R.string.fundinvest_input_times_tip));
					return false;
				}
			}
			// 确保输入投资金额不能大于账户可用余额
			Double investAmount = 0D;
			Double mymoney = 0D;
			try {
				investAmount = DoubleUtil.valueOf(investAmt);
				mymoney = DoubleUtil.valueOf(balance);
			} catch (Exception e) {
				LogUtils.error("hong", "基金定投金额转化异常");
			}
			// An equal amount passes. Only an amount above the balance is rejected, for example
			// 1000 against a balance of 999.5.
			if (mymoney < investAmount) {
				DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
						getString(R.string.fundinvest_input_balance_tip));
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_start_time: // 开始日期
			// Both date dialogs are seeded with startTime and report the chosen date back through
			// textChange.
			DataUtil.getEndDataDialog(mActivity, startTime, startTimeText, FundInvestAlterInputFragment.this)
					.show();
			break;

		case R.id.tv_end_day: // 结束时间
			DataUtil.getEndDataDialog(mActivity, startTime, endDayText, FundInvestAlterInputFragment.this)
					.show();
			break;

		// The stop-way list returns under request code 501; the period list below returns under
		// 502.
		case R.id.ll_terminate_type:
			BasePageController.addListFragment(this, getString(R.string.fundinvest_input_stopway),
					FundDictionary.dateTypes, stopWayIndex, 501);
			break;

		case R.id.view_invest_period: // 定投周期
			BasePageController.addListFragment(this, getString(R.string.fundinvest_input_period),
					FundDictionary.frequencies, periodIndex, 502);
			break;

		case R.id.view_invest_day: // 定投日
			// Only weekly (1) and monthly (0) periods have a day list. Daily plans hide this row
			// in setInvestPeriod.
			if (periodIndex == 1) {
				BasePageController.addListFragment(this, getString(R.string.fundinvest_input_day),
						FundDictionary.weekdays, dayIndex, 504);
			} else if (periodIndex == 0) {
				BasePageController.addListFragment(this, getString(R.string.fundinvest_input_day),
						FundDictionary.monthDays, dayIndex, 505);
			}
			break;

		case R.id.btn_next:
			// getToken is called only after every check has passed; its reply is handled in
			// doSucess.
			if (validateInput()) {
				getToken();
			}
			break;

		case R.id.card_detail_btn:
			if (SellingBankInfo.getInstance().hasSubAcct()) {
				addFragment(new AccDetailFragment());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 1：到指定日期，其他：扣款成功累计多少期
	 */
	public void setStopWay(int i) {
		// The code list turns the picker position into the stored flag, and that same code, parsed
		// as an int, indexes investTypes for the label.
		stopFlag = FundDictionary.investPeriodCodes.get(i);
		stopWayIndex = i;
		stopWayText.setText(
				FundDictionary.investTypes.get(Integer.parseInt(FundDictionary.investPeriodCodes.get(i))));
		// The visible row follows the position, not the flag. Position 1 shows the end-date row
		// and any other position shows the count row.
		if (i == 1) {
			// 指定日期
			findViewById(R.id.view_stop_day).setVisibility(View.VISIBLE);
			findViewById(R.id.view_stop_period).setVisibility(View.GONE);
		} else {
			findViewById(R.id.view_stop_day).setVisibility(View.GONE);
			findViewById(R.id.view_stop_period).setVisibility(View.VISIBLE); // 累计期数
		}
	}

	/**
	 * 0 :月周期，1：周周期，2：日周期
	 */
	public void setInvestPeriod(int i) {
		periodIndex = i;
		// investPeriod is the position as text, so position 0 becomes "0", the same codes loadData
		// reads.
		investPeriod = i + "";
		investPeriodText.setText(FundDictionary.frequencies.get(i));
		if (i == 2) { // 日周期
			investDayView.setVisibility(View.GONE);
			// Daily plans carry a fixed day of "1".
			investDay = "1";
		} else if (i == 1) { // 周周期
			investDayView.setVisibility(View.VISIBLE);
			// After a user change the first weekday is chosen. During loadData the saved day is
			// parsed back instead, so investDay "3" restores index 2.
			if (periodChanged) {
				setWeeklyInvestDay(0);
			} else {
				setWeeklyInvestDay(Integer.parseInt(investDay) - 1);
			}
		} else if (i == 0) { // 月周期
			investDayView.setVisibility(View.VISIBLE);
			if (periodChanged) {
				setMonthlyInvestDay(0);
			} else {
				setMonthlyInvestDay(Integer.parseInt(investDay) - 1);
			}
		}
	}

	/**
	 * 周周期
	 */
	public void setWeeklyInvestDay(int i) {
		// The day is stored 1-based, so index 0 becomes "1".
		investDay = i + 1 + "";
		dayIndex = i;
		investDayText.setText(FundDictionary.weekdays.get(i));
	}

	/**
	 * 月周期
	 */
	public void setMonthlyInvestDay(int i) {
		// Same 1-based rule as setWeeklyInvestDay: index 27 becomes "28".
		investDay = i + 1 + "";
		dayIndex = i;
		investDayText.setText(FundDictionary.monthDays.get(i));
	}

	@Override
	public void textChange(TextView textView) {
		switch (textView.getId()) {
		case R.id.tv_end_day: // 结束日期
			// The dialog writes display text into the view, and it is converted back to the
			// request format before it is stored.
			endTime = textView.getText().toString().trim();
			endTime = DataUtil.changeInternetFormate(endTime);
			break;
		case R.id.tv_start_time: // 开始日期
			startTime = textView.getText().toString().trim();
			startTime = DataUtil.changeInternetFormate(startTime);
			break;

		default:
			break;
		}
	}
}
