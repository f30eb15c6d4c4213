/*
 * Two-tab list of the user's financing holdings. The left tab starts from a serialized response
 * passed in the argument "holdList", and later pages come from ts100401 at 10 rows each. The right
 * tab pages through ts100601 over the last 12 months. Tapping a holding opens a dialog for either
 * an added purchase or a redemption; both wait for a token reply, then open
 * PurchaseFinancingFragment (after a ts100102 product query) or FinancingRedeemFragment. A banner
 * shows how many products are still processing and opens FinancingProDealingFragment. The fields
 * clickPosition and tokenAction carry the dialog choice across to the asynchronous token reply.
 */
package com.tellanix.m.biz.financing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BaseTabListFragment;
import com.tellanix.m.biz.financing.FinancingController;
import com.tellanix.m.biz.financing.adapter.FinancingProAdapter;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.financing.invest.FinanceProductCache;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.NumberUtil;
import com.tellanix.m.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 理财产品列表
 */

public class FinancingProFragment extends BaseTabListFragment {

    /**
     * Created once in loadHoldList over holdList; later pages are appended to that same list and
     * this adapter is notified.
     */
    private FinancingProAdapter holdAdapter;
    /**
     * Index into holdList of the holding picked in the dialog, read when the token reply arrives.
     */
    private int clickPosition;

    /**
     * Decides what the getToken reply does: 2 means purchase, 1 means redeem, and 0 means nothing
     * has been chosen yet.
     */
    private int tokenAction = 0;

    private List<Map<String, String>> holdList;

    /**
     * Parses the first page from the response string in the arguments. Empty data shows the
     * no-record view and leaves holdAdapter null.
     */
    private void loadHoldList() {
        Bundle args = getArguments();
        MBSResponse response = getMBSResponse(args.getString("holdList"));
        Map<String, Object> data = response.getData();
        if (data == null || data.size() == 0) {
            noRecord();
            return;
        }
        // Adding "" turns the Object into a string for NumberUtil.valueOf, whether the reply holds
        // it as a number or as text.
        totalLeft = NumberUtil.valueOf(data.get("totalNum") + "");
        LogUtils.debug("hce", "totalLeft1  ===  "+totalLeft);
        holdList = (List<Map<String, String>>) data.get("holdList");

        holdAdapter = new FinancingProAdapter(mActivity, holdList);
        // Page 0 is treated as the first page, as in refreshClick, so the first load-more asks for
        // page 1.
        leftPage = 1;

        setCheckLeftBtn();
    }

    private void requestHoldPage(int page) {
        Map<String, String> data = new HashMap<>();
        data.put("curPage", page + "");
        data.put("showNum", "10");
        HttpManager.requestMBSServer(data, "ts100401", FinancingProFragment.this);
    }

