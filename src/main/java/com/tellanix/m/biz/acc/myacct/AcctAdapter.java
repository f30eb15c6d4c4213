/*
 * Backs a list of accounts, each a string map holding acctAlias and acctNo, where every row
 * toggles between a masked balance and a fetched one. The adapter never fetches balances itself.
 * Tapping show calls the OnBalanceRequestListener, and the owner passes the reply back through
 * updateBalance, which records the balance and hidden state per account number and redraws.
 * Tapping hide calls updateBalance with an empty string, which masks the row again.
 */
package com.tellanix.m.biz.acc.myacct;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Account rows with a balance the user can show or hide. In hiddenMap, true means the balance
 * is hidden.
 */
public class AcctAdapter extends MBaseAdatper
{
	private LayoutInflater inflater;

	private List<Map<String, String>> acctList;
	
	private OnBalanceRequestListener balanceListener;

	/**
	 * Keyed by account number, so rows sharing an acctNo share one state. An account with no entry
	 * counts as hidden.
	 */
	private Map<String, Boolean> hiddenMap = new HashMap<String, Boolean>();

	/**
	 * Last balance per account number. Holds an empty string after a row is hidden.
	 */
	private Map<String, String> balanceMap = new HashMap<String, String>();

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param acctList
	 * @param balanceListener
	 */
	public AcctAdapter(Context context, List<Map<String, String>> acctList, OnBalanceRequestListener balanceListener)
	{
		super();
		this.acctList = acctList;
		this.balanceListener = balanceListener;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * The hidden state comes from the balance itself: null or empty hides, anything else shows.
	 * For example, "" stores true and "1.00" stores false. Every row is redrawn afterwards.
	 */
	public void updateBalance(String acctNo,String balance)
	{
		hiddenMap.put(acctNo, StringUtil.isNullOrEmpty(balance));
		balanceMap.put(acctNo, balance);
		notifyDataSetChanged();
	}
	

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount()
	{
		return acctList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position)
	{
		return acctList.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (null == convertView)
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.myacct_adapter, null);
			viewHolder.aliasText = (TextView) convertView.findViewById(R.id.tv_alias);
			viewHolder.balanceText = (TextView) convertView.findViewById(R.id.tv_use_balance);
			viewHolder.hiddenText = (TextView) convertView.findViewById(R.id.tv_hidden);
			viewHolder.bankAcctText = (TextView) convertView.findViewById(R.id.tv_bank_acct);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Map<String, String> acctBean = acctList.get(position);
		String acctAlise = acctBean.get("acctAlias");
		final String acctNo = acctBean.get("acctNo");
		viewHolder.aliasText.setText(acctAlise);
		viewHolder.bankAcctText.setText(StringUtil.forSpaceforSpecial(acctNo));

		// No entry yet means no balance was ever fetched for this account, so the row starts
		// masked.
		Boolean hidden = hiddenMap.get(acctNo);
		if(null == hidden)
		{
			hidden = Boolean.TRUE;
		}
		final boolean isHidden = hidden.booleanValue();
		final TextView hiddenText = viewHolder.hiddenText;
		final TextView balanceText = viewHolder.balanceText;

		if (isHidden)
		{
			hiddenText.setText("显示");
			balanceText.setText("——");
		}
		else
		{
			hiddenText.setText("隐藏");
			String balance = balanceMap.get(acctNo);
			// A shown row without a stored balance still falls back to the dash.
			if(!StringUtil.isNullOrEmpty(balance))
			{
				viewHolder.balanceText.setText(MTextSpanUtile.getSpannableString(balance));
			}
			else
			{
				viewHolder.balanceText.setText("——");
			}
		}
		
		// A fresh listener is set on every bind because convertView may be a recycled row that
		// belonged to another account. isHidden is fixed at bind time. It stays current because
		// every change to hiddenMap goes through updateBalance, which redraws the rows.
		hiddenText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(isHidden)	//当前为隐藏状态
				{
					
					// Only asks for the balance. The row turns visible once the owner calls
					// updateBalance with a non-empty value.
					balanceListener.requestBalance(acctNo);
				}
				else
				{
					updateBalance(acctNo, "");
				}
			}
		});

		return convertView;
	}

	private class ViewHolder
	{
		TextView aliasText;
		TextView bankAcctText;
		TextView balanceText;
		TextView hiddenText;
	}

	/**
	 * 余额事件监听
	 *
	 */
	public interface OnBalanceRequestListener
	{
		public void requestBalance(String acctNo);
	}
}
