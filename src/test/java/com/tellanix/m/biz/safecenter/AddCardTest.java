/*
 * Adds accounts through the add-card pages: a debit card by number (C0500), an electronic account
 * picked from the unbound list, and a credit card (D0600), plus the errors for a missing or wrong
 * cash password. fillDebit fills the debit page including the issued SMS code. seeAddedCardBalance
 * checks the balances afterwards; both are public static for reuse. Success is judged by the
 * success fragment, request names recorded by the server and the balances shown.
 */
package com.tellanix.m.biz.safecenter;

import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.safecenter.addcard.AddNewCrcdSuccessFragment;
import com.tellanix.m.biz.safecenter.addcard.AddNewDebitSuccessFragment;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class AddCardTest extends AppTest {
    @Test
    public void addDebitCard() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "C0500");
        see(home, home.getString(R.string.add_acc));
        fillDebit(home, "6228480055556666777", "135790");
        click(home.findViewById(R.id.btn_submit));
        idleUntil(() -> home.getCurrentFragment() instanceof AddNewDebitSuccessFragment);
        // The number typed in is shown in groups of four: 6228480055556666777 becomes 6228 4800
        // 5555 6666 777.
        see(home, "6228 4800 5555 6666 777");
        // 我的账户 lists the card with the balance it has, not 0.00
        seeAddedCardBalance(home, "5,000.00");
    }

    /** Opens 我的账户 and shows the balances in turn: the 储蓄卡's 3,200.00, then the added card's. */
    public static void seeAddedCardBalance(MainActivity home, String balance) {
        // Waiting for 工资卡 makes sure the account list is loaded before the first 显示 click. The two
        // clicks rely on the list order the Javadoc gives.
        openFunction(home, "C0100");
        waitForText(home, "工资卡");
        click(findText(home, "显示"));
        waitForText(home, "3,200.00");
        click(findText(home, "显示"));
        waitForText(home, balance);
    }

    @Test
    public void addElectronicAccountFromUnboundList() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "C0500");
        see(home, home.getString(R.string.add_acc));
        click(home.findViewById(R.id.rb_electric_acc));
        click(home.findViewById(R.id.iv_debit_acc_num));
        see(home, "电子账户");
        clickRow(home.findViewById(R.id.lv_bank_list), "6231 2880 0012 3456 789");
        see(home, "6231 2880 0012 3456 789");
        // A null number makes fillDebit skip edt_debit_acc_num, so the account picked from the
        // list stays.
        fillDebit(home, null, "135790");
        click(home.findViewById(R.id.btn_submit));
        idleUntil(() -> home.getCurrentFragment() instanceof AddNewDebitSuccessFragment);
        assertTrue(server.requests().contains("ts050301"));
    }

    @Test
    public void addCreditCard() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "D0600");
        see(home, home.getString(R.string.crcd_addCard));
        typeIn(home, R.id.crcd_acc_num_edt, "6259650012340001");
        typeIn(home, R.id.crcd_acc_cvn2_edt, "123");
        typeIn(home, R.id.crcd_acc_youxiaoqi_edt, "1228");
        click(home.findViewById(R.id.crcd_sms_btn));
        idleUntil(() -> server.smsCode() != null);
        typeIn(home, R.id.crcd_sms_edt, server.smsCode());
        click(home.findViewById(R.id.btn_submit));
        idleUntil(() -> home.getCurrentFragment() instanceof AddNewCrcdSuccessFragment);
        assertTrue(server.requests().contains("ts040101"));
    }

    @Test
    public void addCardMistakes() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "C0500");
        see(home, home.getString(R.string.add_acc));
        fillDebit(home, "6228480055556666777", "");
        click(home.findViewById(R.id.btn_submit));
        // The message is the two strings joined, for example pleaseinput followed by
        // regexp_tran_pwd. The dialog is closed before the retry.
        see(home, home.getString(R.string.pleaseinput) + home.getString(R.string.regexp_tran_pwd));
        click(viewInDialog(R.id.confirm_btn));

        // Only the cash password is retyped; the SMS code from fillDebit stays in its field.
        type((EditText) home.findViewById(R.id.debit_cash_pass_edt), "111111");
        click(home.findViewById(R.id.btn_submit));
        see(home, "密码错误");
        assertTrue(!(home.getCurrentFragment() instanceof AddNewDebitSuccessFragment));
    }

    /** Fills the add-card page (a null acctNo keeps the card picked) and the SMS code issued. */
    public static void fillDebit(MainActivity home, String acctNo, String cashPass) {
        // Right after navigation the page may not be laid out yet, so typing waits until
        // debit_acc_name_edt exists.
        idleUntil(() -> home.findViewById(R.id.debit_acc_name_edt) != null);
        typeIn(home, R.id.debit_acc_name_edt, "张三");
        if (acctNo != null) {
            typeIn(home, R.id.edt_debit_acc_num, acctNo);
        }
        typeIn(home, R.id.debit_acc_alias_edt, "备用卡");
        // The cash password field is a plain EditText, so it skips the MCombinEditText typeIn.
        type((EditText) home.findViewById(R.id.debit_cash_pass_edt), cashPass);
        click(home.findViewById(R.id.debit_sms_btn));
        idleUntil(() -> server.smsCode() != null);
        typeIn(home, R.id.debit_sms_edt, server.smsCode());
    }

    private static void typeIn(MainActivity home, int id, String text) {
        // The view must be an MCombinEditText; a plain EditText here would fail the cast.
        type(((MCombinEditText) home.findViewById(id)).mEditText, text);
    }

}
