/*
 * Runs the screen that moves a loan's clearance account to another of the user's accounts.
 * onCreateView shows the current account and the mobile number, taken from LoanSession and
 * SellingBankInfo. Tapping the selector opens DebitListFragment under request code 1, and
 * onFragmentResult then reads the chosen account from SafeCenterDataHolder. The SMS button sends a
 * verification code. Confirm validates the input and submits through
 * LoanPageController.submitNewAccount. A ts160701 response opens LoanAlterAcctSuccessFragment
 * under request code 100, and its OK result closes this fragment too; any response whose status is
 * not "0000" clears the code and password fields.
 */
package com.tellanix.m.biz.loan.alteracct;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.debit.DebitListFragment;
import com.tellanix.m.biz.loan.LoanPageController;
import com.tellanix.m.biz.loan.LoanSession;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 说明 更换贷款关联账户
 */
public class LoanAlterAcctFragment extends BizFragment {

    private TextView oldAcctView, newAcctView, mobileView;
    private MCombinEditText smsCodeEdit;
    private SafeKeyBoardEditText pwdEdit;
    private Button smsButton, alterButton;
    private View selectAcctView;

    /**
     * fillData sets contractNo, oldAcctNo, mobile and acctName; newAcctNo stays null until an
     * account is picked; validateInput fills pwd and smsCode, which onClick then submits.
     */
    private String contractNo, oldAcctNo, newAcctNo, mobile, pwd, smsCode, acctName;

    /**
     * Must run after addContentView, since each lookup searches the inflated layout; every later
     * step uses these view fields.
     */
    private void initViews() {
        oldAcctView = (TextView) findViewById(R.id.tv_old_bank_acct);
        newAcctView = (TextView) findViewById(R.id.tv_new_acct);
        mobileView = (TextView) findViewById(R.id.tv_mobile);
        smsCodeEdit = (MCombinEditText) findViewById(R.id.edt_code);
        smsCodeEdit.setHint(getString(R.string.loan_relevance_acct_code));
        smsCodeEdit.setMyInputType(MCombinEditText.MInputType.SMS);
        pwdEdit = (SafeKeyBoardEditText) findViewById(R.id.edt_pwd);
        pwdEdit.setPwdLen(6);
        pwdEdit.setHint(getString(R.string.loan_relevance_acct_pwd));
        smsButton = (Button) findViewById(R.id.btn_sms);
        alterButton = (Button) findViewById(R.id.btn_alter_acct);
        selectAcctView = findViewById(R.id.view_select_acct);
    }

    /**
     * Sends an empty captcha; the SMS button passes false and onGetVoiceCode passes true.
     */
    private void requestSmsCode(boolean isVoiceCode) {
        getSmsCode(isVoiceCode, "");
    }

    /**
     * Concatenating with "" turns a missing "mobile" entry into the text "null" rather than a null
     * reference.
     */
    private void fillData() {
        Map<String, String> map = LoanSession.getInstance().getUserInfo();
        mobile = "" + SellingBankInfo.getInstance().getResponseData().get("mobile");
        mobileView.setText(StringUtil.getThreeForForString(mobile));
        contractNo = map.get("contractNo");
        oldAcctNo = map.get("clearanceAcctNo");
        acctName = LoanSession.getInstance().getUserName();
        oldAcctView.setText(StringUtil.forSpacefor(oldAcctNo));
    }

    private void bindListeners() {
        smsButton.setOnClickListener(this);
        alterButton.setOnClickListener(this);
        selectAcctView.setOnClickListener(this);
    }

    /**
     * Checks run in order and stop at the first failure, which shows a dialog: an account is
     * chosen, it differs from the current one, then the SMS code and password rules. On the way it
     * stores pwd and smsCode for the submit call.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(newAcctView.getText().toString())) {
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.loan_relevance_msg0));
            return false;
        }

        // TextUtils.equals treats two nulls as equal, but an empty new-account label has already
        // returned above.
        if (TextUtils.equals(oldAcctNo, newAcctNo)) {
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.loan_relevance_msg1));
            return false;
        }

        pwd = pwdEdit.getText().toString().trim();
        smsCode = smsCodeEdit.getText().toString().trim();

        // The code rule is added before the password rule; the "sms" and "cashpass" type strings
        // select the checks RegexValidator applies.
        ArrayList<InputRule> rules1 = new ArrayList<>();
        InputRule codeInputRule = new InputRule(getString(R.string.loan_relevance_acct_code), smsCode,
                "sms", getString(R.string.input_error));

        InputRule pwdInputRule = new InputRule(getString(R.string.loan_relevance_acct_pwd), pwd,
                "cashpass", getString(R.string.input_error));

        rules1.add(codeInputRule);
        rules1.add(pwdInputRule);

        if (!RegexValidator.validateAll(mActivity, rules1)) {
            return false;
        }

        return true;
    }

    /**
     * Request code 1 is what onFragmentResult matches to read back the choice; the current and
     * already chosen accounts go to the list as arguments.
     */
    private void openAcctSelector() {
        DebitListFragment fragment = new DebitListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", 8);
        bundle.putBoolean("KEY_REMOVE", true);
        bundle.putString("KEY_OLDACCTNO", oldAcctNo);
        bundle.putString("KEY_DEFAULT_ACCTNO", newAcctNo);
        fragment.setArguments(bundle);
        addFragmentForResult(fragment, 1);
    }

