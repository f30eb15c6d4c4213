/*
 * Shows the outcome of a QR-code payment from a JSON reply passed in the arguments under
 * "KEY_DATA". onCreateView builds the layout and binds the six text views in initViews, and only
 * then fills them from the reply's "unionPay" map, so the views exist before showResult writes to
 * them. Both buttons end the screen with RESULT_OK. The record button first starts a trade-list
 * request through a new ScanQrController.
 */
package com.tellanix.m.biz.qrcode.scanconsume;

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
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

/**
 * 二维码消费 > 支付结果
 *
 */
public class ScanConsumeSuccessFragment extends SuccessFragment {
    private TextView amountView;

    private TextView payAcctView;
    private TextView orderAmtView;
    private TextView couponView;
    private TextView payAmtView;
    private TextView dateView;

    private Bundle arguments;

    public ScanConsumeSuccessFragment(){}
    private void initViews() {
        amountView = (TextView) findViewById(R.id.tv_consume_amt);
        payAcctView = (TextView) findViewById(R.id.tv_success_payacct);
        orderAmtView = (TextView) findViewById(R.id.tv_success_orderamt);
        couponView = (TextView) findViewById(R.id.tv_success_coupon);
        payAmtView = (TextView) findViewById(R.id.tv_success_payamt);
        dateView = (TextView) findViewById(R.id.tv_success_date);

        View confirmBtn = findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(this);

        View queryBtn = findViewById(R.id.btn_query_record);
        queryBtn.setOnClickListener(this);
    }

    private void showResult(String jsonData) {
        if(jsonData != null) {
            MBSResponse data = getMBSResponse(jsonData);
            Map<String, Object> map = data.getData();
            // All shown values come from the "unionPay" map: the paying account, the original
            // order amount, the offset amount, the paid amount and the order time.
            Map<String, String> unionPay = (Map<String, String>) map.get("unionPay");
            String fromAcctNo = unionPay.get("fromAcctNo");
            String orgTxnAmt = unionPay.get("orgTxnAmt");
            String offstAmt = unionPay.get("offstAmt");
            String txnAmt = unionPay.get("txnAmt");

            // Each amount string is parsed to a number and turned back into text, so the views
            // show parsed values rather than the raw strings.
            String orderAmt = "" + StringUtil.strParseDouble(orgTxnAmt);
            String couponAmt = "" + StringUtil.strParseDouble(offstAmt);
            String paymentAmt  = "" + StringUtil.strParseDouble(txnAmt);

            String orderTime = unionPay.get("orderTime");

            // The headline amount uses the plain span formatter, while the three detail lines use
            // the RMB variant.
            amountView.setText(MTextSpanUtile.getSpannableString(paymentAmt));
            payAcctView.setText(fromAcctNo);
            orderAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(orderAmt));
            couponView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(couponAmt));
            payAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(paymentAmt));
            dateView.setText(DataUtil.changeShowFormateWithTime2(orderTime));
        }
    }

    private void loadArguments() {
        arguments = getArguments();
        if(arguments != null) {
            // Without arguments, showResult is not called and no value is filled in.
            showResult((String) arguments.get("KEY_DATA"));
        }
    }

    @Override
    public void onClick(View view){
        super.onClick(view);
        // Both button cases fall through to setResult and removeSelf below. Any other id returns
        // early and leaves the screen open.
        switch(view.getId()){
            case R.id.btn_confirm:
                break;
            case R.id.btn_query_record:
                // The trade-list request is started before this screen closes, with this fragment
                // passed to the controller.
                ScanQrController rqt = new ScanQrController(this);
                rqt.loadTradeList();
                break;
            default:
                return;
        }
        setResult(RESULT_OK);
        removeSelf();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        super.onCreateView(inflater,container,savedInstanceState);
        setHeadTitle(R.string.title_scan_consume_result);
        addContentView(R.layout.scan_consume_success_fragment);
        initViews();
        loadArguments();
        showAd("034001E");
        return mMainView;
    }
}
