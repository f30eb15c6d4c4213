/*
 * Shows one scan-code trade record as a detail page. onCreateView inflates the layout, binds the
 * views, then loads the record. The record is read from the AccountTypes singleton, where the list
 * page stores it before opening this page; the arguments are only checked for presence.
 * showTradeDetail turns the type code into labels and row visibility, names the account kind from
 * its number prefix, and formats the amounts and time.
 */
package com.tellanix.m.biz.qrcode.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.qrcode.AccountTypes;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

public class ScanTradeDetailFragment extends BizFragment {

	private TextView payAmtText;
	private TextView tradeStatusText;
	private TextView tradeTypeText;
	private TextView acctTitleText;
	private TextView nameTitleText;
	private TextView nameText;
	private TextView payAcctText;
	private TextView noteText;
	private TextView infoLabelText;
	private View orderAmtLayout;
	private View favoriteAmtLayout;
	private TextView orderAmtText;
	private TextView favoriteAmtText;
	private TextView amtText;
	private TextView amtLabelText;
	private TextView licenceText;
	private TextView tradeTimeText;
	/**
	 * Set only by the four known type codes. With any other code it keeps its current value, which
	 * is false on a new page, so the payment labels are shown.
	 */
	private boolean isIncome;

	private void initViews() {
		payAmtText = (TextView) findViewById(R.id.tv_pay_amt);
		tradeStatusText = (TextView) findViewById(R.id.tv_trade_status);
		tradeTypeText = (TextView) findViewById(R.id.tv_trade_type);
		acctTitleText = (TextView) findViewById(R.id.tv_acct_title);
		nameTitleText = (TextView) findViewById(R.id.tv_name_title);
		nameText = (TextView) findViewById(R.id.tv_name);
		payAcctText = (TextView) findViewById(R.id.tv_pay_acct);
		noteText = (TextView) findViewById(R.id.tv_note);
		infoLabelText = (TextView) findViewById(R.id.tv_info_label);
		orderAmtLayout = findViewById(R.id.view_order_amt);
		favoriteAmtLayout = findViewById(R.id.view_favorite_amt);
		orderAmtText = (TextView) findViewById(R.id.tv_order_amt);
		favoriteAmtText = (TextView) findViewById(R.id.tv_favorite_amt);
		amtText = (TextView) findViewById(R.id.tv_amt);
		amtLabelText = (TextView) findViewById(R.id.tv_amt_label);
		licenceText = (TextView) findViewById(R.id.tv_licence);
		tradeTimeText = (TextView) findViewById(R.id.tv_trade_time);
	}

	private void showTradeDetail(Map<String, String> tradeMap) {
		String txnType = tradeMap.get("txnType");
		String acctNo = tradeMap.get("acctNo");
		String bankRevs = tradeMap.get("bankRevs");
		String orgtxnAmt = tradeMap.get("orgtxnAmt");
		String offstAmt = tradeMap.get("offstAmt");
		String txnAmt = tradeMap.get("txnAmt");
		String vcNum = tradeMap.get("vcNum");
		String orderTime = tradeMap.get("orderTime");
		String txnTypeName = tradeMap.get("txnTypeName");
		String state = tradeMap.get("state");
		tradeStatusText.setText(state);
		// payAmt is reused for the actual-amount row further down, so the header and that row show
		// the same parsed value.
		String payAmt = StringUtil.strParseDouble(txnAmt) + "";
		payAmtText.setText(MTextSpanUtile.getSpannableString(payAmt));
		String acctTitle;
		String nameTitle = null;
		// txnType is overwritten with its display name. An unknown code keeps the raw code as the
		// shown type, leaves nameTitle null and leaves the two amount rows as the layout defines
		// them.
		if ("01".equals(txnType)) {
			txnType = "消费";
			isIncome = false;
			nameTitle = "收款方：";
			// Only consumption (01) shows the order-amount and discount rows.
			orderAmtLayout.setVisibility(View.VISIBLE);
			favoriteAmtLayout.setVisibility(View.VISIBLE);
		} else if ("02".equals(txnType)) {
			txnType = "转账";
			isIncome = false;
			nameTitle = "收款方：";
			orderAmtLayout.setVisibility(View.GONE);
			favoriteAmtLayout.setVisibility(View.GONE);
		} else if ("03".equals(txnType)) {
			txnType = "ATM取现";
			isIncome = false;
			nameTitle = "取现机构：";
			orderAmtLayout.setVisibility(View.GONE);
			favoriteAmtLayout.setVisibility(View.GONE);
		} else if ("04".equals(txnType)) {
			txnType = "收款";
			isIncome = true;
			nameTitle = "付款方：";
			orderAmtLayout.setVisibility(View.GONE);
			favoriteAmtLayout.setVisibility(View.GONE);
		}
		nameTitleText.setText(nameTitle);
		if (isIncome) {
			acctTitle = "收款账户：";
			acctTitleText.setText(acctTitle);
			infoLabelText.setText("收款信息：");
			amtLabelText.setText("实收金额：");
		} else {
			acctTitle = "付款账户：";
			acctTitleText.setText(acctTitle);
			infoLabelText.setText("付款信息：");
			amtLabelText.setText("实付金额：");
		}
		String merName = tradeMap.get("merName");
		nameText.setText(merName);
		tradeTypeText.setText(txnType);
		String acctKind = null;
		// The 10-character prefix is checked before the 6-character one. A number starting with
		// 6231288000 is an electronic account, one starting with 628237 is an official card, and
		// any other is a savings card. A null number, or one under 10 characters, leaves acctKind
		// null.
		if (acctNo != null && acctNo.length() >= 10) {
			String head = acctNo.substring(0, 10);
			if (head.equals("6231288000")) {
				acctKind = "电子账户";// 电子账户
			} else {
				acctKind = acctNo.substring(0, 6);
				if (acctKind.equals("628237")) {
					acctKind = "公务卡";// 公务卡
				} else {
					acctKind = "储蓄卡";// 储蓄卡
				}
			}

		}
		// The account line joins the bank label, the kind and the last four characters of the
		// number, taken by StringUtil.getLastSubString.
		payAcctText.setText("示例金融" + acctKind + "(" + StringUtil.getLastSubString(4, acctNo) + ")");
		// An empty or missing note is shown as "--".
		if (StringUtil.isNullOrEmpty(bankRevs)) {
			bankRevs = "--";
		}
		noteText.setText(bankRevs);
		String orderAmt = StringUtil.strParseDouble(orgtxnAmt) + "";
		orderAmtText.setText(MTextSpanUtile.getParseStringSpaneWithRMB(orderAmt));
		String discountAmt = StringUtil.strParseDouble(offstAmt) + "";
		favoriteAmtText.setText(MTextSpanUtile.getParseStringSpaneWithRMB(discountAmt));
		amtText.setText(MTextSpanUtile.getParseStringSpaneWithRMB(payAmt));
		licenceText.setText(vcNum);
		tradeTimeText.setText(DataUtil.changeShowFormateWithTime2(orderTime));
	}

	private void loadTradeData() {
		Bundle bundle = getArguments();
		// The arguments only gate the load; with none, the bound views keep their layout text.
		if (bundle != null) {
			Map<String, String> tradeMap = AccountTypes.getInstance().getData();
			showTradeDetail(tradeMap);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle("交易详情");
		// The layout must be added before initViews looks up its views, and the views must be
		// bound before loadTradeData writes to them.
		addContentView(R.layout.scan_trade_detail_fragment);
		initViews();
		loadTradeData();
		return mMainView;
	}

}
