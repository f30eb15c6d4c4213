/*
 * Fills a credit card detail page from a card map taken from one of two holders, chosen by the
 * integer "TAG" argument. bindViews must run before fillData. fillData formats the bill and
 * repayment dates, the three limits through MTextSpanUtile, the point totals, the card state, the
 * auto-repay account and mode, and the overdue flag. When the card is not activated or has no
 * auto-repay account, the matching text turns red and opens the activation or auto-repay agreement
 * screen for a result. A RESULT_OK result from either screen removes this page.
 */
package com.tellanix.m.biz.crcd.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.crcd.CrcdBaseFragment;
import com.tellanix.m.biz.crcd.activate.CrcdActivateFragment;
import com.tellanix.m.biz.crcd.autorepay.CrcdAutoSettingAgreeFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

/**
 * 功能：信用卡账户详情
 */
public class CrcdDetailFragment extends CrcdBaseFragment {

    /**
     * Static and rewritten on every fillData call; holds the parsed "termAmt" value that decides
     * the overdue text.
     */
    private static double termAmount;

    private TextView billDateTv;

    private TextView repayDateTv;

    private TextView availableLimitTv;

    private TextView creditLimitTv;

    private TextView cashLimitTv;

    private TextView totalPointTv;

    private TextView totalCashPointTv;

    private TextView cardStateTv;

    private TextView cardStateLabelTv;

    private TextView autoRepayTv;

    private TextView autoRepayModeLabelTv;

    private TextView autoRepayModeTv;

    private TextView overdueTv;

    private Map<String, Object> cardInfo;

