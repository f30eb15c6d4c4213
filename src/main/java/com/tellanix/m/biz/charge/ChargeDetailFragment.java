/*
 * Pages through the user's recharge orders with "ts090401" requests and shows them in the
 * inherited XListView. The first reply builds the list and adapter. Each later reply appends its
 * rows, and each reply advances page, so onLoadMore fetches the next page. Pull-to-load is turned
 * off once the rows held reach totalNum. Tapping an order picks a dialog from its seqStatus and
 * status. The dialog either opens ChargeHomeFragment prefilled from the order or shows an error
 * with a dial-out option. When the opened ChargeHomeFragment returns RESULT_OK, this screen also
 * returns RESULT_OK and closes.
 */
package com.tellanix.m.biz.charge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.biz.charge.adapter.ChargeDetailListAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DeviceUtils;
import com.tellanix.m.utils.NumberUtil;
import com.tellanix.m.widget.xlistview.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargeDetailFragment extends BaseListFragment implements XListView.IXListViewListener {

    private ChargeDetailListAdapter detail_adapter;

    private List<Map<String, String>> detailList;

    /**
     * DETAIL_NUM, DETAIL_AMOUNT and DETAIL_ACTUALAMT are the bundle keys initDialog uses to pass
     * an order's mobile, reduAmt and actualAmt to ChargeHomeFragment.
     */
    public final static String DETAIL_NUM = "detail_num";

    public final static String DETAIL_AMOUNT = "detail_amount";

    public final static String DETAIL_ACTUALAMT = "detail_actuamt";

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // RESULT_OK closes this list whatever the requestCode. The only child started here uses
        // code 1.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            removeSelf();
        }
    }

    /**
     * 查询方法
     */
    public void requestForDetail(int curPage, int showNum) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Both values are sent as decimal strings. For example, page 2 with 10 rows becomes "2"
        // and "10".
        map.put("curPage", curPage + "");
        map.put("showNum", showNum + "");
        HttpManager.requestMBSServer(map, "ts090401", this);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        Map<String, Object> result = response.getData();

        // totalNum is refreshed on every reply. It is turned into a String first, so a missing
        // value reaches NumberUtil.valueOf as "null".
        detailLength = NumberUtil.valueOf(result.get("totalNum") + "");

        // part is 0 only before the first reply handled here. After that reply it is 1, so later
        // pages take the append branch.
        if (part == 0) {
            connSccuess();
            detailList = (List<Map<String, String>>) result.get("orderList");
            detail_adapter = new ChargeDetailListAdapter(mActivity, detailList);
            // page moves past the page just received, so onLoadMore asks for the next one.
            page++;
            part++;
            displayData();
        } else {
            List<Map<String, String>> temp = (List<Map<String, String>>) result.get("orderList");
            page++;
            // The new rows go into the same list the adapter holds, so notifyDataSetChanged is
            // enough to show them.
            detailList.addAll(temp);
            loadEnable();
            detail_adapter.notifyDataSetChanged();
        }

        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    private void loadEnable() {
        // Paging turns off once the held rows reach totalNum. With totalNum 25, it switches off
        // once 25 rows are held.
        xListView.setPullLoadEnable(detailList.size() >= detailLength ? false : true);
    }

    private void displayData() {
        // An empty first page shows the no-record state and returns. No adapter or click listener
        // is set, and pull-to-load is left unchanged.
        if (detailList.size() == 0) {
            noRecord();
            return;
        }
        xListView.setVisibility(View.VISIBLE);
        tv_no_record.setVisibility(View.GONE);
        loadEnable();
        xListView.setAdapter(detail_adapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                // Click positions are one ahead of detailList: position 1 is detailList row 0.
                Map<String, String> map = detailList.get(index - 1);
                String seqStatus = map.get("seqStatus");
                String status = map.get("status");
                // seqStatus "0" with status "4" opens the dialog labelled charge_again. seqStatus
                // "2" opens the one labelled charge_to_pay. seqStatus "0" with status "5" opens
                // the error dialog. Any other combination does nothing. reduAmt is passed on as
                // payAmount.
                if ("0".equals(seqStatus) && "4".equals(status)) {
                    initDialog(true, map.get("mobile"), map.get("reduAmt"), map.get("actualAmt"));
                } else if ("2".equals(seqStatus)) {
                    initDialog(false, map.get("mobile"), map.get("reduAmt"), map.get("actualAmt"));
                } else if ("0".equals(seqStatus) && "5".equals(status)) {
                    DialogManager.getInstance().showView(mActivity, getDialogView());
                }

            }
        });
    }

    protected View getDialogView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.charge_detail_error_dialog, null);
        // The listener is attached only to confirm_btn, and tapping it closes the dialog.
        view.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.confirm_btn:
                        DialogManager.getInstance().dismiss();
                        break;
                    case R.id.charge_number_tv:
                        DialogManager.getInstance().dismiss();
                        showPhoneNumber(getString(R.string.charge_failed_info_number));
                        break;
                }
            }
        });
        return view;

    }

    /**
     * 初始化弹出框
     */
    protected void initDialog(boolean badStatus, final String mobile, final String payAmount, final String actualAmt) {
        // Both buttons share one listener.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.charge_detail_dialog, null);
        Button btn_charge = (Button) view.findViewById(R.id.btn_charge);
        // The label depends on badStatus, but both buttons lead to the same
        // ChargeHomeFragment(LEFTTAG_DETAIL) prefilled from the order.
        btn_charge.setText(getString(badStatus ? R.string.charge_again : R.string.charge_to_pay));
        Button btn_charge_cancle = (Button) view.findViewById(R.id.btn_charge_cancle);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_charge:
                        // The order's data is carried to ChargeHomeFragment. Request code 1 routes
                        // its result back to onFragmentResult.
                        ChargeHomeFragment fragment = new ChargeHomeFragment(ChargeHomeFragment.LEFTTAG_DETAIL);
                        Bundle bundle = new Bundle();
                        bundle.putString(DETAIL_NUM, mobile);
                        bundle.putString(DETAIL_AMOUNT, payAmount);
                        bundle.putString(DETAIL_ACTUALAMT, actualAmt);
                        fragment.setArguments(bundle);
                        addFragmentForResult(fragment, 1);
                        break;
                }
                // The dialog closes after either button, so the cancel button only dismisses it.
                DialogManager.getInstance().dismiss();
            }
        };
        btn_charge.setOnClickListener(listener);
        btn_charge_cancle.setOnClickListener(listener);
        DialogManager.getInstance().showView(mActivity, view);
    }

    @Override
    protected void initListener() {
        // 重新查询
        tv_click_refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // conn() runs before the request, as it does in onCreateView. The reload starts
                // again from page 0.
                conn();
                requestForDetail(0, number);
            }
        });

    }

    @Override
    public void onLoadMore() {
        // page was already advanced by the last reply, so this asks for the next page.
        requestForDetail(page, number);

    }

    // 调起拨号界面
    protected void showPhoneNumber(final String number) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.safe_costom_phone_dialog, null);
        ((Button) view.findViewById(R.id.btn_dial)).setText("直接拨打     " + number);
        DialogManager.getInstance().showView(mActivity, view);

        view.findViewById(R.id.btn_dial).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dial uses the same number shown on the button.
                DeviceUtils.phoneDial(mActivity, number);
                DialogManager.getInstance().dismiss();
            }
        });

        view.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // This screen uses help id 104.
        setmHelpId(104);
        setHeadTitle(R.string.charge_detail_btn);
        setFragmentContentView();
        // The first page is requested as soon as the view is created, and its reply goes to
        // doSucess.
        conn();
        requestForDetail(page, number);
        return mMainView;
    }

}
