/*
 * Shows a redemption form for one financing product whose details arrive in the fragment
 * arguments, and submits the redemption as the "ts100501" request. initViews binds the read-only
 * product fields and the share and password inputs. onClick switches between partial and full
 * redemption and, on submit, picks the share amount and sends it with the password. doSucess opens
 * FinancingRedeemSuccessFragment with fields from the response, and onFragmentResult closes this
 * form once that screen returns RESULT_OK. The typed password is cleared after a failed redeem
 * response and whenever the fragment stops.
 */
package com.tellanix.m.biz.financing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.financing.FinancingTypeUtil;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.VerifyUtil;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.HashMap;
import java.util.Map;

public class FinancingRedeemFragment extends BizFragment {

    private MCombinEditText shareEdit;
    private SafeKeyBoardEditText pwdEdit;
    private String prdCode;
    private String bankAcctNo;
    private Bundle arguments;
    private TextView redeemAllText;
    /**
     * Redemption mode: 1 is a partial redemption using the typed amount, and 2 is a full
     * redemption using the useVol text. It starts at 1, so submit reads shareEdit until the
     * full-redemption button is clicked.
     */
    private int redeemMode = 1;
    private String prdTemplate;

    private void initViews() {
        redeemAllText = (TextView) findViewById(R.id.tv_redeem_all);
        shareEdit = (MCombinEditText) findViewById(R.id.cet_share);
        shareEdit.setHint(getString(R.string.financing_redeem_num1));
        shareEdit.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
        // The callback removes every occurrence of the rmb label followed by a space and writes
        // the rest back, so the field keeps only the number. For example, if the label were "RMB",
        // "RMB 100" would become "100".
        final String rmbTXT = getString(R.string.rmb) + " ";
        shareEdit.setOnFocusChangeListener(new MCombinEditText.RMBEditCallBack() {
            @Override
            public void callBack(String amount) {
                String value = amount.replace(rmbTXT, "");
                shareEdit.setText(value);
            }
        });

        pwdEdit = (SafeKeyBoardEditText) findViewById(R.id.sb_pwd);
        pwdEdit.setPwdLen(6);

        arguments = getArguments();

        TextView typeText = (TextView) findViewById(R.id.tv_type);
        prdTemplate = arguments.getString("prdTemplate");
        // Template "1105" shows the scroll-product block. Every other template shows the
        // day-product block and a hint built from the psubUnit argument.
        if(isScrollTemplate(prdTemplate)){
            findViewById(R.id.ll_scroll_financing).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_day_financing).setVisibility(View.GONE);
        }else{
            findViewById(R.id.ll_day_financing).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_scroll_financing).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_redeem_hint)).setText( getString(R.string.financing_redeem_num_hint, arguments.getString("psubUnit")));
        }

        typeText.setText(FinancingTypeUtil.getTypeName(prdTemplate));

        TextView nameText = (TextView) findViewById(R.id.tv_name);
        nameText.setText(arguments.getString("prdName"));

        TextView codeText = (TextView) findViewById(R.id.tv_code);
        prdCode = arguments.getString("prdCode");
        codeText.setText(prdCode);

        TextView endDayText = (TextView) findViewById(R.id.tv_end_day);
        endDayText.setText(DataUtil.getYYYY_MM_DD(arguments.getString("endDate")));

        TextView inputSumText = (TextView) findViewById(R.id.tv_input_sum);
        inputSumText.setText(MTextSpanUtile.getSpannableStringWithRmb(arguments.getString("useVol")));

        TextView profitText = (TextView) findViewById(R.id.tv_profit);
        // Only an empty string is replaced by "--"; any other modelComment is shown as given.
        profitText.setText("".equals(arguments.getString("modelComment")) ? "--" : arguments.getString("modelComment"));

        TextView deadlineText = (TextView) findViewById(R.id.tv_deadline);
        // interestDays is read with get rather than getString, so whatever type the caller stored
        // is passed as the format argument.
        deadlineText.setText(BaseApplication.getContext().getString(R.string.some_day,(arguments.get("interestDays"))));

        TextView bankAcctNoText = (TextView) findViewById(R.id.tv_bank_num);
        bankAcctNo = arguments.getString("bankAcctNo");
        bankAcctNoText.setText(StringUtil.forSpaceforSpecial(bankAcctNo));

        // Net-value products add the nav and issue-date rows and replace the profit text set above
        // with "--".
        if(FinancingTypeUtil.isNetValueType(prdTemplate)){
            findViewById(R.id.ll_pro_nav).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_pro_issdate).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_nav)).setText(arguments.getString("nav"));
            ((TextView) findViewById(R.id.tv_issdate)).setText(DataUtil.getYYYY_MM_DD(arguments.getString("issDate")));
            profitText.setText("--");
        }

        // All three clicks are handled in onClick below.
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.rb_part_redeem).setOnClickListener(this);
        findViewById(R.id.rb_all_redeem).setOnClickListener(this);
    }

    /**
     * True only for template "1105"; null or any other value gives false.
     */
    private boolean isScrollTemplate(String templateNo){
    	return "1105".equals(templateNo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content layout is added and the title set before initViews looks up its views.
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.financing_redeem);
        setHeadTitle(R.string.financing_payback);
        setmHelpId(162);
        initViews();
        return mMainView;
    }


    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Dismisses the progress dialog that onClick shows before sending the request.
        ProgressDialogHelper.getInstance().dismiss();

        Map<String, String> data = response.getData();
        // The success screen shows prdName, bankAcctNo and vol from the response data, not from
        // the arguments. Request code 1 routes its result to onFragmentResult.
        if ("ts100501".equals(requestBankInterface)) {//赎回
            FinancingRedeemSuccessFragment fragment = new FinancingRedeemSuccessFragment();
            Bundle bundle = new Bundle();
            bundle.putString("prdName", data.get("prdName"));
            bundle.putString("bankAcctNo", data.get("bankAcctNo"));
            bundle.putString("vol", data.get("vol"));
            fragment.setArguments(bundle);
            addFragmentForResult(fragment, 1);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // On the redeem request, any status other than "0000" empties the password field, so the
        // next attempt needs the password typed again. Other requests leave the field as it is.
        if(!"0000".equals(response.getStatus())) {
            if ("ts100501".equals(requestBankInterface)) {
                pwdEdit.setText("");
            }
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rb_part_redeem:
        	redeemMode = 1;
        	shareEdit.setVisibility(View.VISIBLE);
        	redeemAllText.setVisibility(View.GONE);
        	break;
        case R.id.rb_all_redeem:
        	// Full redemption hides the input and shows useVol from the arguments, which submit
        	// then reads back from redeemAllText.
        	redeemMode = 2;
        	shareEdit.setVisibility(View.GONE);
        	redeemAllText.setVisibility(View.VISIBLE);
        	redeemAllText.setText(arguments.getString("useVol"));
        	break;
        case R.id.btn_submit:
            String pwdTxt = pwdEdit.getText().toString();
            VerifyUtil verify = new VerifyUtil(mActivity);
            String num = "";
            // Scroll-template products always redeem the vol argument, so neither the mode nor the
            // empty check below applies to them.
            if(isScrollTemplate(prdTemplate)){	// 1105 模板取全部份额
            	num = getArguments().getString("vol");
            }else{
            	if(redeemMode == 1)
            		num = shareEdit.getText().toString();
            	else
            		num = redeemAllText.getText().toString();
            	// Only an empty amount is caught here, and the return also skips super.onClick.
            	// Any other text is sent to the server as typed.
            	if (num != null && "".equals(num)) {
                    DialogManager.getInstance().showMessageWithListener(mActivity, mActivity.getResources().getString(R.string.input_error),
                            mActivity.getResources().getString(R.string.tip_null, getString(R.string.financing_share1)), null);
                    return;
                }
            }

            // Nothing is sent unless VerifyUtil accepts the password. The progress dialog shown
            // here is dismissed in doSucess.
            if (verify.verifyTranPwd(pwdTxt)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("acctNo", bankAcctNo);
                params.put("pwd", pwdTxt);
                params.put("prdCode", prdCode);
                params.put("vol", num);
                params.put("prdTemplate", getArguments().getString("prdTemplate"));
                ProgressDialogHelper.getInstance().showDefault(mActivity);
                HttpManager.requestMBSServer(params, "ts100501", this);
            }
            break;
        }
        // Reached for every click except the empty-amount return above.
        super.onClick(v);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only RESULT_OK from the success screen closes this form and passes RESULT_OK on to
        // whoever opened it. Any other result leaves the form open.
        if (RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            removeSelf();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // pwdEdit is set only once initViews has run, hence the null check.
        if (null != pwdEdit) {
            pwdEdit.setText("");
        }
    }
}
