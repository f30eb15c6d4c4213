/*
 * Places each branch of the supplied list as a marker on a Baidu map and opens details for a
 * chosen branch. Every marker stores its list index in extra info. Tapping a marker builds an info
 * window with the branch name and address above it, and two seconds after the map loads the same
 * window is shown for the first branch. Tapping the window requests ts060504 for that branch code
 * and remembers the index. The raw response text, the list and the index are then handed to
 * NPDetailFragment. The MapView follows the fragment's pause, resume and destroy calls, and
 * isDestroyed stops the delayed window once the fragment is gone.
 */
package com.tellanix.m.biz.net;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DoubleUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网点地图
 */
@SuppressLint("ValidFragment")
public class NPMapFragment extends BizFragment {
	public static final String TAG = NPMapFragment.class.getSimpleName();
	/**
	 * Set to false in onCreateView and to true in onDestroy; the delayed first-window task checks
	 * it.
	 */
	private boolean isDestroyed;

	private MapView mapView = null;
	private BaiduMap baiduMap = null;

	/**
	 * Inflated again each time a window is shown; only the latest one is kept.
	 */
	private View infoWindowView = null;

	private List<Map<String, String>> netList;

	/**
	 * List index of the branch whose window was tapped, passed to the detail page as "position".
	 */
	private int selectedIndex;

	/**
	 * Branch code of the tapped window, sent in the detail request.
	 */
	private String selectedBranCode = null;

