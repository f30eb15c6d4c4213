/*
 * Shows the user's bound UnionPay accounts, read from the SellingBankInfo singleton, and lets the
 * user delete one or add another. onCreateView inflates the layout, initViews binds the widgets
 * and reads the list, and updateViews switches between the account list and an empty add-card view
 * depending on whether the list has entries. The right header button toggles the adapter's delete
 * mode. Tapping an item asks for confirmation and then sends a delete request through
 * AcctRequestController, using the tapped position as the index. Both the add row and the
 * empty-state view open AcctInfoInputFragment with request code 101; a RESULT_OK for that code
 * re-reads the list and rebuilds the views.
 */
package com.tellanix.m.biz.qrcode.acctmanage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tellanix.m.R;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.qrcode.acctmanage.adapter.AccountListAdapter;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.widget.xlistview.XListView;

import java.util.List;
import java.util.Map;

public class AcctListFragment extends BizFragment {
    private AccountListAdapter adapter;
    private XListView listView;
    private View addAcctItem;
    private View addCardView;
    /**
     * Read from SellingBankInfo in initViews and again in onFragmentResult. A null or empty list
     * means no account is bound and selects the empty-state layout.
     */
    private List<Map<String, String>> acctList;


    /**
     * Must run after addContentView, because every lookup here targets the inflated
     * acct_list_fragment layout. Pull refresh and load-more are switched off, so the XListView
     * behaves as a plain list.
     */
    private void initViews() {
        listView = (XListView) findViewById(R.id.pay_acct_list);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        addAcctItem = findViewById(R.id.item_addacct);
        addCardView = findViewById(R.id.view_addcard);
        acctList = SellingBankInfo.getInstance().getUnionPayAcctList();
        // Clearing the background leaves the header button as red text only, labelled for edit
        // mode.
        rightHeadBtn.setBackgroundResource(0);
        rightHeadBtn.setVisibility(View.VISIBLE);
        rightHeadBtn.setText(getString(R.string.tran_payee_contact_editor));
        rightHeadBtn.setTextColor(getResources().getColor(R.color.btn_red_color));
        rightHeadBtn.setOnClickListener(this);
    }

    /**
     * Builds a new adapter from acctList on every call, so it can run again after the list
     * changes.
     */
    private void updateViews() {

        // With at least one account, the list, add row, divider and edit button are shown.
        // Otherwise only the add-card view is shown and the header button is hidden, which keeps
        // onClick's header branch (it dereferences adapter) out of reach when no adapter was
        // built.
        if (acctList != null && acctList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            addAcctItem.setVisibility(View.VISIBLE);
            addCardView.setVisibility(View.GONE);
            rightHeadBtn.setVisibility(View.VISIBLE);
            findViewById(R.id.item_addacct_divider).setVisibility(View.VISIBLE);
            adapter = new AccountListAdapter(mActivity, acctList);
            adapter.setOnItemClickListener(itemClickListener);
            // A fresh adapter starts with delete controls hidden, so the check below always picks
            // the edit label.
            adapter.setDeleteHidden(true);
            listView.setAdapter(adapter);
            if (adapter.isDeleteHidden()) {
                rightHeadBtn.setText(getString(R.string.tran_payee_contact_editor));
            } else {
                rightHeadBtn.setText(getString(R.string.tran_payee_contact_finish));
            }
        } else {
            findViewById(R.id.item_addacct_divider).setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            rightHeadBtn.setVisibility(View.GONE);
            addAcctItem.setVisibility(View.GONE);
            addCardView.setVisibility(View.VISIBLE);
        }
        // Listeners are attached in both branches because either view may be the one shown after a
        // later refresh.
        addAcctItem.setOnClickListener(this);
        addCardView.setOnClickListener(this);
    }

    /**
     * 列表项点击监听
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // When the list has exactly one entry, the alternate message is shown, since deleting
            // that entry leaves no account.
            String msg = getString((acctList != null && acctList.size() == 1)
                            ? R.string.acctlist_detele_content2
                            : R.string.acctlist_detele_content);
            // The row position is sent as a decimal string; for example, the third row becomes "2"
            // and is passed as acctIndex.
            final String positionStr = "" + position;
            DialogManager.getInstance().showExitDialog(mActivity,
                    getString(R.string.acctlist_detele_title),
                    msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null callback makes the controller handle the reply itself, so a
                            // successful delete opens AcctBindSuccessFragment rather than
                            // refreshing this list in place.
                            AcctRequestController controller = new AcctRequestController(
                                    mActivity);
                            controller.deleteAcct(true, positionStr, null);
                        }
                    }, null);

        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The label is chosen from the state before the toggle. While deletes are hidden the
            // button switches to the finish text and delete mode turns on. notifyDataSetChanged
            // then redraws the rows.
            case R.id.btn_right_head: {
                if (adapter.isDeleteHidden()) {
                    rightHeadBtn.setText(getString(R.string.tran_payee_contact_finish));
                } else {
                    rightHeadBtn.setText(getString(R.string.tran_payee_contact_editor));
                }
                adapter.setDeleteHidden(!adapter.isDeleteHidden());
                adapter.notifyDataSetChanged();
                break;
            }
            case R.id.item_addacct:
            case R.id.view_addcard: {
                AcctInfoInputFragment fragment = new AcctInfoInputFragment();
                // Request code 101 is the one onFragmentResult checks before reloading the list.
                addFragmentForResult(fragment, 101);
                break;
            }
        }
        // super.onClick runs for every click, after the local handling above.
        super.onClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.acctlist_title);
        addContentView(R.layout.acct_list_fragment);
        initViews();
        updateViews();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {

        // Only a successful result from the add flow re-reads the shared list; every other result
        // goes straight to super.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            acctList = SellingBankInfo.getInstance().getUnionPayAcctList();
            updateViews();
        }

        super.onFragmentResult(requestCode, resultCode, data);
    }
}
