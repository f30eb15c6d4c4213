/*
 * Manages the payment password and the password-free small payment switch on one settings page.
 * The set and reset rows call requestPayPwdInfo with a tag string, and that tag comes back in
 * doSucess as extendInfos, where a ts240201 response goes to handleSetPwdResponse and a ts240303
 * response goes to closeFreePwd. The checkbox is kept in line with the free flag held by the
 * SellingBankInfo singleton through refreshSwitchState, which runs at start, after a refused
 * toggle, after closing and after a successful result for request 101. PayPwdManageController is
 * created in initData, after initViews has wired the click listeners.
 */
package com.tellanix.m.biz.qrcode.scanhome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.qrcode.ScanPayDialogs;
import com.tellanix.m.biz.qrcode.paypwdmanage.PayPwdAlterFragment;
import com.tellanix.m.biz.qrcode.paypwdmanage.PayPwdManageController;
import com.tellanix.m.biz.qrcode.paypwdmanage.PayPwdResetFragment;
import com.tellanix.m.biz.qrcode.paypwdmanage.PayPwdSuccessFragment;
import com.tellanix.m.biz.qrcode.view.PasswordView;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.List;
import java.util.Map;

public class ScanSafeFragment extends BizFragment {

    /**
     * Created in initData; every click branch that sends a request depends on it being set.
     */
    private PayPwdManageController payPwdManager;
    private CheckBox rapaySwitch;
    private TextView openTipsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.paypwd_open_success_title);
        addContentView(R.layout.scan_safe_fragment);
        initViews();
        initData();
        return mMainView;
    }

    private void initViews() {
        findViewById(R.id.view_set_pwd).setOnClickListener(this);
        findViewById(R.id.view_reset_pwd).setOnClickListener(this);
        // The box flips itself on click before onClick runs, so its state is read as the user's
        // intent and then reset from the stored flag.
        rapaySwitch = (CheckBox) findViewById(R.id.cb_rapay_switch);
        rapaySwitch.setOnClickListener(this);
        openTipsView = (TextView) findViewById(R.id.tv_opentips);
    }

    private void initData() {
        payPwdManager = new PayPwdManageController(mActivity);

        refreshSwitchState();
    }

    /**
     * Only the value "1" counts as on; null or any other value shows the box unchecked with the
     * closed tip.
     */
    private void refreshSwitchState() {
        if ("1".equals(SellingBankInfo.getInstance().getFreeFlag())) {
            rapaySwitch.setChecked(true);
            openTipsView.setText(getString(R.string.scansafe_freepwd_open_tip));
        } else {
            rapaySwitch.setChecked(false);
            openTipsView.setText(getString(R.string.scansafe_freepwd_close_tip));
        }
    }

    private void onSwitchClicked() {

        List<Map<String, String>> acctList = SellingBankInfo.getInstance().getUnionPayAcctList();
        // With no bound UnionPay account (null or empty list), the self-flipped box is set back
        // from the flag and an error message is shown instead of sending a request.
        if (null == acctList || acctList.size() == 0) {
            refreshSwitchState(); // 先恢复状态
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
                    getString(R.string.scansafe_not_bind));
        } else {
            // The click has already flipped the box, so a checked box means turning password-free
            // on. The box is unchecked at once and shows on only once the password check succeeds
            // and request 101 comes back with result code 1.
            if (rapaySwitch.isChecked()) { // 开启小额免密
                // 状态回退
                rapaySwitch.setChecked(false);
                // 验证密码
                PasswordView.PasswordInputListener passwordListener = new PasswordView.PasswordInputListener() {

                    @Override
                    public void onPasswordChanged(String text) {
                    }

                    @Override
                    public void onPasswordChecked(String text, boolean isLegal) {
                    }

                    @Override
                    public void onPasswordComplete(String text) {
                        // The text the dialog reports as complete is passed on unchanged to
                        // verifyPayPwd.
                        payPwdManager.verifyPayPwd(true, text, null);
                    }
                };
                ScanPayDialogs.showScanInputPayDialog(mActivity, passwordListener);
            } else { // 关闭小额免密
                // An unchecked box means turning password-free off. The stored flag is cleared in
                // closeFreePwd below once ts240303 succeeds.
                payPwdManager.closeFreePwd(true, ScanSafeFragment.this);
            }
        }
    }

    /**
     * 关闭小额免密
     */
    private void closeFreePwd() {
        // The flag is set locally to "0" before refreshSwitchState so the box shows off without
        // another query.
        SellingBankInfo.getInstance().setFreeFlag("0");
        refreshSwitchState();

        // 提示
        BizFragment fragment = new PayPwdSuccessFragment();
        Bundle bundle = new Bundle();
        // "part" set to "close" tells PayPwdSuccessFragment which case to show.
        bundle.putString("part", "close");
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    /**
     * 设置支付密码响应处理
     */
    private void handleSetPwdResponse(MBSResponse response, String... ob) {
        // key is the first extra string, or "" when the array is null, empty or starts with null.
        // For example a set-row click passes "QRCODE_SET_PWD" and opens PayPwdAlterFragment, while
        // "QRCODE_RESET_PWD" or "" opens PayPwdResetFragment.
        String key = null == ob || ob.length <= 0 || null == ob[0] ? "" : ob[0];
        // isFlag is built by string concatenation, so any value type becomes text. A missing value
        // gives "", and then neither branch runs and nothing is shown.
        String isFlag = null == response.getData().get("isFlag") ? ""
                : "" + response.getData().get("isFlag");
        String message;
        BizFragment fragment;
        if ("1".equals(isFlag)) {
            if ("QRCODE_SET_PWD".equals(key)) { // 设置支付密码
                fragment = new PayPwdAlterFragment();
            } else { // 重置支付密码
                fragment = new PayPwdResetFragment();
            }
            addFragment(fragment);
        } else if ("0".equals(isFlag)) { // 未设置
            message = getString(R.string.scansafe_not_open);
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), message);
        }
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // The progress dialog is dismissed for every successful response, before dispatch by
        // requestBankInterface.
        ProgressDialogHelper.getInstance().dismiss();

        if ("ts240201".equals(requestBankInterface)) { // 设置/重置支付密码
            handleSetPwdResponse(response, extendInfos);
        } else if ("ts240303".equals(requestBankInterface)) { // 关闭小额免密
            closeFreePwd();
        }
        // The base class still sees every success and supplies the return value.
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.view_set_pwd: { // 设置支付密码
                // The one-element array travels as extendInfos and returns to handleSetPwdResponse
                // as ob.
                payPwdManager.requestPayPwdInfo(true, ScanSafeFragment.this,
                        new String[]{"QRCODE_SET_PWD"});
                break;
            }
            case R.id.view_reset_pwd: { // 重置支付密码
                payPwdManager.requestPayPwdInfo(true, ScanSafeFragment.this,
                        new String[]{"QRCODE_RESET_PWD"});
                break;
            }
            case R.id.cb_rapay_switch: { // 闪付密码开关
                onSwitchClicked();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Other request codes or results leave the box as it was set back when the dialog opened,
        // which is unchecked.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            refreshSwitchState();
        }
    }
}
