/*
 * Runs the confirmation step of the shield activate, reset or fee-account flow. onCreateView binds
 * the views, then applyArguments reads the previous step's bundle, picks the texts for the mode
 * and calls initAccount to fill in an account number. The next button validates the account, the
 * trade password and, when activating, the balance against the fee. It then calls
 * ShieldPageController, and doSucess sends ts300105/ts300202 replies on to the PIN or fee-account
 * success page and shows ts020101 balances. Child pages report back through onFragmentResult: code
 * 101 returns a chosen account, and code 100 closes this page with RESULT_OK.
 */
package com.tellanix.m.biz.shield.activatereset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseStepFragment;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.debit.DebitListFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.mobile.biz.shield.ShieldPageController;
import com.tellanix.m.biz.shield.feeacct.ShieldFeeAcctSuccessFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.Util;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShieldARConfirmFragment extends BaseStepFragment {

    private Button nextButton;
    private TextView cardNoText;
    private TextView bottomHint;
    private SafeKeyBoardEditText pwdEdit;
    private View cardAmountLayout;
    private TextView cardAmountText;
    private TextView acctText;
    private TextView feeText;
    private View unknownIcon;
    private View unknownHint;
    private ShieldPageController presenter;
    /**
     * Copied from the bundle in applyArguments; isWhite and unKnown are flags compared against
     * "1", and amount is the fee shown and checked against balance.
     */
    private String amount, acctNo, custFlag, custName, isWhite, unKnown, expPeriod;
    private TextView confirmSelect;
    private boolean isActivate;// true激活，false重置
    private boolean setDefaultAcct = false;// true设置默认帐号
    private boolean isFace = false;// true是人脸
    /**
     * tranPwd is filled by validateInput and sent from onClick; balance comes from the ts020101
     * reply or the account-list result and is compared with amount.
     */
    private String tranPwd, balance, title;

    /**
     * Both unknown-account views start hidden and only appear when applyArguments sees unKnown
     * equal to "1"; the password field takes six characters.
     */
    private void initViews() {
        acctText = (TextView) findViewById(R.id.tv_activate_acct);
        feeText = (TextView) findViewById(R.id.tv_activate_fee);
        unknownIcon = findViewById(R.id.tv_unknown_icon);
        unknownIcon.setVisibility(View.GONE);
        unknownHint = findViewById(R.id.tv_unknown_hint);
        unknownHint.setVisibility(View.GONE);
        findViewById(R.id.ll_acct_list).setOnClickListener(this);
        confirmSelect = (TextView) findViewById(R.id.tv_confirm_select);
        cardNoText = (TextView) findViewById(R.id.tv_card_no);
        cardAmountLayout = findViewById(R.id.ll_card_amount);
        cardAmountText = (TextView) findViewById(R.id.tv_card_amount);
        pwdEdit = (SafeKeyBoardEditText) findViewById(R.id.et_pwd_tran_submit);
        pwdEdit.setPwdLen(6);
        pwdEdit.setHint(R.string.tran_pwd);
        bottomHint = (TextView) findViewById(R.id.tv_bottom_hint);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
    }

    /**
     * With no arguments nothing here runs, so the header keeps the activate title set in
     * onCreateView and no account is loaded.
     */
    private void applyArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            setStep3(mMainView, true, true, false);
            setDefaultAcct = bundle.getBoolean("KEY_SET_DEFAULT_ACCT", false);
            // Defaults to activation when KEY_TYPE is absent; this flag still drives the balance
            // fetch and balance check even in fee-account mode.
            isActivate = bundle.getBoolean("KEY_TYPE", true);
            isFace = bundle.getBoolean("KEY_FACE", false);
            amount = bundle.getString("KEY_AMOUNT");
            acctNo = bundle.getString("KEY_ACCTNO");
            custFlag = bundle.getString("KEY_CUSTFLAG");
            custName = bundle.getString("KEY_CUSTNAME");
            isWhite = bundle.getString("KEY_ISWHITE");
            unKnown = bundle.getString("KEY_UNKNOWN");
            expPeriod = bundle.getString("KEY_EXPPERIOD");
            // Fee-account mode takes precedence over activate/reset for the texts: it hides the
            // step indicator and relabels the button as submit.
            if (setDefaultAcct) {
                title = getString(R.string.shield_title_feeacct);
                confirmSelect.setText(R.string.shield_activate_confirm_select);
                findViewById(R.id.view_step).setVisibility(View.GONE);
                bottomHint.setText(R.string.shield_bottom_change);
                nextButton.setText(R.string.submit);
            } else {
                if (isActivate) {
                    title = getString(R.string.shield_title_activate);
                    confirmSelect.setText(R.string.shield_activate_confirm_select);
                    cardAmountLayout.setVisibility(View.VISIBLE);
                    // expPeriod fills the placeholder in the activation hint.
                    bottomHint.setText(getString(R.string.shield_bottom_activate, expPeriod));
                } else {
                    title = getString(R.string.shield_title_reset);
                    confirmSelect.setText(R.string.shield_reset_confirm_select);
                    // Reset does not charge a fee, so the balance, account and fee rows are all
                    // hidden.
                    cardAmountLayout.setVisibility(View.GONE);
                    findViewById(R.id.ll_confirm_acct).setVisibility(View.GONE);
                    findViewById(R.id.ll_confirm_fee).setVisibility(View.GONE);
                    bottomHint.setText(R.string.shield_bottom_reset);
                }
            }
            setHeadTitle(title);
            acctText.setText(custName);
            // When isWhite is "1" a fixed fee hint replaces the amount, e.g. amount "20" is then
            // not displayed.
            if ("1".equals(isWhite)) {
                feeText.setText(R.string.shield_hint_fee);
            } else {
                feeText.setText(MTextSpanUtile.getSpannableStringWithRmb(amount));
            }
            // A "1" marks the account name in red and makes both the name and the icon toggle the
            // hint in onClick.
            if ("1".equals(unKnown)) {
                acctText.setTextColor(getResources().getColor(R.color.textcolor_red));
                acctText.setOnClickListener(this);
                unknownIcon.setVisibility(View.VISIBLE);
                unknownIcon.setOnClickListener(this);
            } else {
                unknownIcon.setVisibility(View.GONE);
            }
            // Runs last because it depends on isActivate and acctNo set above.
            initAccount();
        }
    }

    /**
     * When no account was passed in, the first debit entry from the login data's acctList is used;
     * if that list is empty, acctNo stays empty and validateInput later blocks the submit.
     */
    private void initAccount() {
        if (StringUtil.isNullOrEmpty(acctNo)) {
            List<Map<String, String>> list = (List<Map<String, String>>) SellingBankInfo.getInstance().getResponseData()
                    .get("acctList");
            List<Map<String, String>> cardList = Util.getDebitList(list);
            if (cardList != null && cardList.size() > 0) {
                acctNo = cardList.get(0).get("acctNo");
            }
        }
        if (!StringUtil.isNullOrEmpty(acctNo)) {
            cardNoText.setText(StringUtil.forSpaceforSpecial(acctNo));
            if (isActivate) {
                requestGetBalance(acctNo);
            }
        }
    }

    /**
     * flag 10 and the current account are passed to the list page; the chosen account comes back
     * through SafeCenterDataHolder in onFragmentResult under code 101, not through the result
     * object.
     */
    private void openAcctList() {
        DebitListFragment fragment = new DebitListFragment();
        Bundle data = new Bundle();
        data.putInt("flag", 10);
        data.putString("acctNo", acctNo);
        data.putString("title", title);
        data.putBoolean("isActivate", isActivate);
        fragment.setArguments(data);
        addFragmentForResult(fragment, 101);
    }

    /**
     * Checks run in order (account, password rule, then balance only when activating), and the
     * first failure shows a dialog and returns false.
     */
    private boolean validateInput() {
        if (StringUtil.isNullOrEmpty(acctNo)) {
            String msg = getString(R.string.shield_activate_confirm_select2);
            if (!isActivate) {
                msg = getString(R.string.shield_reset_confirm_select);
            }
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), msg);
            return false;
        }
        tranPwd = pwdEdit.getText().toString().trim();
        ArrayList<InputRule> rules = new ArrayList<InputRule>();
        rules.add(new InputRule(getString(R.string.regexp_tran_pwd), tranPwd, "cashpass",
                getString(R.string.input_error)));
        if (!RegexValidator.validateAll(mActivity, rules)) {
            return false;
        }
        if (isActivate) {
            // The balance check is skipped if either value is empty or parsing throws, so
            // validation then passes; e.g. balance "50.00" with amount "100.00" gives 50 < 100 and
            // is rejected.
            if (!StringUtil.isNullOrEmpty(balance) && !StringUtil.isNullOrEmpty(amount)) {
                try {
                    if (DoubleUtil.valueOf(balance) < DoubleUtil.valueOf(amount)) {
                        DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
                                getString(R.string.shield_activate_amount));
                        return false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Request code 100 makes onFragmentResult close this page once the success page returns
     * RESULT_OK.
     */
    private void openFeeAcctSuccess() {
        BizFragment fragment = new ShieldFeeAcctSuccessFragment();
        Bundle data = new Bundle();
        data.putString("KEY_ACCTNO", acctNo);
        fragment.setArguments(data);
        addFragmentForResult(fragment, 100);
    }

    /**
     * Also uses code 100, and forwards the mode and face flag to the PIN page.
     */
    private void openPinPage() {
        BizFragment fragment = new ShieldARPinFragment();
        Bundle data = new Bundle();
        data.putBoolean("KEY_TYPE", isActivate);
        data.putBoolean("KEY_FACE", isFace);
        fragment.setArguments(data);
        addFragmentForResult(fragment, 100);
    }

    /**
     * Both verification replies lead to the PIN page, except ts300105 in fee-account mode, which
     * shows the fee-account success page instead.
     */
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        Map<String, Object> responseData = (Map<String, Object>) response.getData();
        if ("ts300105".equals(requestBankInterface)
                || "ts300202".equals(requestBankInterface)) {
            if ("ts300105".equals(requestBankInterface) && setDefaultAcct) {
                openFeeAcctSuccess();
            } else {
                openPinPage();
            }
        } else if ("ts020101".equals(requestBankInterface)) {
            // Balance from the ts020101 reply is kept for validateInput as well as displayed.
            balance = (String) responseData.get("balance");
            cardAmountText.setText(MTextSpanUtile.getSpannableStringWithRmb(balance));
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    /**
     * For the two listed statuses the error dialog's button ends this flow with RESULT_OK;
     * returning true keeps the base filter from handling them too.
     */
    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        if ("E010115910013".equals(response.getStatus())
                || "E010115910011".equals(response.getStatus())) {
            ProgressDialogHelper.getInstance().dismiss();
            DialogManager.getInstance().showErrorDialog(mActivity, getString(R.string.input_error),
                    response.getError_message(), response.getStatus(), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            setResult(RESULT_OK);
                            removeSelf();
                        }
                    });
            return true;
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_acct_list:
                openAcctList();
                break;
            // Fee-account and activation both send amount verification, differing only in the last
            // flag, while reset only verifies the account password.
            case R.id.btn_next:
                if (validateInput()) {
                    if (setDefaultAcct) {
                        presenter.requestAmountVerify(this, acctNo, amount, custFlag, tranPwd, true);
                    } else {
                        if (isActivate) {
                            presenter.requestAmountVerify(this, acctNo, amount, custFlag, tranPwd, false);
                        } else {
                            presenter.verifyAccountPassword(this, acctNo, tranPwd);
                        }
                    }
                }
                break;
            case R.id.tv_activate_acct:
            // Only wired when unKnown is "1"; each tap flips the hint's visibility.
            case R.id.tv_unknown_icon:
                if (unknownHint.getVisibility() == View.VISIBLE) {
                    unknownHint.setVisibility(View.GONE);
                } else {
                    unknownHint.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * The layout must be added before initViews binds it, and applyArguments needs those views;
     * presenter is created after applyArguments, so nothing reached from applyArguments may use
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.shield_title_activate);
        addContentView(R.layout.shield_ar_confirm_fragment);
        initViews();
        applyArguments();
        presenter = new ShieldPageController(this);
        return mMainView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Results other than RESULT_OK are ignored, leaving the current account and balance
        // unchanged.
        if (RESULT_OK == resultCode) {
            if (requestCode == 101) {
                acctNo = SafeCenterDataHolder.getInstance().getStringMap().get("acctNo");
                cardNoText.setText(StringUtil.forSpaceforSpecial(acctNo));
                if (isActivate) {
                    balance = (String) SafeCenterDataHolder.getInstance().getObjectMap().get("balance");
                    cardAmountText.setText(MTextSpanUtile.getSpannableStringWithRmb(balance));
                }
            } else if (requestCode == 100) {
                setResult(RESULT_OK);
                removeSelf();
            }
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * Clears the trade password whenever the page stops, so it is not kept when the user comes
     * back.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (pwdEdit != null) {
            pwdEdit.setText("");
        }
    }

}
