/*
 * Shows the outcome of a completed scan payment. The KEY_DATA argument is parsed with
 * getMBSResponse, and the paying account, amount and order time from its "unionPay" map fill the
 * views. An ad block is loaded by code. Either button sets RESULT_OK and closes the page; the
 * record button first starts a trade-list load.
 */
package com.tellanix.m.biz.qrcode.scanpay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.biz.qrcode.ScanQrController;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;

import java.util.Map;

public class ScanPaySuccessFragment extends SuccessFragment {

    private Bundle argBundle;
    private TextView payAcctView;
    private TextView successAmtView;
    private TextView successDateView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setHeadTitle(R.string.title_scan_pay_detail);
        addContentView(R.layout.scan_pay_success_fragment);
        initViews();
        initData();

        showAd("033001E");

        return mMainView;
    }

    private void initViews() {
        payAcctView = (TextView) findViewById(R.id.tv_success_payacct);
        successAmtView = (TextView) findViewById(R.id.tv_consume_amt);
        successDateView = (TextView) findViewById(R.id.tv_success_date);

        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_query_record).setOnClickListener(this);
    }

    private void initData() {
        argBundle = getArguments();
        // Without arguments the views keep their layout defaults.
        if (argBundle != null) {
            String unionPayData = (String) argBundle.get("KEY_DATA"); // 对方信息
            loadPaySuccessInfo(unionPayData);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both buttons fall through to setResult(RESULT_OK) and removeSelf. Any other id returns before
        // the page is closed.
        switch (v.getId()) {
        // 点击确认
            case R.id.btn_confirm:
                break;
            case R.id.btn_query_record: // 交易记录
                // A new controller bound to the activity is made for each click.
                ScanQrController controller = new ScanQrController(mActivity);
                controller.loadTradeList();
                break;
            default:
                // Returning here keeps clicks on other views from closing the page.
                return;
        }
        // 页面销毁
        setResult(RESULT_OK);
        removeSelf();
    }

    private void loadPaySuccessInfo(String unionPayData) {
        // Null data leaves the views untouched.
        if (unionPayData != null) {
            MBSResponse response = getMBSResponse(unionPayData);
            @SuppressWarnings("unchecked")
            Map<String, String> unionPayInfo = (Map<String, String>) response.getData().get("unionPay");
            String payAcct = unionPayInfo.get("fromAcctNo");
            // The amount goes through strParseDouble and concatenation with no /100 scaling.
            String successAmt = "" + StringUtil.strParseDouble(unionPayInfo.get("txnAmt")); // 交易金额
            String successDate = unionPayInfo.get("orderTime");

            // 付款返回信息
            payAcctView.setText(payAcct);
            successAmtView.setText(successAmt);
            // The raw orderTime is reformatted by DataUtil for display.
            successDateView.setText(DataUtil.changeShowFormateWithTime2(successDate));
        }
    }
}
