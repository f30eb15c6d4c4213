/*
 * Handles the first step of opening an account. It collects deposit type, draw authorisation mode,
 * main business (with free text for the last "other" entry), currency and a cash/remit choice into
 * the savings form from FormSession. Each picker row opens a list page with request code 211 to
 * 214, and onFragmentResult passes the returned index to the matching select method. Each select
 * method sets the index, the label and the code together from parallel lists. The currency
 * defaults to the first entry, and the cash/remit radios show only for other currencies. The next
 * button runs saveForm, and only on success does it push NPFormOpenServFragment with the same two
 * bundle values.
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
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MCombinEditText;

import java.util.List;

/**
 * 申请开卡之业务信息输入
 */
public class NPFormOpenBizFragment extends BizFragment implements RadioGroup.OnCheckedChangeListener {

    private TextView depositTypeText;// 存款类型
    private TextView drawTypeText;// 动支授权方式
    private TextView businessTypeText;// 主办业务
    private TextView currencyTypeText;// 币种类型
    private View businessTypeInputLayout;// 主办业务类型为‘其他’时候需要此布局显示需填写值
    private MCombinEditText businessTypeEdit;// 主办业务为其他时填写值
    private TextView cashRemitText;// 现钞/汇钞
    private RadioGroup cashRemitGroup;
    private RadioButton cashRadio;
    private RadioButton remitRadio;

    private SavingsForm formData;

    /**
     * Read from the bundle and used here only to pass on to the next page.
     */
    private String bizTypeCode;
    private String modifyType;

    /**
     * Each index starts at -1 and is handed to the list page as the current selection.
     */
    private int depositIndex = -1;// 存款类型选择下标
    private int drawIndex = -1;// 动支授权方式选择下标
    private int businessIndex = -1;// 主办业务选择下标
    private int currencyIndex = -1;// 币种选择下标

    private String depositType = "";// 存款类型代码值
    private String drawType = "";// 动支方式代码值
    private String businessType = "";//主办业务标志
    private String currencyType = "";// 币种代码值
    private String currencyName = "";// 币种名字
    private String cashRemitFlag = "1";// 现钞/汇钞标志 1是现钞 2是汇钞


    /**
     * 页面控件初始化
     */
    private void initViews() {
        findViewById(R.id.ll_deposit_type).setOnClickListener(this);
        depositTypeText = (TextView) findViewById(R.id.tv_deposit_type);
        findViewById(R.id.ll_draw_type).setOnClickListener(this);
        drawTypeText = (TextView) findViewById(R.id.tv_draw_type);
        findViewById(R.id.ll_business_type).setOnClickListener(this);
        businessTypeText = (TextView) findViewById(R.id.tv_business_type);
        businessTypeInputLayout = findViewById(R.id.ll_business_type_input);
        businessTypeEdit = (MCombinEditText) findViewById(R.id.et_business_type);
        businessTypeEdit.setHint(getString(R.string.np_hint_biz_businesstype));
        findViewById(R.id.ll_currency_type).setOnClickListener(this);
        currencyTypeText = (TextView) findViewById(R.id.tv_currency_type);
        cashRemitText = (TextView) findViewById(R.id.tv_cash_remit);
        cashRemitGroup = (RadioGroup) findViewById(R.id.rg_cash_remit);
        // This fragment is the radio listener; onCheckedChanged turns the checked button into
        // cashRemitFlag.
        cashRemitGroup.setOnCheckedChangeListener(this);
        cashRadio = (RadioButton) findViewById(R.id.rb_cash);
        remitRadio = (RadioButton) findViewById(R.id.rb_remit);

        // The next button is handled in onClick, which saves and then moves on.
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    /**
     * 选择存款类型
     */
    private void selectDepositType(int index) {
        depositIndex = index;
        // The text comes from depositTypes and the code from depositTypeCodes at the same index,
        // so these lists must stay aligned.
        depositTypeText.setText(FormOptions.depositTypes.get(depositIndex));
        depositType = FormOptions.depositTypeCodes.get(index);
    }

    /**
     * 选择现钞/汇钞
     */
    private void checkCashRemit(String curType) {
        // Any value other than "1", including null or "", checks the remit button. When the
        // checked button changes, the group calls onCheckedChanged, which updates cashRemitFlag.
        RadioButton checkBtn = "1".equals(curType) ? cashRadio : remitRadio;
        checkBtn.setChecked(true);
    }

    /**
     * 页面数据加载
     */
    private void initData() {
        formData = FormSession.getInstance().getSavingsForm();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both values are forwarded unchanged to NPFormOpenServFragment when the next button
            // succeeds.
            bizTypeCode = bundle.getString("BKEY_BIZ_TYPE");
            modifyType = bundle.getString("BKEY_BIZ_TYPE_MODIFY_ACTIVATE");
        }
        // This runs before fillForm, so a restored currency replaces the default.
        selectCurrencyType(0);//默认人民币
        // Runs after the default currency is set and after initViews, because fillForm writes into
        // those views.
        if (NPFormFragment.isLockedType(modifyType)) {
            fillForm();
        }
    }

