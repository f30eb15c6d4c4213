/*
 * Form page where the auto-transfer amount is entered, for signing or revising. initData reads
 * pageKey and curPosition from the arguments, finds the card in the shared non-union list, shows
 * the balance from the shared sub-account and sends queryProductRate. The "ts180701" reply fills
 * in yearIntRate. Typing updates the amount shown in capital characters. "Next" runs checkInput
 * and then getToken. The "getToken" reply opens NDAutoConfirmFragment with request code 31, and a
 * RESULT_OK result for that code closes this page. productCode keeps its initial value in this
 * class, so the product7 branches are the ones taken.
 */
package com.tellanix.m.biz.notifydeposit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.Map;

/*
 * 签约取消定活通自动转存填写信息页面
 */
public class NDAutoInputFragment extends BizFragment {

    //卡名称
    private TextView aliasView;
    //卡号
    private TextView cardNumView;
    //余额
    private TextView balanceView;
    //详情按钮
    private Button detailButton;
    //产品名称
    private TextView productNameView;
    //年利率
    private TextView yearRateView;
    //大写金额显示
    private TextView amountCapsView;
    //转存金额
    private MCombinEditText amountEdit;
    //下一步按钮
    private Button nextButton;

    //产品编码
    private String productCode = "DE00000014";
    //年利率
    private String yearIntRate;
    //转存金额
    private String transferMoney;
    //余额
    private String balance;
    //账号
    private String acctNo;
    //判断是属于签约还是修改的标记
    private String pageKey;

    private void initViews() {
        aliasView = (TextView) findViewById(R.id.tv_acctAlias_card_item);
        cardNumView = (TextView) findViewById(R.id.tv_card_num_acc);
        balanceView = (TextView) findViewById(R.id.tv_balance_acc);
        detailButton = (Button) findViewById(R.id.btn_acc_detail_card_item);

        productNameView = (TextView) findViewById(R.id.tv_product_name);
        yearRateView = (TextView) findViewById(R.id.tv_year_rate);
        amountCapsView = (TextView) findViewById(R.id.dx_amount);

        amountEdit = (MCombinEditText) findViewById(R.id.edt_transfer_money);
        amountEdit.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
        amountEdit.setHint(getString(R.string.nd_auto_input_treansfer_hint));
        // The callback is registered for both text changes and focus changes, so the
        // capital-amount text is refreshed in either case.
        amountEdit.setOnTextChangeListener(amountCallback, true);
        amountEdit.setOnFocusChangeListener(amountCallback);

        nextButton = (Button) findViewById(R.id.btn_next_step);
    }

    /**
     * 初始化页面数据
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            pageKey = bundle.getString("pageKey");
            setHeadTitle(getString(pageKey.equals("sign") ? R.string.nd_auto_title : R.string.nd_auto_revise_title));

            // The index must refer to the same non-union list that NDAutoFragment's gallery was
            // built from, or it would pick a different card.
            int position = bundle.getInt("curPosition");

            // 选中的卡信息
            Map<String, String> map = SellingBankInfo.getInstance().
                    getNonUnionAcctList().get(position);

            // 显示卡信息
            aliasView.setText(map.get("acctAlias"));
            acctNo = map.get("acctNo");
            cardNumView.setText(StringUtil.forSpaceforSpecial(acctNo));

            // 二级账户信息
            Map<String, Object> subAcct = SellingBankInfo.getInstance().getSubAcct();
            TextView textView = (TextView) findViewById(R.id.tv_card_type);
            StringUtil.setAcctType(textView, subAcct);
            // With no sub-account, a placeholder is shown and balance stays null; checkInput later
            // reads this field.
            if (StringUtil.isNullOrEmpty(subAcct)) {
                balanceView.setText(R.string.balance_null);
            } else {
                balance = (String) subAcct.get("balance");
                balanceView.setText(MTextSpanUtile.getSpannableString(balance));
            }

            // 进入签约或者修改页面执行的不同方法
            if (pageKey.equals("sign")) {
                // "sign" starts with an empty amount. Any other pageKey goes to the revise set-up
                // and pre-fills the amount.
                initSignData(bundle);
            } else {
                initReviseData(bundle);
            }

            // 查询产品年利率
            ProgressDialogHelper.getInstance().showDefault(mActivity);
            // The rate is queried for the fixed product code. Until the reply sets yearIntRate,
            // checkInput rejects the form.
            new NDRequestController(mActivity).queryProductRate(this, acctNo, "DE00000014");
        }
    }

    /**
     * 签约页面的初始化
     */
    private void initSignData(Bundle bundle) {
        if ("DE00000014".equals(productCode)) {
            productNameView.setText(getString(R.string.nd_auto_input_product7));
        }
    }

