/*
 * Shows one loan contract's summary (product name, business sum, overdue amount, term from putout
 * to maturity date, account number) plus the remaining corpus from a repay-detail response in the
 * arguments. fillData stores that response's data in LoanSession, and the input page reads its
 * full repayment amount from there. "Next" opens LoanRepayEInputFragment with request code 100,
 * and "repay plan" asks LoanPageController to load the plan for the contract's account. A
 * RESULT_OK for request 100 is passed up and this page removes itself, so a finished repayment
 * closes each page in the chain.
 */
package com.tellanix.m.biz.loan.repayE;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.loan.LoanPageController;
import com.tellanix.m.biz.loan.LoanSession;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

public class LoanRepayEDetailFragment extends BizFragment {

    private TextView nameView;
    private TextView businessSumView;
    private TextView remainView;
    private TextView exceedView;
    private TextView maturityView;
    private TextView accountNoView;

    private Map<String, String> repayDetail;
    private Map<String, String> loanDetail;
    private Map<String, String> loanContract;
    private String prodFlag;

    private void initViews() {
        nameView = (TextView) findViewById(R.id.tv_repay_name);
        businessSumView = (TextView) findViewById(R.id.tv_repay_businesssum);
        remainView = (TextView) findViewById(R.id.tv_repay_remain);
        exceedView = (TextView) findViewById(R.id.tv_repay_exceed);
        maturityView = (TextView) findViewById(R.id.tv_putoutdate_maturitydate);
        accountNoView = (TextView) findViewById(R.id.tv_repay_accountno);

        findViewById(R.id.btn_detail_repay_plan).setOnClickListener(this);
        findViewById(R.id.btn_detail_confirm).setOnClickListener(this);
    }


    private void fillData() {
        String name = loanDetail.get("prdName");
        prodFlag = loanDetail.get("prodFlag");
        nameView.setText(name);

        businessSumView.setText(MTextSpanUtile.getSpannableStringWithRmb(loanContract.get("businessSum")));
        exceedView.setText(MTextSpanUtile.getSpannableStringWithRmb(loanContract.get("exceed")));
        // Plain concatenation, so a missing date shows as "null" in the text.
        String date = loanContract.get("putoutDate") + getString(R.string.loan_limit_to)
                + loanContract.get("maturityDate");
        maturityView.setText(date);
        accountNoView.setText(StringUtil.forSpacefor(loanContract.get("accountNo")));

        // The KEY_DATA response is stored as the repay detail. LoanRepayEInputFragment reads
        // fullRepay from it, so this must happen before that page opens.
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Reads getData straight from the parsed response, so KEY_DATA must hold a response
            // with data.
            MBSResponse response = getMBSResponse(bundle.getString("KEY_DATA"));
            repayDetail = response.getData();
            LoanSession.getInstance().setRepayDetail(repayDetail);
            String accNo = repayDetail.get("accountNo");
            String corpus = repayDetail.get("corpus");
            // The remaining amount shown is the detail's corpus, not a loan params field.
            remainView.setText(MTextSpanUtile.getSpannableStringWithRmb(corpus));
        }
    }

    private void openRepayInput() {
        BizFragment fragment = new LoanRepayEInputFragment();
        // Request code 100 is the one onFragmentResult checks.
        addFragmentForResult(fragment, 100);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.loan_title_repay_detail);
        addContentView(R.layout.loan_repaye_detail_fragment);


        loanDetail = LoanSession.getInstance().getUserInfo();
        loanContract = LoanSession.getInstance().getLoanParams();

        initViews();
        fillData();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Passes the confirm chain's success up and closes this page.
        if (100 == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            removeSelf();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_detail_confirm:
                openRepayInput();
                break;
            case R.id.btn_detail_repay_plan:
                // Appending "" turns a missing account number into the text "null"; the plan is
                // requested with a null first argument and page 0.
                String acct = loanContract.get("accountNo") + "";
                new LoanPageController(this).loadRepayPlan(null, acct, 0);
                break;
            default:
                // Ids other than the two buttons fall back to the base handler.
                super.onClick(v);
                break;
        }
    }
}