    /**
     * 选择动支授权方式
     */
    private void selectDrawType(int index) {
        drawIndex = index;
        // authModes and drawModeCodes are read at the same index and must stay aligned.
        drawTypeText.setText(FormOptions.authModes.get(index));
        drawType = FormOptions.drawModeCodes.get(index);
    }

    /**
     * 信息回填
     */
    private void fillForm() {
        int index;
        String dEpositType = formData.getBusCode();
        // Each lookup loop has no break, so a duplicated code selects its last index. A code that
        // matches nothing leaves that field "" (or the default currency), and saveForm reports it
        // if empty.
        for (index = 0; index < FormOptions.depositTypeCodes.size(); index++) {
            if (FormOptions.depositTypeCodes.get(index).equals(dEpositType)) {
                selectDepositType(index);
            }
        }
        String draw = formData.getDrawMode();
        for (index = 0; index < FormOptions.drawModeCodes.size(); index++) {
            if (FormOptions.drawModeCodes.get(index).equals(draw)) {
                selectDrawType(index);
            }
        }
        String busCode = formData.getMainBusCode();
        // Matching uses serviceCodes, but selectBusinessType reads labels from cardTypes, so both
        // lists must share the same order and length.
        for (index = 0; index < FormOptions.serviceCodes.size(); index++) {
            if (FormOptions.serviceCodes.get(index).equals(busCode)) {
                selectBusinessType(index);
            }
        }
        // The "other" text is restored even when its field is hidden; saveForm replaces it with ""
        // in that case.
        businessTypeEdit.setText(formData.getMainBusCodeOthers());
        String curType = formData.getCurCode();
        // If the stored currency code is not found, the default index 0 chosen in initData stays
        // selected.
        for (index = 0; index < FormOptions.currencyCodes.size(); index++) {
            if (FormOptions.currencyCodes.get(index).equals(curType)) {
                selectCurrencyType(index);
            }
        }
        // Called even for the first currency, whose radios are hidden; saveForm clears the flag in
        // that case anyway.
        checkCashRemit(formData.getCurType());
    }

