/*
 * Shows the result of a transfer into a notice deposit and offers three follow-up screens.
 * initData reads KEY_ND_METHOD and the response string. Only "ts180501" fills the account, product
 * and amount rows and stores acctNo, which the two notice-deposit buttons pass on. Every button
 * first calls removeTopFragment(3) and then opens its target screen.
 */
package com.tellanix.m.biz.notifydeposit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

public class NDTurnSuccessFragment extends SuccessFragment {
    /**
     * 账户
     */
    private TextView accountText;
    /**
     * 产品名称
     */
    private TextView productNameText;

    /**
     * 存款金额
     */
    private TextView amountText;
    /**
     * 确定按钮
     */
    private Button okButton;
    /**
     * 我的通知存款
     */
    private Button myNotifyButton;
    /**
     * 申请自动转存：
     */
    private Button autoNotifyButton;

    /**
     * 通知存款方式
     */
    private String ndMethod;

    /**
     * 账户
     */
    private String acctNo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(getString(R.string.nd_turn_success_title));
        addContentView(R.layout.nd_turn_success_fragment);

        this.initViews();
        this.initData();
        // The ad code is fixed and is shown after initData, whether or not arguments were present.
        showAd("021004E");
        return mMainView;
    }

    private void initViews() {
        accountText = (TextView) findViewById(R.id.tv_account);
        productNameText = (TextView) findViewById(R.id.tv_product_name);
        amountText = (TextView) findViewById(R.id.tv_transamount);
        okButton = (Button) findViewById(R.id.btn_ok_success);
        myNotifyButton = (Button) findViewById(R.id.btn_my_notify);
        autoNotifyButton = (Button) findViewById(R.id.btn_auto_notify);

    }

    private void initData() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            ndMethod = bundle.getString("KEY_ND_METHOD");
            // The response is read with get and a cast, so a non-String value would throw
            // ClassCastException.
            String ndData = (String) bundle.get("KEY_ND_DATA");
            Map data = getMBSResponse(ndData).getData();
            // With any other method code the rows keep their layout text and acctNo stays null for
            // the buttons.
            if ("ts180501".equals(ndMethod)) {
                acctNo = (String) data.get("acctNo");
                String productName = (String) data.get("productName");
                String transAmt = (String) data.get("transAmt");
                accountText.setText(StringUtil.forSpacefor(acctNo));
                productNameText.setText(productName);
                amountText.setText(MTextSpanUtile.getSpannableStringWithRmb(transAmt));
            }
            // Listeners are set only when arguments exist; without arguments none of these buttons
            // reacts.
            okButton.setOnClickListener(this);
            myNotifyButton.setOnClickListener(this);
            autoNotifyButton.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok_success:{//确定
                // removeTopFragment is called with the same count in all three cases, and the next
                // screen is added after it.
                mActivity.removeTopFragment(3);
                // 转跳到转存输入界面
                addFragment(new NDTurnInputFragment());
            }

                break;
            case R.id.btn_my_notify:{
                mActivity.removeTopFragment(3);
                NDRequestController.showMyFragment(NDTurnSuccessFragment.this, acctNo);
            }
                break;
            // As the last case it needs no break; control reaches the super call in either case.
            case R.id.btn_auto_notify:{
                mActivity.removeTopFragment(3);
                NDRequestController.showAutoFragment(NDTurnSuccessFragment.this, acctNo);
            }
        }
        // The parent handler runs after every click, including the three handled above.
        super.onClick(v);
    }
}
