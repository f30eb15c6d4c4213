/*
 * Lets the user choose which bank services to open and which special services to sign up for on an
 * application form, checks the fields each chosen service needs, writes the choices into the
 * shared form object and submits it. onCreateView binds the views first, then loadArguments takes
 * the savings form (type "003") or the service form ("008") from FormSession, builds two status
 * maps and a gallery adapter, and prefills from the saved form when NPFormFragment.isLockedType
 * accepts modifyActivate. The openStatus and signStatus maps are keyed by the four MKEY constants,
 * decide which input layouts are visible, and are replaced by the adapter through its callback. On
 * submit, validateAndCollect checks only the visible sections and writes into serviceInfo before
 * the FormPageController request, and a success reply opens NPFormSuccessFragment.
 */
package com.tellanix.m.biz.net.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.net.form.adapter.ServiceAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.CustomGallery;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MobileEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the check listener of the special-right radio group and, through onClick, as the click
 * listener of the submit button and the two picker rows wired in initViews.
 */
public class NPFormOpenServFragment extends BizFragment implements RadioGroup.OnCheckedChangeListener {

    // 状态常量
    private static final String MKEY_LEFT = "MKEY_LEFT";
    private static final String MKEY_TOP = "MKEY_TOP";
    private static final String MKEY_RIGHT = "MKEY_RIGHT";
    private static final String MKEY_BOTTOM = "MKEY_BOTTOM";


    /**
     * Bank service switches keyed by the MKEY constants; true shows the matching bank layout and
     * becomes "OPEN" on submit, and signStatus below does the same for the special layouts with
     * "SIGN_UP". Both maps are built in initGallery and replaced whole by the adapter callback, so
     * code must read the fields each time rather than keep a reference.
     */
    private Map<String, Boolean> openStatus;
    // 1：左，2：上，3：右，4：下

    private Map<String, Boolean> signStatus;

    // 状态adapter
    private ServiceAdapter statusAdapter;

    // 其他变量
    private int rightToolIndex = -1;// 动态口令卡
    /**
     * Both indexes start at -1, meaning no option chosen yet; onClick passes them to the picker
     * list as the preselected row.
     */
    private int specialTopIndex = -1;

    /**
     * Points at the same object as accountServiceInfo or specialServiceInfo, whichever
     * loadArguments chose, so the values validateAndCollect writes through it are the ones the
     * submit request sends. It stays null for any other business type.
     */
    private BaseForm serviceInfo;
    private SavingsForm accountServiceInfo;     //储蓄账户信息
    private ServiceForm specialServiceInfo;        //特色服务信息

    /**
     * Read from the arguments; fillForm runs only when NPFormFragment.isLockedType accepts it, and
     * it is passed on to the submit request and to the success page.
     */
    private String modifyActivate;
    // 业务类型
    private String bizType;

    /**
     * Order id of the loaded form, forwarded to NPFormSuccessFragment in doSucess.
     */
    private String orderId;

    private View bankLeftLayout;//手机银行签约
    private View bankTopLayout;
    private View bankRightLayout;//网银服务
    private View bankBottomLayout;


    private View specialLeftLayout;
    private View specialTopLayout;   //全能理财账户
    private View specialRightLayout;//口令卡保管
    private View specialBottomLayout; //证券保管箱

    private MobileEditText leftMobileEdit;
    private MCombinEditText topAcctNameEdit, topBankNameEdit, topAcctNumEdit;

    private TextView rightToolText,specialTopSetText;

    private RadioButton rightSignRadio, rightAmountRadio;
    private View rightAmountLayout;
    private MCombinEditText rightAmountEdit;

    /**
     * Registered on rightAmountEdit through setOnFocusChangeListener in initViews.
     */
    private MCombinEditText.RMBEditCallBack amountCallBack=new MCombinEditText.RMBEditCallBack() {
        @Override
        public void callBack(String amount) {
        }
    };

