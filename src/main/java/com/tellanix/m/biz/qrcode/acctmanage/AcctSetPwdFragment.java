/*
 * Lets the user set and confirm a six-character payment password after card details are accepted.
 * It validates both entries with the cashpass rule and checks that they match. It then reads
 * acctNo, acctType and openAcctDate from the server reply stored in its arguments and sends them,
 * with both passwords, through AcctRequestController.setPayPwd. When a result with code 101 and
 * RESULT_OK arrives, it returns RESULT_OK itself and removes itself from the stack. Both fields
 * are cleared when the fragment stops.
 */
package com.tellanix.m.biz.qrcode.acctmanage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.Map;

public class AcctSetPwdFragment extends AcctManageFragment {

    private SafeKeyBoardEditText pwdEdit;
    private SafeKeyBoardEditText confirmEdit;
    private Button nextButton;
    private String pwd;
    private String confirmPwd;

    private void initViews() {
        showSteps(mMainView, R.drawable.paypwd_step1,
                R.drawable.paypwd_step1, R.drawable.paypwd_step1);
        pwdEdit = (SafeKeyBoardEditText) findViewById(R.id.edt_password);
        // Each field takes at most six characters.
        pwdEdit.setPwdLen(6);
        pwdEdit.setHint(R.string.setpwd_inputpwd_hint);
        confirmEdit = (SafeKeyBoardEditText) findViewById(R.id.edt_confirm_password);
        confirmEdit.setPwdLen(6);
        confirmEdit.setHint(R.string.setpwd_confirmpwd_hint);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
    }

    /**
     * Stores the trimmed text in pwd and confirmPwd for onClick to send, and returns false at the
     * first failed check.
     */
    private Boolean checkInput() {
        pwd = pwdEdit.getText().toString().trim();
        confirmPwd = confirmEdit.getText().toString().trim();
        InputRule pwdRule = new InputRule(getString(R.string.setpwd_inputpwd_verify), pwd, "cashpass", getString(R.string.input_error));
        InputRule confirmRule = new InputRule(getString(R.string.setpwd_confirmpwd_verify), confirmPwd, "cashpass", getString(R.string.input_error));
        ArrayList<InputRule> rules = new ArrayList<InputRule>();
        rules.add(pwdRule);
        rules.add(confirmRule);
        if (!RegexValidator.validateAll(getActivity(), rules)) {
            return false;
        }
        // The match test runs only after both format rules pass, so a format error is reported
        // before a mismatch.
        if (!pwd.equals(confirmPwd)) {
            DialogManager.getInstance().showMessage(getActivity(), getString(R.string.input_error),"前后密码不一致");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next: {
                if (!checkInput()) {
                    return;
                }

                // Without arguments nothing is sent, and the tap only reaches super.
                Bundle localBundle = getArguments();
                if (localBundle != null) {
                    MBSResponse response = getMBSResponse(localBundle
                            .getString("data"));
                    // The map holds the ts240102 or ts240104 reply that doSucess passed here as
                    // data.
                    Map map = response.getData();
                    // This is "0", because doSucess opens this screen only for that isFlag value;
                    // it is sent as exists.
                    String freeFlag = localBundle.getString("freeFlag");
                    String acctNo = (String) map.get("acctNo");
                    String acctType = (String) map.get("acctType");
                    String openAcctDate = (String) map.get("openAcctDate");
                    AcctRequestController controller = new AcctRequestController(
                            mActivity);

                    controller.setPayPwd(true, openAcctDate, acctNo, acctType,
                            pwd, confirmPwd, freeFlag, null);
                }
                break;
            }
        }
        super.onClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.setpwd_title);
        addContentView(R.layout.paypwd_set_fragment);
        initViews();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Passes the success upward so the screen that opened this one also sees RESULT_OK.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            removeSelf();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Emptying both fields on stop means entered passwords are not left on screen when the
        // fragment comes back.
        if (pwdEdit != null && confirmEdit != null) {
            pwdEdit.setText("");
            confirmEdit.setText("");
        }

    }
}
