/*
 * Changes the login password: the old, new and confirmation values must each pass the "loginpass1"
 * rule, and new must equal confirmation, before request "ts010103" is sent. Success opens
 * EditLoginPwdSuccessFragment for request 0x01, and its result code decides the exit: 0x03 is
 * passed up with its data, while anything else just removes this fragment. Cancel sets result 2
 * and removes; 2 is also the starting result. Stopping the fragment clears all three password
 * fields.
 */
package com.tellanix.m.biz.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.safecenter.editpass.EditLoginPwdSuccessFragment;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 修改密码
 */
public class ResetPwdFragment extends BizFragment implements View.OnClickListener {
    public static final String TAG = "ResetPwdFragment";
    private TextView nameTv;
    private String custName;
    private SafeKeyBoardEditText oldPwdEdt;
    private SafeKeyBoardEditText newPwdEdt;
    private SafeKeyBoardEditText confirmPwdEdt;
    private String oldPwd;
    private String newPwd;
    private String confirmPwd;


    public ResetPwdFragment() {
        super();
        // Runs in the constructor, before any view exists; 11 is passed through to the base class
        // as the help id.
        setSlidingMode(SLIDING_MODE_NONE);
        setmHelpId(11);
    }

    private void initArguments() {
        // No null check, so the fragment must be given arguments before onCreateView; a missing
        // "custName" leaves null, which the concatenation in initViews shows as "null".
        Bundle b = getArguments();
        custName = b.getString("custName");
    }

    private void initViews() {
        findViewById(R.id.btn_confirm_reset_pwd).setOnClickListener(this);
        findViewById(R.id.btn_canle_reset_pwd).setOnClickListener(this);
        nameTv = (TextView) findViewById(R.id.tv_name_reset_pwd);
        // Must follow initArguments, which supplies custName.
        nameTv.setText(getString(R.string.reset_pass_tip1) + custName + getString(R.string.reset_pass_tip2));

        oldPwdEdt = (SafeKeyBoardEditText) findViewById(R.id.et_old_pwd_reset);
        oldPwdEdt.setPwdLen(16);
        newPwdEdt = (SafeKeyBoardEditText) findViewById(R.id.et_new_pwd_reset);
        newPwdEdt.setPwdLen(16);
        confirmPwdEdt = (SafeKeyBoardEditText) findViewById(R.id.et_confirm_new_pwd_reset);
        confirmPwdEdt.setPwdLen(16);
    }


    /**
     * Trims the three values into the fields that submitReset sends. The match is checked only
     * after all three pass their rules. Example: new "abc12345" and confirmation "abc12346" pass
     * the rules but fail the comparison, show the mismatch message and return false.
     */
    private boolean validateInputs() {
        oldPwd = oldPwdEdt.getText().toString().trim();
        newPwd = newPwdEdt.getText().toString().trim();
        confirmPwd = confirmPwdEdt.getText().toString().trim();

        InputRule oldPwdRule = new InputRule(getString(R.string.old_pwd), oldPwd, "loginpass1", getString(R.string.input_error));
        InputRule newRule = new InputRule(getString(R.string.new_pwd), newPwd, "loginpass1", getString(R.string.input_error));
        InputRule confirmRule = new InputRule(getString(R.string.confirm_pwd), confirmPwd, "loginpass1", getString(R.string.input_error));

        ArrayList<InputRule> rules = new ArrayList<InputRule>();
        rules.add(oldPwdRule);
        rules.add(newRule);
        rules.add(confirmRule);
        if (RegexValidator.validateAll(getActivity(), rules)) {
            if (newPwd.equals(confirmPwd) == false) {
                DialogManager.getInstance().showMessage(getActivity(), getString(R.string.input_error), getString(R.string.regexp_two_no_same));
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Relies on fields set by validateInputs; onClick shows the progress dialog before this call,
     * and doSucess dismisses it.
     */
    public void submitReset() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pwd", oldPwd);
        params.put("newPwd", newPwd);
        params.put("confirmPwd", confirmPwd);
        HttpManager.requestMBSServer(params, "ts010103", this);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();

        if ("ts010103".equals(requestBankInterface)) {
            EditLoginPwdSuccessFragment successfulFragment = new EditLoginPwdSuccessFragment();
            Bundle b = new Bundle();
            // "part" is passed as the int 1.
            b.putInt("part", 1);
            successfulFragment.setArguments(b);
            addFragmentForResult(successfulFragment, 0x01);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_reset_pwd:
                if (validateInputs()) {
                    ProgressDialogHelper.getInstance().showDefault(getActivity());
                    submitReset();
                }
                break;
            case R.id.btn_canle_reset_pwd:
                // Result 2 marks a cancel; onCreateView sets the same value.
                setResult(2);
                removeSelf();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.login_reset_pwd);
        setHeadBackBtnMode(LEFT_BTN_NONE);
        setHeadRightBtnMode(RIGHT_BIN_NONE);
        setHeadTitle(getString(R.string.title_reset_pwd));
        // Result 2 is the starting value, so it stands unless an exit path sets another.
        setResult(2);
        initArguments();
        initViews();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Example: a child result of 0x03 sets 0x03 and forwards the data; any other code, such as
        // RESULT_OK, removes this fragment with the result already set, which is 2 unless
        // something changed it.
        if (resultCode != 0x03) {
            removeSelf();
        } else {
            setResult(0x03);
            removeSelfWithResultData(data);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The fields are cleared only once all three views have been found.
        if(oldPwdEdt!=null&&newPwdEdt!=null&&confirmPwdEdt!=null){
            oldPwdEdt.setText("");
            newPwdEdt.setText("");
            confirmPwdEdt.setText("");
        }
    }
}