    /**
     * Holds the code chosen from FormOptions.authMethodCodes; empty means no security tool picked,
     * which validateAndCollect rejects while the bank-right layout is visible. specialTopValue
     * below holds the code from FormOptions.gradeCodes and is required while the special-top
     * layout is shown.
     */
    private String rightToolValue = "";
    private String specialTopValue = "";
    /**
     * 初始化UI控件
     */
    private void initViews() {
        // These lookups must run before loadArguments, since initGallery and fillForm use these
        // layouts and edit fields; onCreateView keeps that order.
        bankLeftLayout = findViewById(R.id.ll_bank_left);
        bankTopLayout = findViewById(R.id.ll_bank_top);
        bankRightLayout = findViewById(R.id.ll_bank_right);
        bankBottomLayout = findViewById(R.id.ll_bank_bottom);

        specialLeftLayout = findViewById(R.id.ll_special_left);
        specialTopLayout = findViewById(R.id.ll_special_top);
        specialRightLayout = findViewById(R.id.ll_special_right);
        specialBottomLayout = findViewById(R.id.ll_special_bottom);

        leftMobileEdit = (MobileEditText) findViewById(R.id.et_bank_left_mobile);
        leftMobileEdit.setHint(getString(R.string.np_hint_ser_left_mobile));

        topAcctNameEdit = (MCombinEditText) findViewById(R.id.et_bank_top_acctname);
        topAcctNameEdit.setHint(getString(R.string.np_hint_ser_top_acctname));
        // Account name and bank name accept at most 30 characters each.
        topAcctNameEdit.setMaxLength(30);

        topBankNameEdit = (MCombinEditText) findViewById(R.id.et_bank_top_bankname);
        topBankNameEdit.setHint(getString(R.string.np_hint_ser_top_bankname));
        topBankNameEdit.setMaxLength(30);

        topAcctNumEdit = (MCombinEditText) findViewById(R.id.et_bank_top_acctnum);
        topAcctNumEdit.setHint(getString(R.string.np_hint_ser_top_acctnum));
        // Account-number input type; the amount field below uses RMBAMOUNT instead.
        topAcctNumEdit.setMyInputType(MCombinEditText.MInputType.ACCNUM);

        // Opens the security-tool picker through onClick; the chosen row comes back with request
        // code 311 in onFragmentResult.
        findViewById(R.id.ll_bank_right_tool).setOnClickListener(this);
        rightToolText = (TextView) findViewById(R.id.tv_bank_right_tool);

        //特色服务
        findViewById(R.id.ll_special_top_set).setOnClickListener(this);
        // The package row above opens its picker with request code 312; this text shows the chosen
        // plan name.
        specialTopSetText = (TextView) findViewById(R.id.tv_special_top_set);


        ((RadioGroup) findViewById(R.id.rg_special_right)).setOnCheckedChangeListener(this);
        // The group's onCheckedChanged shows rightAmountLayout only while the amount radio is
        // checked, which also decides whether submit stores an amount.
        rightSignRadio = (RadioButton) findViewById(R.id.rb_special_right_sign);
        rightAmountRadio = (RadioButton) findViewById(R.id.rb_special_right_amount);
        rightAmountLayout = findViewById(R.id.ll_special_right_amount);
        rightAmountEdit = (MCombinEditText) findViewById(R.id.et_special_right_amount);
        rightAmountEdit.setHint(getString(R.string.np_hint_ser_right_amount));
        rightAmountEdit.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
        rightAmountEdit.setOnFocusChangeListener(amountCallBack);
        // Submit is handled at the top of onClick, before any picker case is looked at.
        findViewById(R.id.btn_submit).setOnClickListener(this);

    }

    private void loadArguments() {
        // Missing arguments or an unknown business type leave serviceInfo null; the submit button
        // then does nothing, since onClick only acts for "003" and "008".
        Bundle extras = getArguments();
        if (extras != null) {
            bizType = extras.getString("BKEY_BIZ_TYPE");
            modifyActivate = extras.getString("BKEY_BIZ_TYPE_MODIFY_ACTIVATE");
            //储蓄账户信息开通
            if("003".equals(bizType)){

                // The savings form serves both as the typed reference used for submit and as the
                // generic serviceInfo used for reading and writing fields.
                accountServiceInfo = FormSession.getInstance().getSavingsForm();
                serviceInfo=accountServiceInfo;
                orderId= accountServiceInfo.getOrderId();

            }else if("008".equals(bizType)){
                specialServiceInfo = FormSession.getInstance().getServiceForm();
                serviceInfo=specialServiceInfo;
                orderId= specialServiceInfo.getOrderId();
            }
        }

        // Runs before fillForm because fillForm writes into the maps initGallery creates and then
        // pushes them to statusAdapter.
        initGallery();
        if (NPFormFragment.isLockedType(modifyActivate)) {
            fillForm();
        }

    }

