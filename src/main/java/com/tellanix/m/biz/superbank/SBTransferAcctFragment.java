/*
 * Shows a pickable account list in one of two modes, chosen from its arguments. Unless
 * "KEY_METHOD" is "ts210401" with a non-empty "KEY_DATA", it lists SellingBankInfo's non-union
 * accounts as debit accounts. Otherwise it parses "listQryPay" from the response as payee accounts
 * and shows an add row. In both modes the list is stored in SBDataCache, and a tap closes the
 * screen with only the tapped position, which indexes into that cached list.
 */
package com.tellanix.m.biz.superbank;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.superbank.adapter.DebitAccountAdapter;
import com.tellanix.m.biz.superbank.adapter.PayeeAccountAdapter;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;

import java.util.List;
import java.util.Map;

public class SBTransferAcctFragment extends BizFragment implements AdapterView.OnItemClickListener {
    private TextView titleView;
    private ListView listView;
    private RelativeLayout addView;

    /**
     * Rows behind the adapter; this same list is stored in SBDataCache.
     */
    private List<Map<String, String>> accounts;

    /**
     * acctNo is passed to both adapters; useType goes only to the payee adapter.
     */
    private String acctNo;
    private String useType;

    private String method;
    private String data;

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_title_list);
        listView = (ListView) findViewById(R.id.lv_bank_list);
        listView.setOnItemClickListener(this);
        addView = (RelativeLayout) findViewById(R.id.tv_outacctno_add);
    }

    /**
     * Returns the position under "BKEY_POSITION" and whether the add row was used under
     * "BKEY_ADD". The add row sends -1 with true.
     */
    private void finishWithSelection(int selection, boolean isOtherAccount) {
        Intent intent = new Intent();
        intent.putExtra("BKEY_POSITION", selection);
        intent.putExtra("BKEY_ADD", isOtherAccount);
        setResult(RESULT_OK);
        removeSelfWithResultData(intent);
    }

    private void setupList() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            acctNo = bundle.getString("acctNo");
            useType = bundle.getString("KEY_USE_TYPE");
            method = bundle.getString("KEY_METHOD");
            data = (String) bundle.get("KEY_DATA");
        }

        BaseAdapter adapter;
        // Debit mode is the fallback: any other method, or a missing or empty response, lands
        // here.
        if (!"ts210401".equals(method) || StringUtil.isNullOrEmpty(data)) {
            setHeadTitle(R.string.title_sb_transfer_in);
            titleView.setText(R.string.debit_acc);

            accounts = SellingBankInfo.getInstance().getNonUnionAcctList();
            // A null list returns before any adapter is set, which leaves the ListView empty.
            if (accounts == null)
                return;

            SBDataCache.getInstance().setAcctList(accounts);
            adapter = new DebitAccountAdapter(mActivity, accounts, acctNo);
        } else {
            setHeadTitle(R.string.title_sb_transfer_out);
            titleView.setText(R.string.sb_tran_title_list_out);

            // The add row is shown only in payee mode.
            addView.setVisibility(View.VISIBLE);
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishWithSelection(-1, true);
                }
            });

            MBSResponse response = getMBSResponse(data);
            Map<String, Object> dataMap = response.getData();
            accounts = (List<Map<String, String>>) dataMap.get("listQryPay");
            if (accounts == null)
                return;

            SBDataCache.getInstance().setAcctList(accounts);
            adapter = new PayeeAccountAdapter(mActivity, accounts, acctNo, useType);
        }
        listView.setAdapter(adapter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Generic title that setupList replaces with the title for its mode.
        setHeadTitle(R.string.title_sb_transfer);
        addContentView(R.layout.sb_transfer_acct_fragment);
        bindViews();
        setupList();
        return mMainView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list adds no header rows, so position maps straight onto accounts.
        finishWithSelection(position, false);
    }
}