    private void showDealingInfo(Map<String, Object> data) {
        // The cache is updated before the visibility check, so FinancingProDealingFragment always
        // reads the latest goingList; a null, empty or "0" totNum hides the banner.
        String totNum = (String) data.get("totNum");
        FinanceProductCache.getInstance().setDealingProducts((List<Map<String, String>>) data.get("goingList"));

        View dealingLayout = findViewById(R.id.ll_finance_dealing);
        TextView dealingText = (TextView) findViewById(R.id.tv_finance_dealing);

        if (StringUtil.isNullOrEmpty(totNum) || "0".equals(totNum)) {
            dealingLayout.setVisibility(View.GONE);
        } else {
            dealingLayout.setVisibility(View.VISIBLE);
            dealingText.setText(getString(R.string.finance_dealing, totNum));
            dealingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinancingProDealingFragment dealingFragment = new FinancingProDealingFragment();
                    addFragment(dealingFragment);
                }
            });
        }
    }

    private boolean isSpecialTemplate(String template) {
        if ("1102".equals(template)){
            return true;

        }
        return false;
    }

    private void requestExpiredPage(int page) {
        Map<String, String> data = new HashMap<>();
        // Today's date as yyyyMMdd is the end date, and DataUtil.getlast12Month derives the start
        // date from it.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        data.put("startDate", DataUtil.getlast12Month(today));
        data.put("endDate", today);
        data.put("curPage", page + "");
        data.put("showNum", "10");

        HttpManager.requestMBSServer(data, "ts100601", FinancingProFragment.this);
    }

    private void showActionDialog(final int position) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.financing_market_dialog, null);
        Button purchaseBtn = (Button) view.findViewById(R.id.btn1);
        purchaseBtn.setText(R.string.financing_increase_purchase);
        Button redeemBtn = (Button) view.findViewById(R.id.btn2);
        redeemBtn.setText(R.string.financing_payback);
        Button cancelBtn = (Button) view.findViewById(R.id.btn_cancle);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is saved in a field because the action happens later, in the
                // asynchronous token reply.
                clickPosition = position;
                switch (view.getId()) {
                    case R.id.btn_cancle:
                        break;
                    case R.id.btn1:
                        // 追加申购
                        tokenAction = 2;
                        ProgressDialogHelper.getInstance().showDefault(mActivity);
                        HttpManager.requestMBSServer(null, "getToken", FinancingProFragment.this);
                        break;
                    case R.id.btn2:
                        // 继续赎回
                        tokenAction = 1;
                        getToken();
                        break;
                }
                // Every button closes the dialog; cancel does nothing else.
                DialogManager.getInstance().dismiss();
            }
        };

        purchaseBtn.setOnClickListener(onClickListener);
        redeemBtn.setOnClickListener(onClickListener);
        cancelBtn.setOnClickListener(onClickListener);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                DialogManager.getInstance().dismiss();
                // Returning false lets the touch go on to the buttons after the dialog is
                // dismissed.
                return false;
            }
        });

        DialogManager.getInstance().showViewWithCancelable(mActivity, view, true);
    }

    private void goRedeem(int position){
        // Copies the chosen holding's fields as strings for the redeem screen, which reports back
        // through onFragmentResult with request code 1.
        Map<String, String> product = holdList.get(position);
        Bundle args = new Bundle();
        args.putString("prdName", product.get("prdName"));
        args.putString("prdCode", product.get("prdCode"));
        args.putString("prdTemplate", product.get("prdTemplate"));
        args.putString("endDate", product.get("endDate"));
        args.putString("cost", product.get("cost"));
        args.putString("modelComment", product.get("modelComment"));
        args.putString("interestDays", product.get("interestDays"));
        args.putString("psubUnit", product.get("psubUnit"));
        args.putString("vol", product.get("vol"));
        args.putString("bankAcctNo", product.get("bankAcctNo"));
        args.putString("useVol", product.get("useVol"));
        args.putString("nav", product.get("nav"));
        args.putString("issDate", product.get("issDate"));


        FinancingRedeemFragment redeemFragment = new FinancingRedeemFragment();
        redeemFragment.setArguments(args);
        addFragmentForResult(redeemFragment, 1);
    }

    private void goPurchase(int position){
        Map<String, String> request = new HashMap<>();
        Map<String, String> product = holdList.get(position);
        request.put("prdCode", product.get("prdCode"));
        // Uses the first non-union account; an empty list would throw IndexOutOfBoundsException
        // here.
        request.put("acctNo", SellingBankInfo.getInstance().getNonUnionAcctList().get(0).get("acctNo"));

        ProgressDialogHelper.getInstance().showDefault(mActivity);
        HttpManager.requestMBSServer(request, "ts100102", FinancingProFragment.this);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        Map<String, Object> data = response.getData();
        if ("ts221002".equals(requestBankInterface)){
            showDealingInfo(data);
        }else if ("getToken".equals(requestBankInterface)){
            // For a purchase the progress dialog stays up because ts100102 follows; for a redeem
            // it is dismissed since the next screen opens straight away.
            if (tokenAction == 2){
                goPurchase(clickPosition);
            }else if (tokenAction == 1){
                ProgressDialogHelper.getInstance().dismiss();
                goRedeem(clickPosition);
            }
        }else if ("ts100102".equals(requestBankInterface)){
            ProgressDialogHelper.getInstance().dismiss();
            // The product reply is handed over through a static field on
            // PurchaseFinancingFragment, not through arguments.
            PurchaseFinancingFragment.productInfo = response.getData();
            PurchaseFinancingFragment purchaseFragment = new PurchaseFinancingFragment();
            addFragmentForResult(purchaseFragment, 1);
        }else if (part == part_left) {
            xListView.stopLoadMore();
            List<Map<String, String>> data1 = data == null ? null : (List<Map<String, String>>) data.get("holdList");
            // With no initial list, a null page or an empty page, load-more is switched off and
            // nothing is appended.
            if (holdList == null || data1 == null || data1.size() == 0) {
                xListView.setPullLoadEnable(false);
                return super.doSucess(response, requestBankInterface, extendInfos);
            }
            holdList.addAll(data1);
            // For example, with totalLeft 25 and 10 rows per page, the list grows 10, then 20
            // (leftPage goes to 2), then 25, at which point loading stops.
            if (holdList.size() == totalLeft)
                xListView.setPullLoadEnable(false);
            else {
                leftPage++;
                xListView.setPullLoadEnable(true);
            }

            holdAdapter.notifyDataSetChanged();
        }else if ("ts100401".equals(requestBankInterface)){
            if (data == null || data.size() == 0) {
                xListView.setPullLoadEnable(false);
                return super.doSucess(response, requestBankInterface, extendInfos);
            }

            totalLeft = NumberUtil.valueOf(data.get("totalNum") + "");
            LogUtils.debug("hce", "totalLeft2  ===  "+totalLeft);
            holdList = (List<Map<String, String>>) data.get("holdList");

            requestExpiredPage(0);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        String status = response.getStatus();
        // These two status codes return true at once and skip the base filter entirely.
        if ("E020101001905".equals(status) || "E020102300001".equals(status)) {
            return true;
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.financing_mypro);
        setmHelpId(162);
        leftRb.setText(R.string.financing_current_own);
        rightRb.setText(R.string.financing_expired);
        // part is set before loading so that later paging replies route to the holdings branch of
        // doSucess.
        part = part_left;

        msgProductRg.setVisibility(View.GONE);
        connSuccess();
        loadHoldList();
        // In-process products are queried only after the holdings list has been built.
        new FinancingController(this).queryDealingProducts(this);
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // When a child screen reports OK this list closes as well, then the base handling still
        // runs.
        if (resultCode == RESULT_OK){
            removeSelf();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void refreshClick() {
        requestHoldPage(0);
    }

    @Override
    protected void setCheckLeftBtn() {
        super.setCheckLeftBtn();
        // A null holdList means the arguments carried no data, and an empty one means no holdings;
        // both show the no-record view.
        if (holdList != null) {
            if (holdList.size() == 0) {
                noRecord();
                return;
            }
            connSuccess();
            // Load-more stays on until the number of loaded rows equals the server's totalNum.
            if (holdList.size() == totalLeft)
                xListView.setPullLoadEnable(false);
            else
                xListView.setPullLoadEnable(true);
            xListView.setAdapter(holdAdapter);
            xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // List positions are one ahead of holdList, so row i maps to index i - 1.
                    // Template "1102" holdings open no dialog.
                    String template = holdList.get(i - 1).get("prdTemplate");
                    if (isSpecialTemplate(template)) {
                        return;
                    }
                    showActionDialog(i - 1);
                }
            });
        } else {
            noRecord();
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the next page for the active tab, using leftPage or rightPage.
        if (part == part_left) {
            requestHoldPage(leftPage);
        } else if (part == part_right) {
            requestExpiredPage(rightPage);
        }
    }
}