    /**
     * Copies a saved form onto the screen: a bank service counts as open only when its stored
     * value is exactly "OPEN", and a special service as signed only when it is "SIGN_UP", with the
     * right one also accepting "KEEP_MONEY". Values go into the existing maps, then visibility and
     * the adapter are refreshed.
     */
    private void fillForm() {
        String sign;
        sign = serviceInfo.getMobileManage();
        openStatus.put(MKEY_LEFT, "OPEN".equals(sign));
        leftMobileEdit.setText(serviceInfo.getMobileManageMobilephone());
        sign = serviceInfo.getPhoneBankServiceType();
        openStatus.put(MKEY_TOP, "OPEN".equals(sign));
        topAcctNameEdit.setText(serviceInfo.getTransToCust1());
        topBankNameEdit.setText(serviceInfo.getTransToBank1());
        topAcctNumEdit.setText(serviceInfo.getTransToAccount1());
        sign = serviceInfo.getMobileBankServiceType();
        openStatus.put(MKEY_BOTTOM, "OPEN".equals(sign));
        sign = serviceInfo.getNetBankServiceType();
        openStatus.put(MKEY_RIGHT, "OPEN".equals(sign));
        String toolValue = serviceInfo.getSecurityTool();
        // Looks the stored code up in the code list; a match at index i shows label
        // authMethods.get(i). If no code matches, the tool stays unselected with rightToolValue
        // empty, and if several match, the last one wins.
        for (int i = 0; i < FormOptions.authMethodCodes.size(); i++) {
            if (FormOptions.authMethodCodes.get(i).equals(toolValue)) {
                selectRightTool(i);
            }
        }

        //特色服务
        //富贵专家签约
        sign = serviceInfo.getXlbServiceType();
        signStatus.put(MKEY_LEFT, "SIGN_UP".equals(sign));
        //全能理财账户
        sign = serviceInfo.getRytServiceType();
        signStatus.put(MKEY_TOP, "SIGN_UP".equals(sign));
        //理财套餐选择
        String P2Value = serviceInfo.getRytPackages();
        // Same lookup for the package: a stored code found at index i in gradeCodes selects
        // depositRatioPlans.get(i).
        for (int i = 0; i < FormOptions.gradeCodes.size(); i++) {
            if (FormOptions.gradeCodes.get(i).equals(P2Value)) {
                selectSpecialTop(i);
            }
        }

        //证券保管箱
        sign = serviceInfo.getLcServiceType();
        signStatus.put(MKEY_BOTTOM, "SIGN_UP".equals(sign));
        //口令卡保管
        sign = serviceInfo.getKntServiceType();
        // Either stored value shows the right special layout; "KEEP_MONEY" also checks the amount
        // radio, which through onCheckedChanged shows the amount field, and restores the stored
        // amount.
        signStatus.put(MKEY_RIGHT, "SIGN_UP".equals(sign) || "KEEP_MONEY".equals(sign));
        if ("KEEP_MONEY".equals(sign)) {
            rightAmountRadio.setChecked(true);
            rightAmountEdit.setText(serviceInfo.getKntAmount());

        } else {
            rightSignRadio.setChecked(true);
        }
        // statusAdapter is the one built by initGallery, so passing it the maps keeps the gallery
        // in step with the restored values.
        updateVisibility();
        if (statusAdapter != null) {
            statusAdapter.updateStatus(openStatus, signStatus);
        }
    }

