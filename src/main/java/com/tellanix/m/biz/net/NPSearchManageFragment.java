/*
 * Branch search screen. On creation it locates the device, requests nearby branches with ts060502
 * and shows the first one; after a city is chosen, a name search with ts060501 lists matching
 * branches. The mode field decides what a ts060502 response means. Mode 0 shows the nearby branch.
 * Mode 1 follows a tap on a search result: it fetches branches around the tapped branch's
 * coordinates, finds its position there, requests its details with ts060504 and opens
 * NPDetailFragment with that list. The args bundle is started in openDetail and completed in
 * openDetailFragment, so these calls must run in that order. A ts060503 response puts the city
 * list into NetCityFragment's static field before the picker opens.
 */
package com.tellanix.m.biz.net;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.net.adapter.InfoArrowAdapter;
import com.tellanix.m.biz.net.form.FormPageController;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DensityUtil;
import com.tellanix.m.utils.LocationUtil;
import com.tellanix.m.widget.bankSortView.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class NPSearchManageFragment extends BizFragment {

    // 成功和失败的最外围布局
    private LinearLayout successLayout, errorLayout;
    // 城市布局ll_city和TextView tv_city
    private LinearLayout cityLayout;
    /**
     * Shows cityName after the city picker returns; cityCode, set at the same time, gates
     * searchBranch.
     */
    private TextView cityText;
    // 搜索ClearEditText cet_search和Button net_searchBtn
    private ClearEditText searchEdit;
    private Button searchButton;
    // 附近网点TextView tv_near_point_net_search
    private TextView nearPointText;
    // 搜索结果TextView tv_search_result
    private TextView searchResultText;
    // 搜索结果ListView lv_search_net_search
    private ListView resultList;
    // 地图界面布局RelativeLayout rl_net_info和ImageView iv_map
    private RelativeLayout netInfoLayout;
    private ImageView mapImage;
    // 无地图界面TextView tv_no_net
    // 地图界面由TextView tv_net_name和TextView tv_net_address组成
    private TextView noNetText, netNameText, netAddressText;
    // 刷新TextView tv_click_refresh_np
    private TextView refreshText;

    // 模式--获取附近网点=0/点击搜索网点=1
    private int mode = 0;
    // 所选中的区域码
    private String cityCode;
    // 所选中的区域的名称
    private String cityName;

    // 定位的工具
    private LocationUtil locationUtil;

    // 搜索结果中选中的条目
    private int selectedIndex = 0;
    // 选中的网点
    private List<Map<String, String>> selectedBranches;

    // 要打开的 附近网点
    private List<Map<String, String>> nearbyBranches;
    // 模糊搜索到的数据列表
    private List<Map<String, String>> branchList;

    // 传给网点详情界面的参数
    private Bundle args;
    // 当前网点代码
    private String branCode;

    /**
     * Sets help id 103 on the base class, the same id NetCityFragment sets.
     */
    public NPSearchManageFragment() {
        super();
        super.setmHelpId(103);
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // The progress dialog opened here is closed by the ts060502 result handling in mode 0, or
        // by doFailure.
        ProgressDialogHelper.getInstance().showDefault(mActivity);
        // One LocationUtil is created lazily and reused on refresh retries; onHide stops it.
        if (locationUtil == null) {
            locationUtil = new LocationUtil(mActivity);
        }
        // 定位，并请求附近网点
        locationUtil.startLocation(new LocationUtil.LocationListener() {

            @Override
            public void beforeLocation(LocationClient locationClient) {

            }

            @Override
            public void afterLocation(LocationClient locationClient, BDLocation bdLocation) {
                // The client is stopped after the first fix, so one location leads to one request.
                // Mode is reset to 0 so that the response is shown as the nearby list; the
                // coordinates become strings through concatenation with "".
                locationClient.stop();
                mode = 0;
                requestNearby(bdLocation.getLongitude() + "", bdLocation.getLatitude() + "");

            }

            @Override
            public void locationFailed() {
                // A location failure is reported as a failed ts060502 with errCode 0, so it takes
                // the same error-layout path as a failed request.
                doFailure(0, "ts060502");
            }
        });

    }

    /**
     * 打开某个网点详细信息界面
     *
     * @param selectedIndex
     */
    private void openDetail(int selectedIndex, String branchCode) {
        // A new Bundle is made on each open, so no canBundle from an earlier detail carries over;
        // canBundle is added later in openDetailFragment once the detail response arrives.
        args = new Bundle();
        // 网点分布位置
        args.putInt("position", selectedIndex);
        args.putString("part", "NPSearchManageFragment");
        //请求网点信息
        requestBranch(branchCode);

    }

    /**
     * 切换显示界面
     *
     * @param isSuccess true 成功布局  false 失败布局
     */
    private void showResultLayout(Boolean isSuccess) {
        if (isSuccess) {
            successLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        } else {
            successLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 附近网点
     *
     * @param longitude 经度
     * @param latitude  纬度
     */
    private void requestNearby(String longitude, String latitude) {

        Map<String, String> data = new HashMap<String, String>();
        data.put("longitude", longitude);
        data.put("latitude", latitude);


        HttpManager.requestMBSServer(data, "ts060502", this);

    }

    /**
     * 处理网点数据的显示
     *
     * @param responseMap
     */
    @SuppressWarnings("unchecked")
    private void handleBranchList(Map<?, ?> responseMap) {
        // In mode 0 the progress dialog is closed here; in mode 1 it stays open, because
        // requestBranch follows at once.
        if (mode == 0) {
            ProgressDialogHelper.getInstance().dismiss();

            nearbyBranches = (List<Map<String, String>>) responseMap.get("branList");
            // 显示成功布局
            showResultLayout(true);
            showNearby();
            // Listeners are bound only once the first ts060502 finishes, through success here or
            // failure in doFailure, so search, city and map controls do nothing until then.
            bindListeners();
        } else {
            //解析网点数据，处理显示
            List<Map<String, String>> secondBranchList = (List<Map<String, String>>) responseMap.get("branList");
            selectedBranches = secondBranchList;
            // selectedIndex was set by the search-result tap, so this reads the branch code of the
            // tapped result from the search list.
            branCode = branchList.get(selectedIndex).get("branCode");
            // 查找所选网点在附近网点列表中的位置，未找到时为列表长度
            int position = 0;
            // A linear scan by branch code; with a list of codes [A, B, C] and a tapped code of B,
            // position ends at 1.
            while (position < secondBranchList.size()
                    && !branCode.equals(secondBranchList.get(position).get("branCode"))) {
                position++;
            }
            openDetail(position, branCode);
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        successLayout = (LinearLayout) findViewById(R.id.np_load_success);
        errorLayout = (LinearLayout) findViewById(R.id.np_load_error);
        cityLayout = (LinearLayout) findViewById(R.id.ll_city);
        // 城市
        cityText = (TextView) findViewById(R.id.tv_city);
        // 搜索输入框
        searchEdit = (ClearEditText) findViewById(R.id.cet_search);
        // 附近网点
        nearPointText = (TextView) findViewById(R.id.tv_near_point_net_search);
        // 查询结果显示多少个
        searchResultText = (TextView) findViewById(R.id.tv_search_result);
        // 搜索到的结果
        resultList = (ListView) findViewById(R.id.lv_search_net_search);
        netInfoLayout = (RelativeLayout) findViewById(R.id.rl_net_info);
        mapImage = (ImageView) findViewById(R.id.iv_map);
        // 没网点
        noNetText = (TextView) findViewById(R.id.tv_no_net);
        netNameText = (TextView) findViewById(R.id.tv_net_name);
        netAddressText = (TextView) findViewById(R.id.tv_net_address);
        searchButton = (Button) findViewById(R.id.net_searchBtn);

        refreshText = (TextView) findViewById(R.id.tv_click_refresh_np);
        successLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);

        // The right head button is styled as a text link with 10dp right padding, a transparent
        // background, red 15sp text and the my_net_point_pre label; its clicks reach onClick as
        // btn_right_head.
        rightHeadBtn.setVisibility(View.VISIBLE);
        rightHeadBtn.setPadding(rightHeadBtn.getPaddingLeft(), rightHeadBtn.getPaddingTop(), DensityUtil.dip2px(mActivity, 10.0F), rightHeadBtn.getPaddingBottom());
        rightHeadBtn.setText(getString(R.string.my_net_point_pre));
        rightHeadBtn.setBackgroundColor(getmActivity().getResources().getColor(R.color.transparent_00));
        rightHeadBtn.setTextColor(getmActivity().getResources().getColor(R.color.redbtn_normal));
        rightHeadBtn.setTextSize(15.0F);

        rightHeadBtn.setOnClickListener(this);
    }

    /**
     * 根据网点代码请求网点的详细信息
     *
     * @param branCode
     */
    private void requestBranch(String branCode) {
        ProgressDialogHelper.getInstance().showDefault(mActivity);

        Map<String, String> data = new HashMap<String, String>();
        data.put("branCode", branCode);

        // The detail response is handled in doSucess under ts060504, which opens the detail
        // fragment.
        HttpManager.requestMBSServer(data, "ts060504", this);
    }

    /**
     * 显示模糊搜索的列表条目
     *
     * @param responseMap
     */
    @SuppressWarnings("unchecked")
    private void showSearchResults(Map<?, ?> responseMap) {
        // The result count text is shown in both cases, either as zero with the list hidden, or as
        // the number of names found.
        ProgressDialogHelper.getInstance().dismiss();
        searchResultText.setVisibility(View.VISIBLE);
        branchList = (List<Map<String, String>>) responseMap.get("branList");

        if (branchList == null || branchList.size() == 0) {
            searchResultText.setText("找到0个");
            resultList.setVisibility(View.GONE);
        } else {
            List<String> branNameList = new ArrayList<String>();
            for (int i = 0; i < branchList.size(); i++) {
                // Concatenation with "" turns a missing branName into the text "null" instead of
                // passing a null to the list.
                branNameList.add("" + branchList.get(i).get("branName"));
            }
            resultList.setVisibility(View.VISIBLE);
            searchResultText.setText("找到" +
                    branNameList.size() + "个");
            InfoArrowAdapter adapter = new InfoArrowAdapter(mActivity, branNameList);
            resultList.setAdapter(adapter);
            // 允许用户点击列表选择网点
            resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The index and mode 1 are stored before the request, so the ts060502 response
                    // is sent into the detail path of handleBranchList rather than shown as the
                    // nearby branch.
                    selectedIndex = position;
                    mode = 1;
                    Map<String, String> branch = branchList.get(position);
                    // The tapped branch map is also stored in SessionCache before its coordinates
                    // are used for the nearby request.
                    SessionCache.getInstance().setData(branch);
                    ProgressDialogHelper.getInstance().showDefault(mActivity);
                    // The progress dialog shown just above stays open through this request and
                    // requestBranch, and is closed by the ts060504 response.
                    requestNearby(branch.get("longitude"), branch.get("latitude"));
                }
            });
        }
    }

    /**
     * 显示最近的网点信息
     */
    private void showNearby() {
        // Only the first nearby entry is shown. The ll_near_net click listener is attached only
        // when the list is non-empty, and noNetText is hidden only in that case.
        if (nearbyBranches == null || nearbyBranches.size() == 0) {
            netInfoLayout.setVisibility(View.GONE);
            mapImage.setVisibility(View.GONE);
        } else {
            netInfoLayout.setVisibility(View.VISIBLE);
            mapImage.setVisibility(View.VISIBLE);
            noNetText.setVisibility(View.GONE);
            Map<String, String> map = nearbyBranches.get(0);

            netNameText.setText(map.get("branName"));
            netAddressText.setText(map.get("address"));
            findViewById(R.id.ll_near_net).setOnClickListener(this);
        }
    }

    /**
     * 打开网点详细信息界面
     *
     * @param canBundle
     */
    private void openDetailFragment(String canBundle) {
        // args must already hold position and part from openDetail; canBundle is the raw detail
        // response string.
        args.putString("canBundle", canBundle);
        NPDetailFragment f = new NPDetailFragment(selectedBranches);
        f.setArguments(args);
        addFragment(f);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // A search also starts from the keyboard's search action; returning false lets the editor
        // go on with its default handling.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchBranch(v.getText().toString().trim());
                }
                return false;
            }
        });

        // Nearby text, city layout, search button, map image and refresh text all route to
        // onClick, which dispatches on view id.
        nearPointText.setOnClickListener(this);
        // 选择城市
        cityLayout.setOnClickListener(this);
        // 模糊查找网点
        searchButton.setOnClickListener(this);
        // 查看地图
        mapImage.setOnClickListener(this);

        refreshText.setOnClickListener(this);
    }

    /**
     * 跳转到城市选择
     */
    private void openCityPicker() {
        // The current cityCode is passed so the picker can mark it; the result comes back through
        // onFragmentResult under code 5.
        NetCityFragment f = new NetCityFragment();
        Bundle args = new Bundle();
        args.putString("cityCode", cityCode);
        f.setArguments(args);
        addFragmentForResult(f, 5);
    }

    /**
     * 打开地图
     */
    private void openMap() {
        // The map opens with the full nearby list and position 0, the branch shown on this screen.
        NPMapFragment f = new NPMapFragment(nearbyBranches);
        Bundle args = new Bundle();
        args.putInt("position", 0);
        f.setArguments(args);
        addFragment(f);
    }

    /**
     * 模糊搜索网点
     *
     * @param name 搜索内容
     */
    public void searchBranch(String name) {
        // With no city chosen, a message dialog is shown and no request is sent.
        if (cityCode == null) {
            // 提示选择城市
            DialogManager.getInstance().showMessage(mActivity, getString(R.string.regexpfaile), "请选择城市");
        } else {
            ProgressDialogHelper.getInstance().showDefault(mActivity);
            Map<String, String> data = new HashMap<String, String>();
            data.put("cityCode", cityCode);
            // The trimmed text is sent even when it is empty.
            data.put("branchName", name);
            HttpManager.requestMBSServer(data, "ts060501", this);
        }
    }

    @Override
    public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {

        ProgressDialogHelper.getInstance().dismiss();
        // A nearby failure in mode 0 shows the error layout and binds listeners; in mode 1 only
        // the progress dialog is closed and the screen stays as it was.
        if ("ts060502".equals(requestBankInterface)) {

            if (mode == 0) {

                showResultLayout(false);
                bindListeners();
            }
        } else if ("ts060501".equals(requestBankInterface)) {
            // 模糊搜索
            resultList.setVisibility(View.GONE);
            // A failed name search is shown the same way as an empty result.
            searchResultText.setText("找到0个");
            searchResultText.setVisibility(View.VISIBLE);
        }
        return super.doFailure(errCode, requestBankInterface, extendInfos);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // {成功接收到数据信息}
        Map<String, Object> responseMap = response.getData();
        if ("ts060502".equals(requestBankInterface)) {
            // 附近网点
            handleBranchList(responseMap);
        } else if ("ts060501".equals(requestBankInterface)) {
            // 模糊搜索
            showSearchResults(responseMap);
        } else if ("ts060503".endsWith(requestBankInterface)) {
            // 城市切换
            ProgressDialogHelper.getInstance().dismiss();
            // NetCityFragment reads this static list when it builds its view, so it has to be set
            // before openCityPicker.
            NetCityFragment.cityList = (List<Map<String, String>>) responseMap.get("cityList");
            openCityPicker();
        } else if ("ts060504".equals(requestBankInterface)) {
            // 网点详细
            ProgressDialogHelper.getInstance().dismiss();

            // The whole response string becomes canBundle for the detail fragment.
            openDetailFragment(response.getResult());
        }

        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void loginSuccess(Map<String, Object> map) {
        super.loginSuccess(map);
        // After login the appointment record screen is opened without arguments, so it requests
        // its own list.
        addFragment(new NPMyDateRecordFragment());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_map:
                //地图
                openMap();
                break;
            case R.id.ll_near_net:
                // 选中最近网点，准备打开详细信息界面
                selectedBranches = nearbyBranches;
                // ll_near_net is clickable only when the nearby list is non-empty, so get(0) has
                // an entry; the nearby list becomes selectedBranches and position 0 is opened.
                openDetail(0, selectedBranches.get(0).get("branCode"));
                break;
            case R.id.net_searchBtn:
                // 模糊搜索
                String name = searchEdit.getText().toString().trim();
                searchBranch(name);
                break;
            case R.id.ll_city:
                // 打开城市列表
                openCityPicker();
                break;
            case R.id.btn_right_head:
                // The right head button hands off to FormPageController with this fragment.
                FormPageController.openMyDateRecord(this);
                break;
            case R.id.tv_click_refresh_np:
                // Refresh from the error layout reruns the whole location and nearby request path.
                startLocation();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.net_point_search_title);
        addContentView(R.layout.net_point_search_fragment);

        initViews();
        // Location starts right after the views exist, and its progress dialog covers the first
        // load.
        startLocation();

        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The switch is on resultCode, which NetCityFragment sets to 5 together with an Intent;
        // null data means no city came back, and the current city stays.
        switch (resultCode) {
            case 5:
                // 城市选择回传
                if (data == null) {
                    return;
                }
                Intent intent = (Intent) data;
                cityName = intent.getStringExtra("cityName");
                cityCode = intent.getStringExtra("cityCode");
                cityText.setText(cityName);
                break;
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // Location updates are stopped whenever the screen is hidden.
        locationUtil.stopLaction();
    }

}
