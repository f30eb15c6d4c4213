/*
 * Base for fragments that show a paged XListView inside the charge_detail layout. The fragment
 * switches among four view states: connecting, failed, has records and no records.
 * setFragmentContentView inflates the layout, looks up the views and then lets subclasses attach
 * listeners. The part flag, set to 0 by conn, decides whether a failed request shows the full
 * failure view or only stops the list's refresh and load-more indicators.
 */
package com.tellanix.m.base.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.widget.xlistview.XListView;

public class BaseListFragment extends BizFragment implements XListView.IXListViewListener {
	protected XListView xListView;
	/**
	 * Static, so the value is shared by every instance of this class and its subclasses.
	 */
	protected static int number = 10;
	protected int page = 0;
	protected static final int start = 0;
	protected int detailLength;
	protected ProgressBar pro_conn;
	protected TextView tv_conn_state, tv_click_refresh, tv_no_record;
	// 0：全部查询，其他：部分查询
	protected int part = -1;

	@Override
	public void onRefresh() {
		// 刷新
	}

	// 加载
	@Override
	public void onLoadMore() {

	}

	// 初始化控件
	protected void findViewById() {

		xListView = (XListView) findViewById(R.id.lv_charge_invt_msg);
		// Pull-to-refresh is disabled, and this fragment receives the list's refresh and load-more
		// callbacks.
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);

		pro_conn = (ProgressBar) findViewById(R.id.charge_progress);
		tv_conn_state = (TextView) findViewById(R.id.tv_charge_conn_state);
		tv_click_refresh = (TextView) findViewById(R.id.tv_charge_click_refresh);
		tv_no_record = (TextView) findViewById(R.id.tv_charge_no_record);
		

	}

	// 初始化监听，由子类实现
	protected void initListener() {

	}

	// 连接中界面
	protected void conn() {
		// 全部查询
		part = 0;
		// conn has just set part to 0, so a failure after this call shows the full failure view.
		xListView.setVisibility(View.GONE);

		pro_conn.setVisibility(View.VISIBLE);
		findViewById(R.id.iv_charge_failed).setVisibility(View.GONE);

		tv_click_refresh.setVisibility(View.GONE);
		tv_conn_state.setVisibility(View.VISIBLE);
		tv_no_record.setVisibility(View.GONE);
		tv_conn_state.setText(getString(R.string.connecting));
	}

	// 连接异常界面
	protected void connFailed() {
		tv_no_record.setVisibility(View.GONE);

		xListView.setVisibility(View.GONE);

		// INVISIBLE keeps the progress bar's space in the layout, unlike the GONE used by the
		// other states.
		pro_conn.setVisibility(View.INVISIBLE);
		findViewById(R.id.iv_charge_failed).setVisibility(View.VISIBLE);

		tv_click_refresh.setVisibility(View.VISIBLE);
		tv_conn_state.setVisibility(View.VISIBLE);
		tv_conn_state.setText(getString(R.string.loading_error));
	}

	// 有记录成功
	protected void connSccuess() {
		pro_conn.setVisibility(View.GONE);
		tv_click_refresh.setVisibility(View.GONE);
		tv_conn_state.setVisibility(View.GONE);
		tv_no_record.setVisibility(View.GONE);

		xListView.setVisibility(View.VISIBLE);
	}

	// 无记录
	protected void noRecord() {
		pro_conn.setVisibility(View.GONE);
		tv_click_refresh.setVisibility(View.GONE);
		tv_conn_state.setVisibility(View.GONE);
		tv_no_record.setVisibility(View.VISIBLE);
		xListView.setVisibility(View.GONE);
		findViewById(R.id.iv_charge_failed).setVisibility(View.GONE);
	}

	protected void setFragmentContentView() {
		// The layout must be added before the lookups so the views exist, and listeners are
		// attached only after the views are found.
		addContentView(R.layout.charge_detail);
		findViewById();
		initListener();
	}

	@Override
	public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
		// part starts at -1 and only conn sets it to 0, so a failure before conn takes the else
		// branch.
		if (part == 0) {
			//查询全部页面的查询判断
			connFailed();
		} else {
			// 部分查询 刷新收回标志
			if (xListView != null) {
				// Ends the list's loading indicators so a failed page load does not leave them
				// spinning.
				xListView.stopLoadMore();
				xListView.stopRefresh();
			}
		}
		return super.doFailure(errCode, requestBankInterface, extendInfos);
	}

	@Override
	public boolean otherError(MBSResponse response, String requestBankInterface) {
		// When the fragment is not added, it returns true at once without touching views or
		// calling the superclass.
		if (!isAdded()) {
			return true;
		}
		if (part == 0) {
			//查询全部页面的查询判断
			connFailed();
		} else {
			// 部分查询 刷新收回标志
			xListView.stopLoadMore();
			xListView.stopRefresh();
		}
		return super.otherError(response, requestBankInterface);

	}
}
