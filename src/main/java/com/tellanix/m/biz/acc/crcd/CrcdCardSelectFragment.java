/*
 * Lets the user pick one card number from the union account list and returns it to the caller. The
 * card passed in under "KEY_CARDNO" is handed to the adapter as the current selection, and a tap
 * sends the chosen number back in an Intent under the same key with result code 1.
 */
package com.tellanix.m.biz.acc.crcd;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.AccListAdapter;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrcdCardSelectFragment extends BizFragment {

    private ListView listView;
    private AccListAdapter adapter = null;
    private String selectedCardNo;
    /**
     * Account numbers in list order, so a row position indexes straight into it; stays null when
     * there are no cards.
     */
    private List<String> cardNos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.crcd_card_select_fragment);
        setHeadTitle("卡号选择");
        initView();
        // initView must run first because loadCards sets the adapter on the listView it looks up.
        loadCards();
        return mMainView;
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.lv_bank_list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CrcdCardSelectFragment.this.selectedCardNo = cardNos.get(position);
                Intent intent = new Intent();
                intent.putExtra("KEY_CARDNO", selectedCardNo);
                CrcdCardSelectFragment.this.setResult(1);
                CrcdCardSelectFragment.this.removeSelfWithResultData(intent);
            }
        });
    }

    private void loadCards() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The caller's current card, which the adapter is given to mark; without arguments it
            // stays null.
            selectedCardNo = (String) bundle.get("KEY_CARDNO");
        }
        List<Map<String,String>> cards = SellingBankInfo.getInstance().getUnionAcctList();
        // With no cards no adapter is set, so the list has no rows and the tap handler, which
        // reads cardNos, never runs.
        if (cards.size() == 0) {
            return;
        }

        cardNos = new ArrayList<String>();
        for (int i = 0; i < cards.size(); i++) {
            Map<String,String> acct = cards.get(i);
            cardNos.add(acct.get("acctNo"));
        }

        adapter = new AccListAdapter(mActivity, cardNos, selectedCardNo);
        listView.setAdapter(adapter);
    }

}
