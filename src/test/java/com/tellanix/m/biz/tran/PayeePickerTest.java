/*
 * Checks that a payee's name and number on the transfer input page can be filled from the phone's
 * contacts or from saved payees. PhoneBook is registered as the contacts provider before each test
 * and answers every query with the same three rows. openTransferInput logs in, opens function
 * A0100 and taps the transfer item. Each pick opens a list page and returns to the input page,
 * whose fields are then read.
 */
package com.tellanix.m.biz.tran;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.charge.RechargeDataCenter;
import com.tellanix.m.biz.trans.TranInputFragment;
import com.tellanix.m.widget.MCombinEditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static com.tellanix.m.biz.acc.DialogViews.itemOf;
import static com.tellanix.m.biz.acc.DialogViews.onPage;
import static org.junit.Assert.assertEquals;

public class PayeePickerTest extends AppTest {

    /** The phone's contacts, as the contacts provider gives them. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes its columns from the caller's projection, but each row holds two
            // values, so the caller must ask for exactly two columns, name then number, or
            // MatrixCursor rejects the row.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Numbers come spaced or dashed, and the test expects them stripped, as in 136 0013
            // 6000 becoming 13600136000.
            cursor.addRow(new Object[]{"赵六", "136 0013 6000"});
            cursor.addRow(new Object[]{"钱七", "135-0013-5000"});
            // 钱七 also has a landline number, so picking that contact is followed by picking one of
            // its numbers; the test taps the mobile one.
            cursor.addRow(new Object[]{"钱七", "010-12345678"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void phoneBook() {
        // Registers PhoneBook under the contacts authority so the app's contact queries reach it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // A fresh start has not read the phone book yet (the app keeps it once read).
        RechargeDataCenter.getInstance().setContact(null);
    }

    @Test
    public void pickPayeeFromPhoneContactsOrHistory() throws Exception {
        MainActivity home = openTransferInput();
        click(onPage(home, R.id.btn_to_acct));
        idleUntil(() -> home.getCurrentFragment() instanceof PayeeContactListFragment);
        // The right radio button switches the list to phone contacts; the second pick leaves it
        // alone and gets a saved payee.
        click(onPage(home, R.id.rb_right_payee_contact));
        waitForText(home, "赵六");
        tapRow(home, "赵六");
        idleUntil(() -> home.getCurrentFragment() instanceof TranInputFragment);
        assertEquals("赵六", ((MCombinEditText) onPage(home, R.id.et_to_acctname)).getText());
        assertEquals("13600136000", ((MCombinEditText) onPage(home, R.id.et_to_acct_no)).getText());

        click(onPage(home, R.id.btn_to_acct));
        idleUntil(() -> home.getCurrentFragment() instanceof PayeeContactListFragment);
        // A saved payee fills the saved account number, not a phone number.
        tapRow(home, "李四");
        idleUntil(() -> home.getCurrentFragment() instanceof TranInputFragment);
        assertEquals("李四", ((MCombinEditText) onPage(home, R.id.et_to_acctname)).getText());
        assertEquals("6228480011112222333", ((MCombinEditText) onPage(home, R.id.et_to_acct_no)).getText());
    }

    @Test
    public void pickPhoneContactNumber() throws Exception {
        MainActivity home = openTransferInput();
        click(onPage(home, R.id.btn_sms_mobile));
        idleUntil(() -> home.getCurrentFragment() instanceof PayeeMobileFragment);
        tapRow(home, "钱七");
        tapRow(home, "13500135000");
        idleUntil(() -> home.getCurrentFragment() instanceof TranInputFragment);
        assertEquals("13500135000", ((MCombinEditText) onPage(home, R.id.et_sms_mobile)).getText());
    }

    private MainActivity openTransferInput() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "A0100");
        waitForText(home, "李四");
        click(itemOf(findText(home, "转账")));
        idleUntil(() -> home.getCurrentFragment() instanceof TranInputFragment);
        return home;
    }
}
