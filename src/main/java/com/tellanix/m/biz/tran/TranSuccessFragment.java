/*
 * Shows the result page after a transfer or related payment. It picks the title, texts, help id
 * and advert code from the part value in the fragment arguments. onCreate reads the available
 * balance from the shared AppSession account map before the view exists, and initViews then fills
 * the layout with it. The two button listeners either return home or reopen a transfer input or
 * management screen, passing part along to the latter.
 */
package com.tellanix.m.biz.tran;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.biz.trans.TranInputFragment;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

/**
 * 转账结果页面
 */
public class TranSuccessFragment extends SuccessFragment implements View.OnClickListener {

    private TextView feeView;
    private String balance;
    private int part;
    private boolean showPerFee = false;
    private String perFee;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so balance is set when initViews formats it; AppSession
        // account info must already be stored or this throws.
        loadBalance();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.tran_title_content);// 转账
        rightHeadBtn.setVisibility(View.INVISIBLE);
        addContentView(R.layout.tran_success_fragment);
        initViews();
        return mMainView;
    }

    // 加载可用余额
    private void loadBalance() {
        // Casts the balance value to String, so the account map must hold it as a String or null.
        balance = (String) AppSession.getInstance().getAccountInfo().get("balance");
    }

    private void initViews() {
        feeView=(TextView) findViewById(R.id.tv_fee);
        TextView tvAvaBalance = (TextView) findViewById(R.id.tv_ava_balance_success);
        tvAvaBalance.setText(MTextSpanUtile.getParseStringSpaneWithRMB(balance));
        // 完成
        Button btnOk = (Button) findViewById(R.id.btn_ok_success);
        btnOk.setOnClickListener(backHomeListener);
        // 再次转账
        Button btnAgain = (Button) findViewById(R.id.btn_tranfer_again_success);
        btnAgain.setOnClickListener(transferAgainListener);
        // 提交成功提示
        TextView tvTranSubmitSuccess = (TextView) findViewById(R.id.tv_charge_submit);
        
        // Applies only when the shared transferMode is 1 and the isFlag argument is the string 0;
        // the part branches below can still override the help id or hide more views.
        if (TranBaseFragment.transferMode == 1
        		&& "0".equals(getArguments().getString("isFlag")) ) {
        	tvTranSubmitSuccess.setText(R.string.tran_mobile_sms_success);
        	
        	findViewById(R.id.ll1).setVisibility(View.GONE);
        	setmHelpId(231);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt gives 0 when part is absent, which falls to the final else branch with advert
            // code 0107.
            part = bundle.getInt("part");
            perFee=bundle.getString("KEY_PERFEE");
            showPerFee=bundle.getBoolean("KEY_SHOWPERFEE");
        }
        
        // This case compares part with a view id, while the cases below compare it with small
        // numbers.
        if(part == R.id.repay_for_other_crcd){  //代还他人信用卡 支付成功
        	setHeadTitle(R.string.back_bill);
        	setmHelpId(178);
        	
        	TextView textView =(TextView) findViewById(R.id.tv_repay_already_submit);
        	textView.setText(R.string.repay_already_submit);
        	btnAgain.setText(R.string.payfor_again);
        	showAd("046001E");
        	
        }else if(part==5){ // 预约转账提交成功
        	setHeadTitle(R.string.order_transfer);
        	setmHelpId(181);
        	tvTranSubmitSuccess.setVisibility(View.GONE);
        	findViewById(R.id.ll1).setVisibility(View.GONE);
        	
        	TextView textView =(TextView) findViewById(R.id.tv_repay_already_submit);
        	textView.setText(R.string.order_transfer_already_submit);
        	btnAgain.setText(R.string.order_transfer_setting_again);
        	
        	showAd("06001E");
        }else if(part==6){          // 预约转账变更成功
        	setHeadTitle(R.string.order_transfer);
        	setmHelpId(183);
        	tvTranSubmitSuccess.setVisibility(View.GONE);
        	findViewById(R.id.ll1).setVisibility(View.GONE);
        	
        	TextView textView =(TextView) findViewById(R.id.tv_repay_already_submit);
        	textView.setText(R.string.order_modify_already_success);
        	btnAgain.setVisibility(View.GONE);
        	showAd("06001E");
        }else if(part==7) {    // 预约转账激活成功
        	setHeadTitle(R.string.order_transfer);
        	setmHelpId(184);
        	tvTranSubmitSuccess.setVisibility(View.GONE);
        	findViewById(R.id.ll1).setVisibility(View.GONE);
        	
        	TextView textView =(TextView) findViewById(R.id.tv_repay_already_submit);
        	textView.setText(R.string.order_active_already_success);
        	
        	btnAgain.setVisibility(View.GONE);
        	showAd("06001E");
        }else if(part==11){
        	setmHelpId(251);
        	setHeadTitle(R.string.current_time_tran); 
        	showAd("0107");
        } else if (part == 13) {
        	showAd("0107");
        } else if (part == 14) {
        	tvAvaBalance.setVisibility(View.INVISIBLE);
        	findViewById(R.id.ll1).setVisibility(View.GONE);
        	tvTranSubmitSuccess.setText(R.string.tran_morrow_success);
        	showAd("0107");
        } else {
        	showAd("0107");
        }
        // The fee line appears only when KEY_SHOWPERFEE is true and KEY_PERFEE is non-empty;
        // otherwise feeView keeps its layout visibility.
        if(!StringUtil.isNullOrEmpty(perFee) && showPerFee){
        	feeView.setVisibility(View.VISIBLE);
        	feeView.setText(getString(R.string.tran_per_fee,perFee));
        }
        
    }

    /**
     * 完成事件监听，回到首页
     */
    private View.OnClickListener backHomeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clears the stored fragments first, then starts the home screen.
            cleanFragments();
            mActivity.startNewHome();
        }
    };

    /**
     * 再次操作事件监听
     */
    private View.OnClickListener transferAgainListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Removes the last fragment in the activity's list, at index size minus one, before
            // opening the next screen.
            int number = mActivity.getmFragments().size();
            mActivity.removeTopFragment(number - 1);
            // Parts 1, 11, 12, 13 and 14 go back to the transfer input form; any other part, for
            // example 5 after a scheduled transfer, opens TranManageFragment with tranPayBtn true
            // and that same part.
            if (part == 1 || part == 12 || part ==
                            11 || part == 13 || part == 14) {
                TranInputFragment.open(TranSuccessFragment.this, false);
            } else {
                BizFragment fragment = new TranManageFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("tranPayBtn", true);
                bundle.putInt("part", part);
                fragment.setArguments(bundle);
                addFragment(fragment);
            }
        }
    };
}
