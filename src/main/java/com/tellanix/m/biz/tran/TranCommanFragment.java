/*
 * Drives a single transfer form in a banking app, from choosing the accounts to opening the
 * confirmation page. The source account comes from a card gallery, and each selection triggers a
 * balance query. The payee comes from a picker fragment result or from saved session data, and the
 * user also enters an amount, a remark, an optional notify mobile and an auth type (SMS or
 * shield). On submit, the form is validated and the request is dispatched by `part` and by whether
 * the payee bank is the own bank. `doSucess` then stores the response in `AppSession`, may show an
 * anti-fraud dialog, requests a token and finally opens a confirm fragment. Fields such as `part`,
 * `authType` and the payee values are shared by all these paths, and `part` defaults to 11 until a
 * picker result or a restore changes it.
 */
package com.tellanix.m.biz.tran;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.base.fragment.CommonPageController;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.mobile.biz.shield.ShieldState;
import com.tellanix.m.biz.shield.tran.ShieldTranConfirmFragment;
import com.tellanix.m.biz.tran.adapter.AccountCardAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MCustomCallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds on the request helpers and fields of `TranBaseFragment`, such as `transferMode`,
 * `needsRefresh` and `cardNumStatic`.
 */
public class TranCommanFragment extends TranBaseFragment {

    private MCombinEditText moneyEdit;

    private MCombinEditText remarkEdit;

    private MCombinEditText phoneEdit;

    private TextView payeeNameView;

    private TextView bankNameView;

    private TextView phoneNumView;

    private TextView methodView;

    /**
     * Sent with every transfer request and copied into the session map. The payee picker result
     * replaces it with its own "isSave" extra.
     */
    private String isSave = "1";

    /**
     * Toggled by the auth row and sent as a string in every request. `checkSmsSkipped` may force
     * it back to 1 just before the confirm page opens.
     */
    private int authType = 1; //鉴权类型 1：短信验证码 5：安全盾

    /**
     * Map of the gallery item currently selected; its "acctNo" becomes `acctNo`.
     */
    private Map<String, String> selectedAcct;

    private String acctNo;

    private String amount;

    private String remark;

    private String smsMobile;

    private String payeeName;  // 收款人户名

    private String cardPhoneNum; // 收款卡号或者手机号

    private String bankName;  // 开户行名称

    private String bankNo;  // 开户行代码

    private String ubankName;  // 开户网点名称

    private String ubankCode;   //开户网点代码

    private String cityName;  // 开户地市

    /**
     * Set only by the ts020101 reply, so it keeps the previous account's value until the new
     * balance arrives. `validateInput` skips the balance check while it is null or empty.
     */
    private String balance;  // 账户余额

    /**
     * Replaced in `onCreate` by the non-union account list from `SellingBankInfo`, before the
     * gallery adapter is built from it.
     */
    private List<Map<String, String>> acctList = new ArrayList<Map<String, String>>();
    /**
     * Updated on every gallery selection and pushed to the adapter when the balance reply arrives,
     * so the highlighted card follows the account whose balance was loaded.
     */
    private int selectedIndex = 0; // 选中的账户

    private Button submitButton;

    private AccountCardAdapter cardAdapter;

    /**
     * Controls the labels, the request chosen in `dispatchTransfer`, and the value handed to the
     * picker and confirm fragments.
     */
    private int part = 11; // 1手机号转账，11本转，12他转，13、14跨行

    /**
     * Adds the current `isSave` to the response data and installs the whole map as session login
     * info. `checkSmsSkipped` later reads "isCheckSms" from that same map.
     */
    private void storeResponseData(MBSResponse response) {
        Map<String, Object> data = response.getData();
        data.put("isSave", isSave);
        AppSession.getInstance().setLoginInfo(data);
    }

