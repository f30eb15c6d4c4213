/*
 * Second step of resetting a forgotten payment password. It collects the new password twice,
 * checks both against the "cashpass" rule and then that they match, and submits them with
 * PayPwdManageController.resetPayPwd. When a child fragment started under request code 101 returns
 * RESULT_OK, this fragment passes RESULT_OK on and removes itself.
 */
package com.tellanix.m.biz.qrcode.paypwdmanage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;

/**
 * 忘记支付密码 二步骤
 * 设置新密码.
 *
 */
public class PayPwdConfirmFragment extends BizFragment {

    private SafeKeyBoardEditText newPwdInput;
    private SafeKeyBoardEditText confirmPwdInput;
    private Button nextButton;
    private String newPwd;
    private String confirmPwd;

    private void initViews() {
        newPwdInput = (SafeKeyBoardEditText) findViewById(R.id.edt_new_pwd);
        newPwdInput.setHint(getString(R.string.paypwd_reset_new_paypwd));
        newPwdInput.setPwdLen(6);
        confirmPwdInput = (SafeKeyBoardEditText) findViewById(R.id.edt_confirm_pwd);
        confirmPwdInput.setHint(getString(R.string.paypwd_reset_confirm_paypwd));
        confirmPwdInput.setPwdLen(6);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
    }

    private boolean checkInputs() {
        // Both values are trimmed and stored so onClick can pass them to resetPayPwd after the
        // check.
        newPwd = newPwdInput.getText().toString().trim();
        confirmPwd = confirmPwdInput.getText().toString().trim();
        InputRule newPwdRule = new InputRule(getString(R.string.paypwd_reset_new_paypwd1), newPwd, "cashpass",
                getString(R.string.input_error));
        InputRule confirmRule = new InputRule(getString(R.string.paypwd_reset_confirm_paypwd1), confirmPwd, "cashpass",
                getString(R.string.input_error));
        ArrayList<InputRule> list = new ArrayList<InputRule>();
        list.add(newPwdRule);
        list.add(confirmRule);
        if (!RegexValidator.validateAll(getActivity(), list))
            return false;
        // Only reached when both values pass the format rule; a mismatch shows the reset-specific
        // message and keeps the user on this page.
        if (!newPwd.equals(confirmPwd)) {
            DialogManager.getInstance().showMessage(getActivity(), getString(R.string.input_error),
                    getString(R.string.paypwd_reset_verify));
            return false;
        }
        return true;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Passing RESULT_OK up and removing itself lets fragments opened one from another under
        // request code 101 close in turn.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            this.removeSelf();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.paypwd_reset_confirm_title);
        addContentView(R.layout.paypwd_confirm_fragment);
        initViews();
        return mMainView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (checkInputs()) {
                    PayPwdManageController controller = new PayPwdManageController(mActivity);
                    // The last argument is null here, while PayPwdAlterFragment and
                    // PayPwdResetFragment pass themselves to their controller calls.
                    controller.resetPayPwd(true, newPwd, confirmPwd, null);
                }
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * 回到onStop，将EditText的内容清空
     */
    @Override
    public void onStop() {
        super.onStop();
        // Only the two password boxes are cleared on stop; the null check skips this when the
        // views were never built.
        if (newPwdInput == null || confirmPwdInput == null) {
            return;
        } else {
            newPwdInput.setText("");
            confirmPwdInput.setText("");
        }
    }

}
