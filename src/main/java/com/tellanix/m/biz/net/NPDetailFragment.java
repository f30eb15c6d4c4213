/*
 * Shows one branch's details and its bookable time slots for today and tomorrow, and routes a
 * chosen open slot into booking. Branch info comes from the constructor list at the "position"
 * argument, or from SessionCache data when that list is missing. The slot lists come from a
 * response string in the "canBundle" argument, read back through getMBSResponse. The today and
 * tomorrow buttons swap currentList and show either the list or a no-record message, depending on
 * the status code. A slot with orderStatus "0" opens NPDateConfirmFragment for a logged-in user
 * and VisitorVerifyFragment otherwise, and a RESULT_OK from a child closes this page too.
 */
package com.tellanix.m.biz.net;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.net.adapter.PreDetailAdapter;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 网点详情
 */
@SuppressLint("ValidFragment")
public class NPDetailFragment extends BizFragment {
	/**
	 * Set only by the list constructor; with the no-argument constructor it stays null and the
	 * session cache supplies the branch data.
	 */
	private List<Map<String, String>> netList; // 网点列表

	/**
	 * Whichever of todayList or tomorrowList the adapter and the item clicks are currently using.
	 */
	private List<Map<String, String>> currentList;

	private List<Map<String, String>> todayList;

	private List<Map<String, String>> tomorrowList;

	/**
	 * Last tapped row; openConfirmFragment reads the slot fields from it.
	 */
	private Map<String, String> selectedOrder;

	private String time;

	private String date;

	private String periodId;

	private String mobile;

	private PreDetailAdapter adapter;

	private Button todayButton;

	private Button tomorrowButton;

	/**
	 * Index into netList from the arguments; defaults to 0.
	 */
	private int position = 0;

	private TextView noRecordView;

	private ListView pointListView;

	/**
	 * Status strings: "1" shows the no-record message, and any other value shows the list.
	 */
	private String todayStatus;

	private String tomorrowStatus;

	private String branCode;

	private String netName;

	private String netAddress;

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// private Tools Methods
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	private void initViews() {
		TextView netNameView = (TextView) findViewById(R.id.tv_net_name);
		TextView netAddressView = (TextView) findViewById(R.id.tv_net_address);
		TextView bizTimeView = (TextView) findViewById(R.id.tv_biz_time_point_detail);
		TextView buildingView = (TextView) findViewById(R.id.tv_building_point_detail);
		TextView contactView = (TextView) findViewById(R.id.tv_contact);

		todayButton = (Button) findViewById(R.id.today_buttom);
		tomorrowButton = (Button) findViewById(R.id.tomorrow_buttom);
		noRecordView = (TextView) findViewById(R.id.np_date_norecord);
		pointListView = (ListView) findViewById(R.id.list_net_point);
		pointListView.setSelector(R.color.transparent_00);

		Bundle args = getArguments();
		if (args != null) {
			position = args.getInt("position");
			// Session data is the default, used when netList cannot supply the entry.
			Map<String, String> data = SessionCache.getInstance().getData();

			// The list entry is used only when netList is non-empty and position is within range;
			// for example, position 2 with a three-item list picks the third branch.
			if (!StringUtil.isNullOrEmpty(netList) && position < netList.size()) {
				data = netList.get(position);
			}

			// 显示网点信息
			if (data != null) {
				netName = data.get("branName");
				netAddress = data.get("address");
				netNameView.setText(netName);
				netAddressView.setText(netAddress);

				bizTimeView.setText(data.get("hours"));
				buildingView.setText(data.get("addMsg"));
				contactView.setText(data.get("telNo"));
			}
		}
	}

	/**
	 * 没有记录的补救
	 * 
	 * @param errorCode
	 * @param msg
	 */
	private void showListOrEmpty(String errorCode, String msg) {
		if ("1".equals(errorCode)) {
			pointListView.setVisibility(View.GONE);
			noRecordView.setVisibility(View.VISIBLE);
			noRecordView.setText(msg);
		} else {
			pointListView.setVisibility(View.VISIBLE);
			noRecordView.setVisibility(View.GONE);
			// The adapter is created in loadFromResponse before the first call here.
			adapter.updateList(currentList);
		}
	}

	/**
	 * 加载响应码并并解析其中的数据
	 */
	private void loadFromResponse() {
		Bundle args = getArguments();
		// canBundle is the raw response text that NPMapFragment passes from its ts060504 reply.
		String canBundle = args.getString("canBundle");

		MBSResponse result = this.getMBSResponse(canBundle);
		Map<String, Object> map = result.getData();

		// The "" + concatenation turns the stored values into strings.
		branCode = "" + map.get("branCode");
		tomorrowList = (List<Map<String, String>>) map.get("nextList");
		todayList = (List<Map<String, String>>) map.get("currList");

		todayStatus = "" + map.get("currOrderStatus");
		tomorrowStatus = "" + map.get("nextOrderStatus");

		// Today's slots are shown first.
		currentList = todayList;
		adapter = new PreDetailAdapter(mActivity, currentList);
		pointListView.setAdapter(adapter);
		showListOrEmpty(todayStatus, getString(R.string.net_pre_today_norecord));
	}

