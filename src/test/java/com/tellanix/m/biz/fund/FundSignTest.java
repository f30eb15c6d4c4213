/*
 * Checks signing the fund agreement, function B0908: a note dialog opens on the input page and
 * must be ticked and confirmed first, then email, address and postcode lead to the confirm page
 * and password 135790 to the success page. The second test leaves the address empty and expects
 * 请输入账单寄送地址 with no getToken request.
 */
package com.tellanix.m.biz.fund;

import android.view.View;
import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.fund.sign.FundSignConfirmFragment;
import com.tellanix.m.biz.fund.sign.FundSignInputFragment;
import com.tellanix.m.biz.fund.sign.FundSignSuccessFragment;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Test;

public class FundSignTest extends AppTest {
    private static View view(MainActivity home, int id) {
        return home.getCurrentFragment().getView().findViewById(id);
    }

    @Test
    public void signFundAgreement() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "B0908");
        waitFor(home, FundSignInputFragment.class);
        // The note's checkbox and button are not in the fragment's view, so they are found from
        // the root view of the text showing fund_sign_note.
        View dialog = findText(home, home.getString(R.string.fund_sign_note)).getRootView();
        click(dialog.findViewById(R.id.check_risk));
        click(dialog.findViewById(R.id.btn_confirm));
        type(((MCombinEditText) view(home, R.id.et_email)).mEditText, "zhangsan@example.com");
        type(((MCombinEditText) view(home, R.id.et_address)).mEditText, "北京市东城区示例路1号");
        type(((MCombinEditText) view(home, R.id.et_addr_code)).mEditText, "100010");
        click(view(home, R.id.btn_submit));
        waitFor(home, FundSignConfirmFragment.class);
        type((EditText) view(home, R.id.et_password), "135790");
        click(view(home, R.id.btn_submit));
        waitFor(home, FundSignSuccessFragment.class);
    }

    @Test
    public void signRefusesMissingAddress() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "B0908");
        waitFor(home, FundSignInputFragment.class);
        View dialog = findText(home, home.getString(R.string.fund_sign_note)).getRootView();
        click(dialog.findViewById(R.id.check_risk));
        click(dialog.findViewById(R.id.btn_confirm));
        type(((MCombinEditText) view(home, R.id.et_email)).mEditText, "zhangsan@example.com");
        // Only the email is filled, leaving address and postcode empty.
        click(view(home, R.id.btn_submit));
        waitForText(home, "请输入账单寄送地址");
        org.junit.Assert.assertFalse(server.requests().contains("getToken"));
    }
}
