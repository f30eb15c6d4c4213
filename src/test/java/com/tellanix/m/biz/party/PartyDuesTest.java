package com.tellanix.m.biz.party;

import android.widget.EditText;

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
import static org.junit.Assert.assertTrue;

public class PartyDuesTest extends AppTest {

    @Test
    public void payPartyDuesByQuarter() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "F0810");
        idleUntil(() -> home.getCurrentFragment() instanceof PartyInputFragment);
        waitForText(home, "2026年");
        ((android.support.v7.widget.RecyclerView) onPage(home, R.id.recycler_view)).scrollToPosition(2);
        waitForText(home, "二季度");
        click(itemOf(findText(home, "二季度")));
        waitForText(home, "未到该季度交费");
        click(inDialog(R.id.confirm_btn));

        click(itemOf(findText(home, "一季度")));
        idleUntil(() -> home.getCurrentFragment() instanceof PartyConfirmFragment);
        idleUntil(() -> server.smsCode() != null);
        type((EditText) onPage(home, R.id.et_sms_code), server.smsCode());
        click(onPage(home, R.id.btn_submit));
        idleUntil(() -> home.getCurrentFragment() instanceof PartySuccessFragment);
        assertTrue(server.requests().contains("ts350201"));
    }
}
