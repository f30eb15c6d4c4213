/*
 * Shows the transaction lines of one bill and lets the user sort them by amount or by date. The
 * "billType" argument chooses the data source. READY reads "billInfo" from the detail data in
 * CrcdStageCache, and NONE reads "notBillInfo" from the flex data; CrcdAccDealQueryFragment stores
 * both before opening this screen. Each sort column keeps an arrow image and a direction flag. A
 * tap hides the other column's arrow, sorts bills through SortUtil with a comparator built for
 * that tap, then refreshes the adapter. The submit button opens the repayment screen.
 */
package com.tellanix.m.biz.crcd.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.biz.crcd.CrcdBaseFragment;
import com.tellanix.m.biz.crcd.CrcdStageCache;
import com.tellanix.m.biz.crcd.adapter.BillDetailAdapter;
import com.tellanix.m.biz.crcd.bill.StateType;
import com.tellanix.m.biz.crcd.repay.CrcdRepayFragment;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.sortutil.SortUtil;
import com.tellanix.m.utils.sortutil.comparator.AmountComparator;
import com.tellanix.m.utils.sortutil.comparator.DateComparator;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CrcdBillDetailFragment extends CrcdBaseFragment {

    private ListView billListView;

    private BillDetailAdapter billAdapter;

    private List<Map<String, Object>> bills;

    private Button submitBtn;

    private ImageView amountFlagImg;

    private ImageView timeImg;

    /**
     * Meaningful only while amountFlagImg is visible; the first tap on the amount column resets it
     * to false.
     */
    private boolean sortByAmountDesc;

    private boolean sortByDateDesc;

    /**
     * Stays READY when the fragment has no arguments.
     */
    private StateType billType = StateType.READY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setmHelpId(174);
        initView();
        initListener();
        return mMainView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.submitBtn) {
            // 还款
            CrcdRepayFragment repayFragment = new CrcdRepayFragment();
            Bundle args = new Bundle();
            args.putBoolean("flag", false);
            repayFragment.setArguments(args);
            args.putSerializable("billType", billType);
            addFragment(repayFragment);

        } else if (id == R.id.amount_view) {
            timeImg.setVisibility(View.INVISIBLE);
            // Arrow visibility doubles as sort state. A hidden arrow means this column is not the
            // active sort, so the first tap sorts with desc false and shows the xiangxia arrow.
            // Later taps flip desc and swap between the two arrow images.
            switch (amountFlagImg.getVisibility()) {
                case View.INVISIBLE:
                    sortByAmountDesc = false;
                    sortByAmount(sortByAmountDesc);
                    amountFlagImg.setVisibility(View.VISIBLE);
                    amountFlagImg.setImageResource(R.drawable.xiangxia);
                    break;
                case View.VISIBLE:
                    sortByAmountDesc = !sortByAmountDesc;
                    sortByAmount(sortByAmountDesc);
                    if (sortByAmountDesc) {
                        amountFlagImg.setImageResource(R.drawable.xaingshang);
                    } else {
                        amountFlagImg.setImageResource(R.drawable.xiangxia);
                    }

                    break;
            }
        } else if (id == R.id.querytiem_view) {
            // Same toggle as the amount column, using timeImg and sortByDateDesc. Hiding the
            // amount arrow means the next amount tap starts again from desc false.
            amountFlagImg.setVisibility(View.INVISIBLE);
            switch (timeImg.getVisibility()) {
                case View.INVISIBLE:
                    sortByDateDesc = false;
                    sortByDate(sortByDateDesc);
                    timeImg.setVisibility(View.VISIBLE);
                    timeImg.setImageResource(R.drawable.xiangxia);
                    break;
                case View.VISIBLE:

                    sortByDateDesc = !sortByDateDesc;
                    sortByDate(sortByDateDesc);
                    if (sortByDateDesc) {
                        timeImg.setImageResource(R.drawable.xaingshang);
                    } else {
                        timeImg.setImageResource(R.drawable.xiangxia);
                    }

                    break;
            }
        }

    }

    /**
     * Sorts on "transDate", parsed with the comparator's sdf. A string that fails to parse is
     * logged and yields null for that row.
     */
    private void sortByDate(boolean desc) {
        DateComparator dateComparator = new DateComparator() {
            @Override
            public Date getDate(Map bill) {
                String str = (String) bill.get("transDate");
                try {
                    return sdf.parse(str);
                } catch (ParseException e) {
                    LogUtils.error("CrcdBillDetailActivity", e.toString());
                }
                return null;
            }
        };
        dateComparator.setUp(desc);
        SortUtil.sortList(bills, dateComparator);
        billAdapter.notifyDataSetChanged();
    }

    /**
     * Sorts on "transAmt", converted by DoubleUtil.valueOf and wrapped in a BigDecimal for
     * comparison.
     */
    private void sortByAmount(boolean desc) {
        AmountComparator amountComparator = new AmountComparator() {
            @Override
            public BigDecimal getAmount(Map<String, Object> bill) {
                String str = (String) bill.get("transAmt");
                return BigDecimal.valueOf(Double.valueOf(DoubleUtil.valueOf(str)));
            }
        };
        amountComparator.setUp(desc);
        SortUtil.sortList(bills, amountComparator);
        billAdapter.notifyDataSetChanged();

    }

    private void initView() {
        addContentView(R.layout.crcd_bill_query_detail_activity);
        amountFlagImg = (ImageView) findViewById(R.id.amount_flag_img);
        timeImg = (ImageView) findViewById(R.id.time_img);

        findViewById(R.id.ll_consume_pay).setVisibility(View.GONE);
        hideSortArrows();
        billListView = (ListView) findViewById(R.id.crcd_bill_detail_lv);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        if (null != getArguments()) {
            billType = (StateType) getArguments().get("billType");
        }
        String cardNo = null != getArguments() ? getArguments().getString("cardNo") : null;
        // Only READY and NONE load rows and build an adapter; any other type returns before the
        // list is given one.
        switch (billType) {
            case READY:
                setHeadTitle(R.string.card_crcd_readybill);
                Map<String, Object> detailDataMap = CrcdStageCache.getInstance()
                        .getDetailDataMap();
                bills = (List<Map<String, Object>>) detailDataMap
                        .get("billInfo");
                LogUtils.info(cardNo, bills.toString());
                billAdapter = new BillDetailAdapter(getActivity(), bills);
                break;
            case NONE:
                setHeadTitle(R.string.card_crcd_nobill);
                Map<String, Object> flexData = CrcdStageCache.getInstance()
                        .getFlexDataMap();
                bills = (List<Map<String, Object>>) flexData.get("notBillInfo");
                billAdapter = new BillDetailAdapter(getActivity(), bills);
                break;
            default:
                return;
        }
        billListView.setAdapter(billAdapter);
    }

    /**
     * Registers this fragment as the click handler for the submit button and both sort headers;
     * onClick tells them apart by view id.
     */
    private void initListener() {
        submitBtn.setOnClickListener(this);
        findViewById(R.id.amount_view).setOnClickListener(this);
        findViewById(R.id.querytiem_view).setOnClickListener(this);
    }

    private void hideSortArrows() {
        amountFlagImg.setVisibility(View.INVISIBLE);
        timeImg.setVisibility(View.INVISIBLE);
    }

}
