/*
 * Shows the notice records of one notify-deposit contract and lets the user cancel a pending one.
 * initData reads the reply string and contract details passed as arguments, then initList builds
 * the list. Rows with informStatus "0" offer a cancel action, which a dialog confirms before the
 * cancel request is sent. A ts180202 success opens the success page with request code 100. A
 * RESULT_OK from that page is passed up while this page closes.
 */
package com.tellanix.m.biz.notifydeposit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.app.biz.notifydeposit.adapter.NotifyHistoryAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的通知存款 通知记录
 */
public class NDMyHistoryFragment extends BizFragment {

	private ListView listView;

	private NotifyHistoryAdapter historyAdapter;

	private List<Map<String, String>> historyList;

	/**
	 * cardNum is the account from the account selector and goes to the success page.
	 * cardNumClicked is the tapped contract's account and is the one sent in the cancel request.
	 */
	private String cardNum;

	private String acctSeqno;

	private String prodName;

	private String money;

	/**
	 * Notice date of the row tapped last. It is set on every tap, whatever the row's status, and
	 * read later by openSuccess.
	 */
	private String informDate;

	private String cardNumClicked;

	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_list);
	}

	/**
	 * 跳转到成功界面
	 */
	private void openSuccess(MBSResponse result, String requestTag) {
		String resultStr = result.getResult();
		NDSuccessFragment fragment = new NDSuccessFragment();
		Bundle data = new Bundle();
		data.putString("KEY_ND_METHOD", requestTag);
		data.putString("KEY_ND_DATA", resultStr);
		data.putString("KEY_CARD_NUM", cardNum);
		data.putString("KEY_PROD_NAME", prodName);
		data.putString("KEY_MONEY", money);
		// The stored notice date is reformatted by DataUtil before it is handed on as the reach
		// day.
		data.putString("KEY_REACH_DAY", DataUtil.getYYYY_MM_DD(informDate));
		fragment.setArguments(data);
		addFragmentForResult(fragment, 100);
	}

	private void initData() {
		Bundle data = getArguments();
		// Without arguments no adapter is set and the list stays empty.
		if (data != null) {
			cardNum = data.getString("KEY_CARD_NUM");
			cardNumClicked = data.getString("KEY_CARD_NUM_CLICKED");
			acctSeqno = data.getString("KEY_ACCTSEQNO");
			prodName = data.getString("KEY_PROD_NAME");
			money = data.getString("KEY_MONEY");

			String resultStr = data.getString("KEY_ND_DATA");
			// The reply is parsed again from the string the list page passed. That page opens this
			// one only when contractList holds at least one record.
			Map json = getMBSResponse(resultStr).getData();
			historyList = (List<Map<String, String>>) json.get("contractList");

			initList();
		}
	}

	/**
	 * 通知存款记录列表
	 */
	private void initList() {

		historyAdapter = new NotifyHistoryAdapter(mActivity, historyList, prodName);
		listView.setAdapter(historyAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 状态为0 显示此按钮
				final Map<String, String> item = historyList.get(position);
				String informStatus = item.get("informStatus");
				informDate = item.get("informDate");
				// Rows with any other status, or none, ignore the tap apart from storing
				// informDate.
				if ("0".equals(informStatus)) {
					final List<String> buttonList = new ArrayList<String>();
					buttonList.add(getString(R.string.btn_cancel_withdraw));

					DialogManager.showButtonListDialog(mActivity, buttonList, new DialogManager.ItemClickListener() {

						@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							switch (position) {
							case 0:
								String informNo = item.get("informNo");
								String openDateStr = item.get("openDate");
								// The open date is reformatted while the reach date is passed as
								// sent. Both fill the confirm message's format slots, open date
								// first.
								String openDate = DataUtil.getYYYY_MM_DD(openDateStr);
								String reachDate = item.get("thisDate");
								showCancelWithdrawDialog(cardNumClicked, acctSeqno, informNo, openDate, reachDate);
								break;
							}
						}
					});
				}
			}

		});
	}

	/**
	 * 取消支取
	 * 
	 * @param cardNumClicked
	 *            所点击的账号
	 * @param acctSeqno
	 *            帐号序号
	 * @param informNo
	 *            通知存款支取编号
	 * @param openDate
	 *            开户日期
	 * @param thisDate
	 *            日期
	 */
	private void showCancelWithdrawDialog(final String cardNumClicked, final String acctSeqno, final String informNo, final String openDate, final String thisDate) {
		String messageFormat = getString(R.string.msg_cancel_withdraw);
		String message = String.format(messageFormat, openDate, thisDate);
		DialogManager.getInstance().showSingleButtonDialog(mActivity, getString(R.string.btn_cancel_withdraw), message, new View.OnClickListener() {

			@Override public void onClick(final View v) {
				switch (v.getId()) {
				case R.id.btn_cancle:
					break;
				case R.id.btn_confirm:
					// The progress dialog stays up until doSucess dismisses it.
					ProgressDialogHelper.getInstance().showDefault(mActivity);
					NDRequestController controller = new NDRequestController(mActivity);
					controller.cancelNotifyDeposit(NDMyHistoryFragment.this, cardNumClicked, acctSeqno, informNo);
					break;
				default:
					break;
				}
			}

		});
	}

	@Override public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		// Only the cancel reply leads onward; other successful replies just close the progress
		// dialog and reach the base handler.
		if ("ts180202".equals(requestBankInterface)) {
			// ts180202 取消返回
			openSuccess(response, requestBankInterface);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setmHelpId(261);
		setSlidingMode(SLIDING_MODE_LEFT_FULL);
		setHeadTitle(R.string.title_nd_my_history_fragment);
		addContentView(R.layout.nd_my_history_fragment);
		initViews();
		initData();
		return mMainView;
	}

	@Override public void onFragmentResult(final int requestCode, final int resultCode, final Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// A RESULT_OK from the success page is passed up and this page closes, so the list
			// page receives it under its own code 100.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				removeSelf();
			}
			break;
		}
	}

}
