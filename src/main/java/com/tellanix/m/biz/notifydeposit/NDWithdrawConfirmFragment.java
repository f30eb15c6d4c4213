/*
 * Confirmation page for a notice-deposit withdrawal, opened by the input page with the chosen
 * amount, rate, dates and account in its arguments. It fills the screen from those arguments and
 * from the shared DepositDataHolder data. When fromType is 1 it submits a notice withdrawal
 * without a password. Any other fromType shows the password field and submits an early partial
 * withdrawal only after the password passes its regex rule. A successful reply opens
 * NDSuccessFragment with request code 100, and when that page reports RESULT_OK this page passes
 * RESULT_OK up and removes itself.
 */
package com.tellanix.m.biz.notifydeposit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.Map;

/**
 * 分通知存款支取确认页面
 */
public class NDWithdrawConfirmFragment extends BizFragment {
    /** 界面UI start **/
    private TextView prodNameView;           //产品名称
    private TextView cardSeqnoView;          //子账号
    private TextView yearRateView;           //年利率
    private TextView acctBalView;            //账户余额
    private View valAcctBalLayout;           //可用余额
    private TextView valAcctBalView;         //可用余额
    private TextView channelNoView;          //支取渠道
    private TextView openDateView;           //开户日期
    private View notifyDateLayout;           //通知日期
    private TextView notifyDateView;         //通知日期
    private View reachDateLayout;            //到账日期
    private TextView reachDateView;          //到账日期
    private TextView depositAmountView;      //支取金额
    private TextView depositAmountDxView;    //支取金额
    private TextView accountView;            //到账账号

    private View pwdLayout;
    private SafeKeyBoardEditText pwdEditText;//交易密码

    /** 界面UI end **/

    /** 成员变量 start **/
    private int fromType;           //1 通知支取  其他 提前部分支取
    private String cardNum;         //子账户卡号
    private String money;           //金额
    private String yearIntRate;     //年利率
    private String pwd;             //交易密码
    private String prodName;        //产品名称
    private String cardSeqno;       //子账户
    private String notifyDay;       //通知日
    private String reachDay;        //到账日
    private String valAcctBal;      //可用余额

