/*
 * Collects an SMS code and then a trade password to end a loan contract, and routes to repayment
 * screens when ending fails. On view creation it reads the contract fields from LoanSession and
 * the mobile number from SellingBankInfo, then requests an SMS code at once. btn_next validates
 * and verifies the code. A ts330101 success opens a password dialog whose confirm button calls
 * checkPassword, and a ts161201 success is handled as the stop result. The fields smsCode and
 * tradePassword carry input between these steps, and failed responses clear them in
 * httpCallBackPreFilter.
 */
package com.tellanix.m.biz.loan.stopcontract;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.loan.LoanPageController;
import com.tellanix.m.biz.loan.LoanSession;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.loan.repayE.LoanRepayEListFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.qrcode.view.NymbsNumberKeyboardView;
import com.tellanix.m.biz.qrcode.view.PasswordView;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 终止合同 - 填写信息界面
 */
public class LoanStopContractFragment extends BizFragment {
    private TextView tvMobile;
    private MCombinEditText edtCode;
    private Button btnSmsCode;
    private Button btnNext;

    /**
     * Mobile number from the login response data; it is shown masked and passed to requestSmsCode.
     */
    private String mobile;

    /**
     * Set in initData and used by the SMS request, the password dialog, checkPassword and the
     * repayment branches.
     */
    private String contractNo;
    private String prdName;
    private String acctNo;
    private String prodFlag;

    /**
     * The trimmed code from the last checkSmsCode call, sent by verifySmsCode.
     */
    private String smsCode;
    private String tradePassword;
    /**
     * Exists only after showPasswordDialog has run; each opening replaces it with the new dialog's
     * view.
     */
    private PasswordView passwordView;

    private void initViews() {
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        edtCode = (MCombinEditText) findViewById(R.id.edt_code);
        edtCode.setMyInputType(MCombinEditText.MInputType.SMS);
        edtCode.setHint(getString(R.string.sms_code_hint));
        btnSmsCode = (Button) findViewById(R.id.btn_sms_code);
        btnNext = (Button) findViewById(R.id.btn_next);
    }

    /**
     * Opens this screen above the given fragment with request code 100.
     */
    public static void start(BizFragment fragment) {
        LoanStopContractFragment fmt = new LoanStopContractFragment();
        fragment.addFragmentForResult(fmt, 100);
    }

    /**
     * 请求还款列表数据成功 - 跳到列表界面
     */
    private void openRepayList(MBSResponse response, String method) {
        String data = response.getResult();
        BizFragment repayListFragment = new LoanRepayEListFragment();

        // The raw result string and the interface name are passed on unparsed under KEY_DATA and
        // KEY_METHOD.
        Bundle b = new Bundle();
        b.putString("KEY_METHOD", method);
        b.putString("KEY_DATA", data);
        repayListFragment.setArguments(b);
        this.addFragmentForResult(repayListFragment, 100);
    }

