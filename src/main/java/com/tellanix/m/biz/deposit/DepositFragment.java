/*
 * Shared base for deposit screens that shows the user's non-union accounts as cards in a gallery
 * and tracks which card is selected. Call initViewPager before loadAccounts, because loadAccounts
 * attaches the adapter and listener to viewPager. Selecting a card stores its position and account
 * number, clears the saved sub-account data and asks for that account's balance. When a "ts020101"
 * response arrives, its data becomes the sub-account record and the adapter is told the selected
 * position again. Tapping a card opens the account detail page only while sub-account data is
 * present.
 */
package com.tellanix.m.biz.deposit;

import android.view.View;
import android.widget.AdapterView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.tran.adapter.AccountCardAdapter;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.widget.MCustomCallery;

import java.util.List;
import java.util.Map;

public abstract class DepositFragment extends BizFragment implements AdapterView.OnItemSelectedListener{

	protected MCustomCallery viewPager;
	//账户列表
	protected List<Map<String,String>> accountList;
	//账户列表Adapter
	protected AccountCardAdapter accountAdapter;
	//已选择账号
	protected String selectedAcctNo;
	//已选择位置
	protected int selectedPosition = 0;
	
	protected void initViewPager() {
		//获取viewPager
		viewPager = (MCustomCallery) findViewById(R.id.deposit_viewPager);			
		viewPager.getGallery().setSlidingPaneLayout(mActivity.getSlidingPaneLayout());//长按滑动冲突
	}
	
	protected void loadAccounts() {
		// The list must hold at least one account, because index 0 is read below when no card
		// matches.
		accountList = SellingBankInfo.getInstance().getNonUnionAcctList();
		accountAdapter = new AccountCardAdapter(mActivity, accountList);
		viewPager.setAdapter(accountAdapter);
		viewPager.setOnItemSelectedListener(this);
		
		int selectedIndex = 0;
		for (int i = 0; i < accountList.size(); i++) {
			Map<String, String> cardMap = accountList.get(i);
			
			// Appending "" turns a missing acctNo into the text "null", so equals never runs on
			// null; when selectedAcctNo is null or absent from the list, the loop ends and index 0
			// is used.
			if ((cardMap.get("acctNo") + "").equals(selectedAcctNo)) {
				selectedIndex = i;
				break;
			}
		}
		
		viewPager.setSelection(selectedIndex);
		// Resets selectedAcctNo to the card actually selected, so a stale number not found in the
		// list is replaced by the first account's number.
		selectedAcctNo = accountList.get(selectedIndex).get("acctNo");
		accountAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Sub-account data is set only by a "ts020101" success and cleared on every card
				// selection, so a click before that response does nothing.
				if (SellingBankInfo.getInstance().hasSubAcct()) {
					AccDetailFragment accDetailFragment = new AccDetailFragment();
					addFragment(accDetailFragment);
				}
			}
		});
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The dialog is closed before the interface check, so any success response closes it.
		ProgressDialogHelper.getInstance().dismiss();
		// Only this interface updates sub-account data; any other code goes straight to the parent
		// handling.
		if ("ts020101".equals(requestBankInterface)) {
			//保存活期一本通二类户数据
			Map responseData = response.getData();
			SellingBankInfo.getInstance().setSubAcct(responseData);
			//刷新界面
			accountAdapter.setSelectedPosition(selectedPosition);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		selectedPosition = position;
		// The old sub-account data is cleared before the new balance request, so the previous
		// card's data cannot be used while the new answer is pending.
		selectedAcctNo = accountList.get(position).get("acctNo");
		//清空二类账户数据
		SellingBankInfo.getInstance().setSubAcct((Map) null);
		//查询账户余额
		requestGetBalance(selectedAcctNo);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