    /**
     * Static, so a later instance created without arguments reuses the type set by the previous
     * instance instead of 0.
     */
    private static int  detailType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setmHelpId(173);
        setupPage();
        showAd("0108");
        return mMainView;
    }

    private void setupPage() {
        bindViews();
        fillData();
    }

    private void bindViews() {
        addContentView(R.layout.crcd_acc_detail_fragment);
        setHeadTitle(R.string.acc_accdetail);
        billDateTv = (TextView) findViewById(R.id.bill_date_tv);
        repayDateTv = (TextView) findViewById(R.id.crcd_repeyment_date_tv);
        availableLimitTv = (TextView) findViewById(R.id.crcd_available_limit_tv);
        creditLimitTv = (TextView) findViewById(R.id.crcd_credit_limit_tv);
        cashLimitTv = (TextView) findViewById(R.id.crcd_cash_limit_tv);
        totalPointTv = (TextView) findViewById(R.id.crcd_total_point_tv);
        totalCashPointTv = (TextView) findViewById(R.id.crcd_total_cash_point_tv);
        cardStateLabelTv = (TextView) findViewById(R.id.card_state);
        cardStateTv = (TextView) findViewById(R.id.card_state_tv);
        overdueTv = (TextView) findViewById(R.id.card_isoverdue__tv);
        autoRepayTv = (TextView) findViewById(R.id.card_auto__tv);
        autoRepayModeLabelTv = (TextView) findViewById(R.id.card_auto__mode);
        autoRepayModeTv = (TextView) findViewById(R.id.card_auto__mode_tv);

    }

    private void fillData() {
        if (getArguments() != null) {
            detailType = getArguments().getInt("TAG",0);
        }
        // Read before the switch, so a detailType other than 0 or 1 falls back to the selling-bank
        // sub account.
        cardInfo = SellingBankInfo.getInstance().getSubAcct();
        switch (detailType) {
            case 0:
                cardInfo = SellingBankInfo.getInstance().getSubAcct();
                break;
            case 1:
                cardInfo = SafeCenterDataHolder.getInstance().getObjectMap();
                break;
            default:
                break;
        }
        billDateTv.setText(DataUtil.changeShowFormate(cardInfo.get("billDate")
                + ""));

        // A repayDate made only of digits is reformatted with DataUtil.changeShowFormate; any
        // other text is shown unchanged.
        if ((cardInfo.get("repayDate") + "").matches("^[0-9]*$")) {
            repayDateTv.setText(DataUtil.changeShowFormate((String) cardInfo
                    .get("repayDate")));
        } else {
            repayDateTv.setText((String) cardInfo.get("repayDate"));
        }
        availableLimitTv.setText(MTextSpanUtile.getSpannableStringWithRmb((String) cardInfo
                .get("availBal")));
        creditLimitTv.setText(MTextSpanUtile.getSpannableStringWithRmb((String) cardInfo
                .get("creditAmt")));
        cashLimitTv.setText(MTextSpanUtile.getSpannableStringWithRmb((String) cardInfo
                .get("usableLimit")));

        String rawScore = (String) cardInfo.get("score");

        String effScore = (String )cardInfo.get("effScore");
        // Points drop their fraction by cutting at the first dot; "1234.00" becomes "1234分".
        totalPointTv.setText(rawScore.substring(0,rawScore.indexOf("."))
                + "分");
        totalCashPointTv.setText(effScore.substring(0,effScore.indexOf(".")) + "分");

        String stateStr = cardInfo.get("status") + "";
        // Compares the status with the card_state_no_activate resource text. Only on a match does
        // the state turn red and clickable, opening CrcdActivateFragment for request code 1 with
        // the account number under "TAG".
        if (getString(R.string.card_state_no_activate).equals(stateStr)) {
            cardStateTv.setTextColor(getResources().getColor(
                    R.color.textcolor_red));
            cardStateTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrcdActivateFragment crcdActivateFragment = new CrcdActivateFragment();
                    Bundle args = new Bundle();
                    args.putString("TAG", cardInfo.get("acctNo") + "");
                    crcdActivateFragment.setArguments(args);
                    addFragmentForResult(crcdActivateFragment, 1);
                }
            });
        } else {
            cardStateTv.setText(stateStr);
        }
        String autoRepayAcc = cardInfo.get("payAcctNo") + "";

        // A payAcctNo equal to the no_set resource text turns the field red, and a tap opens
        // CrcdAutoSettingAgreeFragment with the account number under "crcdBundlerNum". Otherwise
        // StringUtil.forSpacefor formats the account and the mode row is shown.
        if (getString(R.string.no_set).equals(autoRepayAcc)) {
            autoRepayTv.setTextColor(getResources()
                    .getColor(R.color.textcolor_red));
            autoRepayTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CrcdAutoSettingAgreeFragment autoSettingAgreeFragment = new CrcdAutoSettingAgreeFragment();
                    Bundle args = new Bundle();
                    args.putString("crcdBundlerNum", (String) cardInfo.get("acctNo"));
                    autoSettingAgreeFragment.setArguments(args);
                    addFragmentForResult(autoSettingAgreeFragment, 1);
                }
            });
        } else {
            autoRepayTv.setText(StringUtil.forSpacefor(autoRepayAcc));
            autoRepayModeLabelTv.setVisibility(View.VISIBLE);
            autoRepayModeTv.setVisibility(View.VISIBLE);
            // "T" shows the card_repay_tpye_all text; any other payMode, including a missing one,
            // shows the card_repay_tpye_low text.
            if ("T".equals(cardInfo.get("payMode") + "")) {
                autoRepayModeTv.setText(getString(R.string.card_repay_tpye_all));
            } else {
                autoRepayModeTv.setText(getString(R.string.card_repay_tpye_low));
            }

        }
        // 逾期金额大于0时显示为逾期
        String status = (String) cardInfo.get("status");
        // Any positive termAmt marks the card overdue: "0.00" gives 否 and "12.50" gives 是.
        termAmount = DoubleUtil.valueOf( (String) cardInfo.get("termAmt"));
        if (termAmount > 0) {
            overdueTv.setText("是");
        } else {
            overdueTv.setText("否");
        }

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Both screens opened here use request code 1 and the code is not checked, so an OK result
        // from either one closes this page.
        if (resultCode == RESULT_OK) {
            removeSelf();
        }
    }

}
