/*
 * Shows the outcome of a fund redemption. onCreateView first binds four text views, then reads the
 * KEY_DATA string that FundProductController.doSucess put in the arguments. It parses that string
 * into an MBSResponse and fills in account, name, held volume and redeemed volume. The OK button
 * pops screens and starts a new query for the first page of products.
 */
package com.tellanix.m.biz.fund.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;

import java.util.Map;

/**
 * 基金赎回成功
 */
public class FundRedeemSuccessFragment extends SuccessFragment {

    private TextView bankAcctText, shortNameText, heldVolText, volText;

    private void initViews() {

        bankAcctText = (TextView) findViewById(R.id.tv_bank_acct);
        shortNameText = (TextView) findViewById(R.id.tv_short_name);
        heldVolText = (TextView) findViewById(R.id.tv_heldVol);
        volText = (TextView) findViewById(R.id.tv_vol);

        findViewById(R.id.btn_ok).setOnClickListener(this);

    }


    /**
     * Must run after initViews, because it writes into the views that method looks up;
     * onCreateView keeps that order.
     */
    private void showData(String data) {
        MBSResponse mbsResponse = getMBSResponse(data);
        Map map = mbsResponse.getData();

        // Only the account number passes through StringUtil.forSpacefor; the other values are
        // shown as they arrive.
        bankAcctText.setText(StringUtil.forSpacefor((String) map.get("bankAccNo")));
        shortNameText.setText((CharSequence) map.get("prdName"));
        heldVolText.setText((CharSequence) map.get("heldVol"));
        volText.setText((CharSequence) map.get("vol"));
    }


    private void loadArguments() {

        Bundle bundle = getArguments();
        // With no arguments, the text views are left unfilled.
        if (bundle != null) {
            String data = (String) bundle.get("KEY_DATA");
            showData(data);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                //返回产品列表界面
                mActivity.removeTopFragment(4);

                FundProductController fundProductController = new FundProductController(mActivity);
                // Passing no callback makes the controller show its dialog and, on success, open a
                // fresh FundProductFragment with offset "0" and 10 rows.
                fundProductController.queryProducts("0", "10", null);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.title_fund_product_redeem);
        addContentView(R.layout.fund_redeem_success_fragment);
        initViews();
        loadArguments();
        showAd("016001E");
        return mMainView;
    }
}
