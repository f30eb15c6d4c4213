/*
 * Shows the transaction history of the account passed in the fragment arguments and lets the user
 * narrow it through a filter popup. loadInitialData sends the first query. doSucess hands the
 * returned detailList to a new adapter, then applyFilter narrows it on the client by debit/credit
 * flag and amount band, and updateSummary totals income and spending. The query carries the
 * account, dates and period code, while the type code and amount band are applied locally to each
 * response. The popup is rebuilt on every open, and the saved selected*Id values, presetDateRange
 * and dates are replayed into its fresh views.
 */
package com.tellanix.m.biz.acc.traderecord;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.traderecord.adapter.TradeRecordAdapter;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.DeviceUtils;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 交易记录
 */
public class TradeRecordFragment extends BizFragment {
    private RecyclerView.LayoutManager layoutManager;
    private TradeRecordAdapter adapter;
    private TextView acctText, incomeText, outputText, noRecordText;//账号，收入，支出，无记录文本视图
    private String acctNo, minAmount, maxAmount;//账号，最小金额，最大金额
    private RecyclerView recordList;//交易记录列表
    /**
     * Full, unfiltered detailList from the last ts020201 response; the filtered list lives only in
     * the adapter.
     */
    private List<Map<String, String>> records;//交易记录列表
    /**
     * periodCode is 1, 2 or 3 for the seven-day, one-month and three-month boxes, and null once no
     * box is set or a date is tapped. The dates hold what the confirm button last read from the
     * date fields, or currentTime at start and after reset.
     */
    private String startDate, endDate, periodCode;//开始日期，结束日期，日期分段码

    //清空收入，全部收入，全部支出CheckBox
    private CheckBox clearIncomeBox, incomeBox, outputBox;
    //清空金额，500~2000，2000~10000，10000~50000，大于50000 CheckBox
    private CheckBox clearMoneyBox, fiveHundredBox, twoThousandBox, tenThousandBox, fiftyThousandBox;
    //七天以内，一个月以内，三个月以内
    private CheckBox sevenDayBox, oneMonthBox, threeMonthBox;

    /**
     * Rebound to the new popup's views on each open, so later writes go to the popup shown last.
     */
    private TextView startTimeText, endTimeText;//开始日期、结束日期TextView

    /**
     * A use*Filter flag becomes false only when every box in its group is unchecked.
     * presetDateRange becomes false once a start or end date is tapped; after that, each popup
     * open writes startDate and endDate back into the date fields.
     */
    private boolean useDateFilter = true, useTypeFilter = true, useAmountFilter = true, presetDateRange = true;
    /**
     * These fields keep the last choice in each group so the next popup can replay it. Besides box
     * ids they may hold 1, 2 or 3, the clear-all codes for type, amount and period.
     */
    private int selectedTypeId = R.id.cb_clear_income;//默认选中清空收入
    private int selectedAmountId = R.id.cb_clear_money;//默认选中清空金额
    private int selectedPeriodId = R.id.cb_seven_day;//默认选中七天以内
    private String typeCode = "0";//默认收入方向码：0:清空收入，1:全部支出，2:全部收入

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The base view must exist before addContentView and findViewById, and initViews must bind
        // the text views before loadInitialData writes to them.
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(getString(R.string.trade_record_title));
        addContentView(R.layout.trade_record_fragment);
        initViews();
        loadInitialData();
        return mMainView;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        recordList = (RecyclerView) findViewById(R.id.recycler_record);
        acctText = (TextView) findViewById(R.id.tv_acct);
        incomeText = (TextView) findViewById(R.id.tv_income);
        outputText = (TextView) findViewById(R.id.tv_output);
        noRecordText = (TextView) findViewById(R.id.tv_norecord);
        layoutManager = new LinearLayoutManager(mActivity.getApplication());
        recordList.setLayoutManager(layoutManager);
        recordList.setHasFixedSize(true);

        // The right header button becomes the red text button that opens the filter popup.
        rightHeadBtn.setVisibility(View.VISIBLE);
        rightHeadBtn.setBackgroundResource(R.drawable.bg_transparent);
        rightHeadBtn.setTextSize(18f);
        rightHeadBtn.setText(getString(R.string.trade_record_right_head));
        rightHeadBtn.setTextColor(getResources().getColor(R.color.textcolor_red));

        rightHeadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterPopup(view);
            }
        });
    }

    /**
     * Checking a type box makes selectType uncheck the other two. Unchecking the last checked box
     * switches the group to clear-all code 1, which turns useTypeFilter off. setChecked only
     * notifies on a real change, so the calls selectType makes back into this listener stop after
     * one level.
     */
    private CompoundButton.OnCheckedChangeListener typeCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked)
                selectType(buttonView.getId());
            else if (isTypeCleared())
                selectType(1);
        }
    };

    /**
     * Same scheme for the five amount boxes, with 2 as the clear-all code that turns
     * useAmountFilter off.
     */
    private CompoundButton.OnCheckedChangeListener amountCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked)
                selectAmount(buttonView.getId());
            else if (isAmountCleared())
                selectAmount(2);
        }
    };

    /**
     * Same scheme for the period boxes, with 3 as the clear-all code, which also nulls periodCode.
     */
    private CompoundButton.OnCheckedChangeListener periodCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked)
                selectPeriod(buttonView.getId());
            else if (isPeriodCleared())
                selectPeriod(3);
        }
    };

    /**
     * 选择交易方向
     *
     * @param id 交易方向CheckBox的id，1表示全部取消
     */
    private void selectType(int id) {
        selectedTypeId = id;
        // The type boxes map to typeCode as clear-income 0, income 2 and output 1. Example:
        // tapping the output box sets typeCode 1, which applyFilter later hands to filterByDcFlag.
        switch (id) {
            case R.id.cb_clear_income:
                clearIncomeBox.setChecked(true);
                incomeBox.setChecked(false);
                outputBox.setChecked(false);
                typeCode = "0";
                useTypeFilter = true;
                break;
            case R.id.cb_income:
                clearIncomeBox.setChecked(false);
                incomeBox.setChecked(true);
                outputBox.setChecked(false);
                typeCode = "2";
                useTypeFilter = true;
                break;
            case R.id.cb_output:
                clearIncomeBox.setChecked(false);
                incomeBox.setChecked(false);
                outputBox.setChecked(true);
                typeCode = "1";
                useTypeFilter = true;
                break;
            // With no box checked, typeCode falls back to 0, the same code as the clear-income
            // box; only useTypeFilter tells the two states apart.
            case 1:
                clearIncomeBox.setChecked(false);
                incomeBox.setChecked(false);
                outputBox.setChecked(false);
                typeCode = "0";
                useTypeFilter = false;
                break;
        }
    }

    private View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tapping a date drops any preset period by unchecking the period boxes.
            // presetDateRange goes false so the next open refills the fields from startDate and
            // endDate. Code 3 leaves the fields' current text alone.
            selectPeriod(3);
            presetDateRange = false;
            periodCode = null;
            BaseActivity activity;
            String date;
            TextView dateText;
            // Only the two date fields use this listener; any other id returns without a dialog.
            switch (view.getId()) {
                case R.id.tv_start_time:
                    activity = mActivity;
                    date = startDate;
                    dateText = startTimeText;
                    break;
                case R.id.tv_end_time:
                    activity = mActivity;
                    date = endDate;
                    dateText = endTimeText;
                    break;
                default:
                    return;
            }
            // The dialog is given the stored date for that end of the range and the field it
            // belongs to.
            DataUtil.getEndDataDialog(activity, date, dateText, null).show();
        }
    };

    /**
     * 选择交易记录筛选按钮popupwindow
     *
     * @param anchor 筛选按钮
     */
    private void showFilterPopup(View anchor) {
        // A fresh layout is inflated each time, so every field bound below points at this popup.
        // The true flag makes the window focusable.
        View popup = LayoutInflater.from(mActivity).inflate(R.layout.trade_record_pop, null);
        final PopupWindow popupWindow = new PopupWindow(popup, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        clearIncomeBox = (CheckBox) popup.findViewById(R.id.cb_clear_income);
        clearIncomeBox.setOnCheckedChangeListener(typeCheckListener);
        incomeBox = (CheckBox) popup.findViewById(R.id.cb_income);
        incomeBox.setOnCheckedChangeListener(typeCheckListener);
        outputBox = (CheckBox) popup.findViewById(R.id.cb_output);
        outputBox.setOnCheckedChangeListener(typeCheckListener);
        clearMoneyBox = (CheckBox) popup.findViewById(R.id.cb_clear_money);
        clearMoneyBox.setOnCheckedChangeListener(amountCheckListener);
        fiveHundredBox = (CheckBox) popup.findViewById(R.id.cb_five_hundred);
        fiveHundredBox.setOnCheckedChangeListener(amountCheckListener);
        twoThousandBox = (CheckBox) popup.findViewById(R.id.cb_two_thousand);
        twoThousandBox.setOnCheckedChangeListener(amountCheckListener);
        tenThousandBox = (CheckBox) popup.findViewById(R.id.cb_ten_thousand);
        tenThousandBox.setOnCheckedChangeListener(amountCheckListener);
        fiftyThousandBox = (CheckBox) popup.findViewById(R.id.cb_fifty_thousand);
        fiftyThousandBox.setOnCheckedChangeListener(amountCheckListener);
        sevenDayBox = (CheckBox) popup.findViewById(R.id.cb_seven_day);
        sevenDayBox.setOnCheckedChangeListener(periodCheckListener);
        oneMonthBox = (CheckBox) popup.findViewById(R.id.cb_one_month);
        oneMonthBox.setOnCheckedChangeListener(periodCheckListener);
        threeMonthBox = (CheckBox) popup.findViewById(R.id.cb_three_month);
        threeMonthBox.setOnCheckedChangeListener(periodCheckListener);

        startTimeText = (TextView) popup.findViewById(R.id.tv_start_time);
        endTimeText = (TextView) popup.findViewById(R.id.tv_end_time);
        // The stored dates are written back only after a manual date pick. This must run before
        // the selections are replayed below, because selectPeriod empties both fields for any
        // preset period.
        if(!presetDateRange){
            startTimeText.setText(DataUtil.getYYYY_MM_DD(startDate));
            endTimeText.setText(DataUtil.getYYYY_MM_DD(endDate));
        }
        startTimeText.setOnClickListener(dateClickListener);
        endTimeText.setOnClickListener(dateClickListener);

        // Replaying the saved choices checks the matching boxes and reapplies typeCode, the amount
        // range, periodCode and the use*Filter flags. A saved seven-day, one-month or three-month
        // period clears the date fields again here; code 3 keeps the dates set above.
        selectType(selectedTypeId);
        selectAmount(selectedAmountId);
        selectPeriod(selectedPeriodId);

        //获取popup控件进行事件绑定
        Button confirmBtn = (Button) popup.findViewById(R.id.btn_confirm);
        Button resetBtn = (Button) popup.findViewById(R.id.btn_reset);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dates are read and stored before validation, so a rejected query still
                // replaces startDate and endDate.
                startDate = startTimeText.getText().toString().trim();
                startDate = DataUtil.changeInternetFormate(startDate);
                endDate = endTimeText.getText().toString().trim();
                endDate = DataUtil.changeInternetFormate(endDate);

                // If checkQueryParams rejects the combination, the popup stays open and nothing is
                // sent. Otherwise the progress dialog shows until doSucess dismisses it.
                if (TradeRecordFilter.checkQueryParams(mActivity, useTypeFilter, useAmountFilter, useDateFilter, startDate, endDate)) {
                    ProgressDialogHelper.getInstance().showDefault(mActivity);
                    getTradeDetail(acctNo, startDate, endDate, periodCode, TradeRecordFragment.this);
                    popupWindow.dismiss();
                }
            }
        });

        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType(R.id.cb_clear_income);
                selectAmount(R.id.cb_clear_money);
                selectPeriod(R.id.cb_seven_day);
                // Restores the defaults. presetDateRange set to true stops the next open from
                // writing these dates into the fields; the seven-day selection has already emptied
                // them.
                startDate = currentTime;
                endDate = currentTime;
                presetDateRange = true;
            }
        });

        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // setBgAlpha gets 0.6 here and 1.0 in the dismiss listener, so the pair matches however
        // the popup closes, including the confirm button's dismiss.
        DeviceUtils.setBgAlpha(mActivity, 0.6f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DeviceUtils.setBgAlpha(mActivity, 1.0f);
            }
        });
        // Offsets are in pixels: 10 left of and 10 below the anchor's bottom-left corner.
        popupWindow.showAsDropDown(anchor, -10, 10);
    }

    /**
     * 调整字体大小
     *
     * @param value 要显示的数字
     * @param text  显示数字的文本视图
     */
    private void adjustTextSize(String value, TextView text) {
        // The size depends only on the character count. A count of 14 or more gives 13sp, 12–13
        // gives 14sp, 10–11 gives 15sp, and anything shorter gives 16sp. Example: a total of
        // 12345678.5 prints as 1.23456785E7, which is 12 characters, so it gets 14sp.
        int length = value.length();
        float size = length >= 14 ? 13.0f : (length >= 12 ? 14.0f : (length >= 10 ? 15.0f : 16.0f));
        text.setTextSize(size);
    }

    /**
     * 筛选交易记录
     *
     * @param type   交易方向
     * @param record 原交易记录
     * @param max    最大金额
     * @param min    最小金额
     */
    private void applyFilter(String type, List<Map<String, String>> record, String max, String min) {
        // The type filter runs before the amount filter. A null or empty list, or one the filters
        // empty, ends in showNoRecord. Here max comes before min, while filterByAmount takes min
        // first.
        if (record != null && record.size() > 0) {
            List<Map<String, String>> records = TradeRecordFilter.filterByDcFlag(type, record);
            records = TradeRecordFilter.filterByAmount(records, min, max);

            if (records.size() > 0) {
                updateSummary(records);
                // Only the adapter gets the narrowed list; the records field keeps the full
                // response.
                adapter.setRecords(records);
                noRecordText.setVisibility(View.GONE);
                recordList.setVisibility(View.VISIBLE);
                return;
            }
        }

        showNoRecord();
    }

    /**
     * 更新收入和支出总额
     *
     * @param records 筛选后的交易记录
     */
    private void updateSummary(List<Map<String, String>> records) {

        // A record whose amount DoubleUtil.valueOf cannot parse throws before it is added, so it
        // counts in neither total. Records with flags other than 1 or 2 are also left out.
        Double totalIncome = 0.0, totalOutput = 0.0, money = 0.0;
        for (int i = 0; i < records.size(); i++) {
            String flag = records.get(i).get("dcFlag");
            try {
                money = DoubleUtil.valueOf(records.get(i).get("transAmt"));
                //收入
                if ("2".equals(flag)) {
                    totalIncome += money;
                } else if ("1".equals(flag)) {
                    //支出
                    totalOutput += money;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The font size is chosen from the unformatted Double text, not from the two-decimal text
        // shown.
        adjustTextSize("" + totalOutput, outputText);
        adjustTextSize("" + totalIncome, incomeText);
        // At least one integer digit, exactly two decimals and no grouping: 1234.5 shows as
        // 1234.50 and 0.0 as 0.00.
        DecimalFormat nf = new DecimalFormat("#####0.00");
        outputText.setText(MTextSpanUtile.getSpannableString(nf.format(totalOutput)));
        incomeText.setText(MTextSpanUtile.getSpannableString(nf.format(totalIncome)));
    }

    /**
     * 加载初始数据
     */
    private void loadInitialData() {
        // Without arguments nothing is requested or written. The first query uses period code 1,
        // the code the default seven-day box sets, with both dates at currentTime.
        Bundle bundle = getArguments();
        if (bundle != null) {
            acctNo = bundle.getString("acctNo");
            acctText.setText(StringUtil.forSpaceforSpecial(acctNo));
            incomeText.setText(MTextSpanUtile.getSpannableString("0.00"));
            outputText.setText(MTextSpanUtile.getSpannableString("0.00"));
            periodCode = "1";
            startDate = currentTime;
            endDate = currentTime;
            getTradeDetail(acctNo, startDate, endDate, periodCode, this);
        }
    }

    /**
     * 选择金额分段
     *
     * @param id 金额分段CheckBox的id，2表示全部取消
     */
    private void selectAmount(int id) {
        // Example: the 2000~10000 box sets min 2000 and max 10000. Both clear cases set min and
        // max to 0.0 and differ only in useAmountFilter, and the top band sets max to 0.
        selectedAmountId = id;
        switch (id) {
            case 2:
                clearMoneyBox.setChecked(false);
                fiveHundredBox.setChecked(false);
                twoThousandBox.setChecked(false);
                tenThousandBox.setChecked(false);
                fiftyThousandBox.setChecked(false);
                minAmount = maxAmount = "0.0";
                useAmountFilter = false;
                break;
            case R.id.cb_clear_money:
                clearMoneyBox.setChecked(true);
                fiveHundredBox.setChecked(false);
                twoThousandBox.setChecked(false);
                tenThousandBox.setChecked(false);
                fiftyThousandBox.setChecked(false);
                minAmount = maxAmount = "0.0";
                useAmountFilter = true;
                break;
            case R.id.cb_five_hundred:
                clearMoneyBox.setChecked(false);
                fiveHundredBox.setChecked(true);
                twoThousandBox.setChecked(false);
                tenThousandBox.setChecked(false);
                fiftyThousandBox.setChecked(false);
                minAmount = "500";
                maxAmount = "2000";
                useAmountFilter = true;
                break;
            case R.id.cb_two_thousand:
                clearMoneyBox.setChecked(false);
                fiveHundredBox.setChecked(false);
                twoThousandBox.setChecked(true);
                tenThousandBox.setChecked(false);
                fiftyThousandBox.setChecked(false);
                minAmount = "2000";
                maxAmount = "10000";
                useAmountFilter = true;
                break;
            case R.id.cb_ten_thousand:
                clearMoneyBox.setChecked(false);
                fiveHundredBox.setChecked(false);
                twoThousandBox.setChecked(false);
                tenThousandBox.setChecked(true);
                fiftyThousandBox.setChecked(false);
                minAmount = "10000";
                maxAmount = "50000";
                useAmountFilter = true;
                break;
            case R.id.cb_fifty_thousand:
                clearMoneyBox.setChecked(false);
                fiveHundredBox.setChecked(false);
                twoThousandBox.setChecked(false);
                tenThousandBox.setChecked(false);
                fiftyThousandBox.setChecked(true);
                minAmount = "50000";
                maxAmount = "0";
                useAmountFilter = true;
                break;
        }
    }

    /**
     * 选择时间段
     *
     * @param id 时间段CheckBox的id，3表示全部取消
     */
    private void selectPeriod(int id) {
        // Any real period choice empties both date fields, so a preset period and hand-picked
        // dates are not shown together; code 3 keeps them. The null checks skip this while the
        // fields are unbound.
        selectedPeriodId = id;

        if (id != 3 && startTimeText != null) {
            startTimeText.setText("");
        }

        if (id != 3 && endTimeText != null) {
            endTimeText.setText("");
        }

        switch (id) {
            case 3:
                sevenDayBox.setChecked(false);
                oneMonthBox.setChecked(false);
                threeMonthBox.setChecked(false);
                periodCode = null;
                useDateFilter = false;
                break;
            case R.id.cb_seven_day:
                sevenDayBox.setChecked(true);
                oneMonthBox.setChecked(false);
                threeMonthBox.setChecked(false);
                periodCode = "1";
                useDateFilter = true;
                break;
            case R.id.cb_one_month:
                sevenDayBox.setChecked(false);
                oneMonthBox.setChecked(true);
                threeMonthBox.setChecked(false);
                periodCode = "2";
                useDateFilter = true;
                break;
            case R.id.cb_three_month:
                sevenDayBox.setChecked(false);
                oneMonthBox.setChecked(false);
                threeMonthBox.setChecked(true);
                periodCode = "3";
                useDateFilter = true;
                break;
        }
    }

    /**
     * 判断交易方向是否全部未选中
     * 清空收入，全部收入，全部支出
     * true：全部未选中
     * 否则false
     */
    private boolean isTypeCleared() {
        return !clearIncomeBox.isChecked() && !incomeBox.isChecked() && !outputBox.isChecked();
    }

    /**
     * 判断金额分段是否全部未选中
     * 清空金额，500~2000，2000~10000，10000~50000，大于50000
     * true：全部未选中
     * 否则false
     */
    private boolean isAmountCleared() {
        return !clearMoneyBox.isChecked() && !fiveHundredBox.isChecked() && !twoThousandBox.isChecked() && !tenThousandBox.isChecked() && !fiftyThousandBox.isChecked();
    }

    /**
     * 判断时间段是否全部未选中
     * true：全部未选中
     * 否则false
     */
    private boolean isPeriodCleared() {
        return !sevenDayBox.isChecked() && !oneMonthBox.isChecked() && !threeMonthBox.isChecked();
    }

    /**
     * 没有交易记录
     */
    private void showNoRecord() {
        // Both totals go back to 0.00 so no old sums stay beside an empty list.
        noRecordText.setVisibility(View.VISIBLE);
        recordList.setVisibility(View.GONE);
        incomeText.setText(MTextSpanUtile.getSpannableString("0.00"));
        outputText.setText(MTextSpanUtile.getSpannableString("0.00"));
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // The progress dialog is dismissed for every successful response, before the interface
        // check. Each ts020201 result gets a new adapter over the full list, which applyFilter
        // then narrows with the current type code and amount range.
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts020201".equals(requestBankInterface)) {
            records = (List<Map<String, String>>) response.getData().get("detailList");
            if (records != null && records.size() > 0) {
                adapter = new TradeRecordAdapter(mActivity.getApplicationContext(), records);
                recordList.setAdapter(adapter);
                applyFilter(typeCode, records, maxAmount, minAmount);
            } else {
                showNoRecord();
            }
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        //特定错误码或查询失败时显示无记录
        if ("E0300060003".equals(response.getStatus()) || !"0000".equals(response.getStatus())) {
            showNoRecord();
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }
}
