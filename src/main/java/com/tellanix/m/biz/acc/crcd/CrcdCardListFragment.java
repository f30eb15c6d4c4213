/*
 * Shows the user's credit-card accounts in a list and, when one is tapped, either sends a request
 * for it or opens the next screen, depending on the "Tag" string passed in the arguments. The same
 * tag picks the header title in initView and the action in the tap handler, so each supported tag
 * value needs a branch in both places. Server replies come back through doSucess, which routes
 * them by interface code to a detail, trade-password or deal-query screen or to a list refresh.
 * The account list is read from and written back to the shared SellingBankInfo response map, and
 * the tapped account is stored in SafeCenterDataHolder for the screens opened next.
 */
package com.tellanix.m.biz.acc.crcd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.adapter.AccountListAdapter;
import com.tellanix.m.biz.crcd.CrcdStageController;
import com.tellanix.m.biz.crcd.CrcdStageCache;
import com.tellanix.m.biz.crcd.autorepay.CrcdAutoSettingAgreeFragment;
import com.tellanix.m.biz.crcd.detail.CrcdAccDealQueryFragment;
import com.tellanix.m.biz.crcd.detail.CrcdDetailFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.biz.safecenter.accmanager.crcdmanager.EditTradePwdFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrcdCardListFragment extends BizFragment {
    /**
     * Accounts shown by the adapter, re-read from the "acctList" entry of SellingBankInfo's
     * response map and passed through Util.getCrcdList each time the list is built or refreshed.
     */
    private List<Map<String, String>> acctList;
    private AccountListAdapter adapter;
    private ListView listView;
    /**
     * Mode string from the "Tag" argument; a value outside the seven handled ones leaves the
     * default title, and taps then only store the account and card number.
     */
    private String tag;
    /**
     * Card number and alias of the last tapped row, kept in fields because doSucess and
     * showAcctDetail read them after the reply arrives.
     */
    private String cardNo;
    private String acctAlias;

    public CrcdCardListFragment() {
        setSlidingMode(SLIDING_MODE_LEFT_FULL);
    }

    /**
     * Sets the header title for the current tag and looks up the list view; it must run after tag
     * is read and before setupList, which uses listView.
     */
    private void initView() {
        if (tag.equals("acc_select")) {
            setHeadTitle(R.string.crcd_acc_select);
        } else if (tag.equals("bill_select")) {
            setHeadTitle(R.string.acc_myaccdetail);
        } else if (tag.equals("modify_pwd")) {
            setHeadTitle(R.string.edit_tradepass);
        } else if (tag.equals("auto_repay")) {
            setHeadTitle(R.string.crcd_auto_repay);
        } else if (tag.equals("TYPE_BILLSTAGE")) {
            setHeadTitle(R.string.title_crcd_billstage);
        } else if (tag.equals("TYPE_FLEXIBLESTAGE")) {
            setHeadTitle(R.string.title_crcd_flexiblestage);
        } else if (tag.equals("TYPE_STAGEQUERY")) {
            setHeadTitle(R.string.title_crcd_stagequery);
        }

        ((TextView) findViewById(R.id.tv_card_type)).setText(R.string.crcd_acc_name);
        listView = (ListView) findViewById(R.id.acclist_lv);
    }

    private void setupList() {
        acctList = (List<Map<String, String>>) SellingBankInfo.getInstance().getResponseData().get("acctList");
        acctList = Util.getCrcdList(acctList);

        adapter = new AccountListAdapter(mActivity, acctList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Row position indexes the adapter directly, so this map is the account entry
                // shown in that row.
                Map<String, String> accountInfo = (Map<String, String>) adapter.getItem(position);

                // 设置当前账户信息
                SafeCenterDataHolder.getInstance().setStringMap(accountInfo);
                // 当前账户卡号
                cardNo = accountInfo.get("acctNo");
                // The alias is only read when doSucess opens the trade-password screen.
                acctAlias = accountInfo.get("acctAlias");
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("cardNo", cardNo);

                // Account-detail mode shows a progress dialog and sends the "ts040301" request
                // with this fragment as callback; doSucess then dismisses the dialog and opens
                // CrcdDetailFragment.
                if (tag.equals("acc_select")) {
                    ProgressDialogHelper.getInstance().showDefault(mActivity);
                    // 请求获得用户账户信息列表
                    HttpManager.requestMBSServer(paramsMap, "ts040301", CrcdCardListFragment.this);
                } else if (tag.equals("bill_select")) {
                    // The dialog opened here is closed in doSucess, which dismisses it for every
                    // reply.
                    ProgressDialogHelper.getInstance().showDefault(mActivity);
                    // 请求获得用户账单信息列表
                    billDetail(cardNo);
                } else if (tag.equals("modify_pwd")) {
                    // Password mode shows no dialog here; when a "getToken" reply arrives,
                    // doSucess opens EditTradePwdFragment with the stored card number and alias.
                    getToken();
                } else if (tag.equals("auto_repay")) {
                    // Auto-repay mode sends no request and opens the agreement screen at once,
                    // passing the card number under "crcdBundlerNum".
                    CrcdAutoSettingAgreeFragment autoSettingAgreeFragment = new CrcdAutoSettingAgreeFragment();
                    Bundle bundle  = new Bundle();
                    bundle.putString("crcdBundlerNum", cardNo);
                    autoSettingAgreeFragment.setArguments(bundle);
                    addFragment(autoSettingAgreeFragment);
                } else if (tag.equals("TYPE_BILLSTAGE")) {
                    // The three instalment modes create a new CrcdStageController on each tap,
                    // pass the card number with null or empty strings for the other parameters,
                    // and show no dialog here.
                    new CrcdStageController(mActivity).queryBillStage(cardNo, null);
                } else if (tag.equals("TYPE_FLEXIBLESTAGE")) {
                    new CrcdStageController(mActivity).queryFlexibleStage(null, cardNo, "", "", "", "", "");
                } else if (tag.equals("TYPE_STAGEQUERY")) {
                    new CrcdStageController(mActivity).queryStageDetail(null, cardNo, "", "", "", "", "",
                            "");
                }
            }
        });
    }

    /**
     * Stores the whole reply map in CrcdStageCache as repay data, then opens the deal-query screen
     * for the card tapped last.
     */
    private void showAcctDetail(MBSResponse data) {
        Map<String, Object> dataMap = data.getData();
        CrcdStageCache.getInstance().setRepayDataMap(dataMap);

        CrcdAccDealQueryFragment accDealQueryFragment = new CrcdAccDealQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cardNo", cardNo);
        accDealQueryFragment.setArguments(bundle);
        addFragment(accDealQueryFragment);
    }

    /**
     * Writes the reply's "acctList" into the shared SellingBankInfo response map, so other readers
     * of that map see it too, then rebuilds this list from it.
     */
    private void refreshAcctList(MBSResponse data) {
        ProgressDialogHelper.getInstance().dismiss();
        DialogManager.getInstance().showMessage(mActivity,
                getString(R.string.input_error),
                getString(R.string.refresh_success));
        Map<String, Object> dataMap = data.getData();

        SellingBankInfo.getInstance().getResponseData()
                .put("acctList", dataMap.get("acctList"));

        refreshCrcdList();
    }

    /**
     * Re-reads the shared account list and hands it to the existing adapter; setupList must have
     * run first, since the adapter is created there.
     */
    private void refreshCrcdList() {
        acctList = (List<Map<String, String>>) SellingBankInfo.getInstance().getResponseData().get("acctList");
        acctList = Util.getCrcdList(acctList);
        adapter.setData(acctList);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // The progress dialog is dismissed for every reply before routing, including interface
        // codes not handled below.
        ProgressDialogHelper.getInstance().dismiss();
        BizFragment fragment = null;
        // 请求用户信息成功,跳转详细页面用户信息
        if ("ts040301".equals(requestBankInterface)) {
            Map<String, Object> dataMap = response.getData();
            SafeCenterDataHolder.getInstance().setObjectMap(dataMap);
            fragment = new CrcdDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("TAG", 1);
            fragment.setArguments(bundle);
            addFragment(fragment);
        } else if ("ts051001".equals(requestBankInterface)) {
            refreshAcctList(response);
        } else if ("ts040601".equals(requestBankInterface)) {
            showAcctDetail(response);
        } else if ("getToken".equals(requestBankInterface)) {
            fragment = new EditTradePwdFragment();
            Bundle bundle = new Bundle();
            bundle.putString("crcdBundlerNum", cardNo);
            bundle.putString("crcdBundlerAlias", acctAlias);
            fragment.setArguments(bundle);
            addFragment(fragment);
        }
        // The base class's result is returned whichever branch ran.
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.allfunction_list_fragment);
        // Tag must be read before initView and setupList, which both branch on it; if the fragment
        // has no arguments, getArguments() returns null and this line throws.
        tag = getArguments().getString("Tag");

        initView();
        setupList();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only RESULT_OK from a child screen reloads the rows from the shared map; other result
        // codes leave the list as it is.
        if (resultCode == RESULT_OK) {
            refreshCrcdList();
        }
    }

}
