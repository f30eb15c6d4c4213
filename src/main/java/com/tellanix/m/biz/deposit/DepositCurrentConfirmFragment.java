/*
 * Shows a confirmation of one withdrawal from the server response passed in the arguments, takes a
 * password, and submits the request. bindData parses the JSON under KEY_DEPOSIT_DATA and fills the
 * views. It keeps cardNo, cardSeqno, drawType and drawBalance in fields, which onClick later sends
 * with the password through DepositRequestController.requestWithdraw. initViews must run before
 * bindData because bindData writes into the views that initViews looks up. When a later page
 * returns RESULT_OK or 2, the code is passed to this page's own caller and the page removes
 * itself.
 */
package com.tellanix.m.biz.deposit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 活期确认页面
 *
 */
public class DepositCurrentConfirmFragment extends BizFragment {
    private TextView accountNameView;
    private TextView cardSeqnoView;
    private TextView depositTypeView;
    private TextView depositAmountView;
    private TextView depositAmountBigView;
    private TextView drawTypeView;
    private TextView depositAccountView;
    private Button submitButton;
    private SafeKeyBoardEditText pwdEditText;
    private TextView depositTermView;
    private TextView yearRateView;
    private TextView balanceAmountView;
    private TextView openDateView;
    private TextView dueDateView;

    /**
     * Taken from the response in bindData and sent unchanged on submit; each is built with + "" so
     * a missing key becomes the text "null" rather than a null reference.
     */
    private String cardNo;
    private String cardSeqno;
    private String drawType;
    private String drawBalance;
    /**
     * Set by validatePassword from the trimmed field text, so it holds the latest input at submit
     * time even if the check failed.
     */
    private String password;

    private void initViews() {
        accountNameView = (TextView) findViewById(R.id.tv_account_name);
        cardSeqnoView = (TextView) findViewById(R.id.tv_cardseqno);
        depositAmountView = (TextView) findViewById(R.id.tv_deposit_amount);
        depositTypeView = (TextView) findViewById(R.id.tv_deposit_type);
        depositTermView = (TextView) findViewById(R.id.tv_deposit_ierm);
        yearRateView = (TextView) findViewById(R.id.tv_year_rate);
        balanceAmountView = (TextView) findViewById(R.id.tv_balance_amount);
        openDateView = (TextView) findViewById(R.id.tv_open_date);
        dueDateView = (TextView) findViewById(R.id.tv_expire_date);

        depositAmountBigView = (TextView) findViewById(R.id.tv_deposit_amount_dx);
        drawTypeView = (TextView) findViewById(R.id.tv_draw_type);
        depositAccountView = (TextView) findViewById(R.id.tv_deposit_account);
        submitButton = (Button) findViewById(R.id.deposit_submit_btn);
        pwdEditText = (SafeKeyBoardEditText) findViewById(R.id.et_pwd_submit);
        pwdEditText.setPwdLen(6);
    }

    private void bindData() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            String respJson = arguments.getString("KEY_DEPOSIT_DATA");
            // getMBSResponse, inherited from the base class, turns the JSON text into a response
            // whose getData map supplies every value shown below.
            MBSResponse response = getMBSResponse(respJson);
            Map<String, Object> map = response.getData();
            cardNo = map.get("cardNo") + "";
            cardSeqno = map.get("cardSeqno") + "";
            drawType = map.get("drawType") + "";
            drawBalance = map.get("drawBalance") + "";

            accountNameView.setText(map.get("acctName") + "");
            // "2" and "9" show the term and due-date rows with their values, "3" hides both rows,
            // and any other code leaves the type text and both rows as the layout defines them.
            String busCode = map.get("busCode") + "";
            if (busCode.equals("2")) {
                depositTypeView.setText(getString(R.string.deposit_type_all));
                findViewById(R.id.ll_expire_date).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_deposit_ierm).setVisibility(View.VISIBLE);
                dueDateView.setText(map.get("dueDate") + "");
                depositTermView.setText(StringUtil.getDepositTermName(map.get("term") + ""));
            } else if (busCode.equals("3")) {
                depositTypeView.setText(getString(R.string.deposit_type_easy));
                findViewById(R.id.ll_expire_date).setVisibility(View.GONE);
                findViewById(R.id.ll_deposit_ierm).setVisibility(View.GONE);
            } else if (busCode.equals("9")) {
                depositTypeView.setText(getString(R.string.deposit_type_all_big));
                findViewById(R.id.ll_expire_date).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_deposit_ierm).setVisibility(View.VISIBLE);
                dueDateView.setText(map.get("dueDate") + "");
                depositTermView.setText(StringUtil.getDepositTermName(map.get("term") + ""));
            }

            // Only drawType "1" selects the partial label; any other value, including "null" from
            // a missing key, shows the full-withdrawal label.
            if (drawType.equals("1")) {
                drawTypeView.setText(getString(R.string.deposit_confirm_part_deposit));
            } else {
                drawTypeView.setText(getString(R.string.deposit_confirm_all_deposit));
            }

            // The view gets the text from StringUtil.forSpacefor, while the raw cardNo field is
            // what onClick sends.
            depositAccountView.setText(StringUtil.forSpacefor(cardNo));
            cardSeqnoView.setText(cardSeqno);
            balanceAmountView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(map.get("balance") + ""));

            // Concatenating the double uses Java's default double text, so trailing zeros in the
            // server text are dropped; a parsed value of 1.5 shows as 1.5%.
            double rate = DoubleUtil.valueOf(map.get("yearIntRate") + "");
            yearRateView.setText(rate + "%");

            depositAmountView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(drawBalance));
            // The same drawBalance text feeds both the amount view and the converted text from
            // StringUtil.rmb2Big.
            depositAmountBigView.setText(StringUtil.rmb2Big(drawBalance));
            openDateView.setText(map.get("openDate") + "");
        }
        // Attached outside the null check, so the button listens even when no arguments were
        // given.
        submitButton.setOnClickListener(this);
    }

    /**
     * Returns the result of RegexValidator.validateAll for a single rule tagged "cashpass" that
     * checks the password against the regexp_tran_pwd pattern.
     */
    private boolean validatePassword() {
        password = pwdEditText.getText().toString().trim();
        ArrayList<InputRule> lRules = new ArrayList<InputRule>();
        lRules.add(new InputRule(getString(R.string.regexp_tran_pwd), password, "cashpass", getString(R.string.input_error)));

        return RegexValidator.validateAll(mActivity, lRules);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deposit_submit_btn:
                // The request is sent only after the password passes; a failed check sends
                // nothing.
                if (validatePassword()) {
                    new DepositRequestController(this).requestWithdraw(null, cardNo, cardSeqno, drawType, drawBalance, password);
                }
                break;
        }
        // The base handler runs for every click, including after the submit branch.
        super.onClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setSlidingMode(SLIDING_MODE_NONE);
        setHeadTitle(R.string.deposit_title_trans_current);
        addContentView(R.layout.deposit_current_confirm_fragment);

        initViews();
        bindData();

        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Code 2 differs from RESULT_OK only in handing the returned data up through
        // removeSelfWithResultData.
        if (resultCode == RESULT_OK) {
            setResult(resultCode);
            removeSelf();
        } else if (resultCode == 2) {
            setResult(resultCode);
            removeSelfWithResultData(data);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the password each time the fragment stops, so coming back to this page needs it
        // typed again; the null check covers a stop before initViews has run.
        if (null != pwdEditText) {
            pwdEditText.setText("");
        }
    }
}