	private BaiduMap.OnMarkerClickListener listenerMarker = new BaiduMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(final Marker marker) {
			// 显示气泡
			showMarkerInfoWindow(marker);

			// Returning true marks the marker click as handled by this listener.
			return true;
		}
	};

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// private Tools Methods
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	private void setupMapListeners() {
		baiduMap.setOnMarkerClickListener(listenerMarker);
		baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				// The Handler runs the task on the thread that handles the map-loaded callback,
				// after 2000 ms.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isDestroyed) {
							// 显示气泡
							showFirstInfoWindow();
						}
					}
				}, 2000);

			}
		});

		// 地图点击事件处理
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			/**
			 * 地图单击事件回调函数
			 * 
			 * @param point
			 *            点击的地理坐标
			 */
			@Override
			public void onMapClick(LatLng point) {
				// A tap on the map outside any marker closes the open window.
				baiduMap.hideInfoWindow(); // 隐藏气泡
			}

			/**
			 * 地图内 Poi 单击事件回调函数
			 * 
			 * @param poi
			 *            点击的 poi 信息
			 */
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// Returning false leaves point-of-interest taps unhandled here.
				return false;
			}
		});
	}

	/**
	 * 显示地图上被点击的marker带额网点信息气泡
	 * 
	 * @param marker
	 */
	private void showMarkerInfoWindow(final Marker marker) {
		// "info" is the list index stored on the marker when it was added in onCreateView.
		final int index = ((Integer) marker.getExtraInfo().get("info"))
				.intValue();

		infoWindowView = mActivity.getLayoutInflater().inflate(
				R.layout.ditupaopao, null);

		String branName = netList.get(index).get("branName");
		String address = netList.get(index).get("address");
		((TextView) infoWindowView.findViewById(R.id.tv_net_name))
				.setText(branName);
		((TextView) infoWindowView.findViewById(R.id.tv_net_address))
				.setText(address);

		// 点击事件
		infoWindowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Map<String, String> netData = netList.get(index);
				selectedBranCode = "" + netData.get("branCode");
				requestBranchDetail(selectedBranCode);
				selectedIndex = index;
			}
		});

		LatLng ll = marker.getPosition();

		// The position is converted to screen pixels so the upward shift can be applied in pixels.
		Point p = baiduMap.getProjection().toScreenLocation(ll);
		LogUtils.error(TAG, "--!" + p.x + " , " + p.y);

		// 气泡显示在标记上方
		p.y -= 47;
		// The shifted pixel point is converted back to map coordinates; for example, a marker at
		// screen (300, 500) anchors the window at (300, 453).
		LatLng llInfo = baiduMap.getProjection().fromScreenLocation(p);
	 
		// The third argument shifts the window by a further 5.
		InfoWindow infoWindow = new InfoWindow(infoWindowView, llInfo, 5);
		baiduMap.showInfoWindow(infoWindow);
	}

	/**
	 * 请求网点详细信息
	 * 
	 * @param branCode
	 */
	private void requestBranchDetail(String branCode) {
		ProgressDialogHelper.getInstance().showDefault(mActivity);

		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("branCode", branCode);
		HttpManager.requestMBSServer(mParams, "ts060504", this);
	}

	/**
	 * 显示第一个网点详细信息气泡
	 */
	private void showFirstInfoWindow() {
		infoWindowView = mActivity.getLayoutInflater().inflate(
				R.layout.ditupaopao, null);

		// The first entry always exists here, because the listeners are registered only after
		// onCreateView has checked that netList is non-empty.
		String branName = netList.get(0).get("branName");
		String address = netList.get(0).get("address");
		((TextView) infoWindowView.findViewById(R.id.tv_net_name))
				.setText(branName);
		((TextView) infoWindowView.findViewById(R.id.tv_net_address))
				.setText(address);

		// 点击事件
		infoWindowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Map<String, String> netData = netList.get(0);
				selectedBranCode = "" + netData.get("branCode");
				requestBranchDetail(selectedBranCode);
				selectedIndex = 0;
			}
		});

		// Coordinates are stored as strings and parsed through DoubleUtil.
		String latitudeStr = "" + netList.get(0).get("latitude");
		String longitudeStr = "" + netList.get(0).get("longitude");
		double latdouble = DoubleUtil.valueOf(latitudeStr);
		double londouble = DoubleUtil.valueOf(longitudeStr);
		LatLng ll = new LatLng(latdouble, londouble); 
		
		Point p = baiduMap.getProjection().toScreenLocation(ll);
		LogUtils.error(TAG, "--!" + p.x + " , " + p.y);

		// 气泡显示在标记上方
		p.y -= 47;
		LatLng llInfo = baiduMap.getProjection().fromScreenLocation(p); 
		InfoWindow infoWindow = new InfoWindow(infoWindowView, llInfo, 5);
		baiduMap.showInfoWindow(infoWindow);
	}

	/**
	 * 调用网点详情界面
	 */
	private void openNetDetail(String canBundle) {
		// The same list and the chosen index let the detail page show this branch, and "part"
		// tells its map icon to come back here.
		NPDetailFragment fragment = new NPDetailFragment(netList);
		Bundle args = new Bundle();
		args.putInt("position", selectedIndex);
		args.putString("part", "NPMapFragment");
		args.putString("canBundle", canBundle);
		fragment.setArguments(args);

		addFragment(fragment);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();

		if ("ts060504".equals(requestBankInterface)) {
			// Raw response text, which the detail page turns back into a response through
			// getMBSResponse.
			openNetDetail(response.getResult());
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// public Override Methods
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	public NPMapFragment() {
		super();
		setmHelpId(103);
	}

	public NPMapFragment(List<Map<String, String>> netList) {
		super();

		this.netList = netList;
		// Both constructors use help id 103.
		setmHelpId(103);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setSlidingMode(SLIDING_MODE_NONE);
		setHeadTitle(getString(R.string.net_point_search_title));
		addContentView(R.layout.net_map);

		// Reset on each view creation so a recreated view can show its first window again.
		isDestroyed = false;

		mapView = (MapView) findViewById(R.id.bmapView);

		baiduMap = mapView.getMap();// 初始化百度地图

		// With a null or empty list the map shows no markers and registers no listeners.
		if (netList == null || netList.size() < 1) {
			return mMainView;
		}

		// 清除可能的标记覆盖物。
		baiduMap.clear();

		// 遍历清单将标记放进地图上去
		Marker[] markers = new Marker[netList.size()];
		LatLng ll = null; // 记住最终位置经纬度
		for (int i = 0; i < netList.size(); i++) {
			Map<String, String> netData = netList.get(i);
			double latdouble = DoubleUtil
					.valueOf("" + netData.get("latitude"));
			double londouble = DoubleUtil.valueOf("" + netData.get("longitude"));

			// ll is overwritten on each pass, so after the loop it holds the last branch's
			// position.
			ll = new LatLng(latdouble, londouble);

			// 定义Marker坐标点
			// 构建Marker图标
			BitmapDescriptor markerbitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.bg_map);

			OverlayOptions options = new MarkerOptions().position(ll)
					.icon(markerbitmap).zIndex(5);

			// 在地图上添加Marker，并显示
			Marker anonyMarker = (Marker) (baiduMap.addOverlay(options));
			// 为标记带额索引值，方便标记被点击的时候用
			Bundle extralInfo = new Bundle();
			// This stored index lets the click handler find the branch in netList.
			extralInfo.putInt("info", i);
			anonyMarker.setExtraInfo(extralInfo);

			markers[i] = anonyMarker;
		}

		// The map is centred on the last branch added.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		baiduMap.setMapStatus(u);

		// The listeners are registered only after the markers exist.
		setupMapListeners();

		return mMainView;
	}

	@Override
	public void onDestroy() {
		// Set before the map is destroyed so that a pending delayed task skips showing the window.
		isDestroyed = true;

		// 在onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// 在onPause时执行mapView.onPause()，实现地图生命周期管理
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		// 在onResume时执行mapView.onResume()，实现地图生命周期管理
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
