package com.tellanix.m.biz.party;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.party.pay.PartyConfirmFragment;
import com.tellanix.m.biz.party.pay.PartyInputFragment;
import com.tellanix.m.biz.party.pay.PartySuccessFragment;

import org.junit.Test;

import static com.tellanix.m.biz.acc.DialogViews.inDialog;
import static com.tellanix.m.biz.acc.DialogViews.itemOf;
import static com.tellanix.m.biz.acc.DialogViews.onPage;
import static org.junit.Assert.assertEquals;

public class PartyDuesTest extends AppTest {

    @Test
    public void payPartyDuesByQuarter() throws Exception {
        MainActivity home = login(startHome());
        openDues(home);
        // this year's quarters: one before today's is overdue, today's open, a later one not yet open
        int now = (java.time.LocalDate.now().getMonthValue() + 2) / 3;
        for (int quarter = 1; quarter <= 4; quarter++) {
            assertEquals(QUARTERS[quarter - 1], quarter < now ? "逾期" : quarter == now ? "开始" : "未开始",
                    ((TextView) quarter(home, quarter).findViewById(R.id.tv_status)).getText().toString());
        }
        // 四季度 can't be paid before it opens, nor, open, while an earlier quarter is overdue
        click(quarter(home, 4));
        waitForText(home, now < 4 ? "未到该季度交费" : "您上季度党费逾期未交，请先交费！");
        click(inDialog(now < 4 ? R.id.confirm_btn : R.id.btn_cancle));

        payFirstQuarter(home, "55.00");
        idleUntil(() -> home.getCurrentFragment() instanceof PartySuccessFragment);
        click(onPage(home, R.id.btn_ok));

        // reopened, the quarter shows paid with what was paid, and the paying card has 55.00 less
        openDues(home);
        View paid = itemOf(findText(home, "一季度"));
        assertEquals("已缴费", ((TextView) paid.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("55.00元", ((TextView) paid.findViewById(R.id.tv_amount)).getText().toString());
        see(home, "12,525.50");
    }

    @Test
    public void paymentBeyondTheBalanceIsRefused() throws Exception {
        MainActivity home = login(startHome());
        openDues(home);
        payFirstQuarter(home, "20000.00");
        see(home, "账户可用余额不足");
    }

    private static final String[] QUARTERS = {"一季度", "二季度", "三季度", "四季度"};

    /** This year's quarter's cell; the grid lays out every quarter of every year, for the page to scroll through. */
    private static View quarter(MainActivity home, int quarter) {
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) onPage(home, R.id.recycler_view);
        assertEquals(grid.getAdapter().getItemCount(), grid.getChildCount());
        waitForText(home, QUARTERS[quarter - 1]);
        return itemOf(findText(home, QUARTERS[quarter - 1]));
    }

    /** Opens 交党费 on this year's quarters. */
    private static void openDues(MainActivity home) {
        openFunction(home, "F0810");
        idleUntil(() -> home.getCurrentFragment() instanceof PartyInputFragment);
        waitForText(home, java.time.LocalDate.now().getYear() + "年");
    }

    /** Pays this amount for 一季度 from the first card, with the SMS code sent. */
    private static void payFirstQuarter(MainActivity home, String amount) {
        enter(home, R.id.et_amount, amount);
        click(itemOf(findText(home, "一季度")));
        idleUntil(() -> home.getCurrentFragment() instanceof PartyConfirmFragment);
        idleUntil(() -> server.smsCode() != null);
        type((EditText) onPage(home, R.id.et_sms_code), server.smsCode());
        click(onPage(home, R.id.btn_submit));
    }
}
