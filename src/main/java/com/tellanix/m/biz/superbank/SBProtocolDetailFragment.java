/*
 * Fills a read-only view of one protocol's details from the map returned by
 * SBDataCache.getDetailInfo. SBProtocolFragment.cachedKey chooses the layout. With "1", the amount
 * block is shown and the payee fields fill the in side. With "2", the titles are relabeled, the
 * amounts are hidden, and the sides are swapped so the payer fields fill the in side. Both
 * branches then share the code that writes the accounts, protocol number, status, signing text and
 * three dates. Known status and signing codes become string resources, and any other code is shown
 * as it is.
 */
package com.tellanix.m.biz.superbank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

public class SBProtocolDetailFragment extends BizFragment {
	
	private TextView monthNum;
	/**
	 * These values are read from detailInfo in fillProtocolDetail. signFlag and pkgCode are
	 * overwritten with display text once their codes are matched.
	 */
	private String inAcctNoValue;
	private String inAcctNameValue;
	private String inAcctBankValue;
	private String outAcctNoValue;
	private String outAcctNameValue;
	private String outAcctBankValue;
	private String queryId;
	private String signFlag;
	private String pkgCode;
	private String transDate;
	private String pkgSndDate;
	private String ibpsDate;
	private TextView titleBlock1;
	private TextView titleBlock2;
	private TextView titleBlock3;
	private TextView inAcctNoTitle;
	private TextView inAcctNameTitle;
	private TextView inAcctBankTitle;
	private TextView inAcctNo;
	private TextView inAcctName;
	private TextView inAcctBank;
	private TextView outAcctNoTitle;
	private TextView outAcctNameTitle;
	private TextView outAcctBankTitle;
	private TextView outAcctNo;
	private TextView outAcctName;
	private TextView outAcctBank;
	private TextView protocolNo;
	private TextView protocolStatus;
	private TextView protocolSign;
	private TextView protocolSignDate;
	private TextView protocolSignStartDate;
	private TextView protocolSignEndDate;
	private View amountBlock;
	private TextView oneAmt;
	private TextView dayAmt;
	private TextView dayNum;
	private TextView monthAmt;
	/**
	 * initViews must run before fillProtocolDetail, which writes to the views found here.
	 */
	private void initViews() {
		titleBlock1 = (TextView) findViewById(R.id.tv_title_block1);
		titleBlock2 = (TextView) findViewById(R.id.tv_title_block2);
		titleBlock3 = (TextView) findViewById(R.id.tv_title_block3);
		inAcctNoTitle = (TextView) findViewById(R.id.tv_detail_in_acctno_title);
		inAcctNameTitle = (TextView) findViewById(R.id.tv_detail_in_acctname_title);
		inAcctBankTitle = (TextView) findViewById(R.id.tv_detail_in_acctbank_title);
		inAcctNo = (TextView) findViewById(R.id.tv_detail_in_acctno);
		inAcctName = (TextView) findViewById(R.id.tv_detail_in_acctname);
		inAcctBank = (TextView) findViewById(R.id.tv_detail_in_acctbank);
		outAcctNoTitle = (TextView) findViewById(R.id.tv_detail_out_acctno_title);
		outAcctNameTitle = (TextView) findViewById(R.id.tv_detail_out_acctname_title);
		outAcctBankTitle = (TextView) findViewById(R.id.tv_detail_out_acctbank_title);
		outAcctNo = (TextView)findViewById(R.id.tv_detail_out_acctno);
		outAcctName = (TextView)findViewById(R.id.tv_detail_out_acctname);
		outAcctBank = (TextView) findViewById(R.id.tv_detail_out_acctbank);
		protocolNo = (TextView) findViewById(R.id.tv_detail_protocol_no);
		protocolStatus = (TextView) findViewById(R.id.tv_detail_protocol_status);
		protocolSign = (TextView) findViewById(R.id.tv_detail_protocol_sign);
		protocolSignDate = (TextView) findViewById(R.id.tv_detail_protocol_signdate);
		protocolSignStartDate = (TextView) findViewById(R.id.tv_detail_protocol_sign_sdate);
		protocolSignEndDate = (TextView) findViewById(R.id.tv_detail_protocol_sign_edate);

		amountBlock = findViewById(R.id.ll_block4);
		oneAmt = (TextView) findViewById(R.id.tv_detail_protocol_oneamt);
		dayAmt = (TextView) findViewById(R.id.tv_detail_protocol_dayamt);
		dayNum = (TextView) findViewById(R.id.tv_detail_protocol_daynum);
		monthAmt = (TextView) findViewById(R.id.tv_detail_protocol_monthamt);
		monthNum = (TextView) findViewById(R.id.tv_detail_protocol_monthnum);
		
	}
	