    /**
     * Starts every service off except the bank-bottom one, which alone begins open, so a new form
     * first shows only bankBottomLayout. It then attaches a ServiceAdapter to the gallery, hands
     * the gallery the activity's sliding pane layout, and registers a callback that swaps in the
     * adapter's maps and reapplies visibility.
     */
    private void initGallery() {
        openStatus = new HashMap<String, Boolean>();
        openStatus.put(MKEY_LEFT, false);
        openStatus.put(MKEY_TOP, false);
        openStatus.put(MKEY_RIGHT, false);
        openStatus.put(MKEY_BOTTOM, true);

        signStatus = new HashMap<String, Boolean>();
        signStatus.put(MKEY_LEFT, false);
        signStatus.put(MKEY_TOP, false);
        signStatus.put(MKEY_RIGHT, false);
        signStatus.put(MKEY_BOTTOM, false);

        // Runs before any adapter exists, so the defaults are shown at once.
        updateVisibility();
        // 显示窗口
        CustomGallery gallery = (CustomGallery) findViewById(R.id.cg_date);
        // 设置 SlideMenu 的回调函数
        gallery.setSlidingPaneLayout(mActivity.getSlidingPaneLayout());
        statusAdapter = new ServiceAdapter(mActivity, gallery, openStatus, signStatus, new ServiceAdapter.StatusChangeListener() {
            @Override
            public void onStatusChanged(Map<String, Boolean> sts, Map<String, Boolean> signs) {
                // The callback replaces the fields with the maps it receives; validateAndCollect
                // reads the fields later, so the last reported state is what gets submitted.
                openStatus = sts;
                signStatus = signs;
                updateVisibility();
            }
        });
        gallery.setAdapter(statusAdapter);
    }