    /**
     * Handles the picker result for request code 11 by copying every payee field from the Intent.
     * If the "part" extra is missing, `part` becomes 0, no branch below matches, and only the
     * payee name and the number row's visibility change. Example: with `part` 12, the bank name is
     * shown in parentheses, the card number is formatted by `forSpacefor`, and the method label
     * reads the fast string.
     */
    private void applyPayeeResult(Object result) {
        Intent intent = (Intent) result;

        payeeName = intent.getStringExtra("inAcctName");
        cardPhoneNum = intent.getStringExtra("cardphonenum");
        bankName = intent.getStringExtra("bankName");
        bankNo = intent.getStringExtra("bankNo");
        ubankName = intent.getStringExtra("ubankName");
        ubankCode = intent.getStringExtra("ubankNo");
        cityName = intent.getStringExtra("cityName");
        isSave = intent.getStringExtra("isSave");
        part = intent.getIntExtra("part", 0);


        payeeNameView.setText(payeeName.trim());
        phoneNumView.setVisibility(View.VISIBLE);
        if (part == 12) {
            bankNameView.setText("(" + bankName.trim() + ")");
            phoneNumView.setText(StringUtil.forSpacefor(cardPhoneNum));
            methodView.setText(getString(R.string.fast));
        } else if (part == 11) {
            bankNameView.setText("(" + ubankName.trim() + ")");
            phoneNumView.setText(StringUtil.forSpacefor(cardPhoneNum));
            methodView.setText(getString(R.string.current_time));
        } else if (part == 1) {
            bankNameView.setText("");
            phoneNumView.setText(StringUtil.forSpaceforMobile(cardPhoneNum));
            methodView.setText(getString(R.string.phone_number_tran));
        } else if (part == 13) {
            bankNameView.setText("(" + bankName.trim() + ")");
            phoneNumView.setText(StringUtil.forSpacefor(cardPhoneNum));
            methodView.setText("普通");
        } else if (part == 14) {
            bankNameView.setText("(" + bankName.trim() + ")");
            phoneNumView.setText(StringUtil.forSpacefor(cardPhoneNum));
            methodView.setText("次日");
        }
    }

