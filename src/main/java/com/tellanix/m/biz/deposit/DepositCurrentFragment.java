/*
 * Lists the deposit sub-accounts of the selected card and opens DepositCurrentInputFragment for
 * the row the user picks. The list comes either from a response JSON passed in the arguments at
 * creation or from the request that showLoading starts, and both paths end in showAccountList.
 * needRefresh, together with the DEPOSIT_PART argument, decides whether becoming visible or
 * selecting another account reloads the list. The list, empty text, progress and error layouts are
 * switched so that mostly one state shows at a time. onCreateView runs initViewPager before
 * loadAccounts, since loadAccounts may fill views that initViewPager looks up.
 */
package com.tellanix.m.biz.deposit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.deposit.adapter.DepositCurrentAdapter;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 活期首页
 * 
 */
public class DepositCurrentFragment extends DepositFragment {
	private ListView depositListView;
	private TextView noRecordView;

	private DepositCurrentAdapter listAdapter;
	/**
	 * Holds the last list received; a null response keeps the old list, and the dialog reads rows
	 * from it by position when an item is chosen.
	 */
	private List<Map<String, String>> accountList2;

	private LinearLayout progressLayout;
	private LinearLayout loadErrorLayout;
	private TextView reloadView;
	/**
	 * Cleared when DEPOSIT_PART is 1 or the page becomes visible, and set again when the page is
	 * hidden.
	 */
	private boolean needRefresh= true;

