/*
 * Runs the first step of paying dues. It shows the user's accounts in a gallery, the name, work
 * unit and standard amount, and a two-column grid of quarters. All of this comes from
 * PartyDataHolder's account data. Picking a quarter runs checkPayable. When the checks pass, or a
 * dialog's confirm button is pressed, a token is requested. The getToken reply then opens
 * PartyConfirmFragment with selectedItem, the selected account and amountValue. Choosing another
 * card cancels the current request, clears the sub-account in SellingBankInfo and asks for that
 * account's balance.
 */
package com.tellanix.m.biz.party.pay;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.party.PartyDataHolder;
import com.tellanix.m.biz.party.quarter.PartyQuarter;
import com.tellanix.m.biz.party.quarter.PartyQuarterAdapter;
import com.tellanix.m.biz.tran.adapter.AccountCardAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.NumberUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MCustomCallery;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PartyInputFragment extends BizFragment implements
        AdapterView.OnItemSelectedListener {

    /**
     * Shows one card per entry of acctList, and reports selections to onItemSelected.
     */
    protected MCustomCallery fundGallery;

    /**
     * 账户列表
     */
    protected List<Map<String, String>> acctList;
    protected AccountCardAdapter acctAdapter;
    protected String selectedAcctNo;
    protected String selectedAcctType;

    /**
     * 可用余额
     */
    protected String balance;

    private TextView nameText;
    private TextView unitText;
    private MCombinEditText amountInput;
    private RecyclerView recyclerView;

    private String custName;
    private String workUnit;
    private String paymentStandard;
    /**
     * The trimmed amount text. It is refreshed by amountCallBack and again in checkPayable, and
     * goConfirm passes it on unchanged.
     */
    private String amountValue;

    /**
     * The quarter that goConfirm sends on. An overdue-redirect dialog can replace it with the
     * earliest overdue quarter.
     */
    private PartyQuarter selectedItem;
    /**
     * A flat list that mixes header rows (item type 1) with quarter rows (type 2). Indexes match
     * adapter positions, and the row click handler relies on that.
     */
    private List<PartyQuarter> itemList;
    private PartyQuarterAdapter itemAdapter;

    /**
     * The gallery position last chosen. It is applied to the card adapter only when the balance
     * reply arrives.
     */
    protected int selectedIndex = 0;
    /**
     * 交易金额
     */
    private MCombinEditText.RMBEditCallBack amountCallBack = new MCombinEditText.RMBEditCallBack() {
        @Override
        public void callBack(String amount) {
            // The callback's own argument is ignored, and the field's current text is read
            // instead.
            amountValue = amountInput.getText().trim();
        }
    };

    private void initViews() {
        fundGallery = (MCustomCallery) findViewById(R.id.gallery_fund);
        fundGallery.getGallery().setSlidingPaneLayout(
                mActivity.getSlidingPaneLayout());
        nameText = (TextView) findViewById(R.id.tv_name);
        unitText = (TextView) findViewById(R.id.tv_address);
        amountInput = (MCombinEditText) findViewById(R.id.et_amount);
        amountInput.setHint("请输入金额");
        amountInput.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
        amountInput.setAlwaysShow(true);
        // Text edits and focus changes both refresh amountValue.
        amountInput.setOnTextChangeListener(amountCallBack, true);
        amountInput.setOnFocusChangeListener(amountCallBack, true);
    }

    public static void open(BizFragment parent) {
        PartyInputFragment fragment = new PartyInputFragment();
        parent.addFragment(fragment);
    }

    private void onItemPicked(PartyQuarter item) {
        if (checkPayable(item)) {
            getToken();
        }
    }

    private void showError(String message, View.OnClickListener listener) {
        DialogManager.getInstance().showMessageWithListener(mActivity,
                getString(R.string.input_error), message, listener);
    }

    /**
     * Expects one inner list per group of quarters. Each group adds a full-width header, then one
     * row per quarter map. The header's year is overwritten by each map, so it keeps the last one.
     * For example, [[{2018,1},{2018,2}]] gives header 2018, then 20181 and 20182. A null dataList
     * leaves itemList unset. A null group returns early and skips initRecycler, so the grid is
     * never built.
     */
    private void buildItems(List<Object> dataList) {
        if (dataList == null) {
            return;
        }
        itemList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            List<Map<String, String>> element = (List<Map<String, String>>) dataList.get(i);
            if (element == null) {
                return;
            }
            PartyQuarter header = new PartyQuarter();
            header.setItemType(1);
            itemList.add(header);
            for (int j = 0; j < element.size(); j++) {
                Map<String, String> item = element.get(j);
                String year = item.get("year");
                header.setYear(year);
                String quarter = item.get("quarter");
                String amount = item.get("amount");
                String status = item.get("status");

                PartyQuarter it = new PartyQuarter();
                it.setItemType(2);
                // The id joins year and quarter as text: year "2018" with quarter "2" gives
                // "20182". findEarliestOverdue() compares these ids numerically.
                it.setId(year + quarter);
                it.setYear(year);
                it.setQuarter(quarter);
                it.setAmount(amount);
                it.setStatus(status);
                itemList.add(it);
            }
        }
        initRecycler();
    }

    /**
     * Needs initViews first, and needs at least one account, because entry currentIndex is read
     * without a size check.
     */
    private void initData() {
        acctList = PartyDataHolder.getInstance().getAccounts();
        acctAdapter = new AccountCardAdapter(mActivity, acctList);
        fundGallery.setAdapter(acctAdapter);
        fundGallery.setOnItemSelectedListener(this);

        int currentIndex = 0;
        for (int i = 0; i < acctList.size(); i++) {
            String acctNo = acctList.get(i).get("acctNo");
            // The "" + concatenation keeps a missing acctNo from throwing. On first open,
            // selectedAcctNo is null, so no entry matches and the first card is selected.
            if (("" + acctNo).equals(selectedAcctNo)) {
                currentIndex = i;
                break;
            }
        }
        fundGallery.setSelection(currentIndex);
        selectedAcctNo = acctList.get(currentIndex).get("acctNo");
        selectedAcctType = acctList.get(currentIndex).get("acctType");

        acctAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens account details only while SellingBankInfo holds a sub-account. That value
                // is stored by the ts020101 reply and cleared in onItemSelected.
                boolean subAcct = SellingBankInfo.getInstance()
                        .hasSubAcct();
                if (subAcct) {
                    AccDetailFragment fragment = new AccDetailFragment();
                    addFragment(fragment);
                }
            }
        });

        Map<String, Object> data = PartyDataHolder.getInstance().getAccountData();
        if (data != null) {
            // Missing keys turn into the text "null" through the concatenation.
            custName = "" + data.get("custName");
            workUnit = "" + data.get("partyWorkUnit");
            paymentStandard = "" + data.get("paymentStandard");
            List<Object> dataList = (List<Object>) data.get("partyPayList");
            buildItems(dataList);

            nameText.setText(custName);
            unitText.setText(workUnit);
            // The standard amount pre-fills the amount field, so leaving it unchanged passes the
            // minimum check.
            amountInput.setText(MTextSpanUtile.getSpannableString(paymentStandard));
            amountInput.setOnFocusChangeListener(amountCallBack, true);
        }
    }

    private void showConfirm(String message, View.OnClickListener listener) {
        DialogManager.getInstance().showSingleButtonDialog(mActivity,
                getString(R.string.input_error), message, listener);
    }

    /**
     * 前置检查，查看该正常交费,如果不正常，给出提示
     *
     * @param item 当前选中的条目
     * @return 可以直接交费时为true
     */
    private boolean checkPayable(PartyQuarter item) {
        // Checks run in a fixed order. Status "4" is rejected with no message. An amount below
        // paymentStandard is rejected; 15 against 20 shows the error even when the quarter is not
        // yet due. Status "0" means not yet due. Status "2" asks whether to pay again. Otherwise,
        // an earlier overdue quarter redirects payment. Only when none apply does it return true
        // and let the caller fetch the token.
        final String status = item.getStatus();
        if ("4".equals(status)) {
            return false;
        }
        // Stored before any dialog, so the already-paid confirm path sends this item to goConfirm.
        selectedItem = item;
        amountValue = amountInput.getText().trim();
        if (DoubleUtil.valueOf(amountValue) < DoubleUtil
                .valueOf(paymentStandard)) {
            showError(String.format("交费金额不可低于标准金额，%s元", paymentStandard),
                    null);
            return false;
        }
        if ("0".equals(status)) {
            showError("未到该季度交费", null);
            return false;
        }

        if ("2".equals(status)){
            showConfirm("您已交过费用，是否重新交费", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (R.id.btn_confirm == v.getId()) {
                        getToken();
                    }
                }
            });
            return false;
        }else{
            // Headers also go through this scan, but their id is null and they are skipped.
            final PartyQuarter earliest = findEarliestOverdue();
            LogUtils.info("Party", "最早的逾期==" + earliest);
            if (earliest != null && !earliest.getId().equals(item.getId())) {
                showConfirm("您上季度党费逾期未交，请先交费！", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (R.id.btn_confirm == v.getId()) {
                            // Confirming pays the earliest overdue quarter instead of the one the
                            // user picked.
                            selectedItem = earliest;
                            getToken();
                        }
                    }
                });
                return false;
            }
        }
        return true;
    }

    private void initRecycler() {
        // With two spans, each header fills a row and quarters sit two per row.
        GridLayoutManager recyclerViewLayoutManager = new GridLayoutManager(mActivity, 2);
        recyclerViewLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // The position check keeps a position past the end of itemList from being read,
                // and gives it a single span.
                if (position < itemList.size()
                        && itemList.get(position).getItemType() == 1) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        //实例化Adapter
        itemAdapter = new PartyQuarterAdapter(mActivity, itemList);
        recyclerView.setAdapter(itemAdapter);
        //定义itemAdapter监听器并设置方法
        itemAdapter.setItemClickListener(new PartyQuarterAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id, Object data) {
                PartyQuarter item = itemList.get(position);
                if (StringUtil.isNullOrEmpty(item.getQuarter())) {
                    // 选择的是分割线，忽略
                    return;
                }

                onItemPicked(item);
            }
        });
    }

    /**
     * Returns the status "3" quarter with the smallest numeric id, or null if there is none. For
     * example, ids 20181 and 20174 both overdue give 20174. On equal ids, the first one in the
     * list wins.
     */
    private PartyQuarter findEarliestOverdue() {
        PartyQuarter earliest = null;
        int id = Integer.MAX_VALUE;
        for (int i = 0; i < itemList.size(); i++) {
            PartyQuarter item = itemList.get(i);
            String itemId = item.getId();
            String status = item.getStatus();
            if (itemId != null) {
                int itemIdInt = NumberUtil.valueOf(itemId);
                if ("3".equals(status) && itemIdInt < id) {
                    earliest = item;
                    id = itemIdInt;
                }
            }
        }
        return earliest;
    }

    private void goConfirm() {
        // The amount is passed as the text typed in amountInput.
        PartyConfirmFragment.show(this, selectedItem,
                selectedAcctNo, selectedAcctType, amountValue);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        // Only the getToken reply moves on to confirmation. The ts020101 reply stores the
        // sub-account data and balance.
        if ("getToken".equals(requestBankInterface)) {
            goConfirm();
        } else if ("ts020101".equals(requestBankInterface)) {
            Map<String, Object> data = response.getData();
            SellingBankInfo.getInstance().setSubAcct(data);
            balance = (String) data.get("balance");
            // The card is highlighted only once the balance for selectedIndex has arrived.
            acctAdapter.setSelectedPosition(selectedIndex);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle("交党费");
        addContentView(R.layout.party_input_fragment);
        initViews();
        initData();
        return mMainView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // The request in flight is stopped before a balance query starts for the newly chosen
        // account.
        HttpManager.stopCurrentRequest();
        selectedIndex = position;
        selectedAcctNo = acctList.get(position).get("acctNo");
        selectedAcctType = acctList.get(position).get("acctType");
        // The sub-account stays cleared until the ts020101 reply for the new account stores it
        // again.
        SellingBankInfo.getInstance().setSubAcct(
                (Map<String, Object>) null);
        requestGetBalance(selectedAcctNo);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
