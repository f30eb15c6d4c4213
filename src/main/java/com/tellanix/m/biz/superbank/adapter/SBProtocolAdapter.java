/*
 * Shows signed-agreement rows in one of two layouts, chosen by the static
 * SBProtocolFragment.cachedKey, which SBTransferController.requestProtocolSign sets to the query
 * type before sending. For "1", a row shows the payee as the in-account and the payer as the
 * out-account with the payer's bank, plus the single and daily limits. For "2", the titles change
 * to the sign-query strings, the daily-limit row is hidden, payer and payee swap places, and the
 * limit field shows the text for pkgCode. Status "0" and "1" become localised text with a colour
 * of their own.
 */
package com.tellanix.m.biz.superbank.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.biz.superbank.SBProtocolFragment;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.List;
import java.util.Map;

public class SBProtocolAdapter extends MBaseAdatper {

	private Context context;

	private List<Map<String, String>> protocolList;

	public SBProtocolAdapter(Context context, List<Map<String, String>> protocolList) {
		super();
		this.context = context;
		this.protocolList = protocolList;
	}

	@Override
	public int getCount() {
		return protocolList.size();
	}

	@Override
	public Object getItem(int position) {
		return protocolList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProtocolHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sb_protocol_adapter, null);
			holder = new ProtocolHolder();
			
			holder.inAcctTitle = (TextView) convertView.findViewById(R.id.tv_protocol_in_acct_title);
			holder.outAcctTitle = (TextView) convertView.findViewById(R.id.tv_protocol_out_acct_title);
			holder.outAcctBankTitle = (TextView) convertView.findViewById(R.id.tv_protocol_out_acctbank_title);
			holder.limitOneTitle = (TextView) convertView.findViewById(R.id.tv_protocol_limit_one_title);
			holder.limitDayTitle = (TextView) convertView.findViewById(R.id.tv_protocol_limit_day_title);
			holder.limitDayLayout = convertView.findViewById(R.id.ll_protocol_limit_day);
			
			holder.inAcct = (TextView) convertView.findViewById(R.id.tv_protocol_in_acct);
			holder.outAcct = (TextView) convertView.findViewById(R.id.tv_protocol_out_acct);
			holder.outAcctBank = (TextView) convertView.findViewById(R.id.tv_protocol_out_acctbank);
			holder.limitOne = (TextView) convertView.findViewById(R.id.tv_protocol_limit_one);
			holder.limitDay = (TextView) convertView.findViewById(R.id.tv_protocol_limit_day);
			holder.status = (TextView) convertView.findViewById(R.id.tv_protocol_status);
			holder.arrowIcon = convertView.findViewById(R.id.iv_right_arrow);
			convertView.setTag(holder);
			
		} else {
			holder = (ProtocolHolder) convertView.getTag();
		}
		
		Map<String, String> protocol = protocolList.get(position);
		// These start empty, so with a cachedKey other than "1" or "2" the account and bank fields
		// show the result of formatting an empty string, and the status shows blank.
		String inAcct = "", outAcct = "", outAcctBank = "", status = "";
		// cachedKey is read each time a row is bound, so every row drawn after it changes follows
		// the new type.
		if ("1".equals(SBProtocolFragment.cachedKey)) {//查询出账人签约账号信息（type=1）
			inAcct = protocol.get("payeeAcctNo");// 收款人账号
			outAcct = protocol.get("payAcctNo");// 付款人账号
			outAcctBank = protocol.get("payBankName");// 付款人开户行名
			
			String limitOne = protocol.get("listAmt");// 单笔限额
			holder.limitOne.setText(MTextSpanUtile.getSpannableStringWithRmb(limitOne));
			String limitDay = protocol.get("remitAmt");// 日限额合计
			holder.limitDay.setText(MTextSpanUtile.getSpannableStringWithRmb(limitDay));

			status = protocol.get("signFlag");// 签约状态
			
		} else if ("2".equals(SBProtocolFragment.cachedKey)) {//签约信息查询（type=2）
			// Titles and the daily-limit visibility are set only in this branch; "1" rows show
			// whatever titles the inflated layout holds.
			holder.inAcctTitle.setText(context.getString(R.string.sb_inacctno_title));
			holder.outAcctTitle.setText(context.getString(R.string.sb_outacctno_title));
			holder.outAcctBankTitle.setText(context.getString(R.string.sb_outacctbank_title));
			holder.limitOneTitle.setText(context.getString(R.string.sb_signstart_title));
			holder.limitDayLayout.setVisibility(View.GONE);
			
			inAcct = protocol.get("payAcctNo");// 付款人账号
			outAcct = protocol.get("payeeAcctNo");// 收款人账号
			outAcctBank = protocol.get("payeeBankName");// 收款人开户行名
			
			String signStart = protocol.get("listAmt");// 签约开始日期
			status = protocol.get("signFlag");// 签约状态
			String type = protocol.get("pkgCode");// 签约包代码查询
			// pkgCode values "0" to "3" map to string resources; any other value is shown as it
			// is.
			if ("0".equals(type)) {
				type = context.getString(R.string.sb_pro_sign_query0);
			} else if ("1".equals(type)) {
				type = context.getString(R.string.sb_pro_sign_query1);
			} else if ("2".equals(type)) {
				type = context.getString(R.string.sb_pro_sign_query2);
			}else if ("3".equals(type)) {
				type = context.getString(R.string.sb_pro_sign_query3);
			}
			holder.limitOne.setText(type);
		}
		
		// Both account numbers go through StringUtil.forSpacefor; the bank name is shown raw.
		holder.inAcct.setText(StringUtil.forSpacefor(inAcct));
		holder.outAcct.setText(StringUtil.forSpacefor(outAcct));
		holder.outAcctBank.setText(outAcctBank);
		
		// "0" shows the normal-status text in red and "1" shows the revoked text in black; any
		// other value is shown as it is and keeps the text colour the view already had.
		if("0".equals(status)) {
			status = context.getString(R.string.sb_protocol_status_normal);
			holder.status.setTextColor(context.getResources().getColor(R.color.textcolor_red));
				
		} else if("1".equals(status)){
			status = context.getString(R.string.sb_protocol_status_revoke);
			holder.status.setTextColor(context.getResources().getColor(R.color.black));
		}
		holder.status.setText(status);
		return convertView;
	}

	/**
	 * Holds the title views, the value views, the daily-limit row and the arrow of one agreement
	 * row.
	 */
	private class ProtocolHolder {
		TextView inAcctTitle;
		TextView outAcctTitle;
		TextView outAcctBankTitle;
		TextView limitOneTitle;
		TextView limitDayTitle;
		View limitDayLayout;
		
		TextView inAcct;
		TextView outAcct;
		TextView outAcctBank;
		TextView limitOne;
		TextView limitDay;
		TextView status;
		View arrowIcon;
	}

}