    /**
     * 修改页面：设置产品名称，显示转存金额
     */
    private void initReviseData(Bundle bundle) {
        // In revise mode, the "acctBal" value from the query page becomes the starting transfer
        // amount.
        transferMoney = bundle.getString("acctBal");

        productNameView.setText("DE00000014".equals(productCode) ?
                getString(R.string.nd_auto_input_product7) : getString(R.string.nd_auto_input_product1));

        amountEdit.setText(transferMoney);
    }

    // 处理监听事件
    private void initListeners() {
        detailButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * 校验相关信息
     */
    private boolean checkInput() {
        // The amount is read again from the field at submit time, so the value checked is the
        // value sent on.
        transferMoney = amountEdit.getText().toString().trim();

        // One rule, of type "price", checks the amount text. RegexValidator shows the error itself
        // and returns false.
        InputRule rule = new InputRule(getString(R.string.nd_auto_input_treansferAmt),
                transferMoney,
                "price",
                getString(R.string.input_error));

        ArrayList<InputRule> list = new ArrayList<>();
        list.add(rule);
        // 对转存金额进行校验
        if (!RegexValidator.validateAll(getActivity(), list)) {
            return false;
        }

        Double transferAmount = DoubleUtil.valueOf(transferMoney);
        Double balanceAmount = DoubleUtil.valueOf(balance);
        // At least 50000 must remain after the transfer. For example, with a balance of 80000, a
        // transfer of 20000 leaves 60000 and passes, while 40000 leaves 40000 and is rejected.
        if (balanceAmount - transferAmount < 50000) {
            DialogManager.getInstance().showErrorDialog(
                    mActivity,
                    getString(R.string.input_error),
                    getString(R.string.nd_auto_input_amt_error),
                    (String) null,
                    (View.OnClickListener) null);
            return false;
        }

        // The rate comes only from the "ts180701" reply. If that reply has not arrived, Next stops
        // here.
        if (TextUtils.isEmpty(yearIntRate)) {
            DialogManager.getInstance().showErrorDialog(
                    mActivity,
                    getString(R.string.input_error),
                    getString(R.string.nd_turn_input_rate_isnull),
                    (String) null,
                    (View.OnClickListener) null);
            return false;
        }
        return true;
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // The progress dialog is dismissed for every service reply, before requestBankInterface is
        // checked.
        ProgressDialogHelper.getInstance().dismiss();

        // 这里之所以要判断是因为，每个业务会有自己相应的返回数据code
        if ("getToken".equals(requestBankInterface)) {
            // 传递相关信息跳转到确认页面
            NDAutoConfirmFragment fragment = new NDAutoConfirmFragment();
            Bundle bundle = new Bundle();
            bundle.putString("productCode", productCode);
            bundle.putString("pageKey", pageKey);
            bundle.putString("yearIntRate", yearIntRate);
            bundle.putString("transferMoney", transferMoney);
            bundle.putString("acctNo", acctNo);
            fragment.setArguments(bundle);
            // Request code 31 is the value onFragmentResult checks before closing this page.
            addFragmentForResult(fragment, 31);
        } else if ("ts180701".equals(requestBankInterface)) {
            // 产品年利率
            yearRateView.setVisibility(View.VISIBLE);
            Map<String, Object> map = response.getData();
            // The stored rate is passed on to the confirm page and also shown here as a
            // percentage.
            yearIntRate = (String) map.get("yearIntRate");
            yearRateView.setText(getString(R.string.nd_auto_input_year_rate) + DoubleUtil.double2Percent(yearIntRate));
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        // 详情按钮或下一步被点击
        if (vId == R.id.btn_acc_detail_card_item) {
            if (SellingBankInfo.getInstance().hasSubAcct()) {
                // The detail page opens only while a sub-account is held; otherwise the click does
                // nothing.
                addFragment(new AccDetailFragment());
            }
        } else if (vId == R.id.btn_next_step) {
            if (checkInput()) {
                // The token request runs only after every check in checkInput passes. Its reply
                // arrives in doSucess under "getToken".
                getToken();
            }
        }
        super.onClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setSlidingMode(SLIDING_MODE_LEFT_FULL);
        addContentView(R.layout.nd_auto_input_fragment);
        initViews();
        initData();
        // Listeners are attached last, after initData has filled the views.
        initListeners();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // 确认页面返回成功后关闭当前页面
        if (requestCode == 31 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            removeSelf();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    // 转存金额输入和变更监听
    private MCombinEditText.RMBEditCallBack amountCallback = new MCombinEditText.RMBEditCallBack() {

        @Override
        public void callBack(String amount) {
            // Empty text or a lone "." is not converted, so the capital-amount view keeps its
            // previous text in those cases.
            amountCapsView.setVisibility(View.VISIBLE);
            transferMoney = amountEdit.getText().toString().trim();
            if (!StringUtil.isNullOrEmpty(transferMoney)
                    && !transferMoney.equals(".")) {
                amountCapsView.setText(StringUtil.rmb2Big(transferMoney));
            }
        }
    };
}
