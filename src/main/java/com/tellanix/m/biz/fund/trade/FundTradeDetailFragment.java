/*
 * Shows the full record of one same-day fund order, read from the FundConfigHolder secondary map
 * that FundTradeCurrentFragment sets when a row is tapped. initViews binds the text views and
 * showDetail fills them, so onCreateView must call them in that order. Codes for dividend mode and
 * channel are turned into display text through FundDictionary maps. The occur date is reformatted
 * by DataUtil.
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
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

/**
 * 基金交易-当日委托-详情
 */
public class FundTradeDetailFragment extends BizFragment {
	private TextView serialNoText;
	private TextView bankAcctNoText;
	private TextView typeText;
	private TextView prdCodeText;
	private TextView prdNameText;
	private TextView amountText;
	private TextView volText;
	private TextView occurDateText;
	private TextView divModeText;
	private TextView largRedFlagText;
	private TextView channelText;
	private TextView statusNameText;
	private TextView dateText;

	//初始化控件
	private void initViews(){
		serialNoText = (TextView)findViewById(R.id.tv_trade_serialno);
		bankAcctNoText = (TextView)findViewById(R.id.tv_trade_bankacctno);	
		typeText = (TextView)findViewById(R.id.tv_trade_type);	
		prdCodeText = (TextView)findViewById(R.id.tv_trade_prdcode);
		prdNameText = (TextView)findViewById(R.id.tv_trade_prdname);
		amountText = (TextView)findViewById(R.id.tv_trade_amount);
		volText = (TextView)findViewById(R.id.tv_trade_vol);
		occurDateText = (TextView)findViewById(R.id.tv_trade_occurinitdate);
		divModeText = (TextView)findViewById(R.id.tv_trade_divmode);
		largRedFlagText = (TextView)findViewById(R.id.tv_trade_largredflag);
		channelText = (TextView)findViewById(R.id.tv_trade_channel);
		statusNameText = (TextView)findViewById(R.id.tv_trade_statusname);
		dateText = (TextView)findViewById(R.id.tv_date);
	}
	
	/**
	 * 
	 * showDetail: 显示详细信息. 
	 *
	 */
	private void showDetail(){
		FundConfigHolder holder = FundConfigHolder.getInstance();
		Map<String, String> map = holder.getSecondaryMap();
		// With no selected order, every view keeps its layout text.
		if(map!=null && map.size()>0){
			serialNoText.setText(map.get("serialNo"));
			String bankAcctNo = map.get("bankAcctNo");
			bankAcctNoText.setText(StringUtil.forSpacefor(bankAcctNo));
			typeText.setText(map.get("transName"));
			prdCodeText.setText(map.get("prdCode"));
			prdNameText.setText(map.get("prdName"));
			amountText.setText(MTextSpanUtile.getParseStringSpaneWithRMB(map.get("amount")));
			volText.setText(map.get("vol"));
			String divMode = map.get("divMode");
			// A divMode missing from FundDictionary.dividendModes gives a null lookup, which the
			// TextView shows as empty text.
			divModeText.setText(FundDictionary.dividendModes.get(divMode));
			// Only the flag "0" gets the fund_tradedetail_cancel text; every other value, a
			// missing one included, gets fund_tradedetail_desc.
			if("0".equals(map.get("largredFlag"))){
				largRedFlagText.setText(getString(R.string.fund_tradedetail_cancel));
			}
			else{
				largRedFlagText.setText(getString(R.string.fund_tradedetail_desc));
			}
			
			String transCode = map.get("transCode");
			// view_redeem is only ever made visible here, for transCode 100202; for any other code
			// it keeps whatever visibility the layout gives it.
			if("100202".equals(transCode)){
				findViewById(R.id.view_redeem).setVisibility(View.VISIBLE);
			}
			String occurDate = map.get("occurinitDate");//发生日期.
			occurDateText.setText(DataUtil.getYYYY_MM_DD(occurDate));
			String channel = map.get("channel");
			// Channel codes are mapped to names the same way, so an unknown code shows empty text.
			channelText.setText(FundDictionary.channelNames.get(channel));
			statusNameText.setText(map.get("statusName"));
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(getString(R.string.fund_tradedetail_title));	
		addContentView(R.layout.fund_trade_detail_fragment);
		//初始化界面
		initViews();
		
		showDetail();
		return mMainView;
	}
}
