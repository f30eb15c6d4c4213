/*
 * Input page for a notice-deposit withdrawal. It shows the deposit from DepositDataHolder plus the
 * rate, card number and available balance from its arguments, and takes an amount; for fromType 1
 * it also takes a notification date and derives an expected arrival date from it. The next button
 * checks the amount against a 50000 minimum, a balance ceiling and a 50000 minimum remainder, then
 * requests a token. The getToken reply opens NDWithdrawConfirmFragment with all chosen values
 * under request code 100. When that page returns RESULT_OK, this page also sets RESULT_OK and
 * removes itself.
 */
package com.tellanix.m.biz.notifydeposit;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 分通知存款部分支取
 */
public class NDWithdrawInputFragment extends BizFragment {
    /** 界面UI start **/
    private TextView prodNameView;          //产品名称
    private TextView cardSeqnoView;         //子帐号
    private TextView yearRateView;          //年利率
    private TextView acctBalView;           //账户余额
    private View valAcctBalLayout;          //可用余额
    private TextView valAcctBalView;        //可用余额
    private TextView channelNoView;         //支取渠道
    private TextView openDateView;          //开户日期
    private MCombinEditText moneyEdit;      //支取金额
    private View notifyDateLayout;          //通知支取
    private TextView notifyDateView;        //通知支取日期
    private View reachDateLayout;           //预计到账日期
    private TextView reachDateView;         //预计到账日期
    /** 界面UI end **/

