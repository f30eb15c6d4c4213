/*
 * Shows a transfer's details for confirmation and submits it in one of two ways, chosen by
 * "KEY_OTHERTYPE". For type "01" an SMS code field appears. Submit then sends the code together
 * with the esbSeqNo and esbTranDate read from an earlier server response passed in "KEY_DATA". For
 * any other type, submit sends every transfer field through submitTransfer. A "ts210403" reply
 * opens SBTransferSuccessFragment with the response and fee values. The fee row appears only when
 * perFeeSwitch is "1".
 */
package com.tellanix.m.biz.superbank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

public class SBTransferConfirmFragment extends BizFragment {
    private TextView inAcctNoView;
    private TextView inAcctNameView;
    private TextView inBankView;
    private TextView outAcctNoView;
    private TextView outAcctNameView;
    private TextView outBankView;
    private TextView amountView;
    private TextView amountCapsView;
    private TextView useView;
    private TextView noteView;
    private View feeLayout;
    private TextView feeView;
    private MCombinEditText smsCodeEdit;

    /**
     * Kept so loadArguments can read every value from one bundle.
     */
    private Bundle arguments;

    private String inAcctNo;
    private String inAcctName;
    private String inBank;
    private String inBankNo;
    private String outAcctNo;
    private String outAcctName;
    private String outBank;
    private String outBankNo;
    private String amount;
    private String use;
    private String useTypeName;
    private String useDescription;
    private String note;
    private String agreeNo;
    private String useCode;
    private String useTypeCode;
    private String otherType;

    /**
     * Taken from the earlier response and sent with the SMS code; these are read only when the
     * type is "01".
     */
    private String esbSeqNo;
    private String esbTranDate;
    private String smsCode;
    /**
     * Raw "KEY_DATA" response forwarded to the success screen. It stays null unless the type needs
     * an SMS code, so the other path passes null on.
     */
    private String responseData;
    private String perFee;
    private String perFeeSwitch;

