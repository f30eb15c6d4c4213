/*
 * Exercises the safety centre reached from the Me tab. Each row must open its own page, the
 * keyboard switch must be stored in preferences, and logging in through the centre's exit button
 * must return to the centre without raising the exit question. Rows are driven from a table that
 * maps view ids to the simple class names of the fragments they open. After each row the test
 * closes both dialog levels and presses back until the centre is current again, so every row
 * starts from the same screen.
 */
package com.tellanix.m.biz.home2.me;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.login.LoginFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.prefs.PrefsUtil;

import org.junit.Before;
import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.tellanix.m.biz.login.LoginTest.view;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SafeCenterTest extends AppTest {
    @Before
    public void freshDialogs() {
        DialogManager.getInstance().release();
    }

    @Test
    public void safeCentreRowsOpenTheirPages() throws Exception {
        MainActivity home = login(startHome());
        click(home.findViewById(R.id.rb_home_me));
        click(home.findViewById(R.id.rl_img_head_two));
        idleUntil(() -> home.getCurrentFragment() instanceof HomeSafeCenterFragment);
        // LinkedHashMap keeps insertion order, so rows are tapped in the order listed. Two
        // different ids may both lead to DebitListFragment, since only the keys must be unique.
        Map<Integer, String> rows = new LinkedHashMap<>();
        rows.put(R.id.obligate_head, "ObligateHeadFragment");
        rows.put(R.id.obligate_view, "ObligateMsgFragment");
        rows.put(R.id.edit_setLimit_view, "SetLimitSumFragment");
        rows.put(R.id.edit_loginpass_view, "EditLoginPwdFragment");
        rows.put(R.id.draw_password_change, "DebitListFragment");
        rows.put(R.id.view_set_pwd, "PayPwdAlterFragment");
        rows.put(R.id.view_reset_pwd, "PayPwdResetFragment");
        rows.put(R.id.edit_gestrue_view, "GestruePwdSetFragment");
        rows.put(R.id.edit_fingerprint_view, "FingerprintSetFragment");
        rows.put(R.id.rl_shield, "ShieldHomeFragment");
        rows.put(R.id.rl_mobile_pay, "MpayHomeFragment");
        rows.put(R.id.edit_cancel_bank, "CancelFragment");
        rows.put(R.id.acc_manager_view, "AccManagerFragment");
        rows.put(R.id.acc_miss_view, "AccMissingManagerFragment");
        rows.put(R.id.update_card_num, "DebitListFragment");
        for (Map.Entry<Integer, String> row : rows.entrySet()) {
            click(view(home, row.getKey()));
            // Comparing simple class names means the fragment classes need not be imported here.
            idleUntil(() -> row.getValue().equals(home.getCurrentFragment().getClass().getSimpleName()));
            // Both dialog levels are dismissed so that no dialog stays over the centre when the
            // next row is tapped.
            DialogManager.getInstance().dismiss();
            DialogManager.getInstance().dismissSecondary();
            while (!(home.getCurrentFragment() instanceof HomeSafeCenterFragment)) {
                home.onBackPressed();
                // Idling the main looper after each back press lets the fragment change run before
                // the loop reads the current fragment again.
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
            }
        }
        // the random-keyboard switch is kept for the next start
        click(view(home, R.id.cb_keyboard_switch));
        assertTrue(PrefsUtil.getBoolean2(home, "keyboardIsRdm", false));
    }

    @Test
    public void loginFromTheSafeCentreStaysThere() throws Exception {
        MainActivity home = startHome();
        click(home.findViewById(R.id.rb_home_me));
        click(home.findViewById(R.id.rl_safe));
        idleUntil(() -> home.getCurrentFragment() instanceof HomeSafeCenterFragment);
        click(view(home, R.id.btn_exit_menu));
        idleUntil(() -> home.getCurrentFragment() instanceof LoginFragment);
        login(home);
        idleUntil(() -> home.getCurrentFragment() instanceof HomeSafeCenterFragment);
        // the login button's tap is not taken again as a tap on "exit"
        assertFalse(screenText(home).contains(home.getString(R.string.confirm_exit2)));
    }
}
