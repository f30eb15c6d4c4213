/*
 * Shows the customer's current bookings. The first page comes as a serialized response under the
 * "data" argument, and later pages come through "ts170202" replies. Tapping a row offers revoke or
 * rebook. Rebook opens the confirmation screen in mode 23. The book button opens the input screen,
 * and the header button asks the controller for the booking history. A successful rebook resets
 * page to 0 and queries again, so the next reply replaces the list instead of appending to it.
 */
package com.tellanix.m.biz.nocard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.biz.nocard.adapter.NoCardRecordAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 预约记录Fragment
 */
public class NoCardBookRecordFragment extends BaseListFragment {


    private NoCardRecordAdapter recordAdapter;
    private List<Map<String, String>> detailList;//预约记录列表
    /**
     * acctNo and bookingAmount hold the row picked in the action dialog, so the revoke
     * confirmation callback can use them later.
     */
    private String acctNo, endFlag, bookingAmount;
    private Button bookBtn;


    /**
     * 绑定控件
     */
    private void bindViews() {
        findViewById();
        this.bookBtn = (Button) findViewById(R.id.book_btn);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        final Bundle mBundle = getArguments();
        if (mBundle != null) {
            String data = mBundle.getString("data");
            MBSResponse mbsResponse = getMBSResponse(data);
            Map<String, Object> res = mbsResponse.getData();
            connSccuess();
            // As on the history screen, page is advanced past the first page loaded here.
            detailList = (List<Map<String, String>>) res.get("detailList");
            // page starts at 1 here, which keeps doSucess on its append branch until a refresh
            // resets it to 0.
            page = 1;
            endFlag = (String) res.get("endFlag");
            recordAdapter = new NoCardRecordAdapter(detailList, mActivity);
        }
        showList();
        this.rightHeadBtn.setVisibility(View.VISIBLE);
        this.rightHeadBtn.setBackgroundResource(R.drawable.nocard_history);
        this.rightHeadBtn.setOnClickListener(this);
        this.bookBtn.setOnClickListener(this);
        /**
         * 预约记录item选项
         */
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                List<String> items = new ArrayList<>();
                items.add(getString(R.string.nocard_record_revocation));
                items.add(getString(R.string.nocard_record_rebook));
                final DialogManager.ItemClickListener mListener = new DialogManager.ItemClickListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int which,
                                               long id) {
                        //which 0:撤销预约  1：重新预约
                        final Map<String, String> map = detailList.get(position - 1);
                        bookingAmount = map.get("bookingAmt");//预约金额
                        acctNo = map.get("acctNo");//账号
                        Bundle mBundle = new Bundle();
                        switch (which) {
                            case 0: //撤销预约
                                DialogManager.getInstance().showSingleButtonDialog(mActivity,
                                        getString(R.string.revocation_book), getString(R.string.revocation_book_tip),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                int viewId = view.getId();
                                                // Revocation is sent only when the dialog's confirm
                                                // button was the one pressed.
                                                if (viewId == R.id.btn_confirm) {//确认按钮
                                                    new NoCardController(mActivity).revokeBooking(true, acctNo, bookingAmount);
                                                }
                                            }
                                        });
                                break;
                            case 1:  //重新预约
                                NoCardBookConfirmFragment fragment = new NoCardBookConfirmFragment();
                                mBundle.putString("bookingAmt", bookingAmount);
                                mBundle.putString("acctNo", acctNo);
                                mBundle.putString("bookingDate", map.get("bookingDate"));
                                mBundle.putInt("part", 23);//预约记录
                                fragment.setArguments(mBundle);
                                // Request code 61 is matched in onFragmentResult to reload the
                                // list after a successful rebooking.
                                addFragmentForResult(fragment, 61);
                                break;
                        }
                    }
                };
                DialogManager.showButtonListDialog(mActivity, items,
                        mListener);
            }
        });
    }

    /**
     * 显示list
     */
    private void showList() {
        if (detailList.size() == 0) {
            noRecord();
        } else {
            xListView.setVisibility(View.VISIBLE);
            tv_no_record.setVisibility(View.GONE);
            // norecord_ll is hidden again whenever records exist, because noRecord may have shown
            // it on an earlier, empty load.
            findViewById(R.id.norecord_ll).setVisibility(View.GONE);
            updatePullLoad();
            xListView.setAdapter(recordAdapter);

        }
    }

    /**
     * 更新上下拉的操作
     */
    private void updatePullLoad() {
        if ("1".equals(endFlag)) {
            xListView.setPullLoadEnable(false);
        } else {
            xListView.setPullLoadEnable(true);
        }
    }

    @Override
    protected void noRecord() {
        // Replaces the base no-record behaviour: the record layout is hidden and this screen's own
        // empty view is shown.
        findViewById(R.id.rell_nocard_record).setVisibility(View.GONE);
        findViewById(R.id.norecord_ll).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.book_btn: //录入预约
                NoCardBookInputFragment fragment = new NoCardBookInputFragment();
                addFragmentForResult(fragment, 71);
                break;
            case R.id.btn_right_head: //预约历史记录
                // Asks for the history from page "0" without passing this fragment as the
                // callback.
                new NoCardController(mActivity).queryBookingHistory(true, "0", null);
                break;
        }
        super.onClick(view);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.nocard_record_title);
        addContentView(R.layout.no_card_book_record);
        bindViews();
        loadData();
        return mMainView;
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface,
                            String... extendInfos) {
        // Replies from other interfaces pass straight to the base class.
        if ("ts170202".equals(requestBankInterface)) {
            Map<String, Object> resData = response.getData();
            if (resData!=null && resData.size()>0) {
                // When page is 0, the reply is a refresh: the list and adapter are replaced and
                // the progress dialog is dismissed. When page is above 0, the reply is a further
                // page and is appended to the existing list.
                if (page == 0) {
                    ProgressDialogHelper.getInstance().dismiss();
                    page++;
                    detailList = (List<Map<String, String>>) resData
                            .get("detailList");
                    endFlag = (String) resData.get("endFlag");
                    recordAdapter = new NoCardRecordAdapter(detailList, mActivity);
                    showList();
                } else if (page > 0) {
                    endFlag = (String) resData.get("endFlag");
                    page++;
                    List<Map<String, String>> detailsList = (List<Map<String, String>>) resData
                            .get("detailList");
                    detailList.addAll(detailsList);
                    updatePullLoad();
                    recordAdapter.notifyDataSetChanged();
                }
            } else {
                // An empty reply leaves the current list and only redraws it, which shows the
                // empty view if the list has no entries.
                showList();
            }
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        if (requestCode == 61 && resultCode == RESULT_OK) {
            //重新预约成功，刷新列表
            page = 0;
            // Resetting page to 0 before querying makes doSucess rebuild the list from the first
            // page rather than append to it.
            new NoCardController(mActivity).queryBookingRecord(true, page + "", this);
        } else if (requestCode == 71 && resultCode == RESULT_OK) {
            //录入预约成功
            setResult(RESULT_OK);
            removeSelf();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }


    @Override
    public void onLoadMore() {
        // Passes this fragment as the callback. With the progress flag true, the dialog is
        // dismissed on this path only by a page-0 reply.
        new NoCardController(mActivity).queryBookingRecord(true, page + "", this);
    }
}
