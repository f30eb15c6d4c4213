/*
 * Drives the app through four cross-bank account flows, each as a logged-in user against the test
 * server. One test moves money in from an account at another bank, entering a wrong SMS code and
 * then the right one. The others cover account balance and detail pages, protocol search by
 * status, and a protocol's detail. Each test starts from login(startHome()), opens a page by
 * function code, and waits with idleUntil on the current fragment before touching that page's
 * views. Assertions read the screen text, the server's recorded request codes and its sample data.
 */
package com.tellanix.m.biz.superbank;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.base.fragment.OptionsListFragment;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;

import static com.tellanix.m.biz.acc.DialogViews.inDialog;
import static com.tellanix.m.biz.acc.DialogViews.onPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SuperBankTest extends AppTest {

    @Test
    public void superBankTransferWithSmsCode() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "A0401");
        // Waits for both the input page and its ts210401 request, so later steps act on the page
        // after that request went out.
        idleUntil(() -> home.getCurrentFragment() instanceof SBTransferInputFragment && server.requests().contains("ts210401"));
        click(onPage(home, R.id.iv_transfer_outacctno));
        idleUntil(() -> home.getCurrentFragment() instanceof SBTransferAcctFragment);
        // The paying account is picked by its masked card number on the account list, and the test
        // waits to be back on the input page.
        tapRow(home, "6222 **** **** 8999");
        idleUntil(() -> home.getCurrentFragment() instanceof SBTransferInputFragment);
        type(((MCombinEditText) onPage(home, R.id.et_transfer_amount)).mEditText, "1000");

        // The first Next shows a dialog titled with the use string; it is dismissed so use and use
        // type can be chosen, and Next is pressed again only once both are set.
        click(onPage(home, R.id.btn_next));
        waitForText(home, home.getString(R.string.sb_tran_title_use2));
        click(inDialog(R.id.confirm_btn));

        click(onPage(home, R.id.ll_transfer_use));
        idleUntil(() -> home.getCurrentFragment() instanceof OptionsListFragment);
        tapRow(home, "实时代收");
        idleUntil(() -> home.getCurrentFragment() instanceof SBTransferInputFragment);
        click(onPage(home, R.id.ll_transfer_usetype));
        idleUntil(() -> home.getCurrentFragment() instanceof OptionsListFragment);
        tapRow(home, "电费");
        idleUntil(() -> home.getCurrentFragment() instanceof SBTransferInputFragment);
        click(onPage(home, R.id.btn_next));
        idleUntil(() -> home.getCurrentFragment() instanceof SBTransferConfirmFragment);

        // Types a code sure to differ from the server's: if that is 000000 the test types 111111,
        // otherwise 000000, so the first submit must fail with the wrong-code message.
        type(((MCombinEditText) onPage(home, R.id.edt_sms_code)).mEditText, "000000".equals(server.smsCode()) ? "111111" : "000000");
        click(onPage(home, R.id.btn_submit));
        waitForText(home, "短信验证码错误");
        click(inDialog(R.id.confirm_btn));
        // With the dialog dismissed, the right code goes into the same field and submit is
        // repeated on the same confirm page.
        type(((MCombinEditText) onPage(home, R.id.edt_sms_code)).mEditText, server.smsCode());
        click(onPage(home, R.id.btn_submit));
        idleUntil(() -> home.getCurrentFragment() instanceof SBTransferSuccessFragment);
        assertTrue(screenText(home).contains("中国工商银行"));
        // the 1,000.00 collected is in the own account and out of the other bank's
        assertEquals("13580.50", server.sample().getJSONArray("accounts").getJSONObject(0).getString("balance"));
        // 7800.00 is 8800.00 less the same 1,000.00.
        assertEquals("7800.00", server.sample().getJSONArray("sbBalances").getJSONObject(0).getString("bal"));
        // 工资卡's details list it on top, with the balance it now holds, and the week's income counts it
        openFunction(home, "A0200");
        waitForText(home, "储蓄卡");
        tapRow(home, "工资卡");
        waitFor(home, com.tellanix.m.biz.acc.traderecord.TradeRecordFragment.class);
        see(home, "9,500.00");
        android.support.v7.widget.RecyclerView records = onTop(home, R.id.recycler_record);
        // Adapter position 0 is the newest row; its balance field must show the new balance with
        // grouping.
        android.widget.TextView balance = records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_balance);
        assertEquals("13,580.50", balance.getText().toString());
    }

    @Test
    public void superBankAccountsBalanceAndDetail() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "A0402");
        idleUntil(() -> home.getCurrentFragment() instanceof SBAcctFragment);
        // The account row is tapped first and then the balance button found by its string.
        tapRow(home, "张三(中国工商银行)");
        tapRow(home, home.getString(R.string.sb_acct_btn_remain));
        idleUntil(() -> home.getCurrentFragment() instanceof SBAcctRemainFragment);
        waitForText(home, "活期");
        // Going back returns to the account list, where the same row must be tapped again before
        // the detail button appears.
        home.onBackPressed();
        idleUntil(() -> home.getCurrentFragment() instanceof SBAcctFragment);
        tapRow(home, "张三(中国工商银行)");
        tapRow(home, home.getString(R.string.sb_acct_btn_detail));
        idleUntil(() -> home.getCurrentFragment() instanceof SBAcctDetailFragment);
        // The detail page must show the amount after the currency string and a space.
        waitForText(home, home.getString(R.string.rmb) + " 2,000.00");

        click(onPage(home, R.id.btn_right_head));
        idleUntil(() -> home.getCurrentFragment() instanceof SBAcctDetailQueryFragment);
        click(onPage(home, R.id.btn_query));
        idleUntil(() -> home.getCurrentFragment() instanceof SBAcctDetailFragment);
        // The last ts210301 lying after the first proves the request was sent at least twice, the
        // second time by the query page.
        assertTrue(server.requests().lastIndexOf("ts210301") > server.requests().indexOf("ts210301"));
        waitForText(home, home.getString(R.string.rmb) + " 2,000.00");
    }

    @Test
    public void superBankProtocolQueryByStatus() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "A0403");
        idleUntil(() -> home.getCurrentFragment() instanceof SBProtocolFragment);
        click(onPage(home, R.id.btn_right_head));
        idleUntil(() -> home.getCurrentFragment() instanceof SBProtocolQueryFragment);
        click(onPage(home, R.id.ll_protocol_status));
        idleUntil(() -> home.getCurrentFragment() instanceof OptionsListFragment);
        // Choosing 撤销 in the options list returns to the query page, which must then show the
        // chosen status.
        tapRow(home, "撤销");
        idleUntil(() -> home.getCurrentFragment() instanceof SBProtocolQueryFragment);
        assertTrue(screenText(home).contains("撤销"));
        click(onPage(home, R.id.btn_query));
        idleUntil(() -> home.getCurrentFragment() instanceof SBProtocolFragment);
        waitForText(home, "中国工商银行");
        // As with the account detail, ts210501 must have gone out again after the query.
        assertTrue(server.requests().lastIndexOf("ts210501") > server.requests().indexOf("ts210501"));
    }

    @Test
    public void superBankProtocols() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "A0403");
        idleUntil(() -> home.getCurrentFragment() instanceof SBProtocolFragment);
        waitForText(home, "中国工商银行");
        // The bank row and then the detail button open the protocol's detail, which must show
        // 示例金融.
        tapRow(home, "中国工商银行");
        tapRow(home, home.getString(R.string.sb_protocol_btn_detail));
        idleUntil(() -> home.getCurrentFragment() instanceof SBProtocolDetailFragment);
        assertTrue(screenText(home).contains("示例金融"));
    }
}
