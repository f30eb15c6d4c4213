/*
 * Shows a repayment plan: totals for amount, corpus, interest and compound from a response in the
 * arguments, above a paged list of plan rows. KEY_METHOD records which interface produced the data
 * and chooses how onLoadMore fetches more: "ts160403" by the loan params' account number,
 * "ts160801" by the user info's contract number, and any other value loads nothing. Every doSucess
 * response, whatever its interface, is treated as a further page and appended.
 */
package com.tellanix.m.biz.loan.repayE;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.biz.loan.LoanPageController;
import com.tellanix.m.biz.loan.LoanSession;
import com.tellanix.m.biz.loan.repayE.adapter.RepayPlanAdapter;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.NumberUtil;

import java.util.List;
import java.util.Map;

public class LoanRepayEPlanFragment extends BaseListFragment {

    private TextView totalAmtView;
    private TextView payCorpusView;
    private TextView interestView;
    private TextView compdView;

    private List<Map<String, String>> contractList;
    private RepayPlanAdapter planAdapter;

    private Map<String, String> loanDetail;
    private Map<String, String> contract;

    private String methodCode; // 查看方式；

    private void initViews() {
        totalAmtView = (TextView) findViewById(R.id.tv_plan_totalamt);
        payCorpusView = (TextView) findViewById(R.id.tv_plan_paycorpusamt);
        interestView = (TextView) findViewById(R.id.tv_plan_inte);
        compdView = (TextView) findViewById(R.id.tv_plan_paycompd);

        // Appending "" makes a missing flag the text "null", which does not equal "1", so the
        // title keeps its layout visibility.
        String isZero = loanDetail.get("isZeroLoan") + "";
        if (isZero.equals("1")) {
            TextView titleTV = (TextView) findViewById(R.id.tv_plan_prd_titile);
            titleTV.setVisibility(View.VISIBLE);
        }
    }

    private void fillData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            methodCode = bundle.getString("KEY_METHOD");
            String dataStr = bundle.getString("KEY_DATA");
            MBSResponse response = getMBSResponse(dataStr);
            Map<String, Object> data = (Map<String, Object>) response.getData();
            if (null != data) {
                totalAmtView.setText((String) data.get("totalAmts"));
                payCorpusView.setText((String) data.get("payCorpusamts"));
                interestView.setText((String) data.get("intes"));
                compdView.setText((String) data.get("payCompds"));

                contractList = (List<Map<String, String>>) data.get("contractList");
                if (null != contractList && contractList.size() > 0) {
                    connSccuess();
                    planAdapter = new RepayPlanAdapter(mActivity, contractList);
                    xListView.setAdapter(planAdapter);
                    // If totalNum fails to parse, detailLength keeps its previous value and page
                    // is still set to 1.
                    try {
                        detailLength = NumberUtil.valueOf(data.get("totalNum") + "");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    page = 1;
                }
            }
        }
        // Runs even without arguments, so a page with no plan rows shows the no-record state.
        refreshList();
    }

    private void refreshList() {
        if (null == contractList || 0 == contractList.size()) {
            noRecord();
        } else {
            xListView.setVisibility(View.VISIBLE);
            tv_no_record.setVisibility(View.GONE);
            updatePullLoadEnable();
            xListView.setAdapter(planAdapter);
        }
    }

    private void updatePullLoadEnable() {
        // Pull-up stays enabled until the loaded count reaches totalNum.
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
        // Unlike the contract list page, this does not check which interface answered.
        Map<String, Object> data = (Map<String, Object>) response.getData();
        if(null!=data&&data.size()>0){
            detailLength = NumberUtil.valueOf(data.get("totalNum") + "");
            List<Map<String, String>> list = (List<Map<String, String>>) data.get("contractList");
            // page advances even when the response has no contractList.
            page += 1;
            if (null != list) {
                // Appends to the list the adapter already holds, so notifyDataSetChanged shows the
                // new rows.
                contractList.addAll(list);
            }
            updatePullLoadEnable();
            planAdapter.notifyDataSetChanged();
        }else{
            // An empty response re-runs refreshList, which for a non-empty list only reapplies the
            // adapter and pull-up state.
            refreshList();
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.loan_title_repay_plan);
        addContentView(R.layout.loan_repaye_plan_fragment);

        loanDetail = LoanSession.getInstance().getUserInfo();
        // The loan params are used only for "ts160403" loads.
        contract = LoanSession.getInstance().getLoanParams();

        findViewById();
        initViews();
        fillData();

        return mMainView;
    }

    @Override
    public void onLoadMore() {
        // For example, a plan opened with KEY_METHOD "ts160403" pages by account number, while
        // "ts160801" pages by contract number.
        if("ts160403".equals(methodCode)){
            String accountNo = contract.get("accountNo") + "";
            new LoanPageController(this).loadRepayPlan(this, accountNo, page);
        }else if("ts160801".equals(methodCode)){
            String contractNo = loanDetail.get("contractNo") + "";
            new LoanPageController(this).loadRepayPlanByContract(this, contractNo, page);
        }
    }
}
