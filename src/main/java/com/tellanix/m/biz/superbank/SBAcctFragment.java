/*
 * Lists the user's accounts from the "KEY_DATA" response in the arguments. Tapping an account
 * offers a menu of balance, detail and transfer actions, chosen by the account's "Flag". The
 * notice panel at the top is open when the screen starts. It is closed by a five-second
 * NoticeCountDownTimer or by a tap, and a further tap reopens it. The header button requests
 * protocol signing through SBTransferController. Each menu choice first stores the tapped account
 * in SBDataCache, where SBAcctDetailQueryFragment later reads it.
 */
package com.tellanix.m.biz.superbank;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.superbank.adapter.SBAcctAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SBAcctFragment extends BizFragment implements
		AdapterView.OnItemClickListener {

	private LinearLayout noticeOutLayout;
	private LinearLayout noticeInLayout;
	private TextView noticeText1;
	private TextView noticeText2;
	private View dividerLine;
	private TextView noDataView;
	private ListView acctListView;
	private List<Map<String, String>> acctRecords;
	private SBAcctAdapter acctAdapter;
	/**
	 * Menu per account Flag: "0" gets remainMenu, "1" gets transferMenu, and any other value, null
	 * included, gets fullMenu.
	 */
	private List<String> remainMenu;
	private List<String> transferMenu;
	private List<String> fullMenu;
	/**
	 * Started in onCreateView. It is canceled if the user closes the notice first.
	 */
	private NoticeCountDownTimer noticeTimer;

	private void initViews() {
		rightHeadBtn.setVisibility(View.VISIBLE);
		rightHeadBtn.setText(R.string.sb_acct_headbtn);
		rightHeadBtn.setTextSize(14.0f);
		rightHeadBtn.setTextColor(this.getmActivity().getResources().getColor(R.color.redbtn_normal));
		rightHeadBtn.setBackgroundColor(this.getmActivity().getResources().getColor(R.color.transparent_00));
		rightHeadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 请求协议签约接口
				new SBTransferController(SBAcctFragment.this).requestProtocolSign(null, "1", "1", "2");
			}
		});
		noticeOutLayout = (LinearLayout) findViewById(R.id.ll_acct_notice_out);
		noticeOutLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleNotice();
			}
		});
		noticeInLayout = (LinearLayout) findViewById(R.id.ll_acct_notice_in);
		noticeText1 = (TextView) findViewById(R.id.tv_acct_notice1);
		noticeText2 = (TextView) findViewById(R.id.ll_acct_notice2);
		dividerLine = findViewById(R.id.view_line);
		acctListView = (ListView) findViewById(R.id.lv_acct);
		acctListView.setOnItemClickListener(this);
		noDataView = (TextView) findViewById(R.id.tv_no_data);
		// With an empty view set, the ListView shows noDataView whenever its adapter is null or
		// empty, so loadAcctRecords sets no adapter when there are no rows.
		acctListView.setEmptyView(noDataView);
	}
	
	private void loadAcctRecords(String result) {
		MBSResponse response = getMBSResponse(result);
		// "listQryPay" holds the account rows. When there are none, the header sign button and the
		// divider line are hidden.
		acctRecords = (List<Map<String, String>>) response.getData().get(
				"listQryPay");
		if (acctRecords != null && acctRecords.size() > 0) {
			acctAdapter = new SBAcctAdapter(mActivity, acctRecords);
			acctListView.setAdapter(acctAdapter);
		}
		else {
			rightHeadBtn.setVisibility(View.INVISIBLE);
			dividerLine.setVisibility(View.INVISIBLE);
		}
	}
	
	private void initMenus() {
		// 初始化账户点击菜单
		remainMenu = new ArrayList<String>();
		remainMenu.add(getString(R.string.sb_acct_btn_remain));
		remainMenu.add(getString(R.string.sb_acct_btn_detail));
		transferMenu = new ArrayList<String>();
		transferMenu.add(getString(R.string.sb_acct_btn_transfer));
		fullMenu = new ArrayList<String>();
		fullMenu.add(getString(R.string.sb_acct_btn_remain));
		fullMenu.add(getString(R.string.sb_acct_btn_detail));
		fullMenu.add(getString(R.string.sb_acct_btn_transfer));
		
		// Records are loaded here, after initViews has found acctListView, rightHeadBtn and
		// dividerLine, because loadAcctRecords uses all three.
		Bundle argument = getArguments();
		if (argument != null) {
			loadAcctRecords((String)argument.get("KEY_DATA"));
		}
	}

	private void toggleNotice() {

		// The visibility of noticeText2 serves as the open or closed state. Closing cancels the
		// timer. Reopening does not restart it, so a reopened notice stays until it is tapped
		// again.
		if (noticeText2.getVisibility() == View.VISIBLE) {
			if(noticeTimer != null) {
				noticeTimer.cancel();
			}
			noticeInLayout.setBackgroundResource(R.drawable.sbacct_bg_up);
			noticeText1.setVisibility(View.GONE);
			noticeText2.setVisibility(View.GONE);
		} else {
			noticeInLayout.setBackgroundResource(R.drawable.sbacct_bg_down);
			noticeText1.setVisibility(View.VISIBLE);
			noticeText2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_sb_acct);
		addContentView(R.layout.sb_acct_fragment);
		initViews();
		initMenus();
		// 开始倒计时，超过5s隐藏公告
		noticeTimer = new NoticeCountDownTimer(5000, 1000);
		noticeTimer.start();
		return mMainView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is used as an index into acctRecords, the same list the adapter was built from.
		final Map<String, String> acct = acctRecords.get(position);
		final String flag = acct.get("Flag");
		List<String> menu = null;
		if ("0".equals(flag)) {
			menu = remainMenu;
		} else if ("1".equals(flag)) {
			menu = transferMenu;
		} else {
			menu = fullMenu;
		}

		// acct and flag are final so that the menu listener can use them after this method
		// returns.
		DialogManager.showButtonListDialog(mActivity, menu,new DialogManager.ItemClickListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 缓存选中的账户信息
				SBDataCache.getInstance().setAcctInfo(acct);
				// The position belongs to the menu shown. For flag "1", position 0 is transfer.
				// Otherwise 0 is remain, 1 is detail and 2 is transfer. remainMenu has no position 2.
				if("1".equals(flag)) {
					switch (position) {
					case 0:
						Bundle bundle = new Bundle();
						bundle.putInt("KEY_TRANSFER_INPUT", 1);
						SBTransferController.openTransferInput(
								SBAcctFragment.this, bundle);
						break;
					}
					
				} else {
					switch (position) {
					case 0:
						new SBTransferController(SBAcctFragment.this)
								.queryAcctRemain(acct);
						break;
					case 1:
						String endDate = DataUtil
								.getcurrentDate(BizFragment.currentTime);
						// This is the same default range as SBAcctDetailQueryFragment.initDates,
						// except that getlastMonth is applied to the derived end date instead of
						// to currentTime.
						String startDate = DataUtil.getlastMonth(endDate);

						new SBTransferController(SBAcctFragment.this)
								.queryAcctDetail(null, acct, startDate, endDate);
						break;
					case 2:
						Bundle bundle = new Bundle();
						bundle.putInt("KEY_TRANSFER_INPUT", 1);
						SBTransferController.openTransferInput(
								SBAcctFragment.this, bundle);
						break;
					}
				}
			}
		});
	}

	/**
	 * Closes the notice when the countdown ends, in the same way toggleNotice closes it. As an
	 * inner class it can reach the fragment's views.
	 */
	private class NoticeCountDownTimer extends CountDownTimer {

		public NoticeCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 隐藏公告
			noticeInLayout.setBackgroundResource(R.drawable.sbacct_bg_up);
			noticeText1.setVisibility(View.GONE);
			noticeText2.setVisibility(View.GONE);
			this.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
}
