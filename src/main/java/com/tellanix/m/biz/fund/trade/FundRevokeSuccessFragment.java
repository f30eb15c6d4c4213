/*
 * Shows the result of a fund order cancellation, taken from the response string passed in the
 * arguments under KEY_DATA. loadArguments hands that string to showResult, which parses it with
 * getMBSResponse. showResult then writes the serial number, account, volume and amount into the
 * views bound by initViews, keeping bankAcctNo. Pressing btn_ok closes three fragments and
 * requests the account page for that account.
 */
package com.tellanix.m.biz.fund.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

/**
 * 基金撤单成功
 */
public class FundRevokeSuccessFragment extends SuccessFragment {
	
	private TextView serialNoText;
	private TextView bankAcctNoText;
	private TextView volText;
	private TextView amountText;
	
	/**
	 * Kept from the response so the btn_ok handler can query the same account; null until
	 * showResult runs.
	 */
	String bankAcctNo;

	//初始化控件
	private void initViews(){
		serialNoText = (TextView)findViewById(R.id.tv_serialNo);
		bankAcctNoText = (TextView)findViewById(R.id.tv_bankAcctNo);
		volText = (TextView)findViewById(R.id.tv_vol);
		amountText = (TextView)findViewById(R.id.tv_amt);
		
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}
	
	/**
	 * 
	 * showResult: 显示详细信息. void
	 */
	private void showResult(String data){
		MBSResponse mbsResponse = getMBSResponse(data);
		@SuppressWarnings("unchecked")
		Map<String,String> map = (Map<String,String>)mbsResponse.getData();
		serialNoText.setText(map.get("serialNo"));
		bankAcctNo = map.get("bankAcctNo");
		bankAcctNoText.setText(StringUtil.forSpacefor(bankAcctNo));
		volText.setText(map.get("vol"));
		amountText.setText(MTextSpanUtile.getParseStringSpaneWithRMB(map.get("amount")));
	}
	
	/**
	 * loadArguments: 加载Arguments. 要点：这里方法的调用时机必须在finddViewById()方法之后
	 *
	 */
	private void loadArguments(){
    	Bundle bundle = getArguments();
    	if(bundle!=null){
    		String method = (String) bundle.get("KEY_METHOD");
    		String data = (String) bundle.get("KEY_DATA");
    		showResult(data);
    	}
	}

	
    @Override
    public void onClick(View v) {
    	switch(v.getId()){
    		case R.id.btn_ok:
    			// Removes three fragments from the top of the stack, then requests page 0 of the
    			// account query for the bankAcctNo shown in the result.
    			mActivity.removeTopFragment(3);
    			FundTradeRequester requester = new FundTradeRequester(mActivity);
    			requester.queryAccountPage(null, 0, bankAcctNo);
    			break;
    	}
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.title_fund_trade_revoke);
        addContentView(R.layout.fund_revoke_success_fragment);
        //初始化界面
        initViews();
        //加载数据
        loadArguments();
        showAd("018001E");
        return mMainView;
    }
}
