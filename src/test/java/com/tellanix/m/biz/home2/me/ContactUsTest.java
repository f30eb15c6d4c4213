/*
 * Walks the logged-out Me tab into HomeContactUsFragment and checks that each contact row opens a
 * confirm dialog whose button starts the matching intent. The phone row gives a dial intent for
 * custom_phone_num, and the mail row gives a chooser wrapping a send intent addressed to
 * custom_email_num. Robolectric's shadow keeps the started activities, and getNextStartedActivity
 * hands them out one at a time in start order.
 */
package com.tellanix.m.biz.home2.me;

import android.content.Intent;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.dialog.DialogManager;

import org.junit.Before;
import org.junit.Test;

import static com.tellanix.m.biz.login.LoginTest.dialogView;
import static com.tellanix.m.biz.login.LoginTest.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ContactUsTest extends AppTest {
    @Before
    public void freshDialogs() {
        DialogManager.getInstance().release();
    }

    @Test
    public void contactUsDialsAndMails() throws Exception {
        MainActivity home = startHome();
        click(home.findViewById(R.id.rb_home_me));
        click(view(home, R.id.rl_call_us));
        idleUntil(() -> home.getCurrentFragment() instanceof HomeContactUsFragment);

        String phone = home.getString(R.string.custom_phone_num);
        click(view(home, R.id.rl_custom_phone));
        waitForText(home, "直接拨打     " + phone);
        click(dialogView(R.id.btn_dial));
        // The dial intent must be taken here, before the mail row starts its chooser, or the next
        // call would return it instead of the chooser.
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());

        String mail = home.getString(R.string.custom_email_num);
        click(view(home, R.id.rl_credit_custom_phone));
        waitForText(home, "至" + mail);
        click(dialogView(R.id.btn_dial));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser only wraps the send intent, which is carried in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{mail}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
