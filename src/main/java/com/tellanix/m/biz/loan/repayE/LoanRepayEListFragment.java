/*
 * Lists the user's repayable loan contracts from a response in the arguments, with pull-up paging,
 * and opens repay detail for a tapped row. fillData parses KEY_DATA into contractList, sets
 * detailLength from totalNum and sets page to 1. onLoadMore requests the next page by contract
 * number, and a "ts160401" success appends rows, advances page and updates pull-up. Choosing the
 * dialog's button stores that contract as LoanSession loan params, which the detail and confirm
 * pages read, then loads repay detail by its account.
 */
package com.tellanix.m.biz.loan.repayE;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.biz.loan.LoanPageController;
import com.tellanix.m.biz.loan.LoanSession;
import com.tellanix.m.biz.loan.repayE.adapter.RepayListAdapter;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoanRepayEListFragment extends BaseListFragment {

    private TextView titleView;
    private List<Map<String, String>> contractList;
    private RepayListAdapter receiptAdapter;

    private Map<String, String> loanDetail;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_list_title);
    }

    private void fillData() {
        titleView.setText(R.string.loan_list_title_repay_receipt);

        Bundle bundle = getArguments();
        if (null != bundle) {
            String dataStr = bundle.getString("KEY_DATA");
            MBSResponse response = getMBSResponse(dataStr);
            Map<String, Object> data = (Map<String, Object>) response.getData();
            // Missing or empty data leaves contractList null, and refreshList then shows the
            // no-record state.
            if(null!=data&&data.size()>0){
                contractList = (List<Map<String, String>>) data.get("contractList");
                if (null != contractList && contractList.size() > 0) {
                    connSccuess();
                    receiptAdapter = new RepayListAdapter(mActivity, contractList);
                    xListView.setAdapter(receiptAdapter);
                    // totalNum sets how many rows count as fully loaded for pull-up paging.
                    detailLength = NumberUtil.valueOf(data.get("totalNum") + "");
                    page = 1;
                }
            }
        }

        final List<String> btnTexts = new ArrayList<String>();
        btnTexts.add(getResources().getString(R.string.loan_list_btn_detail));
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogManager.showButtonListDialog(mActivity, btnTexts,
                        new DialogManager.ItemClickListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent,
                                                       View view, int positon, long id) {
                                // The code treats list position 1 as contractList index 0; the
                                // dialog's own position is ignored because it has one button.
                                Map<String, String> data = contractList.get(position - 1);
                                // Stored before the detail request so the pages that follow read
                                // this contract.
                                LoanSession.getInstance().setLoanParams(data);
                                String accountNo = data.get("accountNo");
                                new LoanPageController(LoanRepayEListFragment.this).loadRepayDetailByAccount(accountNo);
                            }
                        });
            }
        });
        // Sets the empty state or reapplies the adapter and pull-up state from what fillData
        // loaded.
        refreshList();
    }

    private void refreshList() {
        if (null == contractList || 0 == contractList.size()) {
            noRecord();
            // The title is hidden along with the list when there are no contracts.
            titleView.setVisibility(View.GONE);
        } else {
            xListView.setVisibility(View.VISIBLE);
            tv_no_record.setVisibility(View.GONE);
            updatePullLoadEnable();
            xListView.setAdapter(receiptAdapter);
        }
    }

    private void updatePullLoadEnable() {
        // Pull-up stays enabled until the loaded count reaches totalNum. For example, 20
        // loaded with a totalNum of 25 keeps loading on.
        if (contractList.size() >= detailLength) {
            // 设置不能上拉
            xListView.setPullLoadEnable(false);
        } else {
            // 设置刷新 加载更多
            xListView.setPullLoadEnable(true);
        }
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        if ("ts160401".equals(requestBankInterface)) {
            Map<String, Object> data = (Map<String, Object>) response.getData();
            if(null!=data&&data.size()>0){
                // Each page's totalNum replaces detailLength, so the last response decides when
                // pull-up stops.
                detailLength = NumberUtil.valueOf(data.get("totalNum") + "");
                List<Map<String, String>> list = (List<Map<String, String>>) data.get("contractList");
                // page advances even when the response has no contractList.
                page += 1;
                if (null != list) {
                    // Appends to the list created in fillData, which the adapter already holds, so
                    // notifyDataSetChanged shows the new rows.
                    contractList.addAll(list);
                }
                updatePullLoadEnable();
                receiptAdapter.notifyDataSetChanged();
            }else{
                // An empty response re-runs refreshList, which for a non-empty list only reapplies
                // the adapter and pull-up state.
                refreshList();
            }
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.loan_title_repay);
        addContentView(R.layout.loan_xlistview_fragment);

        // User info is used only by onLoadMore for the contract number.
        loanDetail = LoanSession.getInstance().getUserInfo();

        // Runs before fillData, which uses xListView and tv_no_record.
        findViewById();
        initViews();
        fillData();

        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (100 == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            removeSelf();
        }
    }

    @Override
    public void onLoadMore() {
        String contractNo = loanDetail.get("contractNo");
        // page is 1 after the first load, so the first pull-up sends 1.
        new LoanPageController(this).loadRepayDetail(this, page, contractNo);
    }
}
