/*
 * Account picker for binding a card. It reads account numbers from the server response passed as
 * the "unCardList" argument and lists them with a nested adapter that marks the current selection
 * with an arrow. A tap closes the screen with result code 22 and the number in the "acctNo" extra.
 * onCreateView must call initViews before initData, because initData writes the title view and
 * sets the list adapter. With card type 3, the list keeps only accounts that start with the fixed
 * prefix in the code, and the title reads 电子账户.
 */
package com.tellanix.m.biz.safecenter.addcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定卡界面（账户的列表）
 * 
 */
public class AddUnCardListFragment extends BizFragment {

	private ListView listView;
	private AccountListAdapter adapter;
	private List<String> accountList;
	private String selectedAcctNo;
	private TextView titleView;
	/**
	 * Card type from the "cardType" argument; 3 turns on the prefix filter in initData and changes
	 * the labels in the adapter.
	 */
	private int cardType;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads from the same list the adapter shows, so a position maps straight to a number
			// after filtering.
			selectedAcctNo = accountList.get(position);
			Intent data = new Intent();
			data.putExtra("acctNo", selectedAcctNo);
			AddUnCardListFragment.this.setResult(22);
			removeSelfWithResultData(data);
		}
	};

	/**
	 * 初始化数据
	 */
	private void initData() {
		accountList = new ArrayList<String>();
		cardType = getArguments().getInt("cardType");
		// Replaces the empty list made above with the "acctList" entry of the parsed response; the
		// filter below edits this list in place.
		accountList = (List<String>) getMBSResponse(getArguments().getString("unCardList")).getData().get("acctList");
		selectedAcctNo = (String) getArguments().get("acctNo");
		// Spaces are stripped so the stored number compares equal to the unspaced numbers in the
		// list, e.g. "1234 5678" becomes "12345678".
		selectedAcctNo = selectedAcctNo.replace(" ", "");
		if (cardType == 3) {
			if (accountList.size() != 0) {
                titleView.setText("电子账户");
				for (int i = 0; i < accountList.size(); i++) {
					if (!accountList.get(i).startsWith("6231288000")) {
						accountList.remove(i);
						// 删除后下一项移到当前位置
						i--;
					}
				}
			}
		}
		// The selection is passed in afterwards through setSelectedAcctNo, which also refreshes
		// the list.
		adapter = new AccountListAdapter(mActivity, accountList, null);
		if (selectedAcctNo != null) {
			adapter.setSelectedAcctNo(selectedAcctNo);
		}
		listView.setAdapter(adapter);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title_list);
		listView = (ListView) findViewById(R.id.lv_bank_list);

	}

	/**
	 * 设置事件监听
	 */
	private void setListeners() {
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setmHelpId(131);
		setHeadTitle(R.string.add_acc);
		addContentView(R.layout.charge_account_list_fragment);
		initViews();
		initData();
		setListeners();
		return mMainView;
	}

	/**
	 * 适配器
	 * 
	 */
	class AccountListAdapter extends MBaseAdatper {

		private List<String> account;
		private LayoutInflater inflater;
		private String selectedAcctNo;

		public AccountListAdapter(Context context, List<String> account, String selectedAcctNo) {
			this.account = account;
			this.inflater = LayoutInflater.from(context);
			this.selectedAcctNo = selectedAcctNo;
		}

		public void setSelectedAcctNo(String selectedAcctNo) {
			this.selectedAcctNo = selectedAcctNo;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return account.size();
		}

		@Override
		public Object getItem(int position) {
			return account.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// When StringUtil.isNullOrEmpty reports the list as empty, the recycled view is
			// returned unchanged.
			if (StringUtil.isNullOrEmpty(account)) {
				return convertView;
			}

			ViewHolder holder = null;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.charge_account_list_item, null);
				holder = new ViewHolder();
				holder.accountNoView = (TextView) convertView.findViewById(R.id.account_no_tv);
				holder.descView = (TextView) convertView.findViewById(R.id.card_description_tv);
				holder.arrowView = (ImageView) convertView.findViewById(R.id.bank_right_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String accountNo = account.get(position);
			holder.accountNoView.setText(StringUtil.forSpacefor(accountNo));
            // The prefix check just below writes the same view again, so the label shown depends
            // on the account number: numbers with the prefix read 电子账户, and others read the debit
            // account string.
            if (cardType == 3) {
                holder.descView.setText("电子账户");
            } else {
                holder.descView.setText(getString(R.string.debit_acc));
            }

			if (accountNo.startsWith("6231288000")) {
                holder.descView.setText("电子账户");
			} else {
				holder.descView.setText(getString(R.string.debit_acc));
			}

			// Only the row equal to the selected number shows the arrow; every other row sets it
			// to GONE, which also clears arrows left on recycled rows.
			if (!StringUtil.isNullOrEmpty(selectedAcctNo) && selectedAcctNo.equals(accountNo)) {
				holder.arrowView.setVisibility(View.VISIBLE);
			} else {
				holder.arrowView.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			// 账号/卡号
			TextView accountNoView;
			// 描述信息（借记卡，电子账户）
			TextView descView;
			// 箭头
			ImageView arrowView;
		}
	}
}