    private void bindViews() {
        inAcctNoView = (TextView) findViewById(R.id.tv_transfer_in_acctno);
        inAcctNameView = (TextView) findViewById(R.id.tv_transfer_in_acctname);
        inBankView = (TextView) findViewById(R.id.tv_transfer_in_acctbank);

        outAcctNoView = (TextView) this.findViewById(R.id.tv_transfer_out_acctno);
        outAcctNameView = (TextView) this.findViewById(R.id.tv_transfer_out_acctname);
        outBankView = (TextView) findViewById(R.id.tv_transfer_out_acctbank);

        amountView = (TextView) this.findViewById(R.id.tv_transfer_amount);
        amountCapsView = (TextView) this.findViewById(R.id.tv_transfer_amount_dx);

        useView = (TextView) findViewById(R.id.tv_transfer_use);
        noteView = (TextView) findViewById(R.id.tv_transfer_note);

        feeLayout = findViewById(R.id.view_fee);
        feeView = (TextView) this.findViewById(R.id.tv_fee);

        smsCodeEdit = (MCombinEditText) this.findViewById(R.id.edt_sms_code);
        smsCodeEdit.setMyInputType(MCombinEditText.MInputType.SMS);
        smsCodeEdit.setHint(getString(R.string.sb_tran_input_sms_codek));

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * True only for "01"; a null or any other type takes the direct submit path.
     */
    private boolean needsSmsCode(String transferType) {
        return "01".equals(transferType);
    }

    private void loadArguments() {
        arguments = getArguments();
        // With no arguments every field stays null and the views are left unset.
        if (arguments == null)
            return;

        inAcctNo = arguments.getString("KEY_INACCTNO");
        inAcctName = arguments.getString("KEY_INACCTNAME");
        inBank = arguments.getString("KEY_INACCTBANK");
        inBankNo = arguments.getString("KEY_INACCTBANKNO");

        outAcctNo = arguments.getString("KEY_OUTACCTNO");
        outAcctName = arguments.getString("KEY_OUTACCTNAME");
        outBank = arguments.getString("KEY_OUTACCTBANK");
        outBankNo = arguments.getString("KEY_OUTACCTBANKNO");

        amount = arguments.getString("KEY_AMOUNT");

        use = arguments.getString("KEY_USE");
        useCode = arguments.getString("KEY_USE_CODE");
        useTypeName = arguments.getString("KEY_USETYPE");
        useTypeCode = arguments.getString("KEY_USETYPE_CODE");

        note = arguments.getString("KEY_NOTE");
        agreeNo = arguments.getString("KEY_AGREENO");
        otherType = arguments.getString("KEY_OTHERTYPE");

        // Account numbers are formatted by StringUtil.forSpacefor for display only; the raw values
        // are kept for submission.
        inAcctNoView.setText(StringUtil.forSpacefor(inAcctNo));
        inAcctNameView.setText(inAcctName);
        inBankView.setText(inBank);
        outAcctNoView.setText(StringUtil.forSpacefor(outAcctNo));
        outAcctNameView.setText(outAcctName);
        outBankView.setText(outBank);
        amountView.setText(MTextSpanUtile.getSpannableStringWithRmb(amount));
        // The same amount is shown twice: once with the RMB sign and once through rmb2Big.
        amountCapsView.setText(StringUtil.rmb2Big(amount));

        // Joins the use label and type name with "--", and this text is also submitted as the
        // description. With "A" and "B" it reads "A--B"; a missing value shows as "null".
        useDescription = use + "--" + useTypeName;
        useView.setText(useDescription);
        noteView.setText(note);

        if (needsSmsCode(otherType)) {
            findViewById(R.id.ll_sms_code).setVisibility(View.VISIBLE);

            // In the SMS case the fee values come from the earlier response instead of from the
            // arguments.
            responseData = arguments.getString("KEY_DATA");
            Map<String, Object> dataMap = this.getMBSResponse(responseData).getData();
            esbSeqNo = (String) dataMap.get("esbSeqNo");
            esbTranDate = (String) dataMap.get("esbTranDate");
            perFee = (String) dataMap.get("perFee");
            perFeeSwitch = (String) dataMap.get("perFeeSwitch");

        }
        else {
            perFee = arguments.getString("KEY_PERFEE");
            perFeeSwitch = arguments.getString("KEY_PERFEE_SWITCH");
        }

        // The fee row stays hidden unless the switch is exactly "1".
        if ("1".equals(perFeeSwitch)) {
            feeLayout.setVisibility(View.VISIBLE);
            feeView.setText(MTextSpanUtile.getSpannableStringWithRmb(perFee));
        }
    }

    private void submitSmsCode() {
        // The code is trimmed, so input of only spaces counts as empty and shows the error dialog
        // without sending anything.
        smsCode = smsCodeEdit.getText().trim();
        if (StringUtil.isNullOrEmpty(smsCode)) {
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
                    getString(R.string.sb_tran_input_sms_codek));
            return;
        }

        SBTransferController controller = new SBTransferController(this);
        controller.reverseTransfer(this, smsCode, esbSeqNo, esbTranDate);
    }

    /**
     * Forwards the API code, response and fee values; 1000 is the request code the success
     * screen's result will carry.
     */
    private void openSuccess(String apiCode) {
        BizFragment fragment = new SBTransferSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_METHOD", apiCode);
        bundle.putString("KEY_DATA", responseData);
        bundle.putString("KEY_PERFEE", perFee);
        bundle.putString("KEY_PERFEE_SWITCH", perFeeSwitch);
        fragment.setArguments(bundle);
        addFragmentForResult(fragment, 1000);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // The progress dialog closes for every reply; only "ts210403" moves on to the success
        // screen.
        ProgressDialogHelper.getInstance().dismiss();

        if ("ts210403".equals(requestBankInterface)) {
            openSuccess(requestBankInterface);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            if (needsSmsCode(otherType)) {
                submitSmsCode();
            }
            else {
                SBTransferController controller = new SBTransferController(this);
                // Every field loaded in loadArguments goes in, including the useDescription built
                // there.
                controller.submitTransfer(null, inAcctNo, inAcctName, inBank, inBankNo, outAcctNo, outAcctName, outBank,
                        outBankNo,amount, useCode, useTypeCode, useDescription, note, agreeNo, otherType);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.title_sb_transfer);
        addContentView(R.layout.sb_transfer_confirm_fragment);
        // bindViews must run first, because loadArguments writes into the views it looks up.
        bindViews();
        loadArguments();
        return mMainView;
    }
}