    /** 成员变量 start **/
    private int fromType;                        //1 通知存款  2 提前部分支取
    private String cardNum;                      //子账户卡号
    private String valAcctBal;                   //账户可用余额
    private String acctBal;                      //账户总余额
    private String yearIntRate;                  //年利率
    private String money;                        //支取金额
    private String prodCode;                     //产品代码
    /**
     * Today's date as yyyyMMdd, used as the reference the picked date is compared with; choosing a
     * date in the picker never changes it.
     */
    private String notifyDate;                   //通知日
    /**
     * Holds today's date and is the date picker's starting point; it is set only by
     * initNotifyDate, which runs only for fromType 1.
     */
    private Calendar calendar;                   //通知日期
    private MCombinEditText.RMBEditCallBack moneyCallBack = new MCombinEditText.RMBEditCallBack() {
        @Override
        public void callBack(String amount) {
        }
    };
    /** 成员变量 end **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setmHelpId(261);
        setHeadTitle(R.string.title_notify_withdraw_fragment);

        addContentView(R.layout.nd_withdraw_input_fragment);

        bindViews();
        initData();

        return mMainView;
    }

    private void bindViews() {
        prodNameView = (TextView) findViewById(R.id.tv_nd_prodname);
        cardSeqnoView = (TextView) findViewById(R.id.tv_nd_cardseqno);
        yearRateView = (TextView) findViewById(R.id.tv_nd_yearintrate);
        acctBalView = (TextView) findViewById(R.id.tv_nd_acctbal);
        valAcctBalLayout = findViewById(R.id.ll_nd_leftavailablebal);
        valAcctBalView = (TextView) findViewById(R.id.tv_nd_leftavailablebal);
        channelNoView = (TextView) findViewById(R.id.tv_nd_channelno);
        openDateView = (TextView) findViewById(R.id.tv_nd_opendate);
        moneyEdit = (MCombinEditText) findViewById(R.id.et_money);
        moneyEdit.setHint(getString(R.string.hint_withdraw_money_cny));
        moneyEdit.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
        moneyEdit.setOnFocusChangeListener(moneyCallBack);
        notifyDateLayout = findViewById(R.id.ll_notifydate);
        notifyDateLayout.setOnClickListener(this);
        notifyDateView = (TextView) findViewById(R.id.tv_notifydate);
        reachDateLayout = findViewById(R.id.ll_reachdate);
        reachDateView = (TextView) findViewById(R.id.tv_reachdate);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getArguments();
        // prodCode is read before the arguments are handled because initNotifyDate calls
        // calcReachDate, which needs prodCode to choose the day offset; moving this below the
        // fromType branch would compute the arrival date with a null code.
        Map<String, String> withdrawData = DepositDataHolder.getInstance()
                                                            .getData();
        prodCode = withdrawData.get("prodCode");

        if (bundle != null) {
            fromType = bundle.getInt("KEY_FROM_TYPE");
            cardNum = bundle.getString("KEY_CARD_NUM");
            // The rate arrives under KEY_INTRATE but is passed on to the confirm page under
            // KEY_YEARINTRATE.
            yearIntRate = bundle.getString("KEY_INTRATE");
            valAcctBal = bundle.getString("KEY_VALACCTBAL_RET");
            // Only fromType 1 shows the available balance and both date rows and sets up the
            // dates; other values hide them and leave calendar null, and a row hidden with GONE
            // takes no clicks.
            if (fromType == 1) {
                setHeadTitle(R.string.title_notify_withdraw_fragment);
                valAcctBalLayout.setVisibility(View.VISIBLE);
                valAcctBalView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(valAcctBal));
                notifyDateLayout.setVisibility(View.VISIBLE);
                reachDateLayout.setVisibility(View.VISIBLE);
                initNotifyDate();
            } else {
                setHeadTitle(R.string.title_advance_withdraw_fragment);
                valAcctBalLayout.setVisibility(View.GONE);
                notifyDateLayout.setVisibility(View.GONE);
                reachDateLayout.setVisibility(View.GONE);
            }
        }


        // 从全局获取存款信息
        prodNameView.setText(withdrawData.get("prodName"));
        cardSeqnoView.setText(withdrawData.get("cardSeqno"));
        acctBal = withdrawData.get("acctBal");
        acctBalView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(acctBal));
        channelNoView.setText(withdrawData.get("channelNo"));
        openDateView.setText(DataUtil.getYYYY_MM_DD(withdrawData.get("openDate")));

        yearRateView.setText(DoubleUtil.double2Percent(yearIntRate));
    }

    private void initNotifyDate() {
        calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Builds today's date as yyyyMMdd with zero padding, so month 3 and day 5 become 03 and 05
        // and a four-digit year gives eight characters.
        notifyDate = calendar.get(Calendar.YEAR) + "";
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (month < 10) {
            notifyDate = notifyDate + "0" + month;
        } else {
            notifyDate = notifyDate + month;
        }
        if (day < 10) {
            notifyDate = notifyDate + "0" + day;
        } else {
            notifyDate += day;
        }

        notifyDateView.setText(DataUtil.getYYYY_MM_DD(notifyDate));
        calcReachDate();
    }

    private void calcReachDate() {
        Date notifyDt = new Date();
        // This local notifyDate shadows the field and holds the displayed text, which the parse
        // expects in yyyy-MM-dd form; if parsing fails, notifyDt keeps the current time it was
        // given above.
        String notifyDate = notifyDateView.getText().toString();
        try {
            notifyDt = new SimpleDateFormat("yyyy-MM-dd").parse(notifyDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(notifyDt);
        // DE00000013 adds one day and DE00000014 adds seven; any other product code leaves the
        // arrival date equal to the notification date. Calendar.add rolls into the next month or
        // year, so a notification on the 28th of a 30-day month plus 7 days gives the 5th of the
        // next month.
        if ("DE00000013".equals(prodCode)) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        } else if ("DE00000014".equals(prodCode)) {
            c.add(Calendar.DAY_OF_MONTH, 7);
        }
        // Formats the result the same way as initNotifyDate, as yyyyMMdd with padded month and
        // day, then shows it through DataUtil.getYYYY_MM_DD.
        String reachDate = c.get(Calendar.YEAR) + "";
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        if (month < 10) {
            reachDate = reachDate + "0" + month;
        } else {
            reachDate = reachDate + month;
        }
        if (day < 10) {
            reachDate = reachDate + "0" + day;
        } else {
            reachDate += day;
        }
        reachDateView.setText(DataUtil.getYYYY_MM_DD(reachDate));
    }

    private void showDatePicker() {
        // calendar is set here because the notification-date row that opens this picker is visible
        // only after initNotifyDate has run; the picker starts on today's date.
        new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1 before formatting.
                String date = StringUtil.formatDate(year, monthOfYear + 1, dayOfMonth);
                // The pick is compared with the field notifyDate, which is today and is set once,
                // not with the date picked before; if compareDate returns false an error dialog
                // appears and the old notification and arrival dates stay.
                if (DataUtil.compareDate(notifyDate, date)) {
                    notifyDateView.setText(DataUtil.getYYYY_MM_DD(date));
                    calcReachDate();
                } else {
                    DialogManager.getInstance()
                                 .showMessage(mActivity,
                                         getString(R.string.input_error),
                                            getString(R.string.hint_withdraw_date));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 校验输入是否合法
     */
    private boolean validateInput() {
        // The field money is set here before any check runs, so a later getToken reply forwards
        // whatever text this last read.
        money = moneyEdit.getText().toString().trim();

        InputRule priceRule = new InputRule(getString(R.string.hint_withdraw_money),
                money, "price", getString(R.string.input_error));
        ArrayList<InputRule> rules = new ArrayList<>();
        rules.add(priceRule);
        // The "price" rule checks the format of the text first; only text that passes is converted
        // to a number.
        if (!RegexValidator.validateAll(mActivity, rules)) {
            return false;
        }

        double money = DoubleUtil.valueOf(this.money);
        if (money < 50000) {
            DialogManager.getInstance()
                         .showMessage(mActivity,
                                 getString(R.string.input_error),
                                 getString(R.string.hint_withdraw_minmoney));
            return false;
        }
        // The ceiling is the available balance for a notice withdrawal (fromType 1) and the total
        // balance otherwise.
        double maxMoney = DoubleUtil.valueOf(fromType == 1 ? valAcctBal : acctBal);
        if (money > maxMoney) {
            DialogManager.getInstance()
                         .showMessage(mActivity,
                                 getString(R.string.input_error),
                                 getString(R.string.hint_withdraw_maxmoney));
            return false;
        }
        // The remainder must be zero or at least 50000. With a ceiling of 120000, withdrawing
        // 80000 leaves 40000 and is rejected, 70000 leaves 50000 and passes, and 120000 leaves 0
        // and passes.
        double left = maxMoney - money;
        if (left > 0 && left < 50000) {
            DialogManager.getInstance()
                         .showMessage(mActivity,
                                 getString(R.string.input_error),
                                 getString(R.string.hint_withdraw_leftmoney));
            return false;
        }
        return true;
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        // Only the token reply moves the flow on. The dates are read from the views as displayed,
        // so for a fromType other than 1 they carry whatever the hidden views hold.
        if ("getToken".equals(requestBankInterface)) {
            NDWithdrawConfirmFragment next = new NDWithdrawConfirmFragment();
            Bundle args = new Bundle();
            args.putInt("KEY_FROM_TYPE", fromType);
            args.putString("KEY_CARD_NUM", cardNum);
            args.putString("KEY_MONEY", money);
            args.putString("KEY_YEARINTRATE", yearIntRate);
            args.putString("KEY_NOTIFY_DAY", notifyDateView.getText().toString());
            args.putString("KEY_REACH_DAY", reachDateView.getText().toString());
            args.putString("KEY_VALACCTBAL_RET", valAcctBal);
            next.setArguments(args);
            addFragmentForResult(next, 100);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (validateInput()) {
                    // The token request's reply is expected in doSucess above under the interface
                    // name getToken, which opens the confirm page.
                    getToken();
                }
                break;

            case R.id.ll_notifydate:
                showDatePicker();
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Same unwinding as the confirm page: RESULT_OK from it closes this page and reports
        // RESULT_OK to the page that opened this one.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            removeSelf();
        }
    }
}