    /**
     * Sets each layout to VISIBLE or GONE from its key. Every key must be present in both maps,
     * because get returns a Boolean that is unboxed here; initGallery puts all four keys into each
     * map.
     */
    private void updateVisibility() {
        if (openStatus != null) {
            bankLeftLayout.setVisibility(openStatus.get(MKEY_LEFT) ? View.VISIBLE : View.GONE);
            bankTopLayout.setVisibility(openStatus.get(MKEY_TOP) ? View.VISIBLE : View.GONE);
            bankRightLayout.setVisibility(openStatus.get(MKEY_RIGHT) ? View.VISIBLE : View.GONE);
            bankBottomLayout.setVisibility(openStatus.get(MKEY_BOTTOM) ? View.VISIBLE : View.GONE);

        }
        if (signStatus != null) {
            specialLeftLayout.setVisibility(signStatus.get(MKEY_LEFT) ? View.VISIBLE : View.GONE);
            specialTopLayout.setVisibility(signStatus.get(MKEY_TOP) ? View.VISIBLE : View.GONE);
            specialRightLayout.setVisibility(signStatus.get(MKEY_RIGHT) ? View.VISIBLE : View.GONE);
            specialBottomLayout.setVisibility(signStatus.get(MKEY_BOTTOM) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Checks the visible sections in a fixed order: bank-right tool, bank-top account name, bank
     * name and account number, bank-left mobile, special-right amount, then the special-top
     * package. The first failure shows a message and returns false before anything is written, so
     * serviceInfo only changes once every check passes, after which it returns true.
     */
    private boolean validateAndCollect() {

        // Spaces are removed after trimming, so input " 1 2 3 " becomes "123" before the "mobile"
        // rule sees it.
        String mobile = leftMobileEdit.getText().toString().trim().replace(" ", "");
        String acctName = topAcctNameEdit.getText().toString();
        String bankName = topBankNameEdit.getText().toString();
        String acctNum = topAcctNumEdit.getText().toString();
        String amount = rightAmountEdit.getText().toString();


        if (bankBottomLayout.getVisibility() == View.VISIBLE) {

        }

        // Sections are checked by their on-screen visibility rather than by the maps;
        // updateVisibility keeps the two in step.
        if (bankRightLayout.getVisibility() == View.VISIBLE) {
            if (StringUtil.isNullOrEmpty(rightToolValue)) {
                DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
                        getString(R.string.np_msg_ser_bank_right_tool));
                return false;
            }
        }
        if (bankTopLayout.getVisibility() == View.VISIBLE) {
            // InputRule names a validation rule by key, here "accountName", together with the
            // messages RegexValidator shows when the value fails it.
            InputRule ir1 = new InputRule(getString(R.string.np_msg_ser_top_acctname), acctName, "accountName",
                    getString(R.string.input_error));
            if (!RegexValidator.validate(mActivity, ir1)) {
                return false;
            }

            if (StringUtil.isNullOrEmpty(bankName)) {
                DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
                        getString(R.string.np_msg_ser_top_bankname));
                return false;
            }

            InputRule ir2 = new InputRule(getString(R.string.np_msg_ser_top_acctnum), acctNum, "accnum",
                    getString(R.string.input_error));
            if (!RegexValidator.validate(mActivity, ir2)) {
                return false;
            }
        }

        if (bankLeftLayout.getVisibility() == View.VISIBLE) {
            InputRule ir = new InputRule(getString(R.string.np_msg_ser_left_mobile), mobile, "mobile",
                    getString(R.string.input_error));
            if (!RegexValidator.validate(mActivity, ir)) {
                return false;
            }
        }

        //校验特色服务
        if (specialBottomLayout.getVisibility() == View.VISIBLE) {

        }

        if (specialLeftLayout.getVisibility() == View.VISIBLE) {

        }

        if (specialRightLayout.getVisibility() == View.VISIBLE) {

            // The amount only needs checking while the amount radio is selected, since only that
            // makes rightAmountLayout visible.
            if (rightAmountLayout.getVisibility() == View.VISIBLE) {
                InputRule ir = new InputRule(getString(R.string.np_msg_ser_right_amount), amount, "price",
                        getString(R.string.input_error));
                if (!RegexValidator.validate(mActivity, ir)) {
                    return false;
                }
            }

        }
        //全能理财账户设置为必输
        if (specialTopLayout.getVisibility() == View.VISIBLE
                && StringUtil.isNullOrEmpty(specialTopValue)) {
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
                    getString(R.string.np_msg_ser_special_top_set));
            return false;
        }

        // Each switch is written as its code or an empty string; for example, with only
        // MKEY_BOTTOM open, MobileBankServiceType gets "OPEN" and the other three bank types get
        // "". The transfer fields and the security tool are written whatever the switches say.
        if (serviceInfo != null) {
            String str = "";
            str = openStatus.get(MKEY_LEFT) ? "OPEN" : "";
            serviceInfo.setMobileManage(str);
            // The mobile number is kept only when the left bank service is open.
            str = openStatus.get(MKEY_LEFT) ? mobile : "";
            serviceInfo.setMobileManageMobilephone(str);
            str = openStatus.get(MKEY_TOP) ? "OPEN" : "";
            serviceInfo.setPhoneBankServiceType(str);
            serviceInfo.setTransToCust1(acctName);
            serviceInfo.setTransToBank1(bankName);
            serviceInfo.setTransToAccount1(acctNum);
            str = openStatus.get(MKEY_BOTTOM) ? "OPEN" : "";
            serviceInfo.setMobileBankServiceType(str);
            str = openStatus.get(MKEY_RIGHT) ? "OPEN" : "";
            serviceInfo.setNetBankServiceType(str);
            serviceInfo.setSecurityTool(rightToolValue);

            //特色服务
            str = signStatus.get(MKEY_LEFT) ? "SIGN_UP" : "";
            serviceInfo.setXlbServiceType(str);
            str = signStatus.get(MKEY_TOP) ? "SIGN_UP" : "";
            serviceInfo.setRytServiceType(str);
            // The package code is stored only while the top special service is signed.
            str = signStatus.get(MKEY_TOP) ? specialTopValue : "";
            serviceInfo.setRytPackages(str);
            str = signStatus.get(MKEY_BOTTOM) ? "SIGN_UP" : "";
            serviceInfo.setLcServiceType(str);
            str = signStatus.get(MKEY_RIGHT) ? "SIGN_UP" : "";
            serviceInfo.setKntServiceType(str);
            // This decides the final KntServiceType: signed with the amount field shown gives
            // "KEEP_MONEY" plus the entered amount, such as "100.00"; signed without it gives
            // "SIGN_UP" and an empty amount; not signed leaves both empty.
            if (signStatus.get(MKEY_RIGHT) && rightAmountLayout.getVisibility() != View.GONE) {
                serviceInfo.setKntServiceType("KEEP_MONEY");
                serviceInfo.setKntAmount(amount);
            } else {
                str = signStatus.get(MKEY_RIGHT) ? "SIGN_UP" : "";
                serviceInfo.setKntServiceType(str);
                serviceInfo.setKntAmount("");
            }



        }
        return true;
    }

