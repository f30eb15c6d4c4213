/*
 * Shows repayment records for the session's contract, queried in three-month date windows through
 * LoanPageController.queryRecordsByDate. The first query runs when the tab first becomes visible.
 * doSucess replaces the list while pageIndex is 0, and appends for later windows fetched by the
 * footer button, each window reaching further back. Replies to interface ts160301 drive the
 * success and error layouts and the footer, which hides after more than three successful replies
 * that carry data.
 */
package com.tellanix.m.biz.loan.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.loan.LoanPageController;
import com.tellanix.m.biz.loan.LoanSession;
import com.tellanix.m.biz.loan.record.adapter.RepayRecordAdapter;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.widget.xlistview.XListView;

import java.util.List;
import java.util.Map;

/**
 * 还款记录
 */
public class LoanRepayRecordFragment extends BizFragment {

	private List<Map<String, String>> repayList;
	private RepayRecordAdapter repayAdapter;
	private Map<String, String> contractInfo;

	private TextView emptyView; 				// 空页面提示
	private XListView listView; 				// 还款记录列表
	private LinearLayout successLayout; 		// 加载页面信息
	private LinearLayout errorLayout; 			// 加载失败页面
	private TextView refreshButton; 			// 重新加载
	private TextView footView; 					// 点击按钮，查询更多记录

