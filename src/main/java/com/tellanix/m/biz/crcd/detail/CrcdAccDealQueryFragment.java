/*
 * Lists a credit card's bills month by month, starting from cached repayment data and loading one
 * older month on each footer pull. initView seeds the list with an unbilled row and the current
 * bill head, and fixes currentBillMonth as the anchor for all range checks. Footer pulls, item
 * taps and date-picker picks send requests through base-class helpers. doSucess routes each
 * response by its interface code: "ts040601" appends a month to bills, while "ts040501" and
 * "ts040401" store data in CrcdStageCache and open CrcdBillDetailFragment. queryMode, queryMonth
 * and oldestMonth are shared state that updateQueryState keeps in step after each load.
 */
package com.tellanix.m.biz.crcd.detail;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.biz.crcd.CrcdBaseFragment;
import com.tellanix.m.biz.crcd.CrcdStageCache;
import com.tellanix.m.biz.crcd.adapter.BillQueryAdapter;
import com.tellanix.m.biz.crcd.bill.StateType;
import com.tellanix.m.biz.crcd.repay.CrcdRepayFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrcdAccDealQueryFragment extends CrcdBaseFragment implements
        PullToRefreshView.OnFooterRefreshListener {

    private ListView listView;

    private PullToRefreshView refreshView;

    private BillQueryAdapter adapter;

    /**
     * Rows backing the adapter. Index 0 is the unbilled row and index 1 is the current bill; later
     * months are appended in the order their responses arrive.
     */
    private List<Map<String, Object>> bills = new ArrayList<Map<String, Object>>();

    /**
     * Month of the latest request. It starts as the bill head's month and moves back one month on
     * each footer pull.
     */
    private String queryMonth;

    /**
     * Earliest month loaded so far; onFooterRefresh steps back from it.
     */
    private String oldestMonth;

    private String newestMonth;

    private String cardNo;

    /**
     * Tells updateQueryState which end of the loaded range the result just received extends.
     */
    private QueryMode queryMode;

    private Dialog datePickerDialog;

    /**
     * Month of the cached bill head, fixed in initView. The date-picker checks, the picker's
     * starting date and the footer limit all measure from it.
     */
    private String currentBillMonth;

    /**
     * Static, so the 500 ms debounce in the date picker is shared by every instance of this
     * fragment in the process.
     */
    private static long lastClickTime = 0;

    private Calendar calendar = null;

    /**
     * NO covers the first load, when both range ends are the same month; LAST is set by footer
     * pulls.
     */
    enum QueryMode {
        NEXT, LAST, NO
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        cardNo = getArguments().getString("cardNo");
        setmHelpId(174);
        // Starts as NO so that the updateQueryState call in initView sets both range ends to the
        // current bill month.
        queryMode = QueryMode.NO;
        initView();
        bindListeners();
        return mMainView;
    }

    /**
     * Left-pads a number to two digits: 3 gives "03" and 11 stays "11". The picker's monthOfYear
     * is zero-based, so the caller adds one first.
     */
    private String padTwoDigits(int temp) {
        String str = temp + "";
        if (temp < 10) {
            str = "0" + str;
        } else {
            str = str + "";
        }
        return str;
    }

    private void initView() {
        addContentView(R.layout.crcd_bill_query_activity);
        setHeadTitle(R.string.acc_myaccdetail);
        refreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        refreshView.setScrollFooterAble(true);
        refreshView.getmFooterView().setVisibility(View.INVISIBLE);
        listView = (ListView) findViewById(R.id.listview);

        // This inflated layout is attached as a list footer and carries the calendar icon that
        // opens the date picker.
        View headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.crcd_bill_query_header_view, null);
        listView.addFooterView(headerView);
        View rilView = headerView.findViewById(R.id.rili_img);
        rilView.setEnabled(false);
        rilView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap and reused on later taps.
                if (null == datePickerDialog) {
                    datePickerDialog = createDatePickerDialog();
                }
                datePickerDialog.show();

            }
        });
        adapter = new BillQueryAdapter(mActivity, bills, cardNo);

        listView.setAdapter(adapter);
        // Relies on CrcdStageCache already holding repayment data, with a "billhead" map
        // containing "billYm" and a "notBillDate" value.
        Map<String, Object> repayDataMap = CrcdStageCache.getInstance()
                .getRepayDataMap();
        Map<String, Object> billMap = (Map<String, Object>) repayDataMap
                .get("billhead");
        // Synthetic row that carries the "notBillHead" marker and uses the unbilled date as its
        // billYm.
        Map<String, Object> noBillMap = new HashMap<String, Object>();
        noBillMap.put("notBillHead", "notBillHead");
        noBillMap.put("billYm", repayDataMap.get("notBillDate"));

        currentBillMonth = "" + billMap.get("billYm");
        bills.add(noBillMap);
        bills.add(billMap);

        adapter.updateData(bills);
        queryMonth = (String) billMap.get("billYm");
        // queryMode is NO here, so both range ends become the current bill month, and footer
        // loading may be switched off at once.
        updateQueryState();
    }

    /**
     * 判断是否为当前账单月
     */
    private boolean isCurrentBillMonth(String currentBillMonth) {
        if (currentBillMonth.equals(this.currentBillMonth)) {
            return true;
        }
        return false;
    }

    private void updateQueryState() {
        // Records the month just loaded as the new end of the range: NEXT moves the newest end,
        // LAST the oldest end, and NO sets both.
        switch (queryMode) {
            case NEXT:
                newestMonth = queryMonth;
                break;
            case LAST:
                oldestMonth = queryMonth;
                break;
            case NO:
                newestMonth = queryMonth;
                oldestMonth = queryMonth;
                break;
            default:
                break;
        }

        // Compares the month getlastMonth derives from queryMonth with the month getlast12Month
        // derives from currentBillMonth. When compareDateMon returns true, footer loading is
        // disabled and the footer, its text and its line are hidden, so onFooterRefresh can no
        // longer fire.
        String lastMonth0F = DataUtil.getlastMonth(queryMonth);
        String lastMonth12 = DataUtil.getlast12Month(currentBillMonth);
        if (DataUtil.compareDateMon(lastMonth0F, lastMonth12)) {
            refreshView.setScrollFooterAble(false);
            refreshView.getmFooterView().setVisibility(View.INVISIBLE);
            findViewById(R.id.pull_to_load_text).setVisibility(View.INVISIBLE);
            findViewById(R.id.view_foot_line).setVisibility(View.INVISIBLE);
        }

    }

    private void bindListeners() {
        refreshView.setOnFooterRefreshListener(this);
        adapter.setUnpaidClickListener(refreshItemClickListener);
        adapter.setBackQuickClickListener(repayItemClickListener);
        adapter.setBillStageClickListener(repayFallbackItemClickListener);
        adapter.setPaidClickListener(monthItemClickListener);
    }

    /**
     * Both repay listeners open CrcdRepayFragment with "flag" set to false and ignore the tapped
     * position.
     */
    private AdapterView.OnItemClickListener repayItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            CrcdRepayFragment repayFragment = new CrcdRepayFragment();
            Bundle args = new Bundle();
            args.putBoolean("flag", false);
            repayFragment.setArguments(args);
            addFragment(repayFragment);
        }

    };

    private AdapterView.OnItemClickListener repayFallbackItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            CrcdRepayFragment repayFragment = new CrcdRepayFragment();
            Bundle args = new Bundle();
            args.putBoolean("flag", false);
            repayFragment.setArguments(args);
            addFragment(repayFragment);
        }
    };

    /**
     * The progress dialog is shown before each request made in these listeners; doSucess dismisses
     * it as its first step.
     */
    private AdapterView.OnItemClickListener refreshItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            ProgressDialogHelper.getInstance()
                    .showDefault(getActivity());
            LogUtils.info("CrcdAccDealQueryFragment", cardNo);
            queryCardInfo(cardNo);
        }
    };

    private AdapterView.OnItemClickListener monthItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            ProgressDialogHelper.getInstance().showDefault(getActivity());
            // Uses the tapped position as an index into bills and converts that row's billYm with
            // DataUtil.getYYYYMM before querying.
            String billMonth = (String) (bills.get(position)).get("billYm");
            queryBillByDate(cardNo, DataUtil.getYYYYMM(billMonth));
        }
    };

    private Dialog createDatePickerDialog() {
        datePickerDialog = null;
        // The picker opens on the date that DataUtil derives from currentBillMonth.
        calendar = DataUtil
                .getCalendarWithDate(DataUtil.getcurrentDate(currentBillMonth));

        datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {

                        // A pick within 500 ms of the previous onDateSet call is dropped.
                        // lastClickTime is updated even for dropped picks, so in a run of quick
                        // calls only the first gets through.
                        long currentTimeMillis = System.currentTimeMillis();
                        // Builds the month as the year followed by the padded month; monthOfYear 2
                        // gives a string ending in "03".
                        String dateStr = year
                                + padTwoDigits((monthOfYear + 1));
                        if (currentTimeMillis - lastClickTime > 500) {

                            // Two range checks, each reporting through a message dialog. First,
                            // the no_than_nowdate message appears when
                            // compareDateMon(currentBillMonth, dateStr) holds. Next, the
                            // inner_twelve_month message appears when dateStr compares true
                            // against getLastMonth(currentBillMonth, -12). Only a month that
                            // passes both checks is requested.
                            if (DataUtil.compareDateMon(currentBillMonth,
                                    dateStr)) {
                                DialogManager.getInstance().showMessage(
                                        mActivity,
                                        getString(R.string.input_error),
                                        getString(R.string.no_than_nowdate));
                            } else if (DataUtil.compareDateMon(dateStr,
                                    DataUtil.getLastMonth(currentBillMonth, -12))) {
                                DialogManager.getInstance().showMessage(
                                        mActivity,
                                        getString(R.string.input_error),
                                        getString(R.string.inner_twelve_month));
                            } else {
                                ProgressDialogHelper.getInstance().showDefault(
                                        getActivity());
                                billDetail(cardNo, dateStr);
                            }
                        }
                        lastClickTime = currentTimeMillis;

                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)) {
            private int startYear = DataUtil.getCalendarWithDate(
                    currentBillMonth).get(Calendar.YEAR);
            private int startMonth = DataUtil.getCalendarWithDate(
                    currentBillMonth).get(Calendar.MONTH);

            @Override
            public void onDateChanged(DatePicker view, int year,
                    int monthOfYear, int dayOfMonth) {

            }
        };

        return datePickerDialog;
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface,
            String... extendInfos) {
        Map<String, Object> data = null;
        // Dismissed before branching, so any response, whatever its interface, closes the progress
        // dialog.
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts040601".equals(requestBankInterface)) {
            data = response.getData();
            Map<String, Object> billMap = (Map<String, Object>) data
                    .get("billhead");
            // Both branches call updateQueryState and then append the new bill head for every
            // QueryMode value, so the list grows by one row per "ts040601" response.
            if (isCurrentBillMonth(queryMonth)) {
                LogUtils.info("CrcdAccDealQueryFragment", queryMonth);
                updateQueryState();
                switch (queryMode) {
                    case NO:
                    case NEXT:
                    case LAST:
                        bills.add(billMap);
                        break;
                    default:
                        break;
                }
            } else {
                updateQueryState();
                switch (queryMode) {
                    case NO:
                    case NEXT:
                    case LAST:
                        bills.add(billMap);
                        break;
                    default:
                        break;
                }
            }
            adapter.updateData(bills);
        } else if ("ts040501".equals(requestBankInterface)) {
            data = response.getData();
            // CrcdBillDetailFragment reads this flex data for the NONE type, so it must be stored
            // before that fragment is added.
            CrcdStageCache.getInstance().setFlexDataMap(data);
            Bundle args = new Bundle();
            args.putSerializable("billType", StateType.NONE);
            args.putString("cardNo", cardNo);
            CrcdBillDetailFragment subFragment = new CrcdBillDetailFragment();
            subFragment.setArguments(args);
            addFragment(subFragment);
        } else if ("ts040401".equals(requestBankInterface)) {
            data = response.getData();
            // CrcdBillDetailFragment reads this detail data for the READY type, which this request
            // opens.
            CrcdStageCache.getInstance().setDetailDataMap(data);
            Bundle args = new Bundle();
            args.putSerializable("billType", StateType.READY);
            args.putString("cardNo", cardNo);
            CrcdBillDetailFragment subFragment = new CrcdBillDetailFragment();
            subFragment.setArguments(args);
            addFragment(subFragment);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Ends the pull animation at once; loading is shown through the progress dialog instead.
        refreshView.onFooterRefreshComplete();
        queryMode = QueryMode.LAST;
        // Steps one month back from the oldest loaded month and sets the mode to LAST, so the next
        // updateQueryState call moves oldestMonth to that month.
        queryMonth = DataUtil.getlastMonth(oldestMonth);
        ProgressDialogHelper.getInstance().showDefault(getActivity());
        billDetail(cardNo, DataUtil.getYYYYMM(queryMonth));
    }

}
