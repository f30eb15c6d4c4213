/*
 * Shows the customer's in-progress form records and lets each one be modified or cancelled. On
 * creation it reads the mobile number from the arguments and the certificate type and number from
 * SellingBankInfo, then sends verifyCustomerCert. The "ts190501" reply is split by status into
 * FormSession, and the in-progress list feeds a RecordAdapter. Tapping a record offers modify or
 * cancel: modify queries the pre-filling and opens the form from the "ts190502" reply, while
 * cancel, after confirmation, sends confirmPreFilling and shows NPFormSuccessFragment on
 * "ts190701".
 */
package com.tellanix.m.biz.net.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tellanix.m.R;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.net.form.adapter.RecordAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NPFormRecordCurrentFragment extends NPFormRecordListFragment {

    private RecordAdapter recordAdapter;

    /**
     * These default to empty strings, so the request carries empty values when the arguments or
     * SellingBankInfo lack them.
     */
    private String mobileNo = "";
    private String certType = "";
    private String certNo = "";

    /**
     * The in-progress records read back from FormSession; row taps index into this list.
     */
    private List<Map<String, String>> records;

    private List<String> actionItems;
    // 选中的记录
    private Map<String, String> selectedRecord;

    /**
     * For every failed request except "ts190501", part is reset to -1 before the parent handles
     * the failure; otherError does the same.
     */
    @Override
    public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
        if (!"ts190501".equals(requestBankInterface)) {
            part = -1;
        }
        return super.doFailure(errCode, requestBankInterface, extendInfos);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        // Each reply is routed by its interface code, and every reply then reaches the parent's
        // doSucess.
        if ("ts190501".equals(requestBankInterface)) {
            handleQueryResponse(response);
        } else if ("ts190502".equals(requestBankInterface)) {
            // Passes the record chosen in the action dialog along with "1001".
            saveRecordAndOpenForm(response, selectedRecord, "1001");
        } else if ("ts190701".equals(requestBankInterface)) {
            String jsonData = response.getResult();
            NPFormSuccessFragment fragment = new NPFormSuccessFragment();
            Bundle extras = new Bundle();
            // 提交方法
            extras.putString("KEY_METHOD", requestBankInterface);
            // 响应参数
            extras.putString("KEY_DATA", jsonData);
            fragment.setArguments(extras);
            addFragment(fragment);
        }

        return super.doSucess(response, requestBankInterface, extendInfos);
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        layoutTitle.setVisibility(View.GONE);
        addContentView(R.layout.np_form_record_fragment);
        // The no-argument findViewById() runs before bindRefresh and loadArgumentsAndList use
        // tv_click_refresh and xListView.
        findViewById();
        bindRefresh();
        loadArgumentsAndList();
        return mMainView;
    }

    @Override
    public boolean otherError(MBSResponse response, String requestBankInterface) {
        if (!"ts190501".equals(requestBankInterface)) {
            part = -1;
        }
        return super.otherError(response, requestBankInterface);
    }

    /**
     * 点击重新加载
     */
    private void bindRefresh() {
        // Tapping the reload text repeats the request loadArgumentsAndList sends, using the stored
        // mobile number and certificate values.
        tv_click_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conn();
                new FormPageController(mActivity).verifyCustomerCert(NPFormRecordCurrentFragment.this, mobileNo, certType, certNo);
            }
        });

    }

    /**
     * 查询表单返回处理方法
     *
     * @param resp
     */
    private void handleQueryResponse(MBSResponse resp) {
        // 对查询到的表单进行分类
        @SuppressWarnings("unchecked")
        List<Map<String, String>> list = (List<Map<String, String>>) resp.getData().get("FormQueryList");
        // The split runs first so that FormSession holds the in-progress list read back below.
        splitByStatus(list);
        connSccuess();
        // 显示初始化信息
        records = FormSession.getInstance().getRecords();
        if (records != null) {
            // detailLength is set to the record count, so updatePullLoad finds the two equal and
            // turns pull-to-load off.
            detailLength = records.size();
            recordAdapter = new RecordAdapter(mActivity, records);
            xListView.setAdapter(recordAdapter);
        }
        refreshListVisibility();
    }



    /**
     * 按状态划分
     *
     * @param formQueryList
     */
    private void splitByStatus(List<Map<String, String>> formQueryList) {
        // 需要拿到的进行中的记录
        List<Map<String, String>> records = new ArrayList<Map<String, String>>();
        List<Map<String, String>> records2 = new ArrayList<Map<String, String>>();
        // Status "0" goes to the in-progress list; any other value, including a missing one, goes
        // to the other list. The local records list shadows the field, which handleQueryResponse
        // fills from FormSession.
        for (int i = 0; i < formQueryList.size(); i++) {
            Map<String, String> map = formQueryList.get(i);
            String status = map.get("status");
            if ("0".equals(status)) {// 进行中
                records.add(map);
            } else {
                records2.add(map);
            }
        }
        FormSession.getInstance().setRecords(records);// 存储进行中表单信息
        FormSession.getInstance().setOtherRecords(records2);// 其他状态表单信息
    }

    /**
     * 加载参数和list对应处理方法
     */
    private void loadArgumentsAndList() {
        Bundle args = getArguments();
        if (args != null) {
            mobileNo = args.getString("BKEY_MOBILE_RECORD");
            if (mobileNo == null) {
                mobileNo = "";
            }
        }
        // Certificate values are taken only when the stored response data is non-empty; otherwise
        // they stay "".
        Map<String, Object> rbp = SellingBankInfo.getInstance().getResponseData();
        if (rbp != null && rbp.size() > 0) {
            certType = (String) rbp.get("certType");
            certNo = (String) rbp.get("certNo");
        }
        // 一加载就发送请求
        conn();
        new FormPageController(mActivity).verifyCustomerCert(this, mobileNo, certType, certNo);
        // 类型显示
        actionItems = new ArrayList<String>();
        actionItems.add(getString(R.string.np_record_btn_modify));
        actionItems.add(getString(R.string.np_record_btn_cancel));
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogManager.showButtonListDialog(mActivity, actionItems,
                        new DialogManager.ItemClickListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position2, long id) {
                                // Uses position - 1, so list position 1 maps to records.get(0).
                                // The record is stored before the action runs, so modifyRecord,
                                // cancelRecord and the later reply can all read it.
                                selectedRecord = records.get(position - 1);

                                if (position2 == 0) {
                                    modifyRecord();
                                } else if (position2 == 1) {
                                    cancelRecord();
                                }
                            }
                        });
            }
        });
    }

    /**
     * 修改操作 方法
     */
    private void modifyRecord() {
        String preFillingSeq = selectedRecord.get("preFillingSeq");
        String preFillingId = selectedRecord.get("preFillingId");
        ProgressDialogHelper.getInstance().showDefault(mActivity);
        new FormPageController(mActivity).queryPreFilling(this, preFillingSeq, preFillingId);
    }

    /**
     * 撤单操作方法
     */
    private void cancelRecord() {
        DialogManager.getInstance().showSingleButtonDialog(mActivity, getString(R.string.np_record_btn_cancel),
                getString(R.string.np_record_btn_cancel_msg), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the confirm button sends the cancel request; any other button in
                        // the dialog does nothing here.
                        switch (v.getId()) {
                            case R.id.btn_confirm:
                                String preFillingSeq = selectedRecord.get("preFillingSeq");
                                String preFillingId = selectedRecord.get("preFillingId");
                                ProgressDialogHelper.getInstance().showDefault(mActivity);
                                new FormPageController(mActivity).confirmPreFilling(NPFormRecordCurrentFragment.this,
                                        preFillingSeq, preFillingId);
                                break;
                        }
                    }
                });
    }

    /**
     * 刷新列表可见性处理
     */
    private void refreshListVisibility() {
        // A null or empty list shows the no-record state through noRecord().
        if (records == null || records.size() == 0) {
            noRecord();
        } else {
            xListView.setVisibility(View.VISIBLE);
            tv_no_record.setVisibility(View.GONE);
            updatePullLoad();
        }
    }

    private void updatePullLoad() {
        // 根据分页判断是否可加载分页
        if (records.size() == detailLength) {
            xListView.setPullLoadEnable(false);
        } else {
            xListView.setPullLoadEnable(true);
        }
    }
}