    /**
     * Returns true only when the response "type" is "0". The caller must then stop, because the
     * dialog decides what happens next. Cancel shows progress and uploads an account check with
     * the `fraudSeqNo`. Confirm saves the data the same way `doSucess` would and then requests the
     * token, continuing to the confirm page. A false return leaves the storing and the token
     * request to the caller.
     */
    private boolean showFraudDialog(MBSResponse response, final String oprtMode) {
        Map<String, Object> data = response.getData();
        final String fraudSeqNo = (String) data.get("fraudSeqNo");
        String fraudFlag = (String) data.get("type");

        // 反诈骗标志，0：需要反诈骗流程
        if ("0".equals(fraudFlag)) {

            // The progress dialog from submit is dismissed first so the fraud dialog is not hidden
            // behind it.
            ProgressDialogHelper.getInstance().dismiss();
            DialogManager.getInstance().showTelecomDialog(mActivity, mActivity.getString(R.string.tran_telecom_tip3), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {

                        case R.id.btn_cancle:
                            ProgressDialogHelper.getInstance().showDefault(mActivity);
                            new CommonPageController(mActivity).requestCheckAcctUpload(fraudSeqNo);
                            break;

                        case R.id.btn_confirm:

                            // Mirrors the branch in `doSucess`, so both paths leave the same map
                            // shape in the session.
                            if ("ts040701".equals(oprtMode))
                                storeFraudData(response);
                            else
                                storeResponseData(response);

                            getToken();
                            break;
                        default:
                            break;

                    }


                }
            });
            return true;
        }

        return false;
    }

    /**
     * 初始化交易确认方式
     */
    private void initAuthType() {

        // Runs after `initViews` and must run before any call to `useSmsAuth` or `useShieldAuth`,
        // because those write to `authValueView`, which is assigned here.
        View parent = findViewById(R.id.view_auth_type);

        authValueView = (TextView) findViewById(R.id.tv_auth_value);

        findViewById(R.id.tv_auth_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips between shield (5) and SMS (1).
                if (authType == 5) {
                    useSmsAuth();
                } else {
                    useShieldAuth();
                }
            }
        });

        // The choice row is visible only with an active shield. Otherwise it stays hidden and SMS
        // is forced.
        if (ShieldState.getInstance().isShieldActive()) {
            parent.setVisibility(View.VISIBLE);
            useShieldAuth();
        } else {
            parent.setVisibility(View.GONE);
            useSmsAuth();
        }
    }

    /**
     * Assigned in `initAuthType`. It is null before that call.
     */
    private TextView authValueView;

    // 反诈骗流程保存数据
    private void storeFraudData(MBSResponse response) {
        // Builds a new session map rather than reusing the response. The response keys are renamed
        // (acctNo→fromAcctNo, cardNo→toAcctNo, cardName→inAcctName), and local values are added:
        // `isSave`, `smsMobile`, the app name as the bank name, and a fee of "0".
        Map<String, Object> data = (response.getData());
        Map<String, Object> appMap = new HashMap<String, Object>();
        Object fromAcctNo = data.get("acctNo");
        Object toAcctNo = data.get("cardNo");
        Object inAcctName = data.get("cardName");
        Object transAmt = data.get("transAmt");
        Object custMobile = data.get("custMobile");
        Object fraudSeqNo = data.get("fraudSeqNo");

        appMap.put("fromAcctNo", fromAcctNo);
        appMap.put("toAcctNo", toAcctNo);
        appMap.put("inAcctName", inAcctName);
        appMap.put("transAmt", transAmt);
        appMap.put("isSave", isSave);
        appMap.put("smsMobile", smsMobile);
        appMap.put("bankName", getString(R.string.app_name));
        appMap.put("perFee", "0");
        appMap.put("custMobile", custMobile);
        appMap.put("fraudSeqNo", fraudSeqNo);
        AppSession.getInstance().setLoginInfo(appMap);
    }

    private void useShieldAuth() {
        authType = 5;
        authValueView.setText(R.string.security_shield);
    }

    // 本行转账
    private void submitTranWithCode(String oprtMode) {
        // Own-bank request: it passes `bankName` but no branch, city or bank code.
        requestTransferWithCode(acctNo, payeeName, cardPhoneNum, amount, remark,
                smsMobile, isSave, String.valueOf(authType), bankName, oprtMode);
    }

    private void useSmsAuth() {
        authType = 1;
        authValueView.setText(R.string.security_msm);
    }

    // 跨行转账
    private void submitTranWithExtra(String oprtMode) {
        // Other-bank request: unlike `submitTranWithCode`, it also passes branch code and name,
        // city and bank code.
        requestBankTransfer(acctNo, payeeName, cardPhoneNum, amount, remark,
                smsMobile, isSave, String.valueOf(authType), ubankCode, ubankName, cityName,
                bankNo, bankName, oprtMode);
    }

    /**
     * The initial card is the first account whose "acctNo" matches `cardNumStatic`, or index 0 if
     * none does. The adapter and listener are set before `setSelection`, so that selection fires
     * `onItemSelected` and loads the first balance.
     */
    private void initAccountPager() {
        MCustomCallery viewPager = (MCustomCallery) findViewById(R.id.trans_viewPager);

        cardAdapter = new AccountCardAdapter(mActivity, acctList);
        cardAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a card opens account detail only when sub-account data has been stored.
                if (SellingBankInfo.getInstance().hasSubAcct()) {
                    AccDetailFragment accDetailFragment = new AccDetailFragment();
                    addFragment(accDetailFragment);
                }
            }
        });
        int selectPos = 0;
        for (int i = 0; i < acctList.size(); i++) {
            // Concatenating with "" turns a missing acctNo into the text "null", so `equals` never
            // runs on null.
            String acct = "" + acctList.get(i).get("acctNo");
            if (acct.equals(cardNumStatic)) {
                selectPos = i;
                break;
            }
        }
        viewPager.setAdapter(cardAdapter);

        viewPager.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection changes the source account at once and starts a balance query;
                // `balance` stays stale until `doSucess` receives ts020101.
                selectedIndex = position;
                selectedAcct = acctList.get(position);

                acctNo = selectedAcct.get("acctNo");
                requestGetBalance(acctNo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        viewPager.setSelection(selectPos);
    }

    /**
     * Lists the transfer codes whose success reply may carry the anti-fraud flag. It includes
     * every code that `dispatchTransfer` passes explicitly, and ts030101 as well.
     */
    private boolean needsFraudCheck(String tranCode) {
        return ("ts030502".equals(tranCode))
                || ("ts030201".equals(tranCode))
                || ("ts030303".equals(tranCode))
                || ("ts031401".equals(tranCode))
                || ("ts031501".equals(tranCode))
                || ("ts031601".equals(tranCode))
                || ("ts031701".equals(tranCode))
                || ("ts030101".equals(tranCode));
    }

    /**
     * The callback runs with the current input value when the field reports its amount. An empty
     * value changes nothing, so the capitals text keeps its last content. Example: 50000 shows the
     * delay notice and 49999.99 hides it.
     */
    private void initMoneyInput() {
        final TextView amountCapsView = (TextView) findViewById(R.id.tv_tran_money_daxie_comman);
        final LinearLayout delayLayout = (LinearLayout) findViewById(R.id.ll_dae_delay_tran_comman);
        final TextView delayHintView = (TextView) findViewById(R.id.tv_delay_hint_comman);

        moneyEdit = (MCombinEditText) findViewById(R.id.et_transfer_money_tran_comman);
        moneyEdit.setHint(getString(R.string.tran_transfer_money));
        moneyEdit.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
        moneyEdit.setOnFocusChangeListener(new MCombinEditText.RMBEditCallBack() {
            @Override
            public void callBack(String inputValue) {
                amount = inputValue;
                if (!StringUtil.isNullOrEmpty(amount)) {
                    amountCapsView.setVisibility(View.VISIBLE);
                    amountCapsView.setText(StringUtil.rmb2Big(amount));

                    if (DoubleUtil.valueOf(amount) >= 50000) {
                        delayLayout.setVisibility(View.VISIBLE);
                        if (part == R.id.repay_for_other_crcd)
                            delayHintView.setText(R.string.repay_delay_dayu_five);
                        else
                            delayHintView.setText(R.string.tran_delay_dayu_five);
                    } else {
                        delayLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Used when the arguments carry "tranPayBtn" false. The "tranType" value maps to `part`: "5"
     * gives 1 and uses "mobile" as the number, "2" gives 11 and shows the branch name, and any
     * other value, including null, gives 12 and shows the bank name. Parts 13 and 14 are never
     * produced here.
     */
    private void restoreTransData() {
        /**
         * 恢复转账信息
         */
        Map<String, Object> transParams = AppSession.getInstance().getTranInfo();
        if (transParams != null) {
            payeeName = (String) transParams.get("inAcctName");
            bankName = (String) transParams.get("bankName");
            ubankName = (String) transParams.get("ubankName");
            String mode = (String) transParams.get("tranType");
            ubankCode = (String) transParams.get("ubankCode");
            cityName = (String) transParams.get("cityName");
            bankNo = (String) transParams.get("bankNo");
            cardPhoneNum = (String) transParams.get("toAcctNo");
            String mobile = (String) transParams.get("mobile");

            payeeNameView.setText(payeeName);
            phoneNumView.setVisibility(View.VISIBLE);
            if ("5".equals(mode)) {
                part = 1;
                methodView.setText(getString(R.string.phone_number_tran));
                cardPhoneNum = mobile;
                phoneNumView.setText(StringUtil.forSpaceforMobile(cardPhoneNum));
            } else if ("2".equals(mode)) {
                part = 11;
                methodView.setText(getString(R.string.current_time));
                phoneNumView.setText(StringUtil.forSpacefor(cardPhoneNum));
                bankNameView.setText("(" + ubankName.trim() + ")");
            } else {
                part = 12;
                methodView.setText(getString(R.string.fast));
                phoneNumView.setText(StringUtil.forSpacefor(cardPhoneNum));
                bankNameView.setText("(" + bankName.trim() + ")");
            }
        }
    }

    /**
     * Passes the current payee state so the picker can prefill it. The result returns through
     * request code 11 in `onFragmentResult`.
     */
    private void openPayeePicker() {
        BizFragment payeeFragment = new TranPayeeCommanFragment();
        Bundle extras = new Bundle();
        extras.putInt("part", part);
        extras.putString("inAcctName", payeeName);
        extras.putString("bankName", bankName);
        extras.putString("cardphonenum", cardPhoneNum);
        extras.putString("ubankName", ubankName);
        extras.putString("ubankCode", ubankCode);
        extras.putString("cityName", cityName);
        extras.putString("bankNo", bankNo);

        payeeFragment.setArguments(extras);
        addFragmentForResult(payeeFragment, 11);
    }

    private void openMobilePicker() {
        BizFragment phoneFragment = new PayeeMobileFragment();
        // The chosen contact comes back through request code 12.
        addFragmentForResult(phoneFragment, 12);
    }

    /**
     * Reads all three inputs first, then validates in order and stops at the first failure. The
     * payee name is checked alone, then the amount together with the optional mobile, then the
     * balance. Example: amount 100.00 against balance 80.00 shows the lack-of-balance dialog and
     * returns false.
     */
    private boolean validateInput() {

        amount = moneyEdit.getText().trim(); // 补全两位小数
        if (!StringUtil.isNullOrEmpty(amount))
            amount = StringUtil.add2PonitToString(amount);

        remark = remarkEdit.getText().trim();

        smsMobile = phoneEdit.getText().trim();
        // validate payee
        String payeeLab = getString(R.string.tran_payee_detail);
        InputRule ruleName = new InputRule(payeeLab, payeeName, "accountName", getString(R.string.input_error));

        ArrayList<InputRule> list1 = new ArrayList<InputRule>();
        list1.add(ruleName);
        if (!RegexValidator.validateAll(mActivity, list1)) {
            return false;
        }

        String moneyLab = getString(R.string.regexp_tran_trans_money);
        InputRule ruleMoney = new InputRule(moneyLab, amount, "price", getString(R.string.input_error));
        ArrayList<InputRule> list2 = new ArrayList<InputRule>();
        list2.add(ruleMoney);

        // The notify mobile is optional and gets a rule only when something was entered.
        if (!StringUtil.isNullOrEmpty(smsMobile)) {
            String remindLab = getString(R.string.net_queue_phone_num);
            InputRule rulePhone = new InputRule(remindLab, smsMobile, "mobile", getString(R.string.input_error));
            list2.add(rulePhone);
        }
        if (!RegexValidator.validateAll(mActivity, list2)) {
            return false;
        }

        //验证余额
        if (!StringUtil.isNullOrEmpty(balance) && DoubleUtil.valueOf(amount) > DoubleUtil.valueOf(balance)) {
            String mesg = getResources().getString(R.string.trans_balance_lack);
            String title = getResources().getString(R.string.input_error);
            DialogManager.getInstance().showMessage(mActivity, title, mesg);
            return false;
        }
        if (authType == 5) {
            // With shield auth, the input passes only when showResetPrompt shows no dialog.
            return !ShieldState.showResetPrompt(mActivity);
        }
        return true;
    }

    /**
     * Copies `part` into the base `transferMode` and picks the request. For parts 12 to 14,
     * `isOwnBank` selects the own-bank code or the other-bank code. `needsRefresh` is false for
     * own-bank requests and true for other-bank ones; part 11 and part 1 leave it untouched.
     */
    private void dispatchTransfer() {
        transferMode = part;
        switch (part) {
            case 11: //  本转

                submitCurrentTransfer();
                break;

            case 12: //  他转

                if (isOwnBank(bankNo, bankName, ubankCode, ubankName)) {   //  本行
                    needsRefresh = false;
                    // Own-bank cards whose first six digits equal this fixed prefix go through
                    // `requestCardBind` instead of ts030201.
                    if ("628237".equals(cardPhoneNum.substring(0, 6)))
                        requestCardBind(cardPhoneNum, acctNo, payeeName, amount, smsMobile, isSave);
                    else
                        submitTranWithCode("ts030201");
                } else { //  跨行
                    needsRefresh = true;
                    submitTranWithExtra("ts030303");
                }
                break;

            case 13: //  普通跨行
                if (isOwnBank(bankNo, bankName, ubankCode, ubankName)) {   //  本行
                    needsRefresh = false;
                    submitTranWithCode("ts031401");
                } else {
                    needsRefresh = true;
                    submitTranWithExtra("ts031501");
                }
                break;

            case 14: //  次日跨行
                if (isOwnBank(bankNo, bankName, ubankCode, ubankName)) {   //  本行
                    needsRefresh = false;
                    submitTranWithCode("ts031601");
                } else {
                    needsRefresh = true;
                    submitTranWithExtra("ts031701");
                }
                break;

            case 1:
                submitSimpleTran();
                break;
            // Any other `part` value, such as 0 from a picker result without the extra, sends no
            // request.
            default:
                break;
        }
    }

    //本转的处理
    private void submitCurrentTransfer() {
        // Same-bank transfer under code ts030502. It passes the branch code and name, and the last
        // two arguments are null.
        requestUnionTransfer("ts030502", acctNo, payeeName, cardPhoneNum, amount, remark,
                smsMobile, isSave, String.valueOf(authType), ubankCode, ubankName, null, null);
    }

    // 手机号转账
    private void submitSimpleTran() {
        // Phone-number transfer: only the basic fields are sent.
        requestTransfer(acctNo, payeeName, cardPhoneNum, amount, remark,
                smsMobile, isSave, String.valueOf(authType));
    }

    /**
     * Reached after the token request succeeds. The shield page opens only when `authType` is 5
     * and SMS checking is not skipped. `checkSmsSkipped` may reset `authType` to 1 first, so
     * `TranSubmitFragment` then receives 1.
     */
    private void goToConfirm() {
        ProgressDialogHelper.getInstance().dismiss();

        BizFragment nextFragment;
        Bundle extras = new Bundle();

        if (authType == 5 && !checkSmsSkipped()) {
            nextFragment = new ShieldTranConfirmFragment();
            extras.putInt("part", part);
        } else {
            nextFragment = new TranSubmitFragment();
            extras.putInt("part", part);
            extras.putInt("authType", authType);
        }
        nextFragment.setArguments(extras);
        addFragmentForResult(nextFragment, 2);
    }

    private boolean checkSmsSkipped() {
        // Appending "" turns a missing "isCheckSms" into "null", so only an explicit "0" counts as
        // skipped.
        boolean checkSkipped = "0".equals(AppSession.getInstance().getLoginInfo().get("isCheckSms") + "");   //判断是否验证短信验证码
        if (checkSkipped) {
            authType = 1;
        }
        return checkSkipped;
    }

    /**
     * Builds the gallery first, then finds the payee, amount, remark and notify views. `onClick`
     * routes the three clickable views.
     */
    protected void initViews() {

        initAccountPager();
        // find views
        LinearLayout payeeLayout = (LinearLayout) findViewById(R.id.payee_info_ll);
        payeeNameView = (TextView) findViewById(R.id.tv_payee_name_tran_comman);
        bankNameView = (TextView) findViewById(R.id.tv_bank_name_tran_comman);
        phoneNumView = (TextView) findViewById(R.id.tv_phone_num_tran_comman);

        methodView = (TextView) findViewById(R.id.tv_method_tran_comman);

        // money
        initMoneyInput();

        // 备注、短信通知
        remarkEdit = (MCombinEditText) findViewById(R.id.et_remark_tran_comman);
        remarkEdit.setHint(getString(R.string.tran_remark));
        remarkEdit.setMaxLength(16);

        phoneEdit = (MCombinEditText) findViewById(R.id.et_phone_num_tran_comman);
        phoneEdit.setHint(getString(R.string.tran_sms_notification_hint_select));
        phoneEdit.setMyInputType(MCombinEditText.MInputType.PHONE);

        View contactButton = findViewById(R.id.btn_notify_contact);

        // 勾选
        CheckBox tranTips = (CheckBox) findViewById(R.id.cb_tran_tips);
        // The checkbox starts unchecked, so submit stays disabled until it is ticked.
        tranTips.setChecked(false);
        tranTips.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // Unticking disables submit again.
                submitButton.setEnabled(isChecked);
            }
        });

        // 提交按钮
        submitButton = (Button) findViewById(R.id.btn_submit_tran_comman);
        submitButton.setEnabled(false);
        // add listener
        payeeLayout.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Routes success replies by interface code. ts040701 is separated from the other transfer
     * codes only so it can save data through `storeFraudData`.
     */
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // 查询余额
        if ("ts020101".equals(requestBankInterface)) {
            ProgressDialogHelper.getInstance().dismiss();
            Map<String, Object> body = response.getData();
            SellingBankInfo.getInstance().setSubAcct(body);
            // The balance is stored as the returned string, and the adapter is told which card it
            // belongs to.
            balance = (String) body.get("balance");
            cardAdapter.setSelectedPosition(selectedIndex);
        } else if ("ts040701".equals(requestBankInterface)) {//反诈骗
            if (!showFraudDialog(response, requestBankInterface)) {
                storeFraudData(response);
                getToken();
            }
        } else if (needsFraudCheck(requestBankInterface)) {

            if (!showFraudDialog(response, requestBankInterface)) {
                storeResponseData(response);
                getToken();
            }
        } else if ("getToken".equals(requestBankInterface)) {
            // Token success is the last step before the confirm page.
            goToConfirm();
        }
        // The base handler runs for every requestBankInterface, including the ones handled above.
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first, then the three views wired here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.payee_info_ll:  //收款人选择

                openPayeePicker();
                break;

            case R.id.btn_notify_contact:   //短信提示手机通讯录

                openMobilePicker();
                break;

            case R.id.btn_submit_tran_comman:   //下一步

                if (validateInput()) {
                    // Progress is shown before dispatch. It is dismissed by `goToConfirm` or by
                    // `showFraudDialog` when a dialog is needed.
                    ProgressDialogHelper.getInstance().show(mActivity);
                    dispatchTransfer();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before `onCreateView`, because `initAccountPager` builds its adapter from this
        // list.
        acctList = SellingBankInfo.getInstance().getNonUnionAcctList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Order matters: `initViews` creates the payee views, `initAuthType` needs them in place,
        // and `restoreTransData` writes into them.
        addContentView(R.layout.tran_comman_fragment);
        setHeadTitle(R.string.tran_title_content);

        // init views
        initViews();

        // 确认方式
        initAuthType();

        Bundle extras = getArguments();
        // "tranPayBtn" defaults to true, so a restore happens only when the flag is explicitly
        // false.
        if (null != extras && !extras.getBoolean("tranPayBtn", true)) {
            restoreTransData();
        }
        showAd("0101");
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Request code 11 returns the payee and 12 the notify contact. Any other code, including
        // the confirm page's 2, is left to the base class.
        super.onFragmentResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11:
                if (data != null)
                    applyPayeeResult(data);
                break;

            case 12:
                if (data != null) {
                    Intent intent = (Intent) data;
                    // Spaces are stripped so that the field and the later mobile rule see digits
                    // only.
                    smsMobile = intent.getStringExtra("mobile").replace(" ", "");
                    phoneEdit.setText(smsMobile);
                }
                break;
            default:
                break;
        }
    }
}