    /**
     * 选择主办业务
     */
    private void selectBusinessType(int index) {
        businessIndex = index;
        // The last index is detected with cardTypes.size(). For example, with 6 entries, index 5
        // shows the input and indexes 0 to 4 hide it.
        businessTypeText.setText(FormOptions.cardTypes.get(index));
        businessType = FormOptions.serviceCodes.get(index);
        // 是否选择了其他，需要额外输入值
        if (index == FormOptions.cardTypes.size() - 1) {
            businessTypeInputLayout.setVisibility(View.VISIBLE);
        } else {
            businessTypeInputLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 选择币种
     */
    private void selectCurrencyType(int index) {
        currencyIndex = index;
        currencyTypeText.setText(FormOptions.currencies.get(index));
        currencyType = FormOptions.currencyCodes.get(index);
        // The currency name is saved as the "other currency" value only when the first currency is
        // not selected.
        currencyName = FormOptions.currencies.get(index);
        // 现钞汇钞选择只有在非人民币时才显示
        int visibleFlag = index == 0 ? View.GONE : View.VISIBLE;
        cashRemitText.setVisibility(visibleFlag);
        cashRemitGroup.setVisibility(visibleFlag);
    }

    /**
     * 表单检测、保存
     */
    private boolean saveForm() {
        String businessOther = businessTypeEdit.getText().toString();
        // Checks run in the order deposit, draw, business, "other" text, currency. The first
        // failure shows its message and returns false before anything is written.
        if (StringUtil.isNullOrEmpty(depositType)) {
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
                    getString(R.string.np_msg_biz_deposittype));
            return false;
        }
        if (StringUtil.isNullOrEmpty(drawType)) {
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
                    getString(R.string.np_msg_biz_drawtype));
            return false;
        }
        if (StringUtil.isNullOrEmpty(businessType)) {
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
                    getString(R.string.np_msg_biz_businesstype));
            return false;
        }
        if (businessTypeInputLayout.getVisibility() == View.VISIBLE) {
            if (StringUtil.isNullOrEmpty(businessOther)) {
                DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
                        getString(R.string.np_msg_biz_businesstypeother));
                return false;
            }
        } else {
            // Clears text left from an earlier "other" choice so it is not saved with a different
            // business type.
            businessOther = "";
        }
        // initData always selects index 0, so this fails only if that entry in currencyCodes is
        // empty.
        if (StringUtil.isNullOrEmpty(currencyType)) {
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
                    getString(R.string.np_msg_biz_currencytype));
            return false;
        }
        // A hidden group means the first currency is selected, so both the cash/remit flag and the
        // currency name are saved as "".
        if (cashRemitGroup.getVisibility() != View.VISIBLE) {
            cashRemitFlag = "";
            currencyName = "";
        }

        formData.setBusCode(depositType);
        formData.setDrawMode(drawType);
        formData.setMainBusCode(businessType);
        formData.setMainBusCodeOthers(businessOther);
        formData.setCurCode(currencyType);
        formData.setCurType(cashRemitFlag);
        formData.setOtherCur(currencyName);

        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Other ids leave cashRemitFlag unchanged.
        switch (checkedId) {
            case R.id.rb_cash:// 现钞
                cashRemitFlag = "1";
                break;
            case R.id.rb_remit:// 汇钞
                cashRemitFlag = "2";
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each picker case fills title, items, index and code, and one shared call after the
        // switch opens the list. The next button and the default case leave items null, so no list
        // opens for them.
        String title = "";
        List<String> items = null;
        int index = -1;
        int code = -1;
        switch (v.getId()) {
            case R.id.ll_deposit_type:// 存款类型
                title = getString(R.string.np_title_biz_deposittype);
                items = FormOptions.depositTypes;
                index = depositIndex;
                code = 211;
                break;
            case R.id.ll_draw_type:// 动支授权方式
                title = getString(R.string.np_title_biz_drawtype);
                items = FormOptions.authModes;
                index = drawIndex;
                code = 212;
                break;
            case R.id.ll_business_type:// 主办业务
                title = getString(R.string.np_title_biz_businesstype);
                items = FormOptions.cardTypes;
                index = businessIndex;
                code = 213;
                break;
            case R.id.ll_currency_type:// 币种
                title = getString(R.string.np_title_biz_currencytype);
                items = FormOptions.currencies;
                index = currencyIndex;
                code = 214;
                break;
            case R.id.btn_next:// 下一个页面
                // Moves to the next page only when every check passes and the form has been
                // written.
                if (saveForm()) {
                    NPFormOpenServFragment futherFragment = new NPFormOpenServFragment();
                    Bundle args = new Bundle();
                    args.putString("BKEY_BIZ_TYPE", bizTypeCode);
                    args.putString("BKEY_BIZ_TYPE_MODIFY_ACTIVATE", modifyType);
                    futherFragment.setArguments(args);
                    addFragment(futherFragment);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
        if (items != null) {
            BasePageController.addListFragment(this, title, items, index, code);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.title_np_open_acct);
        addContentView(R.layout.np_form_open_biz_fragment);
        initViews();
        initData();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // data is used as an Intent only when the result is RESULT_OK.
        if (resultCode == RESULT_OK) {
            Intent intent = (Intent) data;
            // -1 is returned when BKEY_CHECKED is missing, and -1 is not a valid position for the
            // select methods.
            int index = intent.getIntExtra("BKEY_CHECKED", -1);
            // These request codes match the ones set in onClick, so each result goes to the picker
            // that asked for it.
            if (requestCode == 211) {// 存款类型
                selectDepositType(index);
            } else if (requestCode == 212) {// 动支授权方式
                selectDrawType(index);
            } else if (requestCode == 213) {// 主办业务
                selectBusinessType(index);
            } else if (requestCode == 214) {// 币种
                selectCurrencyType(index);
            }
        }
    }

}
