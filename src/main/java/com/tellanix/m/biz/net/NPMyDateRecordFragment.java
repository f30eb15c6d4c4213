/*
 * Shows the user's list of appointment orders and lets them check in to, or stop, any order whose
 * confirmStatus is "0". The list comes from a serialized response in the "result" argument, or
 * from a ts060506 request when there are no arguments; both paths end in showSuccessLayout and
 * showOrderList. Tapping a pending row stores its orderId and mobile in fields, an option dialog
 * sets signMode, and the confirm button then calls requestSign or requestStop according to that
 * flag. A successful sign or stop opens a result fragment with request code 27 or 26. When that
 * fragment returns RESULT_OK, this screen passes the result up and removes itself.
 */
package com.tellanix.m.biz.net;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.net.adapter.DateRecordAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NPMyDateRecordFragment extends BizFragment {

    // 页面类名
    public static final String TAG = "NPMyDateRecordFragment";

    // 成功布局
    private LinearLayout successLayout;
    // 失败布局
    private LinearLayout errorLayout;

    // 预约列表
    private XListView listView;
    // 没有预约信息
    private TextView emptyText;
    // 点击刷新
    private TextView refreshText;

    // 预约订单列表
    private List<Map<String, String>> orders;

    // 预约适配器
    private DateRecordAdapter adapter;

    // 预约订单ID
    private String orderId;
    // 预约手机号
    private String mobile;

    // 停止预约=false/签到预约=true
    private boolean signMode;

    /**
     * 解析参数，并刷新列表显示数据
     */
    @SuppressWarnings("unchecked")
    private void loadArguments() {
        // 传入的参数
        Bundle args = getArguments();
        // With arguments, the list is rebuilt from the passed response string and no network call
        // is made; without them, the list is requested and then drawn in doSucess.
        if (args != null) {
            // The argument string is parsed into an MBSResponse, and the orders are read from its
            // data map under "orderList".
            MBSResponse mbsResponse = getMBSResponse(args.getString("result"));
            Map<String, Object> result = mbsResponse.getData();

            showSuccessLayout(true);
            orders = (List<Map<String, String>>) result.get("orderList");
            showOrderList(orders);

        } else {

            requestOrderList();
        }
    }

    /**
     * 刷新界面
     *
     * @param isSuccess
     */
    private void showSuccessLayout(Boolean isSuccess) {
        // Exactly one of the two layouts is visible after any call; initViews hides both until the
        // first result decides which one to show.
        if (isSuccess) {
            successLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        } else {
            successLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示预约列表
     *
     * @param orders
     */
    private void showOrderList(final List<Map<String, String>> orders) {

        // 操作列表
        final List<String> options = new ArrayList<String>();
        // The order of these options fixes the dialog positions: index 0 is check-in and index 1
        // is stop, matching the switch in the option listener.
        options.add(getString(R.string.my_net_point_pre_sign));
        options.add(getString(R.string.my_net_point_pre_stop));

        // This tests the field, not the parameter; both callers pass the field itself, so the two
        // always agree. An empty list shows emptyText in place of the list.
        if (this.orders.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // A new adapter is built for each call, so a reload replaces the whole list rather
            // than updating it in place.
            adapter = new DateRecordAdapter(mActivity, orders);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            // 允许用户点击列表选择
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The data index is one less than the clicked position, so a click at position
                    // 1 reads orders.get(0).
                    Map<String, String> map = orders.get(position - 1);
                    orderId = map.get("orderId");
                    mobile = map.get("mobile");
                    String status = map.get("confirmStatus");
                    // Only rows with confirmStatus "0" open the options; other rows do nothing
                    // more, though orderId and mobile have already been overwritten by then.
                    if ("0".equals(status)) {
                        DialogManager.showButtonListDialog(mActivity, options, new DialogManager.ItemClickListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // A position other than 0 or 1 leaves signMode at its previous
                                // value, and the confirmation dialog still opens.
                                switch (position) {
                                    case 0:
                                        // 签到预约
                                        signMode = true;
                                        break;
                                    case 1:
                                        // 停止预约
                                        signMode = false;
                                        break;
                                    default:
                                        break;
                                }
                                showConfirmDialog();
                            }

                        });
                    }
                }
            });
        }
    }

    /**
     * 请求签到预约
     */
    private void requestSign() {
        // 显示等待框
        ProgressDialogHelper.getInstance().showDefault(mActivity);

        // The check-in request sends both orderId and mobile, while the stop request sends only
        // orderId.
        Map<String, String> data = new HashMap<String, String>();
        data.put("orderId", orderId);
        data.put("mobile", mobile);

        // 根据参数获取协议，发起连接，取得服务器数据
        HttpManager.requestMBSServer(data, "ts190901", this);
    }

    /**
     * 请求停止预约
     */
    private void requestStop() {
        // 显示等待框
        ProgressDialogHelper.getInstance().showDefault(mActivity);

        Map<String, String> data = new HashMap<String, String>();
        data.put("orderId", orderId);

        // 根据参数获取协议，发起连接，取得服务器数据
        HttpManager.requestMBSServer(data, "ts060507", this);
    }

    /**
     * 请求我的预约信息
     */
    private void requestOrderList() {
        // 显示等待框
        ProgressDialogHelper.getInstance().showDefault(mActivity);

        // The order list request takes no parameters, and its response is handled in doSucess
        // under ts060506.
        HttpManager.requestMBSServer(null, "ts060506", this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Pull-to-load and pull-to-refresh are both turned off, so the only reload path is
        // refreshText on the error layout.
        listView = (XListView) findViewById(R.id.lv_pre_date);
        // 禁止加载更多
        listView.setPullLoadEnable(false);
        // 禁止下拉刷新
        listView.setPullRefreshEnable(false);
        listView.setSelector(R.color.transparent_00);

        emptyText = (TextView) findViewById(R.id.my_np_record);
        refreshText = (TextView) findViewById(R.id.my_click_refresh_np);

        errorLayout = (LinearLayout) findViewById(R.id.my_np_load_error);
        successLayout = (LinearLayout) findViewById(R.id.my_np_load_success);

        // Both layouts stay hidden until the first list result or failure picks one.
        successLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);

        refreshText.setOnClickListener(this);
    }

    /**
     * 预约操作确认框
     */
    private void showConfirmDialog() {
        LayoutInflater flater = LayoutInflater.from(mActivity);
        View layout = flater.inflate(R.layout.net_point_date_confirm_dialog, null);
        // The dialog is shown before its views are filled; the texts and listeners below are set
        // on the same inflated layout, so they still apply to the visible dialog.
        DialogManager.getInstance().showViewWithCancelable(mActivity, layout, true);


        TextView title = (TextView) layout.findViewById(R.id.my_np_title);
        TextView message = (TextView) layout.findViewById(R.id.my_np_message);
        Button stopConfirm = (Button) layout.findViewById(R.id.my_np_stop_confirm);
        Button stopCancel = (Button) layout.findViewById(R.id.my_np_cancel_confirm);

        int resId;
        // In stop mode, the option label itself serves as the title, and the my_net_detail string
        // is used as the message.
        if (signMode) {
            title.setText(getString(R.string.net_pre_sign_title));
            resId = R.string.net_pre_sign_message;
        } else {
            title.setText(getString(R.string.my_net_point_pre_stop));
            resId = R.string.my_net_detail;
        }
        message.setText(getString(resId));

        // 监听器绑定
        stopConfirm.setOnClickListener(this);
        stopCancel.setOnClickListener(this);
    }


    @Override
    public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
        // The progress dialog is closed for every failed request, but only a failed list request
        // switches to the error layout; a failed sign or stop leaves the list on screen.
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts060506".equals(requestBankInterface)) {
            showSuccessLayout(false);
        }
        return super.doFailure(errCode, requestBankInterface, extendInfos);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();

        Map<String, Object> responseMap = response.getData();
        if ("ts060506".equals(requestBankInterface)) {
            // 我的预约
            showSuccessLayout(true);
            orders = (List<Map<String, String>>) responseMap.get("orderList");
            showOrderList(orders);
        } else if ("ts060507".equals(requestBankInterface)) {
            // 停止预约
            NPMyDateStopFragment f = new NPMyDateStopFragment();
            // Request code 26 is the one onFragmentResult checks to close this screen after a
            // stop.
            addFragmentForResult(f, 26);
        } else if ("ts190901".equals(requestBankInterface)) {
            // 签到预约
            NPSignSuccessFragment f = new NPSignSuccessFragment();
            Bundle bundle = new Bundle();
            // The raw response string is passed on, so NPSignSuccessFragment parses it itself to
            // fill its fields.
            bundle.putString("result", response.getResult());
            f.setArguments(bundle);
            addFragmentForResult(f, 27);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.my_click_refresh_np:
                requestOrderList();
                break;
            case R.id.my_np_stop_confirm:
                // 预约确认
                DialogManager.getInstance().dismiss();
                if (signMode) {
                    requestSign();
                } else {
                    requestStop();
                }
                break;
            case R.id.my_np_cancel_confirm:
                // 预约取消
                DialogManager.getInstance().dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.my_net_point_pre);
        addContentView(R.layout.net_point_date_record);

        // initViews must run before loadArguments, because loading touches the layouts and list
        // view that initViews looks up.
        initViews();
        loadArguments();
        return mMainView;

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // For both 26 and 27, only RESULT_OK closes this screen and forwards the code; any other
        // result leaves it open with its current list.
        switch (requestCode) {
            case 26:
            case 27:
                if (resultCode == RESULT_OK) {
                    setResult(resultCode);
                    removeSelf();
                }
                break;
        }
    }

}