	private void fillProtocolDetail() {
		Map<String, String> detailInfo = SBDataCache.getInstance().getDetailInfo();
		// With no cached detail, or an empty map, every view keeps its layout text.
		if (detailInfo != null && detailInfo.size() > 0) {
			// 协议signFlag  0有效，1失效
			if ("1".equals(SBProtocolFragment.cachedKey)) {
				inAcctNoValue = detailInfo.get("payeeAcctNo");//本方账号
				inAcctNameValue = detailInfo.get("payeeAcctName");// 本方户名
				inAcctBankValue = detailInfo.get("payeeBankName");// 本方行名
				outAcctNoValue = detailInfo.get("payAcctNo");// 他方账号
				outAcctNameValue = detailInfo.get("payAcctName");// 他方户名
				outAcctBankValue = detailInfo.get("payBankName");// 他方行名
				// In this branch the protocol number comes from "oTransId". Branch "2" reads
				// "queryId" instead.
				queryId = detailInfo.get("oTransId");
				signFlag = detailInfo.get("signFlag");// 协议状态
				pkgCode = detailInfo.get("pkgCode");// 协议签约情况
				transDate = detailInfo.get("transDate");// 协议签约日期
				pkgSndDate = detailInfo.get("pkgSndDate");// 协议签约开始日期
				ibpsDate = detailInfo.get("ibpsDate");// 协议签约结束日期
				
				// pkgCode "0" to "3" map to the sb_pro_sign_pay texts. Any other code is shown
				// raw.
				if ("0".equals(pkgCode)) {
					pkgCode = getString(R.string.sb_pro_sign_pay0);
				} else if ("1".equals(pkgCode)) {
					pkgCode = getString(R.string.sb_pro_sign_pay1);
				} else if ("2".equals(pkgCode)) {
					pkgCode = getString(R.string.sb_pro_sign_pay2);
				} else if ("3".equals(pkgCode)) {
					pkgCode = getString(R.string.sb_pro_sign_pay3);
				}
				// Only branch "1" makes the amount block visible. Branch "2" hides it.
				amountBlock.setVisibility(View.VISIBLE);
				
				String listAmt = detailInfo.get("listAmt");//单笔金额
				String remitAmt = detailInfo.get("remitAmt");//日累计金额
				String listCount = detailInfo.get("listCount");//日累计笔数
				String transAmt = detailInfo.get("transAmt");//月累计金额
				String acctType = detailInfo.get("acctType");//月累计笔数
				// The three amounts go through getSpannableStringWithRmb, while the two counts are
				// set as plain text.
				oneAmt.setText(MTextSpanUtile.getSpannableStringWithRmb(listAmt));
				dayAmt.setText(MTextSpanUtile.getSpannableStringWithRmb(remitAmt));
				dayNum.setText(listCount);
				monthAmt.setText(MTextSpanUtile.getSpannableStringWithRmb(transAmt));
				monthNum.setText(acctType);
				

			} else if ("2".equals(SBProtocolFragment.cachedKey)) {
				// Titles are set only in branch "2". Branch "1" keeps the layout's default titles.
				titleBlock1.setText(R.string.sb_title_block1);
				titleBlock2.setText(R.string.sb_title_block2);
				titleBlock3.setText(R.string.sb_title_block3);
				inAcctNoTitle.setText(R.string.sb_inacctno_title);
				inAcctNameTitle.setText(R.string.sb_inacctname_title); 
				inAcctBankTitle.setText(R.string.sb_inacctbank_title);
				outAcctNoTitle.setText(R.string.sb_outacctno_title);
				outAcctNameTitle.setText(R.string.sb_outacctname_title);
				outAcctBankTitle.setText(R.string.sb_outacctbank_title);
				
				amountBlock.setVisibility(View.GONE);
				// Compared with branch "1", the sides are swapped: payer fields fill the in views
				// and payee fields fill the out views.
				inAcctNoValue = detailInfo.get("payAcctNo");
				inAcctNameValue = detailInfo.get("payAcctName");
				inAcctBankValue = detailInfo.get("payBankName");
				outAcctNoValue = detailInfo.get("payeeAcctNo");
				outAcctNameValue = detailInfo.get("payeeAcctName");
				outAcctBankValue = detailInfo.get("payeeBankName");
				queryId = detailInfo.get("queryId");
				signFlag = detailInfo.get("signFlag");
				pkgCode = detailInfo.get("pkgCode");
				transDate = detailInfo.get("transDate");
				pkgSndDate = detailInfo.get("pkgSndDate");
				ibpsDate = detailInfo.get("ibpsDate");
				// These are the same codes as in branch "1", but they map to the sb_pro_sign_query
				// texts.
				if("0".equals(pkgCode)) {
					pkgCode = getString(R.string.sb_pro_sign_query0);
				} else if ("1".equals(pkgCode)) {
					pkgCode = getString(R.string.sb_pro_sign_query1);
				} else if ("2".equals(pkgCode)) {
					pkgCode = getString(R.string.sb_pro_sign_query2);
				} else if ("3".equals(pkgCode)) {
					pkgCode = getString(R.string.sb_pro_sign_query3);
				}
			}
			// Account numbers go through StringUtil.forSpacefor, while names and bank names are
			// set as they are.
			inAcctNo.setText(StringUtil.forSpacefor(inAcctNoValue));
			inAcctName.setText(inAcctNameValue);
			inAcctBank.setText(inAcctBankValue);
			outAcctNo.setText(StringUtil.forSpacefor(outAcctNoValue));
			outAcctName.setText(outAcctNameValue);
			outAcctBank.setText(outAcctBankValue);
			protocolNo.setText(queryId);
			// signFlag "0" and "1" become the normal and revoke texts. Any other value is shown
			// raw.
			if("0".equals(signFlag)) {
				signFlag = getString(R.string.sb_protocol_status_normal);
			} else if ("1".equals(signFlag)){
				signFlag = getString(R.string.sb_protocol_status_revoke);
			}
			protocolStatus.setText(signFlag);
			protocolSign.setText(pkgCode);
			// All three dates are shown through getYYYY_MM_DD.
			protocolSignDate.setText(DataUtil.getYYYY_MM_DD(transDate));
			protocolSignStartDate.setText(DataUtil.getYYYY_MM_DD(pkgSndDate));
			protocolSignEndDate.setText(DataUtil.getYYYY_MM_DD(ibpsDate));
		}	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_sb_protocol_detail);	
		addContentView(R.layout.sb_protocol_detail_fragment);
		initViews();
		fillProtocolDetail();
		return mMainView;
	}
}