    /** 成员变量 end **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setmHelpId(261);
        setHeadTitle(R.string.title_notify_withdraw_fragment);

        addContentView(R.layout.nd_withdraw_confirm_fragment);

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
        notifyDateLayout = findViewById(R.id.ll_nd_notifydate);
        notifyDateView = (TextView) findViewById(R.id.tv_nd_notifydate);
        reachDateLayout = findViewById(R.id.ll_nd_reachdate);
        reachDateView = (TextView) findViewById(R.id.tv_nd_reachdate);
        depositAmountView = (TextView) findViewById(R.id.tv_deposit_amount);
        depositAmountDxView = (TextView) findViewById(R.id.tv_deposit_amount_dx);
        accountView = (TextView) findViewById(R.id.tv_account);

        pwdLayout = findViewById(R.id.ll_pwd);
        pwdEditText = (SafeKeyBoardEditText) findViewById(R.id.et_pwd_submit);
        // The secure keyboard field is limited to six characters.
        pwdEditText.setPwdLen(6);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, fromType stays 0 and the page acts as an early partial
            // withdrawal, with the password row's visibility left as the layout sets it.
            fromType = bundle.getInt("KEY_FROM_TYPE");
            cardNum = bundle.getString("KEY_CARD_NUM");
            yearIntRate = bundle.getString("KEY_YEARINTRATE");
            money = bundle.getString("KEY_MONEY");
            if (fromType == 1) {
                setHeadTitle(R.string.title_notify_withdraw_fragment);
                valAcctBalLayout.setVisibility(View.VISIBLE);
                // valAcctBal, notifyDay and reachDay are only read in this branch, so they stay
                // null for early withdrawals; reachDay is still forwarded, as null, to the success
                // page.
                valAcctBal = bundle.getString("KEY_VALACCTBAL_RET");
                valAcctBalView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(valAcctBal));
                notifyDateLayout.setVisibility(View.VISIBLE);
                notifyDay = bundle.getString("KEY_NOTIFY_DAY");
                notifyDateView.setText(notifyDay);
                reachDateLayout.setVisibility(View.VISIBLE);
                reachDay = bundle.getString("KEY_REACH_DAY");
                reachDateView.setText(reachDay);

                //通知支取不需要交易密码
                pwdLayout.setVisibility(View.GONE);
            } else {
                setHeadTitle(R.string.title_advance_withdraw_fragment);
                valAcctBalLayout.setVisibility(View.GONE);
                notifyDateLayout.setVisibility(View.GONE);
                reachDateLayout.setVisibility(View.GONE);
                pwdLayout.setVisibility(View.VISIBLE);
            }
        }

        // 从全局获取存款信息
        Map<String, String> withdrawData = DepositDataHolder
                .getInstance()
                .getData();
        // The holder must already hold the deposit's data, because the map returned by getData is
        // used without a null check.
        prodName = withdrawData.get("prodName");
        prodNameView.setText(prodName);
        cardSeqno = withdrawData.get("cardSeqno");
        cardSeqnoView.setText(cardSeqno);
        // The rate shown here comes from the arguments, not from the holder map, and it is the
        // same value later sent as notifyRate in an early withdrawal.
        yearRateView.setText(DoubleUtil.double2Percent(yearIntRate));
        String acctBal = withdrawData.get("acctBal");
        acctBalView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(acctBal));
        channelNoView.setText(withdrawData.get("channelNo"));
        openDateView.setText(DataUtil.getYYYY_MM_DD(withdrawData.get("openDate")));

        depositAmountView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(money));
        // The amount is shown both as a currency figure and through StringUtil.rmb2Big; the payout
        // account is shown through StringUtil.forSpacefor.
        depositAmountDxView.setText(StringUtil.rmb2Big(money));
        accountView.setText(StringUtil.forSpacefor(cardNum));
    }

    private boolean validatePwd() {
        // Stores the trimmed text in the pwd field so onClick can send it right after validation.
        pwd = pwdEditText.getText().toString().trim();

        ArrayList<InputRule> rules = new ArrayList<>();
        rules.add(new InputRule(getString(R.string.regexp_tran_pwd),
                pwd, "cashpass", getString(R.string.input_error)));
        // The single rule checks pwd against the pattern in R.string.regexp_tran_pwd; a false
        // result stops the submit in onClick.
        if (!RegexValidator.validateAll(mActivity, rules)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        // Both submissions, notice withdrawal (ts180201) and early withdrawal (ts180401), lead to
        // the same success page, which tells them apart by KEY_ND_METHOD.
        if ("ts180201".equals(requestBankInterface)
                || "ts180401".equals(requestBankInterface)) {
            String data = response.getResult();
            NDSuccessFragment successFragment = new NDSuccessFragment();
            Bundle bundle = new Bundle();
            bundle.putString("KEY_ND_METHOD", requestBankInterface);
            bundle.putString("KEY_ND_DATA", data);
            bundle.putString("KEY_CARD_NUM", cardNum);
            bundle.putString("KEY_PROD_NAME", prodName);
            bundle.putString("KEY_MONEY", money);
            bundle.putString("KEY_REACH_DAY", reachDay);
            successFragment.setArguments(bundle);

            // Request code 100 is what onFragmentResult checks before closing this page once the
            // success page finishes.
            addFragmentForResult(successFragment, 100);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            if (fromType == 1) {
                ProgressDialogHelper.getInstance().showDefault(mActivity);
                //通知支取
                String regDate = notifyDay.replace("-", "");
                // A new NDRequestController is created for each submit, with this fragment as the
                // callback, so the reply is handled by doSucess here and not by the controller's
                // own doSucess.
                new NDRequestController(mActivity).submitNotifyDeposit(this, cardNum, cardSeqno,
                        money, regDate);
            } else {
                //部分提前支取
                if (validatePwd()) {
                    // The progress dialog appears only after the password passes, so a rejected
                    // password leaves the screen usable.
                    ProgressDialogHelper.getInstance().showDefault(mActivity);
                    new NDRequestController(mActivity).submitAdvanceWithdraw(this, cardNum, cardSeqno,
                            money, yearIntRate, pwd);
                }
            }
        }

        // The base click handling runs for every click, including the submit button after its
        // request has gone out.
        super.onClick(v);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // RESULT_OK from the success page is passed on to the input page, which closes itself the
        // same way, so the whole withdrawal flow unwinds.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            removeSelf();
        }
    }

    @Override
    public void onStop() {
        // Clearing the password whenever the page stops means the typed value is not kept when the
        // user returns to this screen.
        super.onStop();
        if (pwdEditText != null) {
            pwdEditText.setText("");
        }
    }
}
