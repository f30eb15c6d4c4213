/*
 * Covers actions on a held fund from the holdings page, function B0904: partial and full
 * redemption, conversion to another fund, changing the dividend mode, and cancelling a pending
 * order from function B0906. holding logs in, opens the holdings, taps the fund row (成长混合 unless
 * another is named) and then the action row. The redeem and convert tests read the holdings after
 * the order and again after cancelling it, and one also reads the asset summary G0401, so the
 * server's treatment of pending and cancelled orders is seen through the app. Every order and
 * cancellation is confirmed with trade password 135790.
 */
package com.tellanix.m.biz.fund;

import android.view.View;
import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.fund.product.FundChangeConfirmFragment;
import com.tellanix.m.biz.fund.product.FundChangeSuccessFragment;
import com.tellanix.m.biz.fund.product.FundConvertConfirmFragment;
import com.tellanix.m.biz.fund.product.FundConvertInputFragment;
import com.tellanix.m.biz.fund.product.FundConvertSuccessFragment;
import com.tellanix.m.biz.fund.product.FundProductFragment;
import com.tellanix.m.biz.fund.product.FundRedeemConfirmFragment;
import com.tellanix.m.biz.fund.product.FundRedeemInputFragment;
import com.tellanix.m.biz.fund.product.FundRedeemSuccessFragment;
import com.tellanix.m.biz.fund.trade.FundRevokeFragment;
import com.tellanix.m.biz.fund.trade.FundRevokeSuccessFragment;
import com.tellanix.m.biz.fund.trade.FundTradeFragment;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;

public class FundHoldingsTest extends AppTest {
    private static View view(MainActivity home, int id) {
        return home.getCurrentFragment().getView().findViewById(id);
    }

    private MainActivity holding(String action) throws Exception {
        return holding("成长混合", action);
    }

