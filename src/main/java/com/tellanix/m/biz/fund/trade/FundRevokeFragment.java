/*
 * Shows one same-day fund order, read from FundConfigHolder's secondary map, and submits its
 * cancellation once a password is entered. onCreateView inflates the layout and binds the views in
 * initViews. It then fills them in showDetail, which also keeps serialNo and bankAcctNo for later.
 * Pressing btn_submit runs checkPwd, which stores the typed password in pwd. Only if that check
 * passes are the three values handed to FundTradeRequester.submitRevoke, and onStop empties the
 * password box each time the fragment stops.
 */
package com.tellanix.m.biz.fund.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.fund.FundConfigHolder;
import com.tellanix.m.biz.fund.FundDictionary;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.Map;

/**
 * 基金撤单
 */
public class FundRevokeFragment extends BizFragment {
	private TextView bankAcctNoText;
	private TextView typeText;
	private TextView prdCodeText;
	private TextView prdNameText;
	private TextView amountText;
	private TextView volText;
	private TextView occurDateText;
	private TextView divModeText;
	private TextView largRedFlagText;
	private TextView statusNameText;
	
	private SafeKeyBoardEditText pwdInput;
	
	/**
	 * serialNo and bankAcctNo come from the selected order in showDetail, and pwd comes from
	 * checkPwd; onClick sends all three, so the first two stay null if the secondary map was
	 * empty.
	 */
	private String serialNo;
	private String bankAcctNo;
	private String pwd;

	//初始化控件
	private void initViews(){
		bankAcctNoText = (TextView)findViewById(R.id.tv_trade_bankacctno);	
		typeText = (TextView)findViewById(R.id.tv_trade_type);	
		prdCodeText = (TextView)findViewById(R.id.tv_trade_prdcode);
		prdNameText = (TextView)findViewById(R.id.tv_trade_prdname);
		amountText = (TextView)findViewById(R.id.tv_trade_amount);
		volText = (TextView)findViewById(R.id.tv_trade_vol);
		occurDateText = (TextView)findViewById(R.id.tv_trade_occurinitdate);
		divModeText = (TextView)findViewById(R.id.tv_trade_divmode);
		largRedFlagText = (TextView)findViewById(R.id.tv_trade_largredflag);
		statusNameText = (TextView)findViewById(R.id.tv_trade_statusname);
		
		pwdInput = (SafeKeyBoardEditText)findViewById(R.id.et_fund_pwd);
		pwdInput.setPwdLen(6);
		
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}
	

	/**
	 * 
	 * showDetail: 显示详细信息. 
	 *
	 */
	private void showDetail(){
		FundConfigHolder holder = FundConfigHolder.getInstance();
		Map<String, String> map = holder.getSecondaryMap();
		// A null or empty map leaves every view with its layout text and leaves serialNo and
		// bankAcctNo null.
		if(map!=null && map.size()>0){
			serialNo = map.get("serialNo");
			bankAcctNo = map.get("bankAcctNo");
			bankAcctNoText.setText(StringUtil.forSpacefor(bankAcctNo));
			typeText.setText(map.get("transName"));
			prdCodeText.setText(map.get("prdCode"));
			prdNameText.setText(map.get("prdName"));
			amountText.setText(MTextSpanUtile.getParseStringSpaneWithRMB(map.get("amount")));
			volText.setText(map.get("vol"));
			occurDateText.setText(DataUtil.getYYYY_MM_DD(map.get("occurinitDate")));
			divModeText.setText(FundDictionary.dividendModes.get(map.get("divMode")));
			statusNameText.setText(map.get("statusName"));
			String largredFlag = map.get("largredFlag");
			String transCode = map.get("transCode");
			// The view_redeem_largre row is shown only when transCode is exactly 100202; any other
			// or missing code hides it.
			if("100202".equals(transCode)){
				findViewById(R.id.view_redeem_largre).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.view_redeem_largre).setVisibility(View.GONE);
			}
			// Only the exact flag "0" shows 取消; any other value, including a missing flag, shows
			// 顺延.
			if("0".equals(largredFlag)){
				largRedFlagText.setText("取消");
			}else{
				largRedFlagText.setText("顺延");
			}
			
		}
	}

	private boolean checkPwd(){
		// Stores the current text in the pwd field, so the following onClick submits exactly what
		// was validated here.
		pwd = pwdInput.getText().toString();
		InputRule rule = new InputRule(getString(R.string.regexp_tran_pwd), pwd, "cashpass", getString(R.string.
				input_error));
		// RegexValidator checks pwd against the regexp_tran_pwd pattern; a mismatch returns false
		// and no request is made.
		if(!RegexValidator.validate(getActivity(), rule)) {  
			return false;
		} 
		return true;		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			if(checkPwd()){
				FundTradeRequester requester = new FundTradeRequester(mActivity);
				requester.submitRevoke(bankAcctNo, serialNo, pwd);
			}
			break;
		default:
			break;
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_fund_trade_revoke);	
		addContentView(R.layout.fund_revoke_fragment);
		//初始化界面
		initViews();
		// Must run after initViews, because it writes into the views that method binds.
		showDetail();
		return mMainView;
	}
	

	
	@Override
	public void onStop() {
		super.onStop();
		// Clears the typed password whenever the fragment stops so it is not left in the field;
		// the null check covers a stop that happens before initViews has run.
		if(pwdInput!=null){
			pwdInput.setText("");
			
		}
	}
	
	

}
