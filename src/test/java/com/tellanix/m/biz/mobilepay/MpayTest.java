/*
 * Exercises the mobile-pay function opened by code G0503. The tests cover registering, changing
 * the bound account, cancelling, refusing a wrong SMS code and setting a default bank in the
 * bindings list. openMpay writes the mpay isReg flag into the sample before logging in, so "0"
 * starts an unbound customer and "1" a bound one. The mobile-pay home holds one MpayInputFragment
 * child per module, and onTab tells them apart by their KEY_MODULE argument. Each submit leads to
 * MpayConfirmFragment, where confirm types an SMS code and the customer's trade password before
 * the success page is checked.
 */
package com.tellanix.m.biz.mobilepay;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.mobilepay.acct.MpayAcctListFragment;
import com.tellanix.m.biz.mobilepay.my.MpayBindListFragment;
import com.tellanix.m.biz.mobilepay.step.MpayConfirmFragment;
import com.tellanix.m.biz.mobilepay.step.MpayInputFragment;
import com.tellanix.m.biz.mobilepay.step.MpaySuccessFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class MpayTest extends AppTest {

    private MainActivity openMpay(String isReg) throws Exception {
        // The flag must be written before login, because the whole session is built on it.
        server.sample().getJSONObject("mpay").put("isReg", isReg);
        MainActivity home = login(startHome());
        openFunction(home, "G0503");
        idleUntil(() -> home.getCurrentFragment() instanceof MpayHomeFragment);
        return home;
    }

    /** The view with this id on the tab (register, update or cancel) of the mobile-pay home. */
    private static View onTab(MainActivity home, String module, int id) {
        // Several MpayInputFragment children can exist at once. The module argument picks the
        // wanted one, and the view is then searched only inside that child.
        for (Fragment f : home.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof MpayInputFragment && module.equals(f.getArguments().getString("KEY_MODULE"))) {
                return f.getView().findViewById(id);
            }
        }
        // Fails the test when no child carries that module, for example when the tab has not been
        // opened yet.
        throw new AssertionError("no tab " + module);
    }

    /** On the confirm page: types the SMS code the stand-in sent and the trade password, and submits. */
    private static void confirm(MainActivity home, String sms) {
        // Waits for both the confirm page and a sent code, because the code is typed on the next
        // line.
        idleUntil(() -> home.getCurrentFragment() instanceof MpayConfirmFragment && server.smsCode() != null);
        // When sms is null, the code the server sent is typed; any other value is typed as given,
        // which the wrong-code test relies on.
        type((EditText) onTop(home, R.id.et_sms_code), sms == null ? server.smsCode() : sms);
        type((EditText) onTop(home, R.id.et_password), server.sample().getJSONObject("customer").getString("tradePassword"));
        click(onTop(home, R.id.btn_submit));
    }

    @Test
    public void registerMobilePay() throws Exception {
        MainActivity home = openMpay("0");
        // The 19-digit card number appears grouped in fours, with the last group of three.
        assertTrue(screenText(home).contains("6228 4800 1234 5678 901"));
        click(onTab(home, "MODULE_REGISTER", R.id.btn_submit));
        confirm(home, null);
        idleUntil(() -> home.getCurrentFragment() instanceof MpaySuccessFragment);
        waitForText(home, home.getString(R.string.mpay_success_register_1));
    }

    @Test
    public void registerWhenAlreadyBound() throws Exception {
        MainActivity home = openMpay("1");
        click(onTab(home, "MODULE_REGISTER", R.id.btn_submit));
        // With isReg "1", registering is refused on the spot and the mobile-pay home stays in
        // front.
        waitForText(home, home.getString(R.string.mpay_bind_already));
        assertTrue(home.getCurrentFragment() instanceof MpayHomeFragment);
    }

    @Test
    public void changeMobilePayAccount() throws Exception {
        MainActivity home = openMpay("1");
        click(onTop(home, R.id.view_update));
        click(onTab(home, "MODULE_UPDATE", R.id.ll_account));
        idleUntil(() -> home.getCurrentFragment() instanceof MpayAcctListFragment);
        // Choosing the 储蓄卡 row in the account list returns to the mobile-pay home with the update
        // tab filled.
        clickRow(onTop(home, R.id.acclist_lv), "储蓄卡");
        idleUntil(() -> home.getCurrentFragment() instanceof MpayHomeFragment);
        click(onTab(home, "MODULE_UPDATE", R.id.btn_submit));
        confirm(home, null);
        idleUntil(() -> home.getCurrentFragment() instanceof MpaySuccessFragment);
        waitForText(home, home.getString(R.string.mpay_success_update_1));
    }

    @Test
    public void cancelMobilePay() throws Exception {
        MainActivity home = openMpay("1");
        click(onTop(home, R.id.view_cancel));
        // Submitting is held back until the cancel tab shows the bound account.
        idleUntil(() -> "6228 4800 1234 5678 901".equals(((TextView) onTab(home, "MODULE_CANCEL", R.id.tv_acct_no)).getText().toString()));
        click(onTab(home, "MODULE_CANCEL", R.id.btn_submit));
        confirm(home, null);
        idleUntil(() -> home.getCurrentFragment() instanceof MpaySuccessFragment);
        waitForText(home, home.getString(R.string.mpay_success_cancel_1));
    }

    @Test
    public void cancelMobilePayWrongSmsCode() throws Exception {
        MainActivity home = openMpay("1");
        click(onTop(home, R.id.view_cancel));
        idleUntil(() -> "6228 4800 1234 5678 901".equals(((TextView) onTab(home, "MODULE_CANCEL", R.id.tv_acct_no)).getText().toString()));
        click(onTab(home, "MODULE_CANCEL", R.id.btn_submit));
        // The sent code must exist before a different one can be chosen from it.
        idleUntil(() -> server.smsCode() != null);
        // Types 111111 when the sent code is 000000 and 000000 otherwise, so it never matches.
        confirm(home, server.smsCode().equals("000000") ? "111111" : "000000");
        waitForText(home, "短信验证码错误");
        // A refused code leaves the confirm page in front.
        assertTrue(home.getCurrentFragment() instanceof MpayConfirmFragment);
    }

    @Test
    public void myBindingsSetDefaultBank() throws Exception {
        MainActivity home = openMpay("1");
        click(onTop(home, R.id.btn_right_head));
        idleUntil(() -> home.getCurrentFragment() instanceof MpayBindListFragment);
        ListView list = onTop(home, R.id.list_view);
        clickRow(list, "示例金融");
        // The tap on the 示例金融 row raises a dialog, and its confirm sends the change.
        click(viewInDialog(R.id.confirm_btn));
        idleUntil(() -> server.requests().contains("ts030111"));
        // Row 0 is bound again through the adapter, so its check box reflects the list's current
        // data. The chosen bank is expected to be first and checked once ts030111 has been
        // answered.
        idleUntil(() -> ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.check_box)).isChecked());
    }
}
