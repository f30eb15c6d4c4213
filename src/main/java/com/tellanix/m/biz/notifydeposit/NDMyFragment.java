/*
 * Lists the notify-deposit contracts for the account chosen in the inherited card selector and
 * drives the actions on each one. Choosing an account calls queryContracts, which shows the
 * progress view and asks the controller for the list. The ts180101 reply goes to showContracts,
 * while doFailure and otherError swap in the error view, whose reload link queries again. Tapping
 * a contract saves its fields into this fragment and offers withdraw or history actions, whose
 * replies come back through doSucess. Child pages open with request code 100, and a RESULT_OK from
 * them closes this page and passes the result on.
 */
package com.tellanix.m.biz.notifydeposit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.app.biz.notifydeposit.adapter.NotifyDepositAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NDMyFragment extends CardFragment {

	//列表控件视图
	private ListView contractListView;

	private NotifyDepositAdapter contractAdapter;

	/**
	 * Rows of the last ts180101 reply. The item click handler indexes them by list position, so
	 * they must match the adapter's data.
	 */
	private List<Map<String, String>> contracts;

	private View turnButton2;

	private View noRecordLayout;

	private LinearLayout progressLayout;

	private LinearLayout errorLayout;

	//提款点击列表项
	private String acctSeqno;

	private String prodName;

	private String intRate;

	private String valAcctBal;

	//列表项点击之后的存款账号和存期总余额
	private String acctNo;

	private String acctBal;

	private TextView reloadView;

	/**
	 * Available balance from the ts180103 reply, passed to the withdraw input page. It keeps its
	 * last value until another such reply arrives.
	 */
	private String withdrawValAcctBal;

	@Override protected void initViews() {
		super.initViews();
		contractListView = (ListView) findViewById(R.id.lv_list);

		noRecordLayout = findViewById(R.id.ll_no_record);

		findViewById(R.id.btn_turn).setOnClickListener(this);
		turnButton2 = findViewById(R.id.btn_turn_2);
		turnButton2.setOnClickListener(this);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
		errorLayout = (LinearLayout) findViewById(R.id.ll_load_error);
		reloadView = (TextView) findViewById(R.id.tv_click_reload);
		reloadView.setOnClickListener(this);
		contractListView.setVisibility(View.VISIBLE);
		noRecordLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
	}

	@Override protected void initData() {
		Bundle data = getArguments();
		if (data != null) {
			// The card number from the arguments is stored in the inherited selectedAcctNo before
			// the base initData runs.
			selectedAcctNo = data.getString("KEY_CARD_NUM");
		}
		super.initData();
	}

	@Override public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
		// Only a failed list query swaps in the error view; failures of other requests leave the
		// layout as it is and go straight to the base handler.
		if ("ts180101".equals(requestBankInterface)) {
			contractListView.setVisibility(View.GONE);
			noRecordLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		}
		return super.doFailure(errCode, requestBankInterface, extendInfos);
	}

	@Override public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The progress dialog is dismissed for every successful reply, including those started
		// from the contract dialog.
		ProgressDialogHelper.getInstance().dismiss();
		// ts180101查询通知存款列表返回
		if ("ts180101".equals(requestBankInterface)) {
			showContracts(response);
			// ts180102查询历史返回
		} else if ("ts180102".equals(requestBankInterface)) {
			openHistory(response, requestBankInterface);
			// ts180103通知支取查询返回
		} else if ("ts180103".equals(requestBankInterface)) {
			Map json = response.getData();
			withdrawValAcctBal = (String) json.get("valAcctBal");
			// Notify withdraw opens the input page only here, after the reply. From type 1 marks
			// this path, while the advance withdraw confirm uses 2.
			openWithdrawInput(1);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_turn:
		case R.id.btn_turn_2:
			// Both buttons open the turn input page for selectedAcctNo.
			NDRequestController.showTurnInputFragment(this, selectedAcctNo);
			break;
		case R.id.tv_click_reload:
			queryContracts();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setmHelpId(261);
		setSlidingMode(SLIDING_MODE_LEFT_FULL);
		setHeadTitle(R.string.title_nd_my_fragment);
		addContentView(R.layout.nd_my_fragment);
		initViews();
		initData();
		return mMainView;
	}

	@Override public void onFragmentResult(final int requestCode, final int resultCode, final Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 100 is used for both the history page and the withdraw input page. When
		// either returns RESULT_OK, this page passes it up and closes.
		case 100:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				removeSelf();
			}
			break;
		}
	}

	@Override public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		super.onItemSelected(parent, v, position, id);
		queryContracts();
	}

	@Override public boolean otherError(MBSResponse response, String requestBankInterface) {
		if ("ts180101".equals(requestBankInterface)) {
			contractListView.setVisibility(View.GONE);
			noRecordLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		}
		return super.otherError(response, requestBankInterface);
	}

	private void openHistory(MBSResponse result, String requestTag) {
		Map json = result.getData();
		List<Map<String, String>> notifyList = (List<Map<String, String>>) json.get("contractList");
		if (notifyList != null && notifyList.size() > 0) {// 如果查询到记录，则显示详细信息
			// The raw reply string is handed on so the history page parses it again. Both the
			// selected account and the tapped row's account go with it.
			String resultStr = result.getResult();
			BizFragment fragment = new NDMyHistoryFragment();
			Bundle data = new Bundle();
			data.putString("KEY_ND_METHOD", requestTag);
			data.putString("KEY_ND_DATA", resultStr);
			data.putString("KEY_CARD_NUM", selectedAcctNo);//选中账户列表主账号
			data.putString("KEY_CARD_NUM_CLICKED", acctNo);//所点击列表的账号
			data.putString("KEY_ACCTSEQNO", acctSeqno);
			data.putString("KEY_PROD_NAME", prodName);
			data.putString("KEY_MONEY", acctBal);
			fragment.setArguments(data);
			addFragmentForResult(fragment, 100);
		} else {
			DialogManager.getInstance()
					.showMessage(mActivity, getString(R.string.input_error), getString(R.string.msg_no_data));
		}
	}

	private void showContracts(MBSResponse result) {
		progressLayout.setVisibility(View.GONE);
		Map json = result.getData();
		contracts = (List<Map<String, String>>) json.get("contractList");
		// A null or empty contractList shows the no-record view and hides the second turn button.
		// Otherwise a new adapter is built over the rows.
		if (contracts == null || contracts.size() == 0) {
			contractListView.setVisibility(View.GONE);
			noRecordLayout.setVisibility(View.VISIBLE);
			turnButton2.setVisibility(View.GONE);
		} else {
			contractListView.setVisibility(View.VISIBLE);
			noRecordLayout.setVisibility(View.GONE);
			turnButton2.setVisibility(View.VISIBLE);
			contractAdapter = new NotifyDepositAdapter(mActivity, contracts);
			contractListView.setAdapter(contractAdapter);

			// The listener is set again on each reply. It reads the contracts field at click time,
			// so it works on the latest rows.
			contractListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
					//列表项二级数据
					Map<String, String> contract = contracts.get(position);
					DepositDataHolder.getInstance().setData(contract);
					acctNo = contract.get("acctNo");
					acctSeqno = contract.get("acctSeqno");
					prodName = contract.get("prodName");
					acctBal = contract.get("acctBal");
					valAcctBal = contract.get("valAcctBal");
					intRate = contract.get("intRate");
					final String addInfo = contract.get("addInfo");
					final List<String> buttonList = new ArrayList<String>();
					// addInfo为3时只能提前支取
					if ("3".equals(addInfo)) {
						buttonList.add(getString(R.string.btn_advance_withdraw));
					} else {
						buttonList.add(getString(R.string.btn_notify_withdraw));
						buttonList.add(getString(R.string.btn_advance_withdraw));
						buttonList.add(getString(R.string.btn_query_history));
					}
					// Dialog positions follow the list built above. With addInfo "3", position 0
					// is advance withdraw; otherwise 0 is notify withdraw, 1 advance withdraw and
					// 2 history.
					DialogManager.showButtonListDialog(mActivity, buttonList, new DialogManager.ItemClickListener() {

						@Override public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
							if ("3".equals(addInfo)) {
								if (position == 0) {
									// 提前支取
									showAdvanceWithdrawConfirm();
								}
							} else {
								if (position == 0) {
									// 通知支取
									ProgressDialogHelper.getInstance().showDefault(mActivity);
									new NDRequestController(mActivity).queryWithdrawLimit(NDMyFragment.this, acctNo, acctSeqno, valAcctBal);
								} else if (position == 1) {
									// 提前支取
									showAdvanceWithdrawConfirm();
								} else if (position == 2) {
									// 查询历史
									ProgressDialogHelper.getInstance().showDefault(mActivity);
									// The detail reply goes through doSucess, where ts180102 leads
									// to openHistory.
									new NDRequestController(mActivity).queryNotifyDetail(NDMyFragment.this, acctNo, acctSeqno);
								}
							}
						}
					});
				}

			});
		}
	}

	/**
	 * 跳转到通知存款支取输入页面
	 */
	private void openWithdrawInput(final int from) {
		// The page gets the selected account rather than the tapped one, together with the tapped
		// row's rate and the last withdrawable balance. from is 1 for notify withdraw and 2 for
		// advance withdraw.
		BizFragment fragment = new NDWithdrawInputFragment();
		Bundle data = new Bundle();
		data.putInt("KEY_FROM_TYPE", from);
		data.putString("KEY_CARD_NUM", selectedAcctNo);//账户列表里的存款账号即主账号
		data.putString("KEY_INTRATE", intRate);
		data.putString("KEY_VALACCTBAL_RET", withdrawValAcctBal);
		fragment.setArguments(data);
		addFragmentForResult(fragment, 100);
	}

	private void queryContracts() {
		// Hides the list, empty view, error view and second turn button, and shows progress until
		// a reply arrives.
		contractListView.setVisibility(View.GONE);
		noRecordLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		turnButton2.setVisibility(View.GONE);
		NDRequestController controller = new NDRequestController(mActivity);
		controller.queryNotifyInfo(this, selectedAcctNo);
	}

	private void showAdvanceWithdrawConfirm() {
		DialogManager.getInstance().showSingleButtonDialog(mActivity, getString(R.string.btn_advance_withdraw), getString(R.string.msg_advance_withdraw),
				new View.OnClickListener() {

					@Override public void onClick(final View v) {
						// Only the confirm button goes on to the input page; cancel and any other
						// id do nothing here.
						switch (v.getId()) {
						case R.id.btn_cancle:
							break;
						case R.id.btn_confirm:
							openWithdrawInput(2);
							break;
						default:
							break;
						}
					}

				});
	}
}
