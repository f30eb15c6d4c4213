/*
 * Drives repayment to another person's card from function D0203. The user enters the payee, finds
 * a bank, a city and a branch by search, then gives the amount, SMS code and password. A second
 * test checks that the page shows the paying card's balance and opens its sub-account details.
 * Each list page returns to the page that opened it, and the test waits on the current fragment
 * after every such move.
 */
package com.tellanix.m.biz.tran;

import android.widget.AdapterView;
import android.widget.EditText;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.trans.TranConfirmFragment;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.bankSortView.ClearEditText;

import org.junit.Test;

import static com.tellanix.m.biz.acc.DialogViews.onPage;
import static org.junit.Assert.assertTrue;

public class RepayOtherCardTest extends AppTest {

    @Test
    public void repayAnotherPersonsCreditCardPickingBankBranchAndCity() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "D0203");
        idleUntil(() -> home.getCurrentFragment() instanceof TranManageFragment);
        click(onPage(home, R.id.ll_bank_name_tran_comman));
        idleUntil(() -> home.getCurrentFragment() instanceof TranInputPayeeFragment);
        type(((MCombinEditText) onPage(home, R.id.et_payee_name_tran_manage)).mEditText, "王五");
        type(((MCombinEditText) onPage(home, R.id.et_payee_num_tran_manage)).mEditText, "6222020044445555666");

        click(onPage(home, R.id.ll_bank_name_tran_manage));
        idleUntil(() -> home.getCurrentFragment() instanceof BankListFragment);
        // Before any search, 示例金融 must be absent from the bank list; searching 工商 then narrows it
        // to the row tapped.
        assertTrue(!screenText(home).contains("示例金融"));
        type((ClearEditText) onPage(home, R.id.et_search_bank_list), "工商");
        click(onPage(home, R.id.banklist_searchBtn));
        tapRow(home, "中国工商银行");
        idleUntil(() -> home.getCurrentFragment() instanceof BranchBankFragment);
        click(onPage(home, R.id.search_otherBtn));
        // The condition holds only while no ts030302 is recorded, so this step expects the search
        // made before a city is chosen not to send one.
        idleUntil(() -> !server.requests().contains("ts030302") && home.getCurrentFragment() instanceof BranchBankFragment);
        click(onPage(home, R.id.ll_city_other_bank_list));
        idleUntil(() -> home.getCurrentFragment() instanceof CityListFragment);
        // The city page uses the same id, et_search_bank_list, for its search field.
        type((ClearEditText) onPage(home, R.id.et_search_bank_list), "北");
        click(onPage(home, R.id.search_city_branchBtn));
        tapRow(home, "北京");
        idleUntil(() -> home.getCurrentFragment() instanceof BranchBankFragment);
        type((ClearEditText) onPage(home, R.id.et_other_bank_list), "海淀");
        click(onPage(home, R.id.search_otherBtn));
        // The branch search for 海淀 within 北京 must report exactly one match before its row is
        // tapped.
        waitForText(home, "找到1个");
        clickRow((AdapterView<?>) onPage(home, R.id.lv_other_bank_list), "中国工商银行");
        idleUntil(() -> home.getCurrentFragment() instanceof TranInputPayeeFragment);
        // Back on the payee page, the chosen branch's full name must show.
        assertTrue(screenText(home).contains("中国工商银行北京海淀支行"));
        click(onPage(home, R.id.btn_submit_tran_manage));

        idleUntil(() -> home.getCurrentFragment() instanceof TranManageFragment);
        type(((MCombinEditText) onPage(home, R.id.et_transfer_money_tran_manage)).mEditText, "300");
        // Ticks the tips checkbox before the amount is submitted.
        click(onPage(home, R.id.cb_tran_tips));
        click(onPage(home, R.id.btn_submit_tran_manage));
        // Waits for both the confirm page and an issued SMS code, since that code is typed next.
        idleUntil(() -> home.getCurrentFragment() instanceof TranConfirmFragment && server.smsCode() != null);
        type((EditText) onPage(home, R.id.et_sms_code), server.smsCode());
        type((EditText) onPage(home, R.id.et_password), "135790");
        click(onPage(home, R.id.btn_tranfer));
        idleUntil(() -> home.getCurrentFragment() instanceof TranSuccessFragment);
        assertTrue(screenText(home).contains(home.getString(R.string.repay_already_submit)));
        assertTrue(server.requests().contains("ts041001"));
        assertTrue(server.requests().contains("ts041002"));
    }

    @Test
    public void subAccountDetailsOfTheCurrentCard() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "D0203");
        idleUntil(() -> home.getCurrentFragment() instanceof TranManageFragment);
        // Waits for the paying card's balance, 12,580.50, before pressing its detail button.
        waitForText(home, "12,580.50");
        click(onPage(home, R.id.btn_acc_detail_card_item));
        idleUntil(() -> home.getCurrentFragment() instanceof com.tellanix.m.biz.acc.accdetail.AccDetailFragment);
        waitForText(home, "活期储蓄");
    }
}
