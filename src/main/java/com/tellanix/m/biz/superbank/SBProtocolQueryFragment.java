/*
 * Lets the user pick a protocol type and status from lists in SBTransferOptions, then queries the
 * server with the codes that match those picks. Each pick is an index: setProtocolType and
 * setProtocolStatus store it, show its label and read the codes at the same position in parallel
 * lists. Tapping a filter row opens a list fragment (request 301 or 302), and the index it returns
 * goes back through those setters. A successful "ts210501" reply closes this screen and returns
 * the response and both indexes. The list screen uses them to reload and to preset the next
 * search.
 */
package com.tellanix.m.biz.superbank;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.List;

/**
 * 协议管理-检索条件
 *
 */
public class SBProtocolQueryFragment extends BizFragment {
    /**
     * Positions in the SBTransferOptions lists. They stay 0 until the arguments or a list pick
     * change them.
     */
    private int typeIndex = 0;
    private int statusIndex = 0;

    /**
     * Codes read at typeIndex and statusIndex; the query sends these, not the indexes.
     */
    private String typeCode;
    private String pkgCode;
    private String statusCode;

    private TextView typeView;
    private TextView statusView;

    private void bindViews() {
        this.findViewById(R.id.ll_protocol_type).setOnClickListener(this);
        this.findViewById(R.id.ll_protocol_status).setOnClickListener(this);

        typeView = (TextView) this.findViewById(R.id.tv_protocol_type);
        statusView = (TextView) this.findViewById(R.id.tv_protocol_status);

        this.findViewById(R.id.btn_query).setOnClickListener(this);
    }

    /**
     * Restores the caller's indexes, then applies them even without arguments, so labels and codes
     * are still set for index 0. getInt also yields 0 for a missing key.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            typeIndex = bundle.getInt("KEY_TYPE");
            statusIndex = bundle.getInt("KEY_STATUS");
        }

        setProtocolType(typeIndex);
        setProtocolStatus(statusIndex);
    }

    /**
     * index must be in range for otherAcctTypes, acctFlags and acctFlagValues, which are all read
     * at that position. For example, index 2 shows otherAcctTypes[2] and selects acctFlags[2] and
     * acctFlagValues[2].
     */
    public void setProtocolType(int index) {
        typeIndex = index;
        typeView.setText(SBTransferOptions.otherAcctTypes.get(index));
        typeCode = SBTransferOptions.acctFlags.get(index);
        pkgCode = SBTransferOptions.acctFlagValues.get(index);
    }


    /**
     * Same pattern with statusFilters for the label and statusCodes for the code, both at index.
     */
    public void setProtocolStatus(int index) {
        statusIndex = index;
        statusView.setText(SBTransferOptions.statusFilters.get(index));
        statusCode = SBTransferOptions.statusCodes.get(index);
    }


    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // The progress dialog is dismissed for every reply, not only for the query.
        ProgressDialogHelper.getInstance().dismiss();

        // Only the protocol query reply closes the screen. Its raw result and the current indexes
        // go back under the keys the list screen reads.
        if ("ts210501".equals(requestBankInterface)) {
            Intent intent = new Intent();
            intent.putExtra("KEY_METHOD", requestBankInterface);
            intent.putExtra("KEY_DATA", response.getResult());
            intent.putExtra("KEY_TYPE", typeIndex);
            intent.putExtra("KEY_STATUS", statusIndex);
            // RESULT_OK is set first because the list screen ignores any other result code.
            setResult(RESULT_OK);
            removeSelfWithResultData(intent);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_query) {
            // The query sends the codes picked by the indexes, not the indexes themselves.
            SBTransferController controller = new SBTransferController(this);
            controller.requestProtocolSign(this, typeCode, pkgCode, statusCode);
        }
        else {
            String title 		= null;
            List<String> items = null;
            // defaultIndex marks the current pick in the list; resultID is the request code that
            // onFragmentResult matches.
            int defaultIndex = -1;
            int resultID 		= 0;

            switch (view.getId()) {
                case R.id.ll_protocol_type:
                    title = this.getString(R.string.sb_protocol_type);
                    items = SBTransferOptions.otherAcctTypes;
                    defaultIndex = typeIndex;
                    resultID = 301;
                    break;
                case R.id.ll_protocol_status:
                    title = this.getString(R.string.sb_protocol_status);
                    items = SBTransferOptions.statusFilters;
                    defaultIndex = statusIndex;
                    resultID = 302;
                    break;
                // Clicks from any other view do nothing.
                default:
                    return;
            }

            BasePageController.addListFragment(this, title, items, defaultIndex, resultID);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.title_sb_protocol);
        addContentView(R.layout.sb_protocol_query_fragment);

        // bindViews must run before loadArguments, because the setters it calls write to typeView
        // and statusView.
        bindViews();
        loadArguments();
        return mMainView;
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            Intent intent = (Intent) data;
            // checkedIndex falls back to -1 when the list returns no "BKEY_CHECKED" extra.
            int checkedIndex = intent.getIntExtra("BKEY_CHECKED", -1);

            if (requestCode == 301)
                setProtocolType(checkedIndex);
            else if (requestCode == 302)
                setProtocolStatus(checkedIndex);
        }
    }
}