    /**
     * Takes the index, label and code from the same position of authMethods and authMethodCodes,
     * so the two lists must line up; called by fillForm and for picker result 311.
     */
    public void selectRightTool(int index) {
        rightToolIndex = index;
        rightToolText.setText(FormOptions.authMethods.get(index));
        rightToolValue = FormOptions.authMethodCodes.get(index);
    }

    /**
     * Same as selectRightTool for the package, using depositRatioPlans for the label and
     * gradeCodes for the code; called by fillForm and for picker result 312.
     */
    public void selectSpecialTop(int index) {
        specialTopIndex = index;
        specialTopSetText.setText(FormOptions.depositRatioPlans.get(index));
        specialTopValue = FormOptions.gradeCodes.get(index);
    }


    /**
     * For the listed submit interface codes it opens NPFormSuccessFragment with request code 120,
     * passing the method name, the raw result, the business type, the modify flag and the order
     * id. Every response is then passed on to the parent, and the parent's result is returned.
     */
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts190201".equals(requestBankInterface) || "ts190601".equals(requestBankInterface) || "ts190801".equals(requestBankInterface) || "ts190401".equals(requestBankInterface)
                || "ts190603".equals(requestBankInterface)|| "ts190803".equals(requestBankInterface)) {
            String jsonData = response.getResult();
            NPFormSuccessFragment fragment = new NPFormSuccessFragment();
            Bundle extras = new Bundle();
            // 提交方法
            extras.putString("KEY_METHOD", requestBankInterface);
            // 响应参数
            extras.putString("KEY_DATA", jsonData);


            extras.putString("BKEY_BIZ_TYPE", bizType);
            extras.putString("BKEY_BIZ_TYPE_MODIFY_ACTIVATE", modifyActivate);
            extras.putString("BKEY_BIZ_TYPE_ORDERID", orderId);
            fragment.setArguments(extras);
            addFragmentForResult(fragment, 120);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }


    /**
     * Only the two special-right radios change anything; any other id is ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.rb_special_right_sign:
                rightAmountLayout.setVisibility(View.GONE);
                break;
            case R.id.rb_special_right_amount:
                rightAmountLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Submit validates and, if that passes, shows a progress dialog and sends the form for the
     * current business type. A picker row opens a list fragment with its title, options, current
     * index and tag 311 or 312; any other id goes to the parent.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            if ("003".equals(bizType)) {
                if (validateAndCollect()) {
                    ProgressDialogHelper.getInstance().showDefault(mActivity);
                    new FormPageController(mActivity).submitSavingsForm(this,accountServiceInfo, modifyActivate);
                }
            }else if("008".equals(bizType)){
                if (validateAndCollect()) {
                    ProgressDialogHelper.getInstance().showDefault(mActivity);
                    new FormPageController(mActivity).submitServiceForm(this,specialServiceInfo, modifyActivate);
                }
            }
            return;
        }

        String title = "";
        List<String> list = null;
        int checked = -1, tag = -1;
        switch (v.getId()) {
            case R.id.ll_bank_right_tool:
                title = getString(R.string.np_title_ser_bank_right_tool);
                list = FormOptions.authMethods;
                checked = rightToolIndex;
                tag = 311;
                break;
            case R.id.ll_special_top_set:   //理财套餐
                title = getString(R.string.np_title_ser_special_top_set);
                list = FormOptions.depositRatioPlans;
                checked = specialTopIndex;
                tag = 312;
                break;
            default:
                super.onClick(v);
                return;
        }
        BasePageController.addListFragment(this, title, list, checked, tag);
    }

    /**
     * The parent call comes first; initViews then binds the fields that loadArguments and its
     * prefill rely on, and the parent's main view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.title_np_open_acct_sign);
        addContentView(R.layout.np_form_open_serv_fragment);
        initViews();
        loadArguments();

        return mMainView;
    }

    /**
     * Handles picker results: request code 311 or 312 matches the tag onClick passed, and
     * "BKEY_CHECKED" carries the chosen row index. Other codes and non-OK results only reach the
     * parent.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Intent extras = (Intent) data;
            int checkedIndex = extras.getIntExtra("BKEY_CHECKED", -1);
            switch (requestCode) {
                case 311:
                    selectRightTool(checkedIndex);
                    break;
                case 312:
                    selectSpecialTop(checkedIndex);
                    break;
            }
        }
    }

}