    /**
     * 处理终止合同结果
     */
    private void handleStopResult(final Map<String, Object> map) {
        // Password and code are cleared before branching, so a retry needs a fresh code and a
        // fresh password.
        tradePassword = null;
        edtCode.setText("");
        String result = (String) map.get("result");
        // A result of "0" means the contract was ended; any other value, including a missing one,
        // shows the failure dialog.
        if ("0".equals(result)) {
            addFragmentForResult(new LoanStopSuccessFragment(), 100);
        } else {
            String msg = getString(R.string.loan_stop_contract_fail_tip);
            DialogManager.getInstance().showTwoButtonErrorDialog(mActivity, getString(R.string.input_error), null, msg, "确认", "现在还款", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.getInstance().dismiss();
                    edtCode.setText("");
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.getInstance().dismiss();
                    // The second button leads to repayment: a prodFlag of "1" loads the repayment
                    // detail behind a progress dialog, and any other value loads the repayment
                    // input page for the same contract.
                    if (isProdFlagOne()) {
                        ProgressDialogHelper.getInstance().showDefault(mActivity);
                        new LoanPageController(LoanStopContractFragment.this)
                                .loadRepayDetail(LoanStopContractFragment.this, 0, contractNo);
                    } else {
                        new LoanPageController(LoanStopContractFragment.this)
                                .loadRepayInput(contractNo);
                    }
                }
            });
        }
    }

    /**
     * Sends an empty captcha code; the voice flag decides only whether the resend countdown
     * starts.
     */
    private void sendSmsCode(boolean voice) {
        getSmsCode(voice, "");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mobile = (String) SellingBankInfo.getInstance().getResponseData().get("mobile");
        tvMobile.setText(StringUtil.getThreeForForString(mobile));

        Map<String, String> item = LoanSession.getInstance().getUserInfo();
        // A missing key becomes the text "null" here, because of the + "" concatenation.
        contractNo = item.get("contractNo") + "";
        prdName = item.get("prdName") + "";
        acctNo = item.get("defaultAcctNo") + "";
        prodFlag = item.get("prodFlag") + "";

        // Both buttons route to this fragment's onClick.
        btnSmsCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    private boolean isProdFlagOne() {
        return "1".equals(prodFlag);
    }

    /**
     * 提交终止合同信息
     */
    private void submitStop() {
        // tradePassword follows the current input of the password view, so it stays null until
        // a digit is typed. Both checks show the same prompt.
        if (tradePassword == null) {
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), "请输入取款密码");
            return;
        }
        // Six characters is the minimum; for example, "12345" is refused with the same prompt.
        if (tradePassword.length() < 6) {
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), "请输入取款密码");
            return;
        }
        new LoanPageController(this).checkPassword(contractNo, acctNo, tradePassword, this);
    }

    private void showPasswordDialog() {
        // A new dialog starts with an empty password view, so a password typed before it was
        // closed is not kept.
        tradePassword = null;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.my_contract_stop_dialog, null);
        passwordView = (PasswordView) view.findViewById(R.id.edt_pwd);
        TextView tvPrdName = (TextView) view.findViewById(R.id.tv_prd_name);
        TextView tvContract = (TextView) view.findViewById(R.id.tv_contract);
        TextView tvAcct = (TextView) view.findViewById(R.id.tv_acct);
        tvPrdName.setText(prdName);
        tvContract.setText(contractNo);

        // Only the last four characters of the account number are shown in the dialog.
        String acctNoLastFour = StringUtil.getLastSubString(4, acctNo);
        tvAcct.setText("示例金融(" + acctNoLastFour + ")");

        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        NymbsNumberKeyboardView keyboard = (NymbsNumberKeyboardView) view.findViewById(R.id.view_keyboard);
        // Digits come from the keypad inside the dialog and go straight to the password view,
        // which is made unfocusable so that the keypad is its only input.
        keyboard.setIOnKeyboardListener(new NymbsNumberKeyboardView.KeyboardListener() {
            @Override
            public void onDelete() {
                passwordView.deleteNumber();
            }

            @Override
            public void onNumberInput(String number) {
                passwordView.appendNumber(number);
            }
        });
        passwordView.setFocusable(false);

        // Close and confirm reach the iv_close and btn_confirm cases of onClick.
        ivClose.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        passwordView.setPasswordListener(createPasswordListener());
        // The dialog is shown through DialogManager, so the later DialogManager dismiss calls
        // close it.
        DialogManager.getInstance().showViewWithCancelable(mActivity, view, true);
    }

    private PasswordView.PasswordInputListener createPasswordListener() {
        return new PasswordView.PasswordInputListener() {

            @Override
            public void onPasswordChanged(String text) {
                // Each change overwrites tradePassword, so deleting digits shortens it and
                // submitStop sees the current length.
                tradePassword = text;
            }

            @Override
            public void onPasswordComplete(String text) {
                // The completed password is kept; partial input is tracked in onPasswordChanged.
                tradePassword = text;
            }

            // Left empty; whether the password is long enough is judged only by the length check
            // in submitStop.
            @Override
            public void onPasswordChecked(String text, boolean isLegal) {
            }
        };
    }

    /**
     * 检查输入的验证码
     */
    private boolean checkSmsCode() {
        // Trimming means surrounding spaces are not checked against the "sms" rule.
        smsCode = edtCode.getText().trim();
        InputRule rule = new InputRule(getString(R.string.sms_code_hint), smsCode, "sms", getString(R.string.input_error));
        if (RegexValidator.validate(mActivity, rule)) {
            return true;
        }
        return false;
    }

    /**
     * 消息处理
     */
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // The progress dialog is closed for every successful response before dispatching on the
        // interface name.
        ProgressDialogHelper.getInstance().dismiss();
        Map<String, Object> resMap = response.getData();

        // btn_next sends the SMS code to be verified, and the password dialog opens only after a
        // ts330101 success.
        if ("ts161201".equals(requestBankInterface)) {
            DialogManager.getInstance().dismiss();
            handleStopResult(resMap);
        }
        // 发送验证码
        else if ("ts000309".equals(requestBankInterface)) {
            // 读取短信验证码
            registerSmsRead(response, edtCode);

            // 弹出输入法
            edtCode.post(new Runnable() {
                @Override
                public void run() {
                    edtCode.showInputWindow(mActivity);
                }
            });
        }
        // 弹出取款密码输入框
        else if ("ts330101".equals(requestBankInterface)) {
            // Closes the current DialogManager dialog before the password dialog is built.
            DialogManager.getInstance().dismiss();
            showPasswordDialog();
        }
        // 请求还款数据
        else if ("ts160401".equals(requestBankInterface)) {
            // The ts160401 result is forwarded unparsed to the repayment list screen.
            DialogManager.getInstance().dismiss();
            openRepayList(response, requestBankInterface);
        }
        // Interfaces not listed here still reach the base handling.
        return super.doSucess(response, requestBankInterface, extendInfos);
    }


    /**
     * 获取短信 / 语音验证码
     *
     * @param isVoice 语音验证码: true
     */
    @Override
    protected void getSmsCode(boolean isVoice, String captchaCode) {
        // The progress dialog shows for both kinds of code; only the text SMS starts the countdown
        // on btnSmsCode.
        ProgressDialogHelper.getInstance().showDefault(this.mActivity);
        // 语音验证码不会走定时器
        if (!isVoice) {
            TimerTaskUtil.getInstance().startGet(this.getActivity(), btnSmsCode, iTimerTask);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("contractNo", contractNo);
        map.put("prdName", prdName);
        // The contract number and product name go with the request, alongside the mobile number.
        requestSmsCode(isVoice, map, mobile, "55", captchaCode);
    }

    /**
     * 预处理结果
     */
    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Any status other than "0000" clears the code and the stored password, so the next
        // attempt starts empty.
        if (!"0000".equals(response.getStatus())) {
            edtCode.setText("");
            tradePassword = null;
        }
        if (!"0000".equals(response.getStatus())
                && "ts161201".equals(requestBankInterface)) {
            // For a failed ts161201 the dialog's digits are cleared too, so the user types the
            // password again.
            passwordView.clearPassword();
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    /***********************事件处理*****************************/
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                // Closing the dialog also clears the SMS code; the password is reset the next time
                // the dialog opens.
                edtCode.setText("");
                DialogManager.getInstance().dismiss();
                break;
            case R.id.btn_confirm:
                submitStop();
                break;
            case R.id.btn_sms_code:
                sendSmsCode(false);
                break;
            case R.id.btn_next:
                // Verification is requested only when the code passes the local rule.
                if (checkSmsCode()) {
                    new LoanPageController(LoanStopContractFragment.this).verifySmsCode(smsCode, LoanStopContractFragment.this);
                }
                break;

            default:
                break;
        }
    }

    /***********************生命周期*****************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTimeKey();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle("终止合同");
        addContentView(R.layout.loan_stop_contract_fragment);

        initViews();
        initData();
        initVoiceCode();
        // An SMS code is requested automatically each time the view is created.
        sendSmsCode(false);
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Any child screen opened with request code 100 that returns RESULT_OK makes this screen
        // report result 1 and close as well.
        if (RESULT_OK == resultCode) {
            this.setResult(1);
            this.removeSelf();
        }
    }

    @Override
    protected void onGetVoiceCode() {
        // A voice code request uses the same request path as the SMS code, without the countdown.
        super.onGetVoiceCode();
        sendSmsCode(true);
    }
}
