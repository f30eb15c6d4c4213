/*
 * Collects the applicant's name, account number, mobile number and occupation, and writes them
 * into the service form held by FormSession. onCreateView builds the views first and then calls
 * initData. When the bundle's modify type counts as locked, initData refills the fields from the
 * stored form. The occupation row opens a list page with request code 131, and the public
 * selectJob applies a chosen position. The public saveForm checks every input and only then writes
 * to the form, returning whether it did.
 */
package com.tellanix.m.biz.net.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MobileEditText;

import java.util.ArrayList;

/**
 * 申请签约信息输入
 */
public class NPFormInSignFragment extends BizFragment {

    private MCombinEditText nameEdit;
    private MCombinEditText acctNumEdit;
    private MobileEditText mobileEdit;

    private TextView jobText;

    /**
     * The form object taken from FormSession in initData; fillForm reads it and saveForm writes
     * the entered values into it.
     */
    private ServiceForm formData;
    /**
     * Read from the bundle key BKEY_BIZ_TYPE_MODIFY_ACTIVATE; it stays null when there are no
     * arguments or no such key.
     */
    private String modifyBizType;// 转换后的业务类型

    /**
     * -1 and "" mean no job is chosen yet, and saveForm refuses to save while jobCode is empty.
     */
    private int jobIndex = -1;
    private String jobCode = "";

    /**
     * 页面控件初始化
     */
    private void initViews() {
        nameEdit = (MCombinEditText) findViewById(R.id.et_name);
        nameEdit.setHint(getString(R.string.np_hint_sign_name));
        nameEdit.setMaxLength(30); // 姓名长度长度
        acctNumEdit = (MCombinEditText) findViewById(R.id.et_acct_num);
        acctNumEdit.setHint(getString(R.string.np_hint_sign_acctnum));
        acctNumEdit.setMyInputType(MCombinEditText.MInputType.ACCNUM);
        mobileEdit = (MobileEditText) findViewById(R.id.et_mobile);
        mobileEdit.setHint(getString(R.string.np_hint_sign_mobile));

        // Clicks on the occupation row are handled in onClick, which opens the occupation list.
        findViewById(R.id.ll_jobs).setOnClickListener(this);
        jobText = (TextView) findViewById(R.id.tv_jobs);
    }

    /**
     * 页面数据加载
     */
    private void initData() {
        // Runs after initViews, because fillForm writes into the edit fields and jobText that
        // initViews looks up.
        formData = FormSession.getInstance().getServiceForm();
        Bundle bundle = getArguments();
        if (bundle != null) {
            modifyBizType = bundle.getString("BKEY_BIZ_TYPE_MODIFY_ACTIVATE");
        }
        // When the type is not locked, the fields start empty and jobIndex stays -1.
        if (NPFormFragment.isLockedType(modifyBizType)) {
            fillForm();
        }
    }

    /**
     * 信息回填
     */
    private void fillForm() {
        nameEdit.setText(formData.getCustName());
        acctNumEdit.setText(formData.getServiceAccount1());
        mobileEdit.setText(formData.getCustMobilephone());
        String job = formData.getJob();
        // The loop has no break, so if the stored code appears twice the last matching index is
        // selected. If the code matches nothing, jobCode stays "" and saveForm will ask for an
        // occupation.
        for (int i = 0; i < FormOptions.letterCodes.size(); i++) {
            if (FormOptions.letterCodes.get(i).equals(job)) {
                selectJob(i);
            }
        }
    }

    /**
     * 选择职业
     */
    public void selectJob(int position) {
        // The position must be valid in both occupations and letterCodes, since the label and the
        // code are read from the same index.
        jobIndex = position;
        jobText.setText(FormOptions.occupations.get(position));
        jobCode = FormOptions.letterCodes.get(position);
    }


    /**
     * 检测表单的合法性并保存
     */
    public boolean saveForm() {
        String name = nameEdit.getText().toString();
        String acctNum = acctNumEdit.getText().toString();
        // Trimming and removing every space means an entry shown as "123 4567 8901" is validated
        // and saved as "12345678901".
        String mobile = mobileEdit.getText().toString().trim().replace(" ", "");

        InputRule ruleName = new InputRule(getString(R.string.np_msg_sign_name), name, "accountName", getString(R.string.input_error));
        InputRule ruleAcctNum = new InputRule(getString(R.string.np_msg_sign_acctnum), acctNum, "accnum", getString(R.string.input_error));
        InputRule ruleMobile = new InputRule(getString(R.string.np_msg_sign_mobile), mobile, "mobile", getString(R.string.input_error));
        ArrayList<InputRule> rules = new ArrayList<InputRule>();
        rules.add(ruleName);
        rules.add(ruleAcctNum);
        rules.add(ruleMobile);
        // The occupation check runs only after validateAll returns true for the name, account and
        // mobile rules.
        if (!RegexValidator.validateAll(mActivity, rules)) {
            return false;
        } else {
            if (StringUtil.isNullOrEmpty(jobCode)) {
                DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.np_msg_sign_job));
                return false;
            }
            // These setters run only after every check passes, so a failed save leaves formData as
            // it was.
            formData.setCustName(name);
            formData.setServiceAccount1(acctNum);
            formData.setCustMobilephone(mobile);
            formData.setJob(jobCode);
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_jobs:
                // Passes the current jobIndex (-1 when nothing is chosen) so the list can start
                // from the existing choice. The result is tagged with request code 131.
                BasePageController.addListFragment(this, getString(R.string.np_title_sign_job),
                        FormOptions.occupations, jobIndex, 131);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Hides the title layout supplied by the base fragment before the form layout is added.
        layoutTitle.setVisibility(View.GONE);
        addContentView(R.layout.np_form_sign_fragment);
        initViews();
        initData();
        return mMainView;
    }


}