	private int pageIndex = -1; 				// pageIndex==0时表示新查询，!=0时表示查询更多
	/**
	 * Counts only ts160301 replies whose data map is present. It is reset to 0 by the refresh
	 * button and by the first visible query, and compared with 3 to hide the footer.
	 */
	private int loadCount = 0; 					// 查询成功返回的次数，每返回一次加一
	private boolean firstLoad = true; 			// 是否首次可见，首次可见时自动查询
	private String endDate; 					// 查询结束日期
	private String beginDate; 					// 查询开始日期

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setmHelpId(261);
		addContentView(R.layout.loan_repay_record_fragment);
		// Read before any request, since requestRecords takes contractNo from it.
		contractInfo = LoanSession.getInstance().getUserInfo();
		initViews();
		setupViews();
		return mMainView;
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		layoutTitle.setVisibility(View.GONE); //隐藏标题栏
		listView = (XListView) findViewById(R.id.repay_record_listview);
		emptyView = (TextView) findViewById(R.id.repay_record);
		refreshButton = (TextView) findViewById(R.id.click_refresh);
		errorLayout = (LinearLayout) findViewById(R.id.load_error);
		successLayout = (LinearLayout) findViewById(R.id.load_success);
		footView = (TextView) findViewById(R.id.foot); //加载更多记录的按钮
	}

	/**
	 * 显示无记录的提示
	 * 
	 * @param show
	 *            true 无记录 false 有记录
	 */
	private void showEmptyState(Boolean show) {
		if (show) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化视图控件的显示和点击事件
	 */
	private void setupViews() {
		listView.setPullLoadEnable(false); //关闭上拉加载更多
		listView.setPullRefreshEnable(false); //关闭下拉刷新
		listView.setSelector(R.color.transparent_00); //去掉列表的选中效果
		successLayout.setVisibility(View.GONE); //隐藏加载成功界面
		errorLayout.setVisibility(View.GONE); //隐藏加载失败界面
		footView.setVisibility(View.VISIBLE); //显示加载更多按钮
		currentTime = LoanSession.getInstance().getServerDate();
		// Only a server date longer than 8 characters yields endDate, taken as its first 8
		// characters. Otherwise endDate stays null when passed to getlastThreeMonth.
		if (currentTime != null && currentTime.length() > 8) {
			endDate = currentTime.substring(0, 8);
		}
		beginDate = DataUtil.getlastThreeMonth(endDate);//开始时间是结束时间的前三月
		LogUtils.debug("httpog", "beginDate === " + beginDate + "; endDate === " + endDate);

		/**
		 * 刷新事件监听
		 */
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ProgressDialogHelper.getInstance().showDefault(mActivity); // 显示进度控件
				// Resetting pageIndex to 0 makes doSucess treat the reply as a new query that
				// replaces the list.
				loadCount = 0;
				pageIndex = 0;
				requestRecords(); //发送查询
			}
		});

		/**
		 * 点击加载更多事件监听
		 */
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				// pageIndex is left as is, so doSucess appends this window's records to the
				// existing list.
				endDate = DataUtil.getlastOneDate(beginDate);//结束日期为上次开始日期的前一天
				beginDate = DataUtil.getlastThreeMonth(endDate);//开始日期为结束日期的前三月
				requestRecords(); //发送查询
			}
		});
	}

	/**
	 * 显示内容的状态
	 * 
	 * @param success
	 *            : true 加载成功 false 加载失败
	 */
	private void showContent(Boolean success) {
		if (success) {
			successLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
		} else {
			successLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取还款记录信息
	 */
	private void requestRecords() {
		// Concatenation turns a missing contractNo into the text "null" rather than null.
		String contractNo = "" + contractInfo.get("contractNo");
		LoanPageController controller = new LoanPageController(this);
		controller.queryRecordsByDate(this, LoanRepayRecordFragment.this.beginDate, LoanRepayRecordFragment.this.endDate, contractNo);
	}

	/**
	 * 根据还款记录刷新列表，无记录时显示提示
	 */
	private void refreshList() {
		if (repayList == null || repayList.size() == 0) {
			showEmptyState(true);
			return;
		}
		showEmptyState(false);
		listView.setAdapter(repayAdapter); //设置还款记录列表的适配器
	}

	@Override
	public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		// Only a ts160301 failure switches to the error layout, where refreshButton can start a
		// new query. Both branches defer to the parent.
		if ("ts160301".equals(requestBankInterface)) {
			showContent(false);
			return super.doFailure(errCode, requestBankInterface,extendInfos);
		}
		return super.doFailure(errCode, requestBankInterface, extendInfos);
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		Map<String, Object> data;
		List<Map<String, String>> tempList;
		if ("ts160301".equals(requestBankInterface)) {
			ProgressDialogHelper.getInstance().dismiss();
			showContent(true);
			data = response.getData();
			if (data != null) {
				// The first successful reply sets pageIndex to 1, so every later reply takes the
				// append branch until refresh resets it.
				if (pageIndex == 0) {//新查询
					repayList = (List<Map<String, String>>) data.get("repayList");
					if (repayList != null && repayList.size() > 0) {
						repayAdapter = new RepayRecordAdapter(mActivity, repayList);
						listView.setAdapter(repayAdapter);
					}
					loadCount++;
					pageIndex++;
					refreshList();
				} else {
					// A null repayList in a later reply still counts toward loadCount but changes
					// nothing on screen.
					tempList = (List<Map<String, String>>) data.get("repayList");
					loadCount++;
					if (tempList != null) {
						if (repayList != null && repayList.size() > 0) {
							repayList.addAll(tempList);
							repayAdapter.notifyDataSetChanged();
						} else {
							// When nothing was loaded before, this window's records become the
							// list and a new adapter is set.
							repayList = tempList;
							if (repayList != null && repayList.size() > 0) {
								repayAdapter = new RepayRecordAdapter(mActivity, repayList);
								listView.setAdapter(repayAdapter);
							}
							refreshList();
						}
					}
				}
			}
			//查询超过3次后隐藏“更多”按钮
			if (loadCount > 3) {
				// Example: the first query makes loadCount 1, and three footer clicks raise it to
				// 4, which hides the footer. Refresh sets it back to 0.
				footView.setVisibility(View.GONE);
			}else{
				footView.setVisibility(View.VISIBLE);
			}
			return super.doSucess(response, requestBankInterface,extendInfos);
		}
		return super.doSucess(response, requestBankInterface,extendInfos);
	}

	@Override
	public boolean otherError(MBSResponse response, String requestBankInterface) {
		super.otherError(response, requestBankInterface);
		// Any other error response still shows the success layout. Only status E03009001000 also
		// swaps the list for the empty notice. The method returns false after the parent has
		// handled the response.
		showContent(true);
		if (response.getStatus().equals("E03009001000")) {
			showEmptyState(true);
		}
		return false;
	}

	/**
	 * 首次可见时查询还款记录
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs once: firstLoad is cleared before the query, so later visibility changes do not
		// query again.
		if (isVisibleToUser && firstLoad) {
			ProgressDialogHelper.getInstance().showDefault(mActivity); //显示进度控件
			firstLoad = false;
			pageIndex = 0; // 表示新查询
			loadCount = 0; // 查询成功返回的次数清零
			requestRecords();
		}
	}
}
