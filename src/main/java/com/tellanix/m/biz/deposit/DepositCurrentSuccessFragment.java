/*
 * Shows the account number and drawn amount from the response passed under KEY_DEPOSIT_DATA and
 * offers three exits. OK returns RESULT_OK and closes the page. Details requests the account
 * balance; on the ts020101 reply it stores the data in SellingBankInfo and opens AccDetailFragment
 * under code 110. One more calls mActivity.removeTopFragment(4) and opens DepositTransferFragment
 * with DEPOSIT_PART 1 and the same account. A result from the details page under 110 makes the
 * same removeTopFragment(4) call.
 */
package com.tellanix.m.biz.deposit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

/**
 * 活期成功页面
 *
 */
public class DepositCurrentSuccessFragment extends SuccessFragment {
    private TextView accountView;
    private TextView amountView;

    /**
     * Set in bindData and used by both the details and one-more buttons; a missing key gives the
     * text "null".
     */
    private String acctNo;

    private void initViews(){
        accountView = (TextView) findViewById(R.id.tv_account);
        amountView = (TextView) findViewById(R.id.tv_deposit_amount);
        findViewById(R.id.btn_ok_success).setOnClickListener(this);
        findViewById(R.id.btn_deposit_success_onemore).setOnClickListener(this);
        findViewById(R.id.btn_deposit_success_detail).setOnClickListener(this);
    }

    private void bindData(){
        Bundle arguments = getArguments();
        if (null == arguments) return;

        Map<String, Object> map = getMBSResponse(arguments.getString("KEY_DEPOSIT_DATA")).getData();
        acctNo = map.get("acctNo") + "";
        accountView.setText(StringUtil.forSpacefor(acctNo));
        amountView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(map.get("drawBalance") + ""));
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // The progress dialog opened by the details button is dismissed for every reply, not only
        // ts020101.
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts020101".equals(requestBankInterface)) {
            Map<String, Object> map = response.getData();
            SellingBankInfo.getInstance().setSubAcct(map);

            AccDetailFragment fragment = new AccDetailFragment();
            addFragmentForResult(fragment, 110);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_ok_success:
                setResult(RESULT_OK);
                removeSelf();
                break;
            case R.id.btn_deposit_success_detail:
                ProgressDialogHelper.getInstance().showDefault(mActivity);
                requestGetBalance(acctNo);
                break;
            case R.id.btn_deposit_success_onemore:
                mActivity.removeTopFragment(4);
                BizFragment depositChooseFragment = new DepositTransferFragment();
                Bundle arguments = new Bundle();
                // DEPOSIT_PART 1 is the flag DepositCurrentFragment reads to stop reloading when
                // shown; KEY_CARD_NUM carries the same account number.
                arguments.putInt("DEPOSIT_PART", 1);
                arguments.putString("KEY_CARD_NUM", acctNo);
                depositChooseFragment.setArguments(arguments);
                addFragment(depositChooseFragment);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.deposit_title_trans_current);
        addContentView(R.layout.deposit_current_success_fragment);

        initViews();
        bindData();
        showAd("024001E");
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a result under 110, the code used for the details page, removes the top fragments;
        // other request codes leave the stack as it is.
        if (requestCode == 110) {
            mActivity.removeTopFragment(4);
        }
    }
}