	/**
	 * 调用到小额现金信息界面
	 */
	private void openConfirmFragment() {
		// The label joins the slot bounds; for example, beginTime "09:00" and endTime "09:30" give
		// "09:00-09:30".
		time = selectedOrder.get("beginTime") + "-"
				+ selectedOrder.get("endTime");
		date = selectedOrder.get("orderDate");
		// The mobile number is taken from the logged-in session data; only this logged-in path
		// sends it on.
		mobile = "" + SellingBankInfo.getInstance().getResponseData().get("mobile");
		periodId = selectedOrder.get("periodId");

		Bundle args = new Bundle();
		args.putString("netName", netName);
		args.putString("netAddress", netAddress);
		args.putString("time", time);
		args.putString("date", date);
		args.putString("mobile", mobile);
		args.putString("branCode", branCode);
		args.putString("periodId", periodId);

		NPDateConfirmFragment fragment = new NPDateConfirmFragment();
		fragment.setArguments(args);
		// Request code 36; onFragmentResult closes this page when the confirm page returns OK.
		addFragmentForResult(fragment, 36);
	}

	/**
	 * 绑定各种按钮事件
	 */
	private void bindListeners() {
		todayButton.setOnClickListener(this);
		tomorrowButton.setOnClickListener(this);
		findViewById(R.id.iv_map_point_detail).setOnClickListener(this);

		pointListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// This position parameter is the tapped row and hides the field of the
						// same name.
						selectedOrder = currentList.get(position);

						// Only slots with orderStatus "0" respond to a tap; other rows do nothing.
						if ("0".equals(selectedOrder.get("orderStatus"))) {
							if (BaseApplication.isLogin) {
								openConfirmFragment();
							} else {
								// Visitor path: it carries the same slot fields plus part = 1, but
								// no mobile number.
								time = selectedOrder.get("beginTime") + "-"
										+ selectedOrder.get("endTime");
								date = selectedOrder.get("orderDate");
								periodId = selectedOrder.get("periodId");

								VisitorVerifyFragment pointInfoFragment = new VisitorVerifyFragment();

								Bundle args = new Bundle();
								args.putInt("part", 1);
								args.putString("netName", netName);
								args.putString("netAddress", netAddress);
								args.putString("time", time);
								args.putString("date", date);
								args.putString("branCode", branCode);
								args.putString("periodId", periodId);
								pointInfoFragment.setArguments(args);
								// Added without a request code, so its outcome does not reach
								// onFragmentResult.
								addFragment(pointInfoFragment);
							}
						}
					}
				});

	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// public Override Methods
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	public NPDetailFragment() {
		super();
		// The no-argument constructor uses help id 103, and the list constructor uses 105.
		setmHelpId(103);
	}

	public NPDetailFragment(List<Map<String, String>> netList) {
		super();
		this.netList = netList;
		setmHelpId(105);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		if (id == R.id.iv_map_point_detail) {
			// The map page sets part to "NPMapFragment", so the map icon returns there instead of
			// stacking another map.
			String part = getArguments().getString("part");

			if ("NPMapFragment".equals(part)) {
				removeSelf();
			} else {
				// A new map for the same list, opened at position 0.
				NPMapFragment fragment = new NPMapFragment(netList);
				Bundle args = new Bundle();
				args.putInt("position", 0);
				fragment.setArguments(args);

				addFragment(fragment);
			}
		} else {
			String errorCode;
			String msg = null;
			switch (id) {
			case R.id.today_buttom:
				currentList = todayList;
				errorCode = todayStatus;
				msg = getString(R.string.net_pre_today_norecord);
				break;

			case R.id.tomorrow_buttom:
				currentList = tomorrowList;
				errorCode = tomorrowStatus;
				msg = getString(R.string.net_pre_tomorrow_norecord);
				break;

			default:
				// Other ids need no handling beyond super.onClick.
				return;
			}

			showListOrEmpty(errorCode, msg);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		addContentView(R.layout.net_point_detail_fragment);
		setHeadTitle(R.string.net_point_detail_title);

		initViews();
		loadFromResponse();
		bindListeners();

		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);

		// A RESULT_OK from any child closes this page and passes OK up to its own opener.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			removeSelf();
		}
	}
}
