/*
 * Shows the fee table for one fund, built from the server response passed under KEY_DATA by
 * startFragment. loadFees sorts each entry of fundYieldList by businCode into subscription (20),
 * purchase (22) or redemption (24) rows, and fillFeeItem turns each entry into a display row.
 * buildItems then frames the three lists with a title row and a header row each, and
 * FundFeeAdapter shows the result in the RecyclerView. The buy and invest buttons follow the same
 * login-and-resume flow as the detail screen, using pendingAction and loginSuccess.
 */
package com.tellanix.m.biz.fund.market;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.fund.market.adapter.FundFeeAdapter;
import com.tellanix.m.biz.fund.market.adapter.FundFeeItem;
import com.tellanix.m.biz.login.LoginFragment;
import com.tellanix.m.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FundMarketFeeFragment extends BizFragment {

    private RecyclerView recyclerView;

    /**
     * Created only when fundYieldList has entries; otherwise the RecyclerView has no adapter and
     * stays empty.
     */
    private FundFeeAdapter adapter;
    private List<FundFeeItem> feeItems;
    private int pendingAction = -1;

    /**
     * Builds three sections in fixed order, each a type-1 title, a highlighted type-2 header, then
     * that section's rows. For example, 0 subscription, 2 purchase and 1 redemption rows give 3 +
     * 3 + 3 = 9 items. An empty section still shows its title and header.
     */
    private List<FundFeeItem> buildItems(List<FundFeeItem> list1, List<FundFeeItem> list2, List<FundFeeItem> list3) {
        List<FundFeeItem> items = new ArrayList<FundFeeItem>();

        FundFeeItem item = new FundFeeItem();
        item.setItemType(1);
        item.setTitle("认购费");
        items.add(item);

        item = new FundFeeItem();
        item.setItemType(2);
        item.setHighlighted(true);
        item.setValue1("购买金额");
        item.setValue2("原费率");
        item.setValue3("优惠后费率");
        items.add(item);

        items.addAll(list1);

        item = new FundFeeItem();
        item.setItemType(1);
        item.setTitle("申购费");
        items.add(item);

        item = new FundFeeItem();
        item.setItemType(2);
        item.setHighlighted(true);
        item.setValue1("购买金额");
        item.setValue2("原费率");
        item.setValue3("优惠后费率");
        items.add(item);

        items.addAll(list2);

        item = new FundFeeItem();
        item.setItemType(1);
        item.setTitle("赎回费");
        items.add(item);

        // The redemption header has only two columns, matching redemption rows, whose third value
        // is left empty.
        item = new FundFeeItem();
        item.setItemType(2);
        item.setHighlighted(true);
        item.setValue1("持有期限");
        item.setValue2("费率");
        items.add(item);

        items.addAll(list3);

        return items;
    }


    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        findViewById(R.id.btn_fund_buy).setOnClickListener(this);
        findViewById(R.id.btn_fund_invest).setOnClickListener(this);
    }

    /**
     * The caller adds the new fragment through its own addFragment. serverData is read back from
     * the arguments in onCreateView.
     */
    public static void startFragment(BizFragment fragment, String serverData) {
        BizFragment fragment1 = new FundMarketFeeFragment();
        Bundle args = new Bundle();
        args.putString("KEY_DATA", serverData);
        fragment1.setArguments(args);
        fragment.addFragment(fragment1);
    }

    private void loadFees(String data) {
        Map dataMap = getMBSResponse(data).getData();
        // An unchecked cast: a missing or empty fundYieldList skips the whole table build.
        List<Map<String, String>> infoList = (List<Map<String, String>>) dataMap.get("fundYieldList");

        if (infoList != null && infoList.size() > 0) {
            List<FundFeeItem> subscribeItems = new ArrayList<FundFeeItem>();
            List<FundFeeItem> purchaseItems = new ArrayList<FundFeeItem>();
            List<FundFeeItem> redeemItems = new ArrayList<FundFeeItem>();

            for (int i = 0; i < infoList.size(); i++) {
                Map<String, String> map = infoList.get(i);

                // 0认购 2申购 4赎回
                String businCode = map.get("businCode");
                // Entries whose businCode is null or any other value are dropped. Rows keep their
                // order from the response.
                if ("20".equals(businCode)) {
                    fillFeeItem(map, subscribeItems, true);
                } else if ("22".equals(businCode)) {
                    fillFeeItem(map, purchaseItems, true);
                } else if ("24".equals(businCode)) {
                    // Redemption rows pass false, so their discount column stays empty.
                    fillFeeItem(map, redeemItems, false);
                }
            }

            feeItems = buildItems(subscribeItems, purchaseItems, redeemItems);
            adapter = new FundFeeAdapter(mActivity, feeItems);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * The row is added before it is filled; since the list holds the same object, the setters
     * below still show up in the list.
     */
    private void fillFeeItem(Map<String, String> map, List<FundFeeItem> items, boolean hasDiscount) {
        FundFeeItem item = new FundFeeItem();
        item.setItemType(2);
        item.setEmphasized(true);
        items.add(item);

        String feePolicy = map.get("feePolicy");         // 收费策略(Select)0：常规费率 1：阶梯费率 2:持有期费率 3：固定费率
        String timeSectionType = map.get("timeSectionType");        // 时间段类型(Select)0：年 1：月 2：日
        // Missing fee values default to an empty string, so a missing rate becomes just "%" or
        // "元", which isEmptyFee then turns into "--". minAmt and maxAmt are not defaulted.
        String feeValue = map.get("feeValue") == null ? "" : map.get("feeValue");              // 费率
        String minAmt = map.get("minAmt");                  // 份额/金额下限
        String maxAmt = map.get("maxAmt");                  // 份额/金额上限
        String sectionFeePolicy = map.get("sectionFeePolicy");      // 阶梯收费方式(Select)0：比例 1：定额
        String sectionValue = map.get("sectionValue") == null ? "" : map.get("sectionValue");          // 费率/固定费用
        String disCountCharges = map.get("disCountCharges") == null ? "" : map.get("disCountCharges");    // 折扣费用

        //第一列，显示购买金额或持有期限
        String val1 = "";
        // Policies 0 and 3 apply to any amount, policy 1 is tiered by amount, and policy 2 is
        // tiered by holding period. Any other policy leaves the first column empty.
        if ("0".equals(feePolicy) || "3".equals(feePolicy)) {
            val1 = "任意金额";
        } else if ("1".equals(feePolicy)) {
            // For example, minAmt "0" and maxAmt "1000000" give 购买金额<100万元. minAmt "50000" and
            // maxAmt "9999999999" give 购买金额≥5万元.
            if ("0".equals(minAmt)) {
                val1 = "购买金额<" + formatAmount(maxAmt);
            } else {
                // The open-ended check for amounts needs more than 5 nines, so "99999" still
                // counts as a bounded upper limit.
                if (isAllNines(maxAmt, 5)) {
                    val1 = "购买金额≥" + formatAmount(minAmt);
                } else {
                    val1 = formatAmount(minAmt) + "≤购买金额<" + formatAmount(maxAmt);
                }
            }
        } else if ("2".equals(feePolicy)) {
            // Holding periods are not passed through formatAmount. For example, minAmt "0", maxAmt
            // "7" and type "2" give 持有期限<7天.
            String timeUnit = formatPeriodUnit(timeSectionType);
            if ("0".equals(minAmt)) {
                val1 = "持有期限<" + maxAmt + timeUnit;
            } else {
                // The check for periods needs more than 4 nines. For example, minAmt "2", maxAmt
                // "99999" and type "0" give 持有期限≥2年.
                if (isAllNines(maxAmt, 4)) {
                    val1 = "持有期限≥" + minAmt + timeUnit;
                } else {
                    val1 = minAmt + timeUnit + "≤持有期限<" + maxAmt + timeUnit;
                }
            }
        }
        item.setValue1(val1);

        String val2 = "";
        // Policy 0 shows feeValue as a percentage and policy 3 as a fixed amount in yuan. Tiered
        // policies use sectionValue, with the unit chosen by sectionFeePolicy; for example, "0"
        // and "1.5" give 1.5%.
        if ("0".equals(feePolicy)) {
            val2 = feeValue + "%";
        } else if ("3".equals(feePolicy)) {
            val2 = feeValue + "元";
        } else if ("1".equals(feePolicy) || "2".equals(feePolicy)) {
            if ("0".equals(sectionFeePolicy)) {
                val2 = sectionValue + "%";
            } else if ("1".equals(sectionFeePolicy)) {
                val2 = sectionValue + "元";
            }
        }
        // This also covers an unknown sectionFeePolicy, which leaves the value empty.
        if (isEmptyFee(val2)) {
            val2 = "--";
        }
        item.setValue2(val2);

        String val3 = "";
        // Flat policies 0 and 3 always show "--" for the discount. Tiered ones show
        // disCountCharges with the same unit rule as the original rate.
        if (hasDiscount) {
            if ("0".equals(feePolicy) || "3".equals(feePolicy)) {
                val3 = "--";
            } else if ("1".equals(feePolicy) || "2".equals(feePolicy)) {
                if ("0".equals(sectionFeePolicy)) {
                    val3 = disCountCharges + "%";
                } else if ("1".equals(sectionFeePolicy)) {
                    val3 = disCountCharges + "元";
                }
            }
            if (isEmptyFee(val3)) {
                val3 = "--";
            }
        }
        item.setValue3(val3);
    }

    /**
     * Returns true for null, so a null maxAmt with a non-zero minAmt takes the open-ended branch.
     * A string of length at most the given length returns false even if it is all nines, so with
     * length 5, "999999" is true and "99999" is false.
     */
    private boolean isAllNines(String str, int length) {
        if (str != null) {
            if (str.length() <= length) {
                return false;
            }
            for (int i = 0; i < str.length(); i++) {
                String sub = String.valueOf(str.charAt(i));
                if (!"9".equals(sub)) {
                    return false;
                }
            }
        }

        return true;
    }

    private void loadFromArguments() {
        Bundle args = getArguments();

        if (args != null) {
            loadFees((String) args.get("KEY_DATA"));
        }
    }

    private boolean isEmptyFee(String val) {
        // Treats as empty the text built from a blank value plus only a unit sign.
        return StringUtil.isNullOrEmpty(val) || "%".equals(val) || "元".equals(val);
    }

    /**
     * A string longer than 4 characters drops its last four digits and gets 万元, so "50000" gives
     * 5万元. A shorter one gets 元, so "3000" gives 3000元. A null value gives "null元" through string
     * concatenation.
     */
    private String formatAmount(String s) {
        if (s != null && s.length() > 4) {
            String subStr = s.substring(0, s.length() - 4);
            return subStr + "万元";
        } else {
            return s + "元";
        }
    }

    /**
     * Maps 0, 1 and 2 to year, month and day; any other code gives no unit.
     */
    private String formatPeriodUnit(String s) {
        String unit = "";

        if ("0".equals(s)) {
            unit = "年";
        } else if ("1".equals(s)) {
            unit = "月";
        } else if ("2".equals(s)) {
            unit = "天";
        }

        return unit;
    }

    @Override
    public void loginSuccess(Map<String, Object> map) {
        super.loginSuccess(map);
        // This is the same resume logic as the detail screen. pendingAction is kept after use.
        if (pendingAction == 0) {
            FundBuyInputFragment.openFromDetail(this);
        } else if (pendingAction == 1) {
            FundInvestInputFragment.start(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuses the detail screen's title resource.
        setHeadTitle(R.string.title_fund_market_detail);
        addContentView(R.layout.fund_market_fee_fragment);

        initViews();
        // initViews must run first because loadFees attaches the adapter to the RecyclerView
        // assigned there.
        loadFromArguments();

        return mMainView;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_fund_buy) {
            if (BaseApplication.isLogin) {
                FundBuyInputFragment.openFromDetail(this);
            } else {
                doLogin(view.getId());
            }
        } else if (viewId == R.id.btn_fund_invest) {
            if (BaseApplication.isLogin) {
                FundInvestInputFragment.start(this);
            } else {
                doLogin(view.getId());
            }
        }
    }

    // Remember the requested action so it can resume after login
    private void doLogin(int action) {
        // Any id other than btn_fund_buy maps to 1, which is safe only because onClick passes just
        // the two button ids.
        pendingAction = (action == R.id.btn_fund_buy) ? 0 : 1;
        LoginFragment.startLogin(this, -1);
    }
}
