/*
 * Shows the locally held list of other pre-filled records and reopens one when the user picks it.
 * onCreateView binds the views and then calls initRecordList, which loads the list from
 * FormSession and sets a row click that opens a one-button dialog. Choosing that button stores the
 * row in selectedRecord and sends a pre-filling query behind a progress dialog. doSucess closes
 * the dialog and, for the "ts190502" reply, passes the response and selectedRecord to
 * saveRecordAndOpenForm with "1002". The list is reloaded whenever the fragment becomes visible.
 */
package com.tellanix.m.biz.net.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tellanix.m.R;
import com.tellanix.m.biz.net.form.adapter.RecordAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NPFormRecordHistoryFragment extends NPFormRecordListFragment {

    private RecordAdapter recordAdapter;
    private List<Map<String, String>> recordList;
    private List<String> activateOptions;
    private Map<String, String> selectedRecord;

    private void prepareViews() {
    }

    private void initRecordList() {
        loadRecords();

        // A single label, so the dialog has exactly one button.
        activateOptions = new ArrayList<>();
        activateOptions.add(getString(R.string.np_record_btn_activate));

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogManager.showButtonListDialog(mActivity, activateOptions,
                        new DialogManager.ItemClickListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                                // List positions run one ahead of recordList, so tapping position
                                // 1 reads index 0. The record is stored before openPreFilling
                                // runs, because that method reads it.
                                selectedRecord = recordList.get(position - 1);
                                // activateOptions has one entry, so index 0 is the only choice.
                                if (index == 0) {
                                    openPreFilling();
                                }
                            }
                        });
            }
        });
    }

    private void openPreFilling() {
        // Both ids come from the stored row; a missing key gives null, which is passed on
        // unchanged.
        String preFillingSeq = selectedRecord.get("preFillingSeq");
        String preFillingId = selectedRecord.get("preFillingId");

        // This progress dialog is closed in doSucess once the reply arrives.
        ProgressDialogHelper.getInstance().showDefault(mActivity);
        new FormPageController(mActivity).queryPreFilling(this, preFillingSeq, preFillingId);
    }

    private void loadRecords() {
        connSccuess();

        recordList = FormSession.getInstance().getOtherRecords();
        if (recordList != null) {
            // detailLength is set from the same list that updatePullLoadState measures, so after
            // each load the sizes match and pull-to-load is turned off.
            detailLength = recordList.size();
            recordAdapter = new RecordAdapter(mActivity, recordList);
            xListView.setAdapter(recordAdapter);
        }
        // Runs even when recordList is null, so a missing list also shows the no-record state.
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (recordList == null || recordList.size() == 0) {
            noRecord();
        } else {
            xListView.setVisibility(View.VISIBLE);
            tv_no_record.setVisibility(View.GONE);
            updatePullLoadState();
        }
    }

    private void updatePullLoadState() {
        if (recordList.size() == detailLength) {
            xListView.setPullLoadEnable(false);
        } else {
            xListView.setPullLoadEnable(true);
        }
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();

        // 打开预填单后 保存预填单 并打开表单
        if ("ts190502".equals(requestBankInterface)) {
            // selectedRecord supplies tranType and the pre-filling ids, and "1002" is passed
            // through as the modify/activate flag.
            saveRecordAndOpenForm(response, selectedRecord, "1002");
        }

        // The base handler still runs for every interface, after the form has been opened.
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        layoutTitle.setVisibility(View.GONE);
        addContentView(R.layout.np_form_record_fragment);

        // Views must be bound before initRecordList, because that method uses xListView.
        findViewById();
        prepareViews();
        initRecordList();

        return mMainView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        LogUtils.info("ABC", "setUserVisibleHint==" + isVisibleToUser);
        if (isVisibleToUser) {
            // Rereads FormSession so the list reflects any change made while the fragment was
            // hidden.
            loadRecords();
        }
    }
}
