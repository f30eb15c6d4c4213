/*
 * Lets the user choose partial or full repayment and enter an amount, checks it against the
 * minimum and full-repay bounds, then requests a token and opens the confirm page. onCreateView
 * reads user info and the repay detail stored by the detail page, and fillData starts in partial
 * mode. repayMode and repayAmount are shared by onClick, validateAmount and openConfirm. Only a
 * "getToken" success opens LoanRepayEConfirmFragment, passing the amount and mode.
 */
package com.tellanix.m.biz.loan.repayE;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.loan.LoanSession;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.Map;

public class LoanRepayEInputFragment extends BizFragment {

    private MCombinEditText amountEdit;
    private TextView tipView;
    private TextView tipView2;
    private TextView allAmountView;
    private TextView dividerView;

    private Map<String, String> loanDetail;
    private Map<String, String> repayDetail;

    /**
     * 1 is partial and 2 is full; it starts at 1 to match the partial layout set in fillData and
     * is sent to the confirm page as "part".
     */
    private int repayMode = 1;

    private String repayAmount;
    private String minPayAmount;
    private String fullRepayAmount;

    /**
     * Replaces repayAmount with the RMB-formatted edit text; in partial mode validateAmount reads
     * the raw edit text again, so the raw entry is what reaches openConfirm.
     */
    private MCombinEditText.RMBEditCallBack amountCallBack=new MCombinEditText.RMBEditCallBack() {
        @Override
        public void callBack(String amount) {
            repayAmount=amountEdit.getText().toString();
            repayAmount=""+MTextSpanUtile.getSpannableStringWithRmb(repayAmount);
        }
    };

    private void initViews() {
        findViewById(R.id.btn_repay_part).setOnClickListener(this);
        findViewById(R.id.btn_repay_all).setOnClickListener(this);
        findViewById(R.id.btn_repay_input_next).setOnClickListener(this);

        amountEdit = (MCombinEditText) findViewById(R.id.repay_amt_edt);
        amountEdit.setHint(getString(R.string.repay_input_money_hint));
        amountEdit.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
        tipView = (TextView) findViewById(R.id.tv_repay_way_tip);
        tipView2 = (TextView) findViewById(R.id.tv_repay_way_tip2);
        allAmountView = (TextView) findViewById(R.id.tv_repay_all_amt);
        dividerView = (TextView) findViewById(R.id.divider_tv);

    }

    private void fillData() {
        // fullRepay comes from the repay detail set by the detail page; minPaySum comes from user
        // info.
        fullRepayAmount = repayDetail.get("fullRepay");
        minPayAmount = loanDetail.get("minPaySum");
        tipView.setText(getString(R.string.repay_select_part_tip));
        // Here minPayAmount is shown as a raw string, while the partial button later shows it
        // RMB-formatted.
        tipView2.setText(getString(R.string.repay_select_part_tip2_prefix) + minPayAmount + getString(R.string.repay_select_part_tip2_suffix));
        amountEdit.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        allAmountView.setVisibility(View.GONE);
        amountEdit.setOnFocusChangeListener(amountCallBack);
    }

    private boolean validateAmount() {
        // Full mode skips all checks; repayAmount was already set to fullRepayAmount when that
        // button was tapped.
        if (2 == repayMode) {
            return true;
        } else {
            repayAmount = amountEdit.getText().toString();

            InputRule rule = new InputRule(getString(R.string.repay_input_money_tip), repayAmount, "price", getString(R.string.input_error));
            ArrayList<InputRule> rulesList = new ArrayList<InputRule>();
            rulesList.add(rule);
            // A value that fails the "price" rule stops here, before any numeric comparison.
            if (!RegexValidator.validateAll(getActivity(), rulesList)) {
                return false;
            }
            double value = DoubleUtil.valueOf(repayAmount);
            double min = DoubleUtil.valueOf(minPayAmount);
            double max = DoubleUtil.valueOf(fullRepayAmount);

            // Bounds are inclusive. With min 100 and max 5000, 50 gets repay_input_money1, 6000
            // gets repay_input_money3 naming 5000, and 100 or 5000 pass. If full repay is 80 and
            // min is 100, anything under 100 gets repay_input_money0 and anything from 100 up
            // exceeds 80, so no partial amount passes.
            if (value < min) {
                if (max < min) {
                    DialogManager.getInstance().showMessage(mActivity,
                            getString(R.string.input_error), getString(R.string.repay_input_money0));
                } else {
                    DialogManager.getInstance().showMessage(mActivity,
                            getString(R.string.input_error), getString(R.string.repay_input_money1));
                }
                return false;
            } else if (value > max) {
                DialogManager.getInstance().showMessage(mActivity,
                        getString(R.string.input_error), getString(R.string.repay_input_money3, fullRepayAmount));
                return false;
            }
            return true;
        }
    }

    private void openConfirm() {
        BizFragment fragment = new LoanRepayEConfirmFragment();
        Bundle bundle = new Bundle();
        // These keys and values are the ones LoanRepayEConfirmFragment.fillData reads.
        bundle.putString("KEY_MONEY", repayAmount);
        bundle.putInt("part", repayMode);
        fragment.setArguments(bundle);
        addFragmentForResult(fragment, 100);
    }


    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Dismisses the progress dialog for every interface's response.
        ProgressDialogHelper.getInstance().dismiss();

        if ("getToken".equals(requestBankInterface)) {
            // The confirm page opens only once the token request succeeds, never straight from the
            // button.
            openConfirm();
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.loan_title_repay_input);
        addContentView(R.layout.loan_repaye_input_fragment);

        loanDetail = LoanSession.getInstance().getUserInfo();
        repayDetail = LoanSession.getInstance().getRepayDetail();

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_repay_part:
                repayMode = 1;
                amountEdit.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                allAmountView.setVisibility(View.GONE);
                tipView.setText(getString(R.string.repay_select_part_tip));
                // Rebuilds both tips for partial mode, since the full-mode button replaces them.
                tipView2.setText(TextUtils.concat(getString(R.string.repay_select_part_tip2_prefix), MTextSpanUtile.getSpannableStringWithRmb(minPayAmount), getString(R.string.repay_select_part_tip2_suffix)));
                break;
            case R.id.btn_repay_all:
                repayMode = 2;
                amountEdit.setVisibility(View.GONE);
                allAmountView.setVisibility(View.VISIBLE);
                tipView.setText(getString(R.string.repay_select_all_tip));
                tipView2.setText(getString(R.string.repay_select_all_tip2));
                allAmountView.setText(MTextSpanUtile.getSpannableStringWithRmb(fullRepayAmount));
                // Set here because validateAmount does not read the amount in full mode.
                repayAmount = fullRepayAmount;
                break;
            case R.id.btn_repay_input_next:
                if (validateAmount()) {
                    // A valid amount starts the token request, whose success reaches openConfirm
                    // through doSucess.
                    getToken();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
