/*
 * Final confirmation page of the auto-transfer flow, for both signing and revising. initData reads
 * productCode, yearIntRate, acctNo, transferMoney and pageKey from the arguments, takes the
 * balance from the shared sub-account, and shows the product name, rate, a fixed start amount of
 * 50000 and the transfer amount. On submit it shows the progress dialog and calls
 * NDRequestController with a null callback: submitAutoTurn when pageKey is "sign", previewAutoTurn
 * for any other value. On a RESULT_OK result it passes RESULT_OK back and removes itself.
 * onCreateView inflates the layout before initViews, and initViews runs before initData, which
 * uses the views.
 */
package com.tellanix.m.biz.notifydeposit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

/*
 * 签约取消定活通自动转存确认页面
 */
public class NDAutoConfirmFragment extends BizFragment {

    //产品名称
    private TextView productNameView;
    //年利率
    private TextView yearRateView;
    //起存金额（暂写死）
    private TextView startAmountView;
    //转存金额
    private TextView saveAmountView;
    //确定按钮
    private Button submitButton;
    //产品编码
    private String productCode;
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
        productNameView = (TextView) findViewById(R.id.tv_product_name);
        yearRateView = (TextView) findViewById(R.id.tv_year_rate);
        startAmountView = (TextView) findViewById(R.id.tv_start_amount);
        saveAmountView = (TextView) findViewById(R.id.tv_save_amount);
        submitButton = (Button) findViewById(R.id.btn_submit);
    }

    private void initData() {
        //获取上个页面传递过来的各种参数
        Bundle bundle = getArguments();

        // Without arguments, nothing is shown and no fields are set; only the submit listener is
        // attached.
        if (null != bundle) {
            pageKey = bundle.getString("pageKey");
            // The value "sign" picks the sign title; any other value picks the revise title.
            setHeadTitle(getString(pageKey.equals("sign") ? R.string.nd_auto_title : R.string.nd_auto_revise_title));

            productCode = bundle.getString("productCode");
            yearIntRate = bundle.getString("yearIntRate");
            acctNo = bundle.getString("acctNo");
            transferMoney = bundle.getString("transferMoney");

            // 二级账户信息
            Map<String, Object> subAcct = SellingBankInfo.getInstance().getSubAcct();
            // The balance comes from the shared sub-account, not from the arguments. It is sent
            // only on the sign path.
            balance = (String) subAcct.get("balance");

            // This product code shows the product7 name; any other code, or none, shows product1.
            // The same test chooses the term in onClick.
            productNameView.setText("DE00000014".equals(productCode) ?
                    getString(R.string.nd_auto_product7) : getString(R.string.nd_auto_product1));

            yearRateView.setText(DoubleUtil.double2Percent(yearIntRate));

            // The start amount shown is a fixed 50000, not a value taken from the arguments.
            startAmountView.setText(MTextSpanUtile.getSpannableStringWithRmb("50000"));

            saveAmountView.setText(MTextSpanUtile.getSpannableStringWithRmb(transferMoney));
        }

        //为提交按钮设置点击事件
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        //判断是不是确认提交按钮被点击了
        if (vId == R.id.btn_submit) {
            //获取处理控制器的对象
            NDRequestController controller = new NDRequestController(mActivity);
            // The term sent is "7" for this product code and "1" otherwise. NDAutoFragment reads
            // the term "1" back as product1.
            String term = "DE00000014".equals(productCode) ? "7" : "1";

            ProgressDialogHelper.getInstance().showDefault(mActivity);
            // 如果判断是从签约页面点击下一步过来的时候
            if (pageKey.equals("sign")) {
                //注意 回调这里设置为 null；
                controller.submitAutoTurn(null, acctNo, term, balance, transferMoney, yearIntRate);
            } else {
                // The revise path sends no balance, only the account, term, amount and rate.
                controller.previewAutoTurn(null, acctNo, term, transferMoney, yearIntRate);
            }
        }
        // The base class handles every click after this page's own check, including clicks on
        // other views.
        super.onClick(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // 设置风格
        setSlidingMode(SLIDING_MODE_LEFT_FULL);
        addContentView(R.layout.nd_auto_comfirm_fragment);
        initViews();
        initData();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Passing RESULT_OK on before removing itself lets NDAutoInputFragment, which waits for
        // its request code 31, close in turn.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            removeSelf();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
