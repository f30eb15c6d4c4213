/*
 * Shows a paged list of loan drawing contracts. The first page arrives as JSON under KEY_DATA in
 * the fragment arguments. Later pages come from LoanPageController.loadLoanRecords on pull-up and
 * land in doSucess, which appends them to contracts and advances page. Unless the session marks
 * the loan with isZeroLoan "1", tapping a row whose status is not "0" offers a single detail
 * button; choosing it stores the row in LoanSession and loads its repayment detail by account
 * number.
 */
package com.tellanix.m.biz.loan.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.biz.loan.LoanPageController;
import com.tellanix.m.biz.loan.LoanSession;
import com.tellanix.m.biz.loan.record.adapter.DrawRecordAdapter;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 贷款提款记录
 */
public class LoanDrawRecordFragment extends BaseListFragment {
    /**
     * Session user info. It supplies isZeroLoan for the click setup and contractNo for loading
     * more pages.
     */
    private Map<String, String> contractInfo;

    private List<Map<String, String>> contracts;
    private DrawRecordAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setHeadTitle(R.string.loan_title_drawings_record);
        setFragmentContentView();
        // Must be read before loadRecords, which dereferences contractInfo.
        contractInfo = LoanSession.getInstance().getUserInfo();
        hideTitle();
        loadRecords();
        return mMainView;
    }

    private void hideTitle(){
        layoutTitle.setVisibility(View.GONE);
    }

    private void loadRecords() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            String json = bundle.getString("KEY_DATA");
            MBSResponse mbsResponse = getMBSResponse(json);
            Map<String, Object> responseData = mbsResponse.getData();
            if (responseData != null&&responseData.size()>0){
                contracts = (List) responseData.get("contractList");
                if (contracts != null && contracts.size() > 0) {
                    connSccuess();
                    adapter = new DrawRecordAdapter(mActivity, contracts);
                    xListView.setAdapter(adapter);
                    // detailLength holds the server's total count, which is later compared with
                    // contracts.size() to decide whether pull-up loading stays on.
                    detailLength = NumberUtil.valueOf("" + responseData.get("totalNum"));
                    page = 1;
                }
            }
        }
        String isZeroLoan = "" + contractInfo.get("isZeroLoan");
        if (!"1".equals(isZeroLoan)){//1表示零钱贷
            final List<String> labels = new ArrayList<>();
            labels.add(this.getResources().getString(R.string.loan_list_btn_detail));
            xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list position is one ahead of the contracts index, so the row at
                    // position 1 reads contracts[0].
                    final Map<String, String> map = contracts.get(position - 1);
                    String status = map.get("status");
                    if ("0".equals(status)) {//状态为0时不弹出菜单
                        LogUtils.info("hai", "不弹出功能按钮列表");
                    } else {
                        DialogManager.showButtonListDialog(mActivity, labels, new DialogManager.ItemClickListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Stores the tapped row map in the session, then requests
                                // repayment detail for its accountNo.
                                LoanSession.getInstance().setLoanParams(map);
                                String accountNo = "" + map.get("accountNo");
                                LoanPageController controller = new LoanPageController(LoanDrawRecordFragment.this);
                                controller.loadRepayDetailByAccount(accountNo);
                            }
                        });
                    }
                }
            });
        }
        updateList();
    }

    private void updateList() {
        // With no contracts, noRecord shows the empty state and the method stops. Otherwise the
        // list is shown and the adapter is set again.
        if (contracts == null || contracts.size() == 0) {
            noRecord();
            return;
        }
        xListView.setVisibility(View.VISIBLE);
        tv_no_record.setVisibility(View.GONE);
        updatePullLoad();
        xListView.setAdapter(adapter);
    }

    /**
     * Example: with 10 of a totalNum of 25 loaded, pull-up stays enabled; at 25 of 25 it is
     * disabled.
     */
    private void updatePullLoad() {
        // Loading more turns off once the count reaches totalNum.
        if (contracts.size() >= detailLength) {
            xListView.setPullLoadEnable(false);
        } else {
            xListView.setPullLoadEnable(true);
        }
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        Map<String, Object> resData = response.getData();
        if (resData != null && resData.size() > 0) {
            // Each non-empty response refreshes the total and advances page, even when it carries
            // no contractList.
            detailLength = NumberUtil.valueOf("" + resData.get("totalNum"));
            List<Map<String, String>> list = (List<Map<String, String>>) resData.get("contractList");
            page++;
            // A non-empty response without contractList adds nothing; contracts must already
            // exist from the argument page.
            if (null != list) {
                contracts.addAll(list);
            }
            updatePullLoad();
            adapter.notifyDataSetChanged();
        } else {
            // An empty or missing data map falls back to updateList, which shows the empty state
            // if nothing was loaded yet.
            updateList();
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A result OK for request code 100 is passed up to this fragment's own caller, and the
        // fragment then closes itself.
        if (100 == requestCode &&
                RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            removeSelf();
        }
    }

    @Override
    public void onLoadMore() {
        String contractNo = contractInfo.get("contractNo");
        LoanPageController controller = new LoanPageController(this);
        // Requests the page number held in page, which is 1 after the argument page loads and
        // grows by one per successful response.
        controller.loadLoanRecords(LoanDrawRecordFragment.this, page, contractNo);
    }
}
