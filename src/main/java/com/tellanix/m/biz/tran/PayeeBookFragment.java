/*
 * Lists saved payees, starting from a page already stored in the session's config map, and fetches
 * further pages of ten on pull-to-load-more. payeeList is the list handed to the adapter. The
 * initial load fills it, load-more responses are appended to it, and a successful delete removes
 * the row remembered in selectedPosition. Tapping a row either shows a notice or starts a status
 * request, and the header's right button toggles the adapter's delete controls.
 */
package com.tellanix.m.biz.tran;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.tran.adapter.PayeeContactAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收款人名册
 *
 */
public class PayeeBookFragment extends TranBaseFragment implements XListView.IXListViewListener {

	private XListView listView;

	private TextView emptyView;

	/**
	 * Counts the pages fetched beyond the initial one, starting at zero; each load-more increments
	 * it before requesting.
	 */
	private int pageIndex = 0;

	private List<Map<String, Object>> payeeList;

	private PayeeContactAdapter payeeAdapter;

	/**
	 * Holds the position of the last tapped row, read later when a delete succeeds, so it must be
	 * set before that response arrives.
	 */
	private int selectedPosition;

	public PayeeBookFragment() {
		setmHelpId(83);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.payee_book_fragment);
		setHeadTitle(R.string.tran_payee_list_title);
		initViews();
		// loadPayees must run before initAdapter, which only builds an adapter when payeeList is
		// non-null.
		loadPayees();
		initAdapter();
		showAd("0103");
		return mMainView;
	}

	private void initViews() {
		rightHeadBtn.setBackgroundResource(0);
		rightHeadBtn.setVisibility(View.VISIBLE);
		rightHeadBtn.setText(getString(R.string.tran_payee_contact_editor));
		rightHeadBtn.setTextColor(getResources().getColor(R.color.btn_red_color));
		listView = (XListView) findViewById(R.id.payee_list);
		emptyView = (TextView) findViewById(R.id.payee_none);
	}

	/**
	 * 删除收款人成功
	 * @param response
	 */
	private void onPayeeDeleted(MBSResponse response) {
		payeeAdapter.removeItem(selectedPosition);
	}

	/**
	 * When the session config map is null, nothing happens and payeeList stays null, leaving the
	 * screen without an adapter. A null or empty stored list is replaced with a new empty one.
	 */
	private void loadPayees() {
		Map<String, Object> map = AppSession.getInstance().getConfigInfo();
		if(map!=null){
			payeeList = (List<Map<String, Object>>) map.get("payeeList");
			if (StringUtil.isNullOrEmpty(payeeList)) {
				payeeList = new ArrayList<Map<String, Object>>();
			}
			String total = (String) map.get("total");
			// 根据总数判断是否还能加载更多
			if (total == null || "".equals(total)) {
				listView.setPullLoadEnable(false);
			} else {
				// Pull-to-load stays enabled only while fewer rows are held than the total. For
				// example, 10 rows held against a total of "25" enables it, and 25 against "25"
				// disables it. A missing or blank total disables it.
				int a = Integer.parseInt(total);
				if (payeeList.size() < a) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
			}
			if (payeeList.size() == 0) {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs when the adapter reports it has no rows left, and swaps in the empty-state text.
	 */
	private PayeeContactAdapter.OnEmptyListener emptyStateListener = new PayeeContactAdapter.OnEmptyListener() {
		@Override
		public void onEmpty() {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * PayeeContactAdapter需要的监听器
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			selectedPosition = position;

			final String tranType = (String) payeeList.get(position).get("tranType");
			final String toAcctNo = (String) payeeList.get(position).get("toAcctNo");
			final String inAcctName = (String) payeeList.get(position).get("inAcctName");
			final String mobile = (String) payeeList.get(position).get("mobile");
			final String quickTransSts = (String) payeeList.get(position).get("quickTransSts");

			// A status of "1" only shows a message. Any other status shows the progress dialog and
			// requests the quick-transfer status of the tapped payee.
			if ("1".equals(quickTransSts)) {
				DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.tran_payee_contact_delete_tip));
			}else {
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				requestQuickTransStatus(tranType, toAcctNo, inAcctName, mobile, quickTransSts);
			}
		}
	};


	/**
	 * 编辑收款人监听
	 */
	private View.OnClickListener editClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (payeeAdapter != null) {
				// The label is chosen from the state read before the flip; then the flag is
				// inverted and the rows are redrawn.
				rightHeadBtn
						.setText(!payeeAdapter.isHideDelete() ? getString(R.string.tran_payee_contact_finish)
								: getString(R.string.tran_payee_contact_editor));
				payeeAdapter.setHideDelete(!payeeAdapter.isHideDelete());
				payeeAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The dialog is dismissed for every successful response, including interfaces this method
		// does not otherwise handle.
		ProgressDialogHelper.getInstance().dismiss();
		if("ts030404".equals(requestBankInterface)){
			onPayeeDeleted(response);
		}else if("ts030403".equals(requestBankInterface)){// 加载更多页面
			Map<String, Object> dataMap = response.getData();
			String total = (String) dataMap.get("total");
			List<Map<String, Object>> payList = (List<Map<String, Object>>) dataMap.get("payeeList");
			// New rows are appended in place to the list the adapter renders, and
			// notifyDataSetChanged then shows them. The load-more check is repeated against the
			// new size.
			payeeList.addAll(payList);
			// 根据总数判断是否还能加载更多
			if (total == null || "".equals(total)) {
				listView.setPullLoadEnable(false);
			} else {
				int a = Integer.parseInt(total);
				if (payeeList.size() < a) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
			}
			payeeAdapter.notifyDataSetChanged();
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Because pageIndex starts at 0, the first load-more asks for page "1", with a page size
		// of "10".
		pageIndex = pageIndex + 1;
		requestForContacts("012345", null, null, pageIndex + "", "10", this);
	}



	/**
	 * Left empty because pull-to-refresh is switched off in initAdapter.
	 */
	@Override
	public void onRefresh() {
	}

	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		// The edit listener is attached even when payeeList is null, but then payeeAdapter stays
		// null and the listener does nothing.
		rightHeadBtn.setOnClickListener(editClickListener);
		if (payeeList != null) {
			payeeAdapter = new PayeeContactAdapter(mActivity, payeeList, true);
			payeeAdapter.setOnItemClickListener(itemClickListener);
			payeeAdapter.setEmptyListener(emptyStateListener);
			listView.setAdapter(payeeAdapter);
			listView.setXListViewListener(this);
			listView.setPullRefreshEnable(false);
		}
	}

}
