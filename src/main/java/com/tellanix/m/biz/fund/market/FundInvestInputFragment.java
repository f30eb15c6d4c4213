/*
 * Collects a fund auto-investment plan and hands it to FundInvestConfirmFragment: paying account,
 * amount, first debit date, frequency, debit day and how the plan ends. Choosing an account in the
 * gallery requests its balance, which validateInput later compares with the amount. Frequency,
 * debit day and stop way are picked in list pages opened with request codes 501, 502, 504 and 505.
 * The chosen row comes back in onFragmentResult and the set methods turn it into codes. Dates come
 * back through the textChange dialog callback. Next is enabled only while the agreement box is
 * ticked; a valid form calls getToken, and that reply opens the confirm page.
 */
package com.tellanix.m.biz.fund.market;

import android.content.Intent;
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
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.biz.fund.FundContractHelper;
import com.tellanix.m.biz.fund.FundConfigHolder;
import com.tellanix.m.biz.fund.FundDictionary;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.tran.adapter.AccountCardAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MCustomCallery;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 填写金额页
 */

@SuppressWarnings("unchecked")
public class FundInvestInputFragment extends BizFragment implements AdapterView.OnItemSelectedListener, DataUtil.OnDialogTextChangeListenner {
	/** 基金定投输入金额值 */
	private MCombinEditText amountEdit;
	/** 基金定投输入期数值 */
	private MCombinEditText investTimesEdit;

    /**
     * Account carousel. Its selection drives acctNo, selectedAcctPos and the balance request in
     * onItemSelected.
     */
    protected MCustomCallery fundGallery;
    protected List<Map<String, String>> accountList;
	protected AccountCardAdapter accountAdapter;
	/**
	 * Null on a fresh page, so fillFundInfo falls back to the first account. Each gallery
	 * selection updates it, and it is sent as bankAcctNo.
	 */
	protected String acctNo;
    /**
     * Applied again to the adapter when the balance reply arrives.
     */
    protected int selectedAcctPos = 0;

    // 控件
	private TextView startTimeText, stopWayText, fundCodeText, fundNameText, fundTypeText, riskLevelText, newAssetText, minAmtText;

    private TextView investPeriodText, investDayText, endDayText;

	/**
	 * Debit day row, hidden for daily plans.
	 */
	private View investDayView;

    /**
     * Plan values are kept as strings in the form sent to the confirm page. startDate begins as
     * currentTime; a picked date replaces it, converted by changeInternetFormate. balance holds
     * the text of the last balance reply.
     */
    private String  prdCode, startDate, endDate, investTimes, overFlag = "0", period, investDay, investAmt, balance, minInvestAmt;

    /**
     * List rows of the current stop way, frequency and debit day, passed to the list pages as the
     * preselected row. Frequency starts at 2, which setInvestPeriod treats as daily.
     */
    private int stopWayIndex = 0, investPeriodIndex = 2, investDayIndex = 0;

	private MCombinEditText.RMBEditCallBack amountFocusCallback = new MCombinEditText.RMBEditCallBack() {

		@Override
		public void callBack(String amount) {
		}
	};
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
        fundGallery = (MCustomCallery) findViewById(R.id.gallery_fund);
        fundGallery.getGallery().setSlidingPaneLayout(mActivity.getSlidingPaneLayout());

        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        stopWayText = (TextView) findViewById(R.id.tv_stop_way);
        fundCodeText = (TextView) findViewById(R.id.tv_fund_code);
        fundNameText = (TextView) findViewById(R.id.tv_fund_name);
        fundTypeText = (TextView) findViewById(R.id.tv_fund_type);
        riskLevelText = (TextView) findViewById(R.id.tv_risk_level);
        newAssetText = (TextView) findViewById(R.id.tv_new_asset);
        minAmtText = (TextView) findViewById(R.id.tv_min_amt);
        investPeriodText = (TextView) findViewById(R.id.tv_invest_period);
        investDayText = (TextView) findViewById(R.id.tv_invest_day);
        endDayText = (TextView) findViewById(R.id.tv_end_day);
        investDayView = findViewById(R.id.view_invest_day);