    private MainActivity holding(String fund, String action) throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "B0904");
        waitFor(home, FundProductFragment.class);
        tapRow(home, fund);
        tapRow(home, action);
        return home;
    }

    @Test
    public void redeemFundShares() throws Exception {
        MainActivity home = holding("赎回");
        redeem(home);
        // 800.00 redeemed here and 200.00 left below add up to the 1000.00 the holding shows again
        // once the order is cancelled.
        waitForText(home, "800.00");
        // the holding keeps the shares not redeemed
        openFunction(home, "B0904");
        waitFor(home, FundProductFragment.class);
        waitForText(home, "200.00");
        // the shares on their way out still count in the asset total
        openFunction(home, "G0401");
        waitFor(home, com.tellanix.m.biz.assetanalysis.AssetSummaryFragment.class);
        // Shares still being redeemed count in the total, so the summary is expected to show
        // 130,014.99.
        see(home, "130,014.99");
        // cancelled, the redemption gives the shares back
        cancel(home, "赎回");
        openFunction(home, "B0904");
        waitFor(home, FundProductFragment.class);
        waitForText(home, "1000.00");
    }

    @Test
    public void redeemFundInFull() throws Exception {
        MainActivity home = holding("稳健债券", "赎回");
        redeem(home);
        // the holdings no longer list it
        openFunction(home, "B0904");
        waitFor(home, FundProductFragment.class);
        see(home, "成长混合");
        // see first proves the list has loaded with 成长混合, so the absence of 稳健债券 cannot come from
        // an empty screen.
        org.junit.Assert.assertFalse(screenText(home).contains("稳健债券"));
        // cancelled, the redemption lists it again with its shares
        cancel(home, "赎回");
        openFunction(home, "B0904");
        waitFor(home, FundProductFragment.class);
        waitForText(home, "稳健债券");
        // After the cancellation the fund is back with 1900.95.
        see(home, "1900.95");
    }

    /** Redeems the shares the input page offers, with the trade password, to the success page. */
    private static void redeem(MainActivity home) {
        // No amount is typed: the click takes the amount the input page offers, the whole holding
        // for 稳健债券 and 800.00 for 成长混合.
        waitFor(home, FundRedeemInputFragment.class);
        click(view(home, R.id.btn_next));
        waitFor(home, FundRedeemConfirmFragment.class);
        type((EditText) view(home, R.id.et_fund_pwd), "135790");
        click(view(home, R.id.btn_submit));
        waitFor(home, FundRedeemSuccessFragment.class);
    }

    /** Cancels the order in progress of this kind (赎回, 转换) with the trade password, to the success page. */
    private static void cancel(MainActivity home, String transName) {
        openFunction(home, "B0906");
        waitFor(home, FundTradeFragment.class);
        // Waiting for the transaction name first makes sure the order list has loaded before the
        // row is tapped.
        waitForText(home, transName);
        tapRow(home, transName);
        tapRow(home, "撤单");
        waitFor(home, FundRevokeFragment.class);
        type((EditText) view(home, R.id.et_fund_pwd), "135790");
        click(view(home, R.id.btn_submit));
        waitFor(home, FundRevokeSuccessFragment.class);
    }

    @Test
    public void convertFund() throws Exception {
        MainActivity home = holding("基金转换");
        waitFor(home, FundConvertInputFragment.class);
        // Converts 100 into fund code 000002, which the confirm page names as 稳健债券.
        type(((MCombinEditText) view(home, R.id.et_fund_code)).mEditText, "000002");
        type(((MCombinEditText) view(home, R.id.et_amount)).mEditText, "100");
        click(view(home, R.id.btn_next));
        waitFor(home, FundConvertConfirmFragment.class);
        waitForText(home, "稳健债券");
        type((EditText) view(home, R.id.et_fund_pwd), "135790");
        click(view(home, R.id.btn_submit));
        waitFor(home, FundConvertSuccessFragment.class);
        waitForText(home, "稳健债券");
        // the holding keeps 900.00 until the conversion is cancelled
        openFunction(home, "B0904");
        waitFor(home, FundProductFragment.class);
        // 900.00 is the 1000.00 held less the 100 converted.
        waitForText(home, "900.00");
        cancel(home, "转换");
        openFunction(home, "B0904");
        waitFor(home, FundProductFragment.class);
        waitForText(home, "1000.00");
    }

    @Test
    public void changeDividendMode() throws Exception {
        MainActivity home = holding("变更分红方式");
        waitFor(home, FundChangeConfirmFragment.class);
        type((EditText) view(home, R.id.et_fund_pwd), "135790");
        click(view(home, R.id.btn_submit));
        waitFor(home, FundChangeSuccessFragment.class);
        // The success page shows both modes, 红利再投资 and 现金分红.
        waitForText(home, "红利再投资");
        waitForText(home, "现金分红");
        openFunction(home, "B0904");
        waitFor(home, FundProductFragment.class);
        waitForText(home, "红利再投资");
    }

    @Test
    public void holdingsReplyFailsAndSameDividendModeIsRefused() throws Exception {
        MainActivity home = login(startHome());
        // failNext makes the next ts221001 reply an error with code MBS221001 and message 基金系统维护中;
        // the holdings page must not open, and the error dialog is closed before the second try
        // succeeds.
        server.failNext("ts221001", "MBS221001", "基金系统维护中");
        openFunction(home, "B0904");
        waitForText(home, "基金系统维护中");
        org.junit.Assert.assertFalse(home.getCurrentFragment() instanceof FundProductFragment);
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        openFunction(home, "B0904");
        waitFor(home, FundProductFragment.class);
        tapRow(home, "成长混合");
        tapRow(home, "变更分红方式");
        waitFor(home, FundChangeConfirmFragment.class);
        click(view(home, R.id.view_change_ways));
        // Choosing 现金分红 is expected to be refused on submit as the same mode as before.
        tapRow(home, "现金分红");
        waitFor(home, FundChangeConfirmFragment.class);
        type((EditText) view(home, R.id.et_fund_pwd), "135790");
        click(view(home, R.id.btn_submit));
        waitForText(home, "新旧分红方式不能相同");
        // No ts221301 request was recorded, so the refusal happened in the app before any
        // submission.
        org.junit.Assert.assertFalse(server.requests().contains("ts221301"));
    }
}
