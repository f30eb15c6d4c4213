/*
 * Base page with two tabbed lists sharing one XListView, switching between connecting, failed,
 * empty and list screens. part holds part_left, part_right or part_all. conn sets part_all while a
 * first request is out, and connSuccess turns it into the checked tab. Errors while part is
 * part_all show the retry screen, whose tap calls conn and then the subclass's refreshClick.
 * Errors after a list is shown only stop the list's load-more and refresh. A subclass calls conn
 * before a load so that its failures show the retry screen.
 */
package com.tellanix.m.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.widget.xlistview.XListView;

/**
 * 
 * <功能简述> 两列表的xlistview fragment的基类fragment
 * 
 */
public abstract class BaseTabListFragment extends BizFragment implements XListView.IXListViewListener {

	/**
	 * 左列表 标签
	 */
	protected int part_left = 0;

	/**
	 * 右列表 标签
	 */
	protected int part_right = 1;

	/**
	 * 初始化 标签 （左右都无选定时）
	 */
	protected int part_all = -1;
	
	/**
	 * 当前显示 列表的标签
	 * 
	 * @see BaseTabListFragment#part_left
	 * @see BaseTabListFragment#part_right
	 * @see BaseTabListFragment#part_all
	 */
	protected int part;
	
	protected RadioGroup msgProductRg;
	
	protected RadioButton leftRb;
	
	protected RadioButton rightRb;
	
	protected XListView xListView;
	
	protected TextView tv_conn_state;
	
	protected TextView tv_click_refresh;
	
	protected TextView tv_no_record;
	
	/**
	 * 连接进度条
	 */
	protected ProgressBar progress;
	
	/**
	 * 左列表总数
	 */
	protected int totalLeft; 
	
	/**
	 * 右列表总数
	 */
	protected int totalRight;

	protected int leftPage;
	protected int rightPage;
	/**
	 * initView runs before initListener, since the listeners go onto views that initView finds.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 处理要加载的内容布局
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.info_invt_message_fragment);
		
		initView();
		initListener();
		return mMainView;
	}
	
	protected abstract void refreshClick();
	
	/**
	 * 设置 左按钮选中时（标签）属性
	 * 
	 */
	protected void setCheckLeftBtn() {
		part = part_left;
	}
	
	/**
	 * 设置 右按钮选中时（标签）属性
	 * 
	 */
	protected void setCheckRightBtn() {
		part = part_right;
	}
	
	/**
	 * 进行连接，显示进度
	 * 
	 */
	protected void conn() {
		// part_all marks that no list is shown yet. This makes doFailure and otherError show the
		// retry screen and makes connSuccess pick the tab again.
		part = part_all;
		xListView.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		findViewById(R.id.iv_failed).setVisibility(View.GONE);
		tv_click_refresh.setVisibility(View.GONE);
		tv_conn_state.setVisibility(View.VISIBLE);
		tv_no_record.setVisibility(View.GONE);
		tv_conn_state.setText(getString(R.string.connecting));
		// The tabs stay unclickable until connSuccess or noRecord; connFailed re-enables only the
		// head button, so after a failure the tabs stay locked until a later load succeeds.
		leftRb.setClickable(false);
		rightRb.setClickable(false);
		leftHeadBtn.setEnabled(false);
	}
	
	/**
	 * 显示重新连接界面
	 * 
	 */
	protected void connFailed() {
		tv_no_record.setVisibility(View.GONE);
		xListView.setVisibility(View.GONE);
		progress.setVisibility(View.INVISIBLE);
		findViewById(R.id.iv_failed).setVisibility(View.VISIBLE);
		tv_click_refresh.setVisibility(View.VISIBLE);
		tv_conn_state.setVisibility(View.VISIBLE);
		tv_conn_state.setText(getString(R.string.loading_error));
		leftHeadBtn.setEnabled(true);
	}
	
	/**
	 * 连接成功，显示列表界面
	 * 
	 */
	protected void connSuccess() {
		// 连接成功
		// 关闭提示信息
		progress.setVisibility(View.GONE);
		tv_click_refresh.setVisibility(View.GONE);
		tv_conn_state.setVisibility(View.GONE);
		tv_no_record.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		leftRb.setClickable(true);
		rightRb.setClickable(true);
		leftHeadBtn.setEnabled(true);
		// Only a first load picks the tab. The right button gives part_right; any other checked
		// id, including -1 for none, gives part_left.
		if (part == part_all) {
			part = msgProductRg.getCheckedRadioButtonId() == R.id.rb_right_invt_msg ? part_right : part_left;
		}
	}
	
	/**
	 * part is left unchanged, so after a first load with no records it stays part_all and a later
	 * error still shows the retry screen.
	 */
	protected void noRecord() {
		progress.setVisibility(View.GONE);
		tv_click_refresh.setVisibility(View.GONE);
		tv_conn_state.setVisibility(View.GONE);
		tv_no_record.setVisibility(View.VISIBLE);
		xListView.setVisibility(View.GONE);
		leftRb.setClickable(true);
		rightRb.setClickable(true);
		leftHeadBtn.setEnabled(true);
	}
	
	protected void initListener() {
		msgProductRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ids other than the two tab buttons are ignored.
				switch (checkedId) {
				case R.id.rb_left_invt_msg:
					setCheckLeftBtn();
					break;
				case R.id.rb_right_invt_msg:
					setCheckRightBtn();
					break;
				}
			}
		});

		// 点击刷新
		tv_click_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// conn runs first, so the loading screen and part_all are in place before
				// refreshClick starts the request.
				conn();
				refreshClick();
			}
		});

	}
	
	protected void initView() {
		setHeadTitle(R.string.invt_title);
		
		addContentView(R.layout.info_invt_message_fragment);
		
		msgProductRg = (RadioGroup) findViewById(R.id.rg_info_invt_msg);
		xListView = (XListView) findViewById(R.id.lv_invt_msg);
		// Pull-to-refresh is off. The list reports load events to this fragment through
		// IXListViewListener, whose methods a concrete subclass must supply.
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		
		leftRb = (RadioButton) findViewById(R.id.rb_left_invt_msg);
		rightRb = (RadioButton) findViewById(R.id.rb_right_invt_msg);
		
		progress = (ProgressBar) findViewById(R.id.progress);
		tv_conn_state = (TextView) findViewById(R.id.tv_conn_state);
		tv_click_refresh = (TextView) findViewById(R.id.tv_click_refresh);
		tv_no_record = (TextView) findViewById(R.id.tv_no_record);
	}
	
	@Override
	public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
		// A failure before any list is shown gives the retry screen. Once a list is shown, only
		// its pending load-more and refresh stop, so the current items stay. The superclass
		// handling runs in both cases.
		if (part == part_all) {
			connFailed();
		} else {
			xListView.stopLoadMore();
			xListView.stopRefresh();
		}
		return super.doFailure(errCode, requestBankInterface, extendInfos);
	}
	
	
	@Override
	public boolean otherError(MBSResponse response, String requestBankInterface) {
		// Server errors are split the same way as in doFailure.
		if (part == part_all) {
			connFailed();
		} else {
			xListView.stopLoadMore();
			xListView.stopRefresh();
		}
		return super.otherError(response, requestBankInterface);
	}
}
