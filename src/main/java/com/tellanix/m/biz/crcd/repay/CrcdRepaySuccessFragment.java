/*
 * Shows the last page of a card repayment. The entry page puts the repay reply in CrcdStageCache
 * and passes a "flag" argument before it opens this fragment. onCreateView reads the flag, builds
 * the view, fills in the amount and wires the confirm button. The flag picks the help id and the
 * ad code, and confirming returns RESULT_OK to the opener and closes this page.
 */
package com.tellanix.m.biz.crcd.repay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.biz.crcd.CrcdStageCache;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

public class CrcdRepaySuccessFragment extends SuccessFragment {
    private TextView amountText;
    private Button confirmButton;
    private String transAmt;
    private boolean otherNameFlag;

    private void showAmount(){
        Map<String, Object> map = CrcdStageCache.getInstance().getBillDataMap();
        // The amount comes from the bill data map (the repay reply), not from the fragment arguments.
        transAmt = (String) map.get("transAmt");
        // The amount passes through StringUtil.add2PonitToString before the currency span is
        // added, while the entry page shows the same field without that step.
        amountText.setText(MTextSpanUtile.getSpannableStringWithRmb(StringUtil.add2PonitToString(transAmt)));
    }
    private void initView() {
        addContentView(R.layout.crcd_acc_repay_success_fragment);
        setHeadTitle(R.string.card_repay);
        rightHeadBtn.setVisibility(View.INVISIBLE);

        confirmButton = (Button) findViewById(R.id.confirm_btn);
        amountText = (TextView) findViewById(R.id.repay_amount_tv);

        if (otherNameFlag){
            setmHelpId(176);
            showAd("045001E");
        }else {
            setmHelpId(175);
            showAd("044001E");
        }
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.confirm_btn) {
            setResult(RESULT_OK);
            removeSelf();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The flag must be read before initView, which branches on it; without arguments it stays
        // false and the page uses help id 175.
        if(getArguments()!=null) {
            otherNameFlag = getArguments().getBoolean("flag");
        }
        initView();
        showAmount();
        bindListeners();
        return mMainView;
    }

}
