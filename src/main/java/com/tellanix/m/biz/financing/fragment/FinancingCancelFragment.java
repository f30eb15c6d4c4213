/*
 * Shows a financing order's details from the fragment arguments and collects a 6-digit transaction
 * password. It then sends a cancellation request, ts100801, tied to the order's serial number. On
 * a successful reply it opens FinancingCancelSuccess for a result, filled with fields from the
 * reply. When that screen returns RESULT_OK, this fragment also reports OK and removes itself. The
 * password field is cleared after a failed cancellation status and whenever the fragment stops, so
 * a typed password does not stay on screen.
 */
package com.tellanix.m.biz.financing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.financing.FinancingTypeUtil;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.VerifyUtil;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.HashMap;
import java.util.Map;

public class FinancingCancelFragment extends BizFragment{
    private SafeKeyBoardEditText pwdInput;
    /**
     * Serial number of the order being cancelled, read from the arguments and sent as
     * assoSerialNo.
     */
    private String serialNo;
    /**
     * The raw account number goes into the request, while the view shows it passed through
     * StringUtil.forSpaceforSpecial.
     */
    private String acctNo;


    private void initViews() {
        pwdInput = ((SafeKeyBoardEditText) findViewById(R.id.sb_pwd));
        pwdInput.setPwdLen(6);

        // Arguments must be set before the fragment is created, because a null Bundle here would
        // throw on the first getString.
        Bundle args = getArguments();
        serialNo = args.getString("serialNo");

        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvType = (TextView) findViewById(R.id.tv_type);
        TextView tvCode = (TextView) findViewById(R.id.tv_code);
        TextView tvTradeName = (TextView) findViewById(R.id.tv_trade_name);
        TextView tvTradeTime = (TextView) findViewById(R.id.tv_trade_time);
        TextView tvBankNum = (TextView) findViewById(R.id.tv_bank_num);
        TextView tvSum = (TextView) findViewById(R.id.tv_sum);
        TextView tvShare = (TextView) findViewById(R.id.tv_share);
        TextView tvStatus = (TextView) findViewById(R.id.tv_trade_status);

        tvName.setText(args.getString("prdName"));
        tvType.setText(FinancingTypeUtil.getTypeName(args.getString("prdTemplate")));
        tvCode.setText(args.getString("prdCode"));
        tvTradeName.setText(args.getString("transName"));
        // transDate comes in as a raw string and is reformatted by DataUtil.getYYYY_MM_DD before
        // display.
        tvTradeTime.setText(DataUtil.getYYYY_MM_DD(args.getString("transDate")));
        acctNo = args.getString("bankAcctNo");
        tvBankNum.setText(StringUtil.forSpaceforSpecial(acctNo));
        tvSum.setText(MTextSpanUtile.getSpannableStringWithRmb(args.getString("amount")));
        tvShare.setText(MTextSpanUtile.getSpannableString(args.getString("vol")));
        tvStatus.setText(args.getString("statusName"));

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pwd = pwdInput.getText().toString();
                VerifyUtil verifyUtil = new VerifyUtil(mActivity);
                // Nothing is sent and no progress dialog appears unless VerifyUtil accepts the
                // password.
                if (verifyUtil.verifyTranPwd(pwd)) {
                    Map<String, String> data = new HashMap<>();
                    data.put("acctNo", acctNo);
                    data.put("pwd", pwd);
                    data.put("assoSerialNo", serialNo);
                    // The progress dialog shown here is dismissed at the top of doSucess when the
                    // reply arrives.
                    ProgressDialogHelper.getInstance().showDefault(mActivity);

                    HttpManager.requestMBSServer(data, "ts100801", FinancingCancelFragment.this);
                }
            }
        });

    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // The dialog is dismissed before the interface check, so it closes for every successful
        // reply.
        ProgressDialogHelper.getInstance().dismiss();
        Map<String, Object> data = response.getData();
        if ("ts100801".equals(requestBankInterface)){
            Bundle args = new Bundle();
            // The values are cast to String, so a reply field of another type would throw a
            // ClassCastException here.
            args.putString("serialNo", (String) data.get("serialNo"));
            args.putString("prdName", (String) data.get("prdName"));
            args.putString("bankAcctNo", (String) data.get("bankAcctNo"));
            args.putString("amount", (String) data.get("amount"));

            FinancingCancelSuccess cancelSuccess = new FinancingCancelSuccess();
            cancelSuccess.setArguments(args);
            // The request code is 1, and the result comes back through onFragmentResult.
            addFragmentForResult(cancelSuccess, 1);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        String status = response.getStatus();
        // Any status other than 0000 on the cancellation request empties the password so the user
        // must type it again; the base filter still runs afterwards.
        if (!"0000".equals(status)) {
            if ("ts100801".equals(requestBankInterface)) {
                pwdInput.setText("");
            }
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout must be added before initViews, because initViews looks up its views with
        // findViewById.
        addContentView(R.layout.financing_cancel_order);
        setHeadTitle(R.string.financing_cancel_title);
        setmHelpId(163);
        initViews();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Only RESULT_OK is passed up the chain; any other result leaves this order screen open.
        if (resultCode == RESULT_OK){
            setResult(RESULT_OK);
            removeSelf();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // pwdInput is only set in initViews, so the null check covers a stop before the views were
        // built.
        if (pwdInput != null)
            pwdInput.setText("");
    }
}
