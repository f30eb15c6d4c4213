/*
 * Changes the trade password of the card passed in as crcdBundlerNum. On confirm, validatePwd
 * trims the three entries into fields, checks each one against the cashpass rule and requires the
 * new and confirmation entries to match. Only then is the progress dialog shown and
 * submitPwdChange sends the four values as ts041201. A successful reply opens
 * EditTradePwdSuccessFragment, whose RESULT_OK closes this screen with RESULT_OK as well. onStop
 * wipes all three entries.
 */
package com.tellanix.m.biz.safecenter.accmanager.crcdmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.Util;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.HashMap;

public class EditTradePwdFragment extends BizFragment implements View.OnClickListener{
    private SafeKeyBoardEditText oldPwdEdit, newPwdEdit, confirmPwdEdit;
    private TextView accNumView, aliasView;
    private String cardNum;
    private TextView cardDetailBtn;
    /**
     * Set only by validatePwd, while submitPwdChange sends whatever they hold, so a passing
     * validatePwd must come first.
     */
    private String oldPwd, newPwd, confirmPwd;

    private void initAll() {
        initInputs();
        loadCrcdInfo();
        bindListeners();
    }
    private void bindListeners(){
        findViewById(R.id.btn_confirm_reset_pwd).setOnClickListener(this);
    }

    /**
     * Each entry gets setPwdLen(6) and its own hint, and the card-detail button of the shared card
     * view is hidden.
     */
    private void initInputs() {
        Util.setCardViewHeight(findViewById(R.id.card_view));
        oldPwdEdit = (SafeKeyBoardEditText)findViewById(R.id.edt_old_pwd);
        oldPwdEdit.setPwdLen(6);
        oldPwdEdit.setHint(R.string.crcd_tran_pass_old);
        newPwdEdit = (SafeKeyBoardEditText)findViewById(R.id.edt_new_pwd);
        newPwdEdit.setPwdLen(6);
        newPwdEdit.setHint(R.string.crcd_tran_pass_new);
        confirmPwdEdit = (SafeKeyBoardEditText)findViewById(R.id.edt_confirm_new_pwd);
        confirmPwdEdit.setPwdLen(6);
        confirmPwdEdit.setHint(R.string.crcd_tran_pass_new_confirm);
        accNumView = ((TextView)findViewById(R.id.acc_num_tv));
        aliasView = ((TextView)findViewById(R.id.alias_tv));
        cardDetailBtn = ((Button)findViewById(R.id.card_detail_btn));
        cardDetailBtn.setVisibility(View.GONE);
    }

    /**
     * Reads the number and alias that CrcdAccManagerFragment puts in the arguments on its getToken
     * reply; cardNum is later sent as cardNo.
     */
    private void loadCrcdInfo() {
        cardNum = getArguments().getString("crcdBundlerNum");
        String aliasString = getArguments().getString("crcdBundlerAlias");
        accNumView.setText(StringUtil.forSpaceforSpecial(cardNum));
        aliasView.setText(aliasString);
    }

    private boolean validatePwd() {
        oldPwd = oldPwdEdit.getText().toString().trim();
        newPwd = newPwdEdit.getText().toString().trim();
        confirmPwd = confirmPwdEdit.getText().toString().trim();
        ArrayList<InputRule> inputRules = new ArrayList<InputRule>();
        InputRule oldRule = new InputRule(getString(R.string.crcd_tran_pass_old),oldPwd,"cashpass", getString(R.string.regexp_title_reset_pwd_error));
        InputRule newRule = new InputRule(getString(R.string.crcd_tran_pass_new1),newPwd,"cashpass", getString(R.string.regexp_title_reset_pwd_error));
        InputRule confirmRule = new InputRule(getString(R.string.crcd_tran_pass_new_confirm),confirmPwd,"cashpass", getString(R.string.regexp_title_reset_pwd_error));
        inputRules.add(oldRule);
        inputRules.add(newRule);
        inputRules.add(confirmRule);
        // All three rules go to validateAll together with getActivity(); a failure returns false
        // before the match check runs.
        if (!RegexValidator.validateAll(getActivity(), inputRules))
            return false;
        // Reached only after all three entries pass the "cashpass" rule. New and confirmation
        // entries that differ are rejected with the reset-password message.
        if (!newPwd.equals(confirmPwd)) {
            DialogManager.getInstance().showMessage(getActivity(), getString(R.string.input_error), getString(R.string.regexp_title_reset_pwd_error));
            return false;
        }
        return true;
    }

    /**
     * Builds the request from the fields set by validatePwd and passes this fragment as the
     * callback, so the reply comes back through doSucess.
     */
    public void submitPwdChange() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("oldPwd", oldPwd);
        param.put("newPwd", newPwd);
        param.put("confirmPwd", confirmPwd);
        param.put("cardNo", cardNum);
        HttpManager.requestMBSServer(param, "ts041201", this);
    }

    /**
     * Dismisses the progress dialog for every reply; only ts041201 opens the success child, under
     * request code 1.
     */
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts041201".equals(requestBankInterface))
            addFragmentForResult(new EditTradePwdSuccessFragment(), 1);
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    public void onClick(View paramView) {
        // The && keeps validatePwd from running for any other view, and the progress dialog
        // appears only when validation passes.
        if (paramView.getId() == R.id.btn_confirm_reset_pwd && validatePwd()) {
            ProgressDialogHelper.getInstance().showDefault(getActivity());
            submitPwdChange();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setmHelpId(193);
        setHeadTitle(getString(R.string.edit_tradepass));
        addContentView(R.layout.edit_trade_pwd_fragment);
        initAll();
        return mMainView;
    }

    /**
     * Any child returning RESULT_OK closes this screen and passes RESULT_OK up.
     * CrcdAccManagerFragment opened this screen under request code 2, so that closes the account
     * screen too. Any other result leaves this screen open.
     */
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            setResult(RESULT_OK);
            removeSelf();
        }
    }

    /**
     * Clears all three entries on every stop, but only once all three views exist, so a stop
     * before onCreateView does nothing.
     */
    public void onStop(){
        super.onStop();
        if (oldPwdEdit != null && newPwdEdit != null && confirmPwdEdit !=  null){
            oldPwdEdit.setText("");
            newPwdEdit.setText("");
            confirmPwdEdit.setText("");
        }
    }
}
