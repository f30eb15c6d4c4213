/*
 * Works on a credit card added by startHomeWithCreditCard before the app starts. One test reports
 * the card lost (G0305), first with an SMS code chosen to be wrong and then with the real one. The
 * other reaches the card's manager through the Me tab and changes its trade password, checking
 * that ts041201 reached the server.
 */
package com.tellanix.m.biz.safecenter;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.safecenter.accmanager.crcdmanager.CrcdAccManagerFragment;
import com.tellanix.m.biz.safecenter.accmanager.crcdmanager.CrcdMissingFragment;
import com.tellanix.m.biz.safecenter.accmanager.crcdmanager.CrcdMissingSuccessFragment;
import com.tellanix.m.biz.safecenter.accmanager.crcdmanager.EditTradePwdSuccessFragment;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class CrcdManagerTest extends AppTest {
    @Test
    public void reportCreditCardLost() throws Exception {
        MainActivity home = login(startHomeWithCreditCard());
        openFunction(home, "G0305");
        clickRow(home.findViewById(R.id.crcd_listview), "信用卡");
        idleUntil(() -> home.getCurrentFragment() instanceof CrcdMissingFragment);
        type((EditText) home.findViewById(R.id.et_chash_pass), "135790");
        type(((MCombinEditText) home.findViewById(R.id.note_missing_phone)).mEditText, "13800138000");
        click(home.findViewById(R.id.sms_btn));
        idleUntil(() -> server.smsCode() != null);
        // The wrong code is picked so it can never match: 111111 if the issued code is 000000,
        // otherwise 000000.
        type(((MCombinEditText) home.findViewById(R.id.note_safe_code_edt)).mEditText, "000000".equals(server.smsCode()) ? "111111" : "000000");
        click(home.findViewById(R.id.btn_confirm_reset_pwd));
        see(home, "短信验证码错误");
        click(viewInDialog(R.id.confirm_btn));

        // The retry types the issued code into the same field after the error dialog is closed.
        type(((MCombinEditText) home.findViewById(R.id.note_safe_code_edt)).mEditText, server.smsCode());
        click(home.findViewById(R.id.btn_confirm_reset_pwd));
        idleUntil(() -> home.getCurrentFragment() instanceof CrcdMissingSuccessFragment);
        // The success page shows the sample customer's name.
        see(home, "张三");
    }

    @Test
    public void creditCardManagerTradePassword() throws Exception {
        MainActivity home = login(startHomeWithCreditCard());
        click(home.findViewById(R.id.rb_home_me));
        click(home.findViewById(R.id.rl_safe));
        click(home.findViewById(R.id.acc_manager_view));
        clickRow(home.findViewById(R.id.crcd_listview), "信用卡");
        idleUntil(() -> home.getCurrentFragment() instanceof CrcdAccManagerFragment);
        click(home.findViewById(R.id.edit_cashpass_view));
        idleUntil(() -> home.getCurrentFragment() instanceof com.tellanix.m.biz.safecenter.accmanager.crcdmanager.EditTradePwdFragment);
        type((EditText) home.findViewById(R.id.edt_old_pwd), "135790");
        type((EditText) home.findViewById(R.id.edt_new_pwd), "246810");
        type((EditText) home.findViewById(R.id.edt_confirm_new_pwd), "246810");
        click(home.findViewById(R.id.btn_confirm_reset_pwd));
        idleUntil(() -> home.getCurrentFragment() instanceof EditTradePwdSuccessFragment);
        assertTrue(server.requests().contains("ts041201"));
    }

    /** The start, with the sample customer's credit card among the accounts the login lists (acctType "9" is a credit card to the app). */
    private MainActivity startHomeWithCreditCard() throws Exception {
        // The sample's creditCard entry is cloned, and acctType and acctAlias are set on the clone
        // only.
        JSONObject card = (JSONObject) server.sample().getJSONObject("creditCard").clone();
        card.put("acctType", "9");
        card.put("acctAlias", "信用卡");
        // Appended before startHome so that the accounts the login lists include it, under the
        // alias the tests click.
        server.sample().getJSONArray("accounts").add(card);
        return startHome();
    }

}
