/*
 * Shows the saved payee list taken from the session config in a paged list, with a debounced text
 * search and an edit button that toggles the adapter's delete mode. Tapping a row either returns
 * it as the chosen contact or opens transfer input. Pull-up loading requests more pages, and
 * doSucess appends each page. doSucess also removes rows and flips quick-transfer status. Row
 * actions store selectedPosition and pendingPosition first, so the later response knows which row
 * to change. The search subscription is kept in disposable and disposed in onDestroy.
 */
package com.tellanix.m.biz.trans;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import com.jakewharton.rxbinding2.widget.RxTextView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.tran.AppSession;
import com.tellanix.m.biz.tran.TranBaseFragment;
import com.tellanix.m.biz.trans.payee.PayeeContactAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.widget.bankSortView.ClearEditText;
import com.tellanix.m.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TranContactFragment extends TranBaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	public static final String TAG = TranContactFragment.class.getSimpleName();

	private XListView listView;
	private TextView emptyView;
	private PayeeContactAdapter adapter;

	/**
	 * pageIndex starts at 0 and is raised before each load-more request, so the first pull asks
	 * for page 1. selectedPosition and pendingPosition are set by the row action listener and read
	 * back when the server answers.
	 */
	private int pageIndex = 0, pageSize = 10, selectedPosition, pendingPosition;
	/**
	 * payeeList is the list given to the adapter and grows with each loaded page. filteredList is
	 * one reused list that search clears and refills for every query.
	 */
	private List<Map<String, Object>> payeeList, filteredList = new ArrayList<>();

	private Disposable disposable;

	private View.OnClickListener rightHeadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// adapter is null when the list was empty at setup, so the button does nothing in that
			// case.
			if (adapter != null) {
				// The label comes from the state before the toggle: while delete controls are
				// hidden the button switches to the finish text, then the flag is inverted and the
				// list redrawn.
				if (adapter.isHideDelete()) {
					rightHeadBtn.setText(getString(R.string.tran_payee_contact_finish));
				} else {
					rightHeadBtn.setText(getString(R.string.tran_payee_contact_editor));
				}

				adapter.setHideDelete(!adapter.isHideDelete());
				adapter.notifyDataSetChanged();
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener =
			new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(
						AdapterView<?> parent, View view, int position, long id) {
					// Both positions are kept: selectedPosition for row removal after ts030404,
					// and pendingPosition for the status change after ts030405 or ts030406.
					selectedPosition = position;
					pendingPosition = position;

					Map<String, Object> item = adapter.getRecord(position);
					String tranType = (String) item.get("tranType");
					String toAcctNo = (String) item.get("toAcctNo");
					String inAcctName = (String) item.get("inAcctName");
					String mobile = (String) item.get("mobile");
					String quickTransSts = (String) item.get("quickTransSts");

					// A row whose quickTransSts is "1" only gets a message dialog. Any other
					// value, including null, starts a status request behind a progress dialog that
					// doSucess dismisses.
					if ("1".equals(quickTransSts)) {
						DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.tran_payee_contact_delete_tip));
					} else {
						ProgressDialogHelper.getInstance().showDefault(mActivity);
						requestQuickTransStatus(tranType, toAcctNo, inAcctName, mobile, quickTransSts);
					}
				}
			};

	private AdapterView.OnItemClickListener contactClickListener =
			new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(
						AdapterView<?> parent, View view, int position, long id) {
					// The record index is one less than the list position, so a tap on list
					// position 1 reads record 0.
					Map<String, Object> contactRecord =
							adapter.getRecord(position - 1);

					// The chosen record is placed in the session so the next screen can read it.
					AppSession.getInstance().setTranInfo(contactRecord);

					Bundle arguments = getArguments();
					// When the caller passed KEY_SELECT_CONTACT as true, the fragment returns
					// RESULT_OK and closes itself. With no arguments or false, it opens
					// TranInputFragment with the flag true.
					if (arguments != null && arguments.getBoolean("KEY_SELECT_CONTACT", false)) {
						setResult(RESULT_OK);
						removeSelf();
					} else {
						TranInputFragment.open(TranContactFragment.this, true);
					}
				}
			};

	/**
	 * The adapter calls this when its list runs empty; it swaps to the empty view the same way
	 * setupAdapter does for an empty first list.
	 */
	private PayeeContactAdapter.EmptyListener emptyListener =
			new PayeeContactAdapter.EmptyListener() {
				@Override
				public void onEmpty() {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			};

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		addContentView(R.layout.tran_contact_fragment);
		setHeadTitle(R.string.tran_payee_contact);
		setmHelpId(83);
		// initViews runs first because updatePullLoad, reached from loadPayeeList, writes to
		// listView.
		initViews();
		// This must come before setupAdapter, which picks between the list and the empty view
		// based on payeeList.
		loadPayeeList();
		setupAdapter();

		showAd("0103");
		return mMainView;
	}

	@Override
	protected void initTimeKey() {
		super.initTimeKey();
	}

	/**
	 * All three callbacks are empty.
	 */
	TimerTaskUtil.ITimer timer = new TimerTaskUtil.ITimer() {
		@Override
		public void onStop() {
		}

		@Override
		public void onTick(long millisUntilFinished, int secondsLeft) {
		}

		@Override
		public void onStart() {
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Disposing stops the debounced search from delivering results after the view is gone.
		// disposable stays null if initViews never ran.
		if (disposable != null) disposable.dispose();
	}

	private void initViews() {
		rightHeadBtn.setBackgroundResource(0);
		rightHeadBtn.setVisibility(View.VISIBLE);
		rightHeadBtn.setText(getString(R.string.tran_payee_contact_editor));

		int btn_red_color = getResources().getColor(R.color.btn_red_color);
		rightHeadBtn.setTextColor(btn_red_color);

		listView = (XListView) findViewById(R.id.lv_bank_list);
		emptyView = (TextView) findViewById(R.id.payee_none);

		bindSearch((ClearEditText) findViewById(R.id.edt_search));
	}

	private void bindSearch(TextView searchView) {
		// switchMap drops the previous query's stream as soon as new text arrives, so only the
		// newest query reaches createFilterConsumer.
		disposable = textChanges(searchView).observeOn(AndroidSchedulers.mainThread())
				.switchMap((Function<CharSequence, ObservableSource<List<Map<String, Object>>>>) this::search).subscribe(createFilterConsumer());
	}

	/**
	 * 实现分页上拉加载。
	 *
	 * @param objMap
	 */
	private void updatePullLoad(Map<String, Object> objMap) {
		// 应答中的总记录条数
		String total = (String) objMap.get("total");
		// Pull loading stays on only while fewer rows are held than the server total. For example,
		// 10 loaded with total "25" enables it, 25 with "25" disables it, and a missing or empty
		// total disables it.
		boolean pullLoadEnable = false;
		if (total != null && !"".equals(total)) {
			int parseInt = Integer.parseInt(total);
			if (payeeList.size() < parseInt) {
				pullLoadEnable = true;
			}
		}
		listView.setPullLoadEnable(pullLoadEnable);
	}

	private Observable<List<Map<String, Object>>> search(CharSequence inputStr) {
		// The adapter is first pointed at the cleared shared list, so the view empties before any
		// match is emitted. With no payee list the stream completes empty and the view stays
		// empty.
		filteredList.clear();
		if (adapter != null) adapter.setItems(filteredList);
		if (payeeList == null) return Observable.empty();

		return Observable.fromIterable(payeeList).filter((Predicate<Map<String, Object>>) contactMap -> {
					LogUtils.info(TAG, "inputStr==" + inputStr + "\ncontactMap==" + contactMap);

					// Each field goes through string concatenation, so a missing key becomes the
					// text "null". Matching is a case-sensitive substring test against any of the
					// five fields.
					String bankName = contactMap.get("bankName") + "";
					String ubankName = contactMap.get("ubankName") + "";
					String toAcctNo = contactMap.get("toAcctNo") + "";
					String inAcctName = contactMap.get("inAcctName") + "";
					String mobile = contactMap.get("mobile") + "";

					return bankName.contains(inputStr)
							|| ubankName.contains(inputStr)
							|| toAcctNo.contains(inputStr)
							|| inAcctName.contains(inputStr)
							|| mobile.contains(inputStr);
				}).map((Function<Map<String, Object>, List<Map<String, Object>>>) record -> {
					// Each match is appended and the same growing list is emitted, so the consumer
					// gets it after every match. With three matches it receives the list three
					// times, ending at size 3.
					filteredList.add(record);

					return filteredList;
				});
	}

	private Observable<CharSequence> textChanges(TextView filterView) {
		// Emits only after 400 ms without typing. skip(1) drops the first value, which RxBinding
		// sends at once with the current text, so opening the screen does not run a search.
		return RxTextView.textChanges(filterView).debounce(400L, TimeUnit.MILLISECONDS).skip(1L);
	}

	private void loadPayeeList() {
		Map<String, Object> params =
				AppSession.getInstance().getConfigInfo();
		// Without config info, payeeList stays null and setupAdapter shows the empty view.
		if (params == null) {
			return;
		}

		// The list is used as it sits in the session map, so pages appended later also land in
		// that same session list.
		payeeList = (List<Map<String, Object>>) params.get("payeeList");
		updatePullLoad(params);
	}

	private void setupAdapter() {
		rightHeadBtn.setOnClickListener(rightHeadClickListener);

		// An empty or missing list returns before the adapter is created. adapter then stays null,
		// and the search and the edit button skip their work.
		if (payeeList == null || payeeList.size() == 0) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			return;
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}

		adapter = new PayeeContactAdapter(mActivity, payeeList, false);
		adapter.setOnItemClickListener(itemClickListener);
		adapter.setEmptyListener(emptyListener);
		adapter.setQuickTransListener(quickTransListener());
		listView.setAdapter(adapter);

		// Whole-row taps go through the list view to contactClickListener, while the adapter
		// receives itemClickListener separately.
		listView.setOnItemClickListener(contactClickListener);
		listView.setXListViewListener(this);
		// Refresh is off, which matches the empty onRefresh below.
		listView.setPullRefreshEnable(false);
	}

	private PayeeContactAdapter.QuickTransListener quickTransListener() {
		// Returns a listener that overrides no methods.
		return new PayeeContactAdapter.QuickTransListener() {
		};
	}

	@Override
	public boolean doSucess(
			MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The progress dialog is dismissed first, whichever request answered.
		ProgressDialogHelper.getInstance().dismiss();

		if ("ts030404".equals(requestBankInterface)) {
			removeSelectedItem();
		} else if ("ts030403".equals(requestBankInterface)) {
			Map<String, Object> objMap = response.getData();
			List<Map<String, Object>> listData = (List<Map<String, Object>>) objMap.get("payeeList");
			// The new page is appended to the list the adapter already shows, then pull loading is
			// checked again against the new total.
			payeeList.addAll(listData);
			updatePullLoad(objMap);
			adapter.notifyDataSetChanged();
		} else {
			// pendingPosition picks the row whose quick-transfer status becomes "1" after ts030405
			// or "0" after ts030406.
			if ("ts030405".equals(requestBankInterface)) {
				DialogManager.getInstance().dismiss();
				adapter.setQuickTransStatus(pendingPosition, "1");
			} else if ("ts030406".equals(requestBankInterface)) {
				DialogManager.getInstance().dismiss();
				adapter.setQuickTransStatus(pendingPosition, "0");
			}
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	private void removeSelectedItem() {
		adapter.removeItem(selectedPosition);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// pageIndex is raised before the request, so the pages sent are "1", "2", "3" and so on,
		// each with size "10".
		++pageIndex;
		requestForContacts("012345", null, null, "" + pageIndex, "" + pageSize, this);
	}

	private Consumer<List<Map<String, Object>>> createFilterConsumer() {
		return new Consumer<List<Map<String, Object>>>() {
			@Override
			public void accept(List<Map<String, Object>> maps) throws Exception {
				// Each emitted list replaces the adapter's items.
				if (adapter != null) adapter.setItems(maps);
			}
		};
	}
}
