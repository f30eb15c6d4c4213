/*
 * Shared base for the income pages: it shows the income input dialog, normalizes the typed value
 * and passes it to onIncomeConfirmed. Subclasses override onIncomeConfirmed to validate, store and
 * submit the value. requestIncomeUpdate sends the ts070301 request with this fragment as the
 * callback, so replies arrive in the subclass's doSucess.
 */
package com.tellanix.m.biz.assetanalysis;

import android.view.LayoutInflater;
import android.view.View;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 资产分析基类
 */
public class BaseAssetFragment extends BizFragment {

    /**
     * 显示月收入输入对话框
     */
    public void showIncomeInputDialog() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.asset_input_income, null);
        DialogManager.getInstance().showView(mActivity, view);

        final MCombinEditText edtMIncome = (MCombinEditText) view.findViewById(R.id.edt_income);
        edtMIncome.setHint(mActivity.getString(R.string.hint_set_income));
        edtMIncome.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
        edtMIncome.setMaxLength(14);
        edtMIncome.setOnFocusChangeListener(new MCombinEditText.RMBEditCallBack() {
            @Override
            public void callBack(String amount) {

            }
        });

        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = edtMIncome.getText();

                // A leading dot gets a "0" prefix, and a single decimal digit gets a trailing
                // zero: ".5" becomes "0.50", while ".55" becomes "0.55".
                if (value.startsWith(".")) {
                    value = "0" + value;
                    if (value.length() == 3)
                        value += "0";
                    // Written back so the field shows the same text that is then validated.
                    edtMIncome.setText(value);
                }

                onIncomeConfirmed(v, value);
            }
        });

        view.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIncomeCancelled(v);
            }
        });
    }

    /**
     * 月收入输入弹出框点确定时要处理的事件
     *
     * @param view          当前控件
     * @param inputIncome   用户输入的月收入
     */
    protected void onIncomeConfirmed(View view, String inputIncome) {

    }

    /**
     * 月收入输入弹出框点取消时要处理的事件
     *
     * @param view 当前控件
     */
    protected void onIncomeCancelled(View view) {
        // Cancel only closes the dialog; the stored income is left unchanged.
        DialogManager.getInstance().dismiss();
    }

    protected void requestIncomeUpdate(String income, String cityCode) {
        Map<String, String> param = new HashMap<>();
        // The income is sent as the text the user entered after normalization, not as a number.
        param.put("amount", income);
        param.put("cityCode", cityCode);
        HttpManager.requestMBSServer(param, "ts070301", this);
    }

    /**
     * 校验用户输入的收入
     * @param inputIncome 输入的收入
     * @return 校验结果
     */
    protected boolean validateIncome(String inputIncome) {
        InputRule rule = new InputRule("月收入", inputIncome, "price", getString(R.string
                .input_error));
        ArrayList<InputRule> rules = new ArrayList<>();
        rules.add(rule);

        // A single "price" rule is checked; callers store and submit the value only when this
        // returns true.
        return RegexValidator.validateAll(mActivity, rules);
    }
}
