/*
 * Tests the wealth-management product pages: browsing the finance home and its search, opening a
 * product's detail, and buying through the purchase page. Products are read from and edited in the
 * server's sample data through product(), so assertions follow the sample rather than fixed
 * values, and an edit made before a page opens decides what that page receives. productDetail and
 * buy are the shared steps: one logs in and opens a named product, waiting for its ts101401
 * request; the other fills amount, agreement and password and waits for the success page. The
 * purchase-checks test walks the page's refusals in order before an accepted amount meets a server
 * error.
 */
package com.tellanix.m.biz.financing;

import android.view.View;
import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.financing.delegate.FinancingDelegateFragment;
import com.tellanix.m.biz.financing.fragment.PdtContentFragment;
import com.tellanix.m.biz.financing.fragment.PurchaseFinancingFragment;
import com.tellanix.m.biz.financing.fragment.PurchaseSuccessFragment;
import com.tellanix.m.biz.financing.invest.FinanceHomeFragment;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FinanceHomeTest extends AppTest {
    private static View view(MainActivity home, int id) {
        // Searches only the current fragment's layout, not the whole activity, so only the page on
        // top is matched.
        return home.getCurrentFragment().getView().findViewById(id);
    }

    @Test
    public void financeHome() throws Exception {
        MainActivity home = startHome();
        openFunction(home, "B0100");
        waitFor(home, FinanceHomeFragment.class);
        waitForText(home, "稳盈理财1号");
        click(view(home, R.id.tv_book_finance));
        // The book tab's page is the current fragment's child at index 1, so its views are found
        // there rather than through view().
        View book = home.getCurrentFragment().getChildFragmentManager().getFragments().get(1).getView();
        click(book.findViewById(R.id.net_searchBtn));
        // Searching with the field empty only shows the toast_search_code toast.
        assertEquals(home.getString(R.string.toast_search_code), ShadowToast.getTextOfLatestToast());
        type((EditText) book.findViewById(R.id.cet_search), "YY6666");
        click(book.findViewById(R.id.net_searchBtn));
        waitForText(home, "季度盈理财");
        // its detail shows its own fee tiers, as its record holds them
        tapRow(home, "季度盈理财");
        waitFor(home, PdtContentFragment.class);
        idleUntil(() -> view(home, R.id.view_detail).isShown());
        // The loop runs over the sample's priceList, so every tier the record holds must show its
        // clientRatio followed by % in the detail text.
        for (Object tier : product("LC2026Y02").getJSONArray("priceList")) {
            assertTrue(text(home, R.id.tv_detail_content).contains(((com.alibaba.fastjson.JSONObject) tier).getString("clientRatio") + "%"));
        }
    }

    private static com.alibaba.fastjson.JSONObject product(String prdCode) {
        // findFirst().get() throws NoSuchElementException when no product has the code, failing
        // the test at once.
        return server.sample().getJSONArray("financeProducts").toJavaList(com.alibaba.fastjson.JSONObject.class).stream()
                .filter(p -> prdCode.equals(p.getString("prdCode"))).findFirst().get();
    }

    private MainActivity productDetail(String prdName) throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "B0100");
        waitFor(home, FinanceHomeFragment.class);
        waitForText(home, prdName);
        tapRow(home, prdName);
        waitFor(home, PdtContentFragment.class);
        idleUntil(() -> server.requests().contains("ts101401"));
        return home;
    }

    /** Buys the product on its detail page with the amount, as the user does. */
    private static void buy(MainActivity home, String amount) {
        click(view(home, R.id.btn_purchase));
        waitFor(home, PurchaseFinancingFragment.class);
        // The amount is typed only after the page's ts100302 request has gone out.
        idleUntil(() -> server.requests().contains("ts100302"));
        type(((MCombinEditText) view(home, R.id.cet_sum)).mEditText, amount);
        click(view(home, R.id.agreee_checkbox));
        type((EditText) view(home, R.id.sb_pwd), "135790");
        click(view(home, R.id.btn_submit));
        waitFor(home, PurchaseSuccessFragment.class);
    }

    private static String text(MainActivity home, int id) {
        return ((android.widget.TextView) view(home, id)).getText().toString();
    }

    @Test
    public void productDetailLikeShareAndBuy() throws Exception {
        // the home tab's 精选理财 opens the tapped product, as the sample's financeProducts hold it
        MainActivity home = login(startHome());
        click(home.findViewById(R.id.rb_home_home));
        waitForText(home, "稳盈理财1号");
        see(home, "1万起购");
        tapRow(home, "稳盈理财1号");
        waitFor(home, PdtContentFragment.class);
        assertEquals("LC2026001", text(home, R.id.tv_code));
        assertEquals("90", text(home, R.id.tv_dead_line));
        assertEquals("非保本浮动收益类", text(home, R.id.tv_profit_type));
        // on sale today: its 募集期 holds today and it matures after
        String today = java.time.LocalDate.now().toString();
        String[] sell = text(home, R.id.tv_sell_day).split("到");
        // yyyy-MM-dd strings compare in date order, so plain compareTo checks start ≤ today ≤ end
        // on the 募集期 text split at 到.
        assertTrue(sell[0].compareTo(today) <= 0 && today.compareTo(sell[1]) <= 0);
        assertTrue(text(home, R.id.tv_end_day).compareTo(today) > 0);
        assertTrue(text(home, R.id.tv_increase_sum).endsWith("1,000.00"));
        // No field may render a missing value as the text null.
        assertFalse(screenText(home).contains("null"));
        click(view(home, R.id.ll_parise_pdt_content));
        // Liking waits for the ts060701 request and for the like count to read 1.
        idleUntil(() -> server.requests().contains("ts060701")
                && "1".equals(((android.widget.TextView) view(home, R.id.tv_parise_pdt_content)).getText().toString()));
        click(view(home, R.id.ll_share_pdt_content));
        click(viewInDialog(R.id.ll_weixin));
        // Sharing through ll_weixin with no such client installed only shows this toast, and the
        // detail page stays for the purchase.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        // 12,000 is at least the 10,000 起购 and 2,000 above it, a multiple of the 1,000 step, so it
        // is accepted.
        buy(home, "12000");
        waitForText(home, "稳盈理财1号");
        // The new order must be the first entry of the sample's financeOrders.
        assertEquals("LC2026001", server.sample().getJSONArray("financeOrders").getJSONObject(0).getString("prdCode"));
        // the orders list the purchase of today
        openFunction(home, "B0103");
        waitFor(home, FinancingDelegateFragment.class);
        waitForText(home, new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        // the holdings page counts it in progress, and the asset total keeps what left the account
        openFunction(home, "B0102");
        waitFor(home, com.tellanix.m.biz.financing.fragment.FinancingProFragment.class);
        // The holdings page must show finance_dealing formatted with 2.
        see(home, home.getString(R.string.finance_dealing, "2"));
        openFunction(home, "G0401");
        waitFor(home, com.tellanix.m.biz.assetanalysis.AssetSummaryFragment.class);
        see(home, "130,014.99");
    }

    @Test
    public void purchaseOverLimitOverBalanceUnderMinimumAndExpiredSurvey() throws Exception {
        MainActivity home = productDetail("稳盈理财1号");
        click(view(home, R.id.btn_purchase));
        waitFor(home, PurchaseFinancingFragment.class);
        idleUntil(() -> view(home, R.id.tv_available_sum).isShown()); // the ts100302 limit has come back
        click(view(home, R.id.agreee_checkbox));
        // 300,000 is above the limit from ts100302, so erro_input_gt_limit shows; each refusal
        // dialog is closed through its confirm_btn before the next try.
        type(((MCombinEditText) view(home, R.id.cet_sum)).mEditText, "300000");
        type((EditText) view(home, R.id.sb_pwd), "135790");
        click(view(home, R.id.btn_submit));
        waitForText(home, home.getString(R.string.erro_input_gt_limit));
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        // more than the 12,580.50 the account holds
        type(((MCombinEditText) view(home, R.id.cet_sum)).mEditText, "15000");
        click(view(home, R.id.btn_submit));
        // 15,000 is above the 起购 and on its step, so only the balance check refuses it and the
        // purchase page stays.
        see(home, "账户可用余额不足");
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        assertTrue(home.getCurrentFragment() instanceof PurchaseFinancingFragment);
        // under the product's 10,000 起购
        type(((MCombinEditText) view(home, R.id.cet_sum)).mEditText, "5000");
        type((EditText) view(home, R.id.sb_pwd), "135790");
        click(view(home, R.id.btn_submit));
        see(home, "购买金额低于起购金额");
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        // off the 1,000 递增 step above it
        type(((MCombinEditText) view(home, R.id.cet_sum)).mEditText, "12500");
        type((EditText) view(home, R.id.sb_pwd), "135790");
        click(view(home, R.id.btn_submit));
        // 12,500 is 2,500 above the 10,000 起购, not a multiple of the 1,000 step.
        see(home, "购买金额应在起购金额上按递增金额递增");
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        type(((MCombinEditText) view(home, R.id.cet_sum)).mEditText, "12000");
        type((EditText) view(home, R.id.sb_pwd), "135790");
        // Set before the click, so the ts100301 sent for the valid 12,000 answers with MBS100304
        // and the expired-survey message.
        server.failNext("ts100301", "MBS100304", "风险测评已过期");
        click(view(home, R.id.btn_submit));
        waitForText(home, "风险测评已过期");
        // The error offers financing_myrisk_redo, which must lead to the survey page.
        click(findText(home, home.getString(R.string.financing_myrisk_redo)));
        waitFor(home, com.tellanix.m.biz.financing.fragment.FinancingSurveyFragment.class);
        assertTrue(screenText(home).contains("您的投资经验有多少年？"));
    }

    @Test
    public void buyOpenProductWithoutStep() throws Exception {
        // a product without a 递增 step takes any amount from its 起购 up; an open one's buy is a 申购
        product("LC2026002").put("pAppAmt", "0");
        // The edit is made before productDetail opens the page, so the record already holds
        // pAppAmt 0 when the detail loads.
        MainActivity home = productDetail("天天利");
        buy(home, "2345.67");
        openFunction(home, "B0103");
        waitFor(home, FinancingDelegateFragment.class);
        waitForText(home, "天天利");
        // The order list labels this purchase 申购.
        see(home, "申购");
    }
}