        investTimesEdit = (MCombinEditText) findViewById(R.id.edt_invest_times);
        investTimesEdit.setHint(getString(R.string.fundinvest_input_times_hint));
        investTimesEdit.setMyInputType(MCombinEditText.MInputType.NUM);
        amountEdit = (MCombinEditText) findViewById(R.id.et_amount);
		amountEdit.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
		amountEdit.setHint(getString(R.string.fundinvest_input_amt_hint));
		amountEdit.setOnFocusChangeListener(amountFocusCallback);

        CheckBox checkBox = (CheckBox) findViewById(R.id.cb_fund_read);

        startTimeText.setOnClickListener(this);
        endDayText.setOnClickListener(this);
        findViewById(R.id.view_invest_period).setOnClickListener(this);
        findViewById(R.id.ll_terminate_type).setOnClickListener(this);
        // Final so the checkbox listener can toggle it. It starts disabled, so the form cannot be
        // sent until the agreement box is ticked.
        final Button nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
		nextButton.setEnabled(false);
		investDayView.setOnClickListener(this);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				nextButton.setEnabled(isChecked);
			}
		});
	}
	
	/**
	 * Pushes a fresh instance on top of the given fragment; this page reads no arguments.
	 */
	public static void start(BizFragment oldfragment) {
		oldfragment.addFragment(new FundInvestInputFragment());
	}

    private void fillFundInfo() {
        // Index 0 is read below even when nothing matches, so this list needs at least one
        // account.
        accountList = SellingBankInfo.getInstance().getNonUnionAcctList();
        accountAdapter = new AccountCardAdapter(mActivity, accountList);
        fundGallery.setAdapter(accountAdapter);
        fundGallery.setOnItemSelectedListener(this);
        int index = 0;
        int count = accountList.size();
        for (int i = 0; i < count; i++) {
			// The empty-string prefix means equals is called on a string even when the map lacks
			// acctNo. While the field acctNo is still null nothing matches, so index stays 0.
			if (("" + accountList.get(i).get("acctNo")).equals(acctNo)) {
				//存在当前字串(就是acctNo)
				index = i;
				break;
			}
		}
		fundGallery.setSelection(index);
		// Reads the chosen account back, so acctNo is set even before the gallery reports a
		// selection.
		acctNo = accountList.get(index).get("acctNo");
		accountAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Account details open only while sub-account data is present; onItemSelected
				// clears it and the balance reply sets it.
				if (SellingBankInfo.getInstance().hasSubAcct()) {
					AccDetailFragment fragment = new AccDetailFragment();
					addFragment(fragment);
				}
			}
		});

        Map<String, String> primaryInfo = FundConfigHolder.getInstance().getPrimaryMap();
        String taCode = primaryInfo.get("taCode");
        prdCode = primaryInfo.get("prdCode");
        fundCodeText.setText(prdCode);
        fundNameText.setText(primaryInfo.get("shortName"));
        fundTypeText.setText(FundDictionary.fundTypeNames.get(primaryInfo.get("prdAttr")));
        riskLevelText.setText(primaryInfo.get("riskName"));
        newAssetText.setText(primaryInfo.get("nav"));
        minInvestAmt = primaryInfo.get("pMinInvestAmt");
        minAmtText.setText(MTextSpanUtile.getParseStringSpaneWithRMB(minInvestAmt));

        // The first debit date defaults to currentTime from the base class, which validateInput
        // later compares with startDate.
        startDate = currentTime;
        startTimeText.setText(DataUtil.getYYYY_MM_DD(startDate));
        // Applies the default frequency and stop way, so period, investDay and overFlag have
        // values before any list page is opened.
        setInvestPeriod(investPeriodIndex);
        setStopWay(stopWayIndex);

        FundContractHelper.setupContract(this, prdCode);
        FundContractHelper.setupFundRate(this, taCode, prdCode);
    }

	/**
	 * Called only from the getToken reply. Keys must match those read by the confirm page's
	 * fillFundInfo. endDay and investTimes are both sent whatever the stop way, and the confirm
	 * page picks one by overFlag.
	 */
	private void goConfirm() {
		FundInvestConfirmFragment fragment = new FundInvestConfirmFragment();
		Bundle bundle = new Bundle();
        bundle.putString("bankAcctNo", acctNo);
        bundle.putString("investAmt", investAmt);
        bundle.putString("overFlag", overFlag);
        bundle.putString("period", period);
        bundle.putString("endDay", endDate);
        bundle.putString("investTimes", investTimes);
        bundle.putString("investDay", investDay);
        bundle.putString("mStartTime", startDate);
        bundle.putString("investMinAmt", minInvestAmt);
		fragment.setArguments(bundle);
		addFragment(fragment);
	}

	/**
	 * Reads both inputs into fields first, so goConfirm sends exactly what was checked. Checks run
	 * in order and stop at the first failure, each with its own dialog: amount format, first debit
	 * date against today, then a period count or an end date depending on overFlag, then the
	 * balance.
	 */
	private boolean validateInput() {
        investAmt = amountEdit.getText().toString().trim();
        investTimes = investTimesEdit.getText().toString().trim();

        ArrayList<InputRule> rules = new ArrayList<InputRule>();
		InputRule amountRule = new InputRule(getString(R.string.fundinvest_input_amt), investAmt, "price", getString(R.string.input_error));
		rules.add(amountRule);
		if (!RegexValidator.validateAll(mActivity, rules))
			return false;

        // Only the first eight characters of currentTime take part. If compareDate returns false,
        // the first debit date is rejected.
        if (DataUtil.compareDate(currentTime.substring(0, 8), startDate)) {// 当前时间比较小
            // 是否选择过期结束日期
            if (!"1".equals(overFlag)) {
                // Stop ways other than 1 end after a number of periods, so only investTimes is
                // required; its value is not range-checked here.
                if (StringUtil.isNullOrEmpty(investTimes)) {
                    DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.fundinvest_input_times_tip));
                    return false;
                }
            } else {
                if (StringUtil.isNullOrEmpty(endDate)) {
                    DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.fundinvest_input_enddate_tip));
                    return false;
                }
                // The end date must pass the same compareDate test against today as the first
                // debit date.
                if (!DataUtil.compareDate(currentTime.substring(0, 8), endDate)) {
                    DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.fundinvest_input_enddate_tip1));
                    return false;
                }
            }
        } else {
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.fundinvest_input_date_tip));
            return false;
        }
        // 跟余额比较
        try {
            // For example, an amount of 500 against a balance of 300 shows the balance tip. Any
            // exception while converting either value is only logged, and validation fails without
            // a dialog.
            double investDouble = DoubleUtil.valueOf(investAmt);
            double balanceDouble = DoubleUtil.valueOf(balance);
            if (balanceDouble < investDouble) {
                DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.fundinvest_input_balance_tip));
                return false;
            }
        } catch (Exception e) {
            LogUtils.error("dev", "基金定投金额转化异常");
            return false;
        }

		return true;
	}

    /**
     * index is the row picked in the stop-way list. The code stored in overFlag comes from
     * investPeriodCodes, and that code parsed as an int also indexes investTypes for the label.
     * Row 1 shows the end-date row and hides the period-count row; every other row does the
     * reverse.
     */
    public void setStopWay(int index) {
        overFlag = FundDictionary.investPeriodCodes.get(index);
        stopWayIndex = index;
        stopWayText.setText(FundDictionary.investTypes.get(Integer.parseInt(overFlag)));
		if (index == 1) {
			findViewById(R.id.view_stop_day).setVisibility(View.VISIBLE);
			findViewById(R.id.view_stop_period).setVisibility(View.GONE);
		} else {
			findViewById(R.id.view_stop_day).setVisibility(View.GONE);
			findViewById(R.id.view_stop_period).setVisibility(View.VISIBLE);
		}
	}

    /**
     * The period code is the list row itself: 0 monthly, 1 weekly, 2 daily, matching the checks on
     * the confirm page. Weekly and monthly reset the debit day to the first entry, so a day picked
     * for one frequency is not carried to another. Daily fixes investDay at 1 and hides the day
     * row.
     */
    public void setInvestPeriod(int index) {
        investPeriodIndex = index;
        period = index + "";
        investPeriodText.setText(FundDictionary.frequencies.get(index));
		if (index == 2) {// 每日
			investDayView.setVisibility(View.GONE);
			investDay = "1";
		} else if (index == 1) {// 每周
			investDayView.setVisibility(View.VISIBLE);
            setWeeklyInvestDay(0);
		} else if (index == 0) {// 每月
			investDayView.setVisibility(View.VISIBLE);
            setMonthlyInvestDay(0);
		}
	}

    /**
     * Stores the weekday as 1-based text: row 2 gives investDay 3. investDayIndex is shared with
     * the monthly setter.
     */
    public void setWeeklyInvestDay(int index) {
        investDayIndex = index;
        investDay = (index + 1) + "";
        investDayText.setText(FundDictionary.weekdays.get(index));
    }

    /**
     * Same 1-based rule for days of the month: row 0 gives 1 and row 27 gives 28.
     */
    public void setMonthlyInvestDay(int index) {
        investDayIndex = index;
        investDay = (index + 1) + "";
        investDayText.setText(FundDictionary.monthDays.get(index));
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		// Balance reply for the selected account. A missing balance is stored as the text null.
		if ("ts020101".equals(requestBankInterface)) {
            // 余额
            Map<String, String> data = (Map<String, String>) response.getData();
            balance = ("" + data.get("balance"));
            // 更新余额信息
            SellingBankInfo.getInstance().setSubAcct(response.getData());
            // Marks the card at selectedAcctPos again now that sub-account data has been replaced.
            accountAdapter.setSelectedPosition(selectedAcctPos);
        } else if ("getToken".equals(requestBankInterface)) {
            // The token request is made only after validateInput passes, so reaching the confirm
            // page implies a valid form.
            goConfirm();
        }
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			if (validateInput()) {
                getToken();
			}
			break;
		case R.id.ll_terminate_type:// 终止方式
			// Each list page gets the current row as its preselection and a request code that
			// onFragmentResult switches on.
			BasePageController.addListFragment(FundInvestInputFragment.this, getString(R.string.fundinvest_input_stopway), FundDictionary.dateTypes, stopWayIndex, 501);
			break;
		case R.id.view_invest_period:// 定投周期
			BasePageController.addListFragment(FundInvestInputFragment.this, getString(R.string.fundinvest_input_period), FundDictionary.frequencies, investPeriodIndex, 502);
			break;
		case R.id.view_invest_day:// 定投日期
            // Weekly and monthly plans open different day lists. For daily plans the row is hidden
            // and this branch does nothing.
            if (investPeriodIndex == 1) {// 每周
				BasePageController.addListFragment(FundInvestInputFragment.this, getString(R.string.fundinvest_input_day), FundDictionary.weekdays, investDayIndex, 504);
            } else if (investPeriodIndex == 0) {// 每月
				BasePageController.addListFragment(FundInvestInputFragment.this, getString(R.string.fundinvest_input_day), FundDictionary.monthDays, investDayIndex, 505);
			}
			break;
		case R.id.tv_start_time:// 首次扣款
            // Both date pickers start from startDate and report the chosen text back through
            // textChange.
            DataUtil.getEndDataDialog(mActivity, startDate, startTimeText, this).show();
			break;
		case R.id.tv_end_day:// 定投截止
            DataUtil.getEndDataDialog(mActivity, startDate, endDayText, this).show();
			break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_fund_market_invest);
		addContentView(R.layout.fund_invest_input_fragment);
		initViews();
		fillFundInfo();
		return mMainView;
	}

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The picked row arrives as BKEY_CHECKED in an Intent; -1 is the default when the
            // extra is absent.
            int index = ((Intent) data).getIntExtra("BKEY_CHECKED", -1);
			
			switch (requestCode) {
            case 501:// 定投终止方式
                setStopWay(index);
				break;
            case 502:// 定投周期
                setInvestPeriod(index);
                break;
            case 504:// 按周定投
                setWeeklyInvestDay(index);
                break;
            case 505:// 按月定投，天
                setMonthlyInvestDay(index);
                break;
            default:
                break;
            }
        }
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
		// Stops the request in flight before asking for the new account's balance. Sub-account
		// data is cleared so the previous card's details are not used in between.
		HttpManager.stopCurrentRequest();
		this.selectedAcctPos = position;
		acctNo = accountList.get(position).get("acctNo");
		//清空账户子信息
		SellingBankInfo.getInstance().setSubAcct(null);
		requestGetBalance(acctNo);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void textChange(TextView textView) {
		// Called by the date dialogs after they update a TextView. The shown text is converted
		// back with changeInternetFormate, so startDate and endDate keep the format that
		// validation and the confirm page use.
		int id = textView.getId();
		switch (id) {
        case R.id.tv_start_time:
            startDate = textView.getText().toString().trim();
            startDate = DataUtil.changeInternetFormate(startDate);
            break;
        case R.id.tv_end_day:
            endDate = textView.getText().toString().trim();
            endDate = DataUtil.changeInternetFormate(endDate);
            break;
        default:
            break;
		}
	}

}