	private void showAccountList(MBSResponse response) {
		progressLayout.setVisibility(View.GONE);

		if (null != response) {
			Map<String, Object> mapData = response.getData();
			// Unchecked cast: the acctFixdList entry must be a list of string maps, or reading
			// rows later fails.
			accountList2 = (List<Map<String, String>>) mapData.get("acctFixdList");
		}

		// A missing or empty list shows the empty text; the list view's visibility is not changed
		// on this path.
		if (null == accountList2 || accountList2.size() == 0) {
			noRecordView.setVisibility(View.VISIBLE);
			return;
		}

		noRecordView.setVisibility(View.GONE);
		// A new adapter is built on every call instead of updating the old one.
		listAdapter = new DepositCurrentAdapter(mActivity, accountList2);
		depositListView.setVisibility(View.VISIBLE);
		depositListView.setAdapter(listAdapter);

		depositListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				List<String> btnList = new ArrayList<String>();
				btnList.add(getString(R.string.deposit_current_btn));
				// Each row tap opens a one-button dialog; choosing its entry copies the row's
				// fields plus selectedAcctNo into the input page's arguments.
				DialogManager.showButtonListDialog(mActivity, btnList, new DialogManager.ItemClickListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int arg2, long id) {
						// position comes from the outer row click; the dialog's own arg2 is not
						// used.
						Map<String, String> map = accountList2.get(position);
						DepositCurrentInputFragment depositCurrentInputFragment = new DepositCurrentInputFragment();
						Bundle arg = new Bundle();
						arg.putString("acctNo", selectedAcctNo);
						arg.putString("busCode", map.get("busCode"));
						arg.putString("term", map.get("term"));
						arg.putString("cardSeqno", map.get("cardSeqno"));
						arg.putString("balance", map.get("balance"));
						arg.putString("yearIntRate", map.get("yearIntRate"));
						arg.putString("openDate", map.get("openDate"));
						arg.putString("dueDate", map.get("dueDate"));

						depositCurrentInputFragment.setArguments(arg);
						// Request code 110 is the code the input page's result comes back under.
						addFragmentForResult(depositCurrentInputFragment, 110);
					}
				});
			}
		});
	}

	/**
	 * 显示加载中并请求列表
	 */
	private void showLoading() {
		depositListView.setVisibility(View.GONE);
		noRecordView.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		loadErrorLayout.setVisibility(View.GONE);
		requestAccountList();
	}

	private void requestAccountList() {
		// Passes this fragment as the listener, so the reply reaches doSucess or otherError here.
		DepositRequestController withdrawController = new DepositRequestController(this);
		withdrawController.requestCurrentInfo(this, selectedAcctNo, false);
	}

	@Override
	protected void initViewPager() {
		super.initViewPager();

		depositListView = (ListView) findViewById(R.id.lv_deposit_trans_list);
		noRecordView = (TextView) findViewById(R.id.no_record);

		progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
		loadErrorLayout = (LinearLayout) findViewById(R.id.ll_load_error);
		reloadView = (TextView) findViewById(R.id.tv_click_reload);

		depositListView.setVisibility(View.VISIBLE);
		noRecordView.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		loadErrorLayout.setVisibility(View.GONE);
	}

	@Override
	protected void loadAccounts() {

		// Read before the base call so that selectedAcctNo already holds the passed card number
		// when super.loadAccounts runs.
		Bundle arguments = getArguments();
		if (null != arguments) {
			selectedAcctNo = arguments.getString("KEY_CARD_NUM");
			if (arguments.getInt("DEPOSIT_PART") == 1) {
				needRefresh = false;
			}
		}

		super.loadAccounts();

		// A response passed in the arguments fills the list at once, with no new request.
		if (null != arguments) {
			String respJson = arguments.getString("KEY_DEPOSIT_DATA");
			if (null != respJson) {
				MBSResponse response = getMBSResponse(respJson);
				showAccountList(response);
			}
		}
	}

	@Override
	public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
		
		return super.doFailure(errCode, requestBankInterface, extendInfos);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Only replies tagged ts031201 are treated as the list; every reply still goes on to the
		// base class.
		if ("ts031201".equals(requestBankInterface)) {
			showAccountList(response);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_click_reload) {
			// Hides the error layout and shows the progress view while the list is requested again.
			showLoading();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setmHelpId(91);
		setSlidingMode(SLIDING_MODE_LEFT_FULL);
		setHeadTitle(R.string.deposit_title_trans_current);
		layoutTitle.setVisibility(View.GONE);
		addContentView(R.layout.deposit_current_fragment);

		initViewPager();
		loadAccounts();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Selecting another account reloads only while needRefresh is false; while it is true,
		// even the base selection handling is skipped.
		if (!needRefresh) {
			super.onItemSelected(parent, view, position, id);
			showLoading();

		}
	}

	@Override
	public boolean otherError(MBSResponse response, String requestBankInterface) {
		if ("ts031201".equals(requestBankInterface)) {
			depositListView.setVisibility(View.GONE);
			loadErrorLayout.setVisibility(View.VISIBLE);
			// The reload text is wired only on this error path, so its click reaches onClick only
			// after a failed list request.
			reloadView.setOnClickListener(this);
		}
		// These two statuses show the empty-list view. For requestBankInterface ts031201 both
		// branches run, and this one hides the error layout set above.
		if (response.getStatus().equals("E0300060002") || response.getStatus().equals("E0300060003")) {
			depositListView.setVisibility(View.GONE);
			noRecordView.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			loadErrorLayout.setVisibility(View.GONE);
		}
		return super.otherError(response, requestBankInterface);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// With DEPOSIT_PART 1, visibility changes do nothing beyond clearing needRefresh, so
		// showing the page never reloads the list.
		Bundle arguments = getArguments();
		if (arguments != null) {
			if ( arguments.getInt("DEPOSIT_PART") == 1){
				needRefresh = false;
				return;
			}
		}
		if (isVisibleToUser) {
			// Becoming visible reloads the list, clears the stored sub-account in SellingBankInfo
			// and requests the balance of selectedAcctNo.
			showLoading();
			needRefresh = false;
			SellingBankInfo.getInstance().setSubAcct(null);
			requestGetBalance(selectedAcctNo);
		}else{
			// Hiding the page marks it for reload, which also makes onItemSelected do nothing
			// until the page is shown again.
			needRefresh = true;
		}
	}

}