    /**
     * Closes the progress dialog for every response. ts160701 opens the success screen with both
     * account numbers, and ts000309 passes the response and code field to registerSmsRead. The
     * base class handling always follows.
     */
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts160701".equals(requestBankInterface)) {
            LoanAlterAcctSuccessFragment successFragment = new LoanAlterAcctSuccessFragment();
            Bundle data = new Bundle();
            data.putString("oldAcctNo", oldAcctNo);
            data.putString("newAcctNo", newAcctNo);
            successFragment.setArguments(data);
            addFragmentForResult(successFragment, 100);

        } else if ("ts000309".equals(requestBankInterface)) {
            registerSmsRead(response, smsCodeEdit);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    /**
     * A countdown on the SMS button starts only for text codes; a voice request skips it. The
     * message is sent to the stored mobile with type "49".
     */
    @Override
    protected void getSmsCode(boolean isVoice, String captchaCode) {
        ProgressDialogHelper.getInstance().showDefault(mActivity);
        if (!isVoice) {
            TimerTaskUtil.getInstance().startGet(getActivity(), smsButton, iTimerTask);
        }
        sendLoanSms(mobile, isVoice, "49", captchaCode);
    }

    /**
     * Runs for every response: a non-"0000" status wipes both secret inputs, so the user must
     * re-enter them before the next submit.
     */
    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        if (!response.getStatus().equals("0000")) {
            smsCodeEdit.setText("");
            pwdEdit.setText("");
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_alter_acct:
                if (validateInput()) {
                    LoanPageController controller = new LoanPageController(this);
                    controller.submitNewAccount(this, contractNo, newAcctNo, acctName, pwd, smsCode, mobile);
                }
                break;
            case R.id.view_select_acct:
                // With exactly one account, the selector opens only if the current account is
                // known and differs from it. For a list [A], current A shows loan_relevance_msg2
                // and current B opens the selector. An empty list gives the message; two or more
                // always open the selector.
                List<Map<String, String>> list = SellingBankInfo.getInstance().getNonUnionAcctList();
                int size = list.size();
                if (size == 1) {
                    if (oldAcctNo != null && !oldAcctNo.equals(list.get(0).get("acctNo"))) {
                        openAcctSelector();
                    } else {
                        DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.loan_relevance_msg2));
                    }
                } else if (size > 1) {
                    openAcctSelector();
                } else {
                    DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.loan_relevance_msg2));
                }
                break;
            case R.id.btn_sms:
                requestSmsCode(false);
                break;
        }
    }

    /**
     * initViews must precede fillData and bindListeners, which dereference the view fields it
     * assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(getString(R.string.loan_relevance_acct_title));
        addContentView(R.layout.loan_alter_acct_fragment);
        initTimeKey();
        initViews();
        fillData();
        bindListeners();
        initVoiceCode();
        return mMainView;
    }

    /**
     * For request 1 the chosen account is read from SafeCenterDataHolder's string map, not from
     * data. Request 100 is the success screen's OK, which closes this screen with RESULT_OK.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Map<String, String> map = SafeCenterDataHolder.getInstance().getStringMap();
            newAcctNo = map.get("acctNo");
            newAcctView.setText(StringUtil.forSpaceforSpecial(newAcctNo));
        } else if (100 == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            removeSelf();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * The voice path reuses requestSmsCode with true, so no button countdown starts.
     */
    @Override
    protected void onGetVoiceCode() {
        super.onGetVoiceCode();
        requestSmsCode(true);
    }

    /**
     * Clears the password whenever the fragment stops; the null check covers a stop before
     * initViews has assigned the field.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (pwdEdit != null) {
            pwdEdit.setText("");
        }
    }
}
