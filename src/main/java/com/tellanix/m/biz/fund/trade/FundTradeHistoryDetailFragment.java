/*
 * Shows one historical fund order taken from FundConfigHolder's secondary map. It follows the same
 * pattern as the same-day detail page: initViews binds the views, then showDetail fills them.
 * Unlike that page it has no largredFlag row, and its date field shows transDate rather than
 * occurinitDate. Dividend mode and channel codes are turned into display text through
 * FundDictionary.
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
 * 基金交易-历史委托-详情
 */
public class FundTradeHistoryDetailFragment extends BizFragment {
	private TextView serialNoText;
	private TextView bankAcctNoText;
	private TextView typeText;
	private TextView prdCodeText;
	private TextView prdNameText;
	private TextView amountText;
	private TextView volText;
	private TextView occurDateText;
	private TextView divModeText;
	private TextView channelText;
	private TextView statusNameText;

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
		channelText = (TextView)findViewById(R.id.tv_trade_channel);
		statusNameText = (TextView)findViewById(R.id.tv_trade_statusname);
	}
	
	/**
	 * 
	 * showDetail: 显示详细信息. void 
	 */
	private void showDetail(){
		FundConfigHolder holder = FundConfigHolder.getInstance();
		Map<String, String> map = holder.getSecondaryMap();
		// A null or empty map leaves all views with their layout text.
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
			divModeText.setText(FundDictionary.dividendModes.get(divMode));
			String transDate = map.get("transDate");//交易日期.
			// The occurDate view is filled from transDate, reformatted by DataUtil.getYYYY_MM_DD.
			occurDateText.setText(DataUtil.getYYYY_MM_DD(transDate));
			String channel = map.get("channel");
			// A channel code missing from FundDictionary.channelNames leaves the field empty.
			channelText.setText(FundDictionary.channelNames.get(channel));
			statusNameText.setText(map.get("statusName"));
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Uses the general fund trade title rather than a title specific to the detail page.
		setHeadTitle(R.string.title_fund_trade);	
		addContentView(R.layout.fund_trade_history_detail_fragment);
		//初始化界面
		initViews();
		
		showDetail();
		return mMainView;
	}
}
