/*
 * Shows the fund market. Tabs choose a category from FundListCache, a search box narrows it by
 * keyword, and a popup filters it by company, fund type and risk level. Every list change goes
 * through fundList and refreshList, which builds a new adapter. The company list starts as a
 * single "全部" entry and is fetched from the server on the first search-icon tap; the popup opens
 * from either doSucess or doFailure. Popup checkboxes act as single-choice groups through
 * selectType and selectRiskLevel. The chosen row operation is kept so loginSuccess can resume buy
 * or regular investment after login.
 */
package com.tellanix.m.biz.fund.market;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.fund.FundConfigHolder;
import com.tellanix.m.biz.fund.market.adapter.FundCompanyAdapter;
import com.tellanix.m.biz.fund.market.adapter.FundMarketAdapter;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.LoginFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DeviceUtils;
import com.tellanix.m.widget.bankSortView.ClearEditText;
import com.tellanix.m.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 基金超市
 * @ClassName FundMarketFragment
 */
public class FundMarketFragment extends BizFragment implements AdapterView.OnItemClickListener {

    private XListView listView;
    private ImageView searchIcon;
    private TextView emptyView;

    /**
     * Entry 0 is always the "全部" sentinel with an empty taCode, and server companies are appended
     * after it. A size above 1 therefore means the companies have been fetched.
     */
    private List<Map<String, String>> companyList;

    private Spinner companySpinner;
    /**
     * These checkbox fields are reassigned each time the popup is built and stay null before the
     * first popup. Every method that touches them is reached only from the popup.
     */
    private CheckBox currencyCheck;
    private CheckBox bondCheck;
    private CheckBox stockCheck;
    private CheckBox mixtureCheck;
    private CheckBox indexCheck;
    private CheckBox qdiiCheck;
    private CheckBox lofCheck;
    private CheckBox othersCheck;
    private CheckBox steadyCheck;
    private CheckBox balanceCheck;
    private CheckBox growupCheck;
    private CheckBox forwardCheck;
    private CheckBox keepCheck;

    /**
     * Sentinels meaning "no filter". selectType treats 3 and 1 as "all types" and selectRiskLevel
     * treats 3 and 2 as "all risk levels", leaving the code null. Any other value is the id of the
     * checked box, kept so the next popup can restore it.
     */
    private int typeFilter = 3;
    private int riskFilter = 3;

    /**
     * An empty or null value means any company in filterFunds. It is set by the spinner and reset
     * to "" on a tab change.
     */
    private String companyCode;
    /**
     * Set only by selectType; null means any type.
     */
    private String typeCode;
    private String riskLevelCode;
    /**
     * Restores the spinner position when the popup is rebuilt.
     */
    private int selectedCompanyIndex = 0;

    private List<Map<String, String>> fundList;
    /**
     * Order must match the cases 0, 1 and 2 in onItemClick and loginSuccess.
     */
    private List<String> operationNames;
    /**
     * Stays -1 until a row operation is chosen. loginSuccess reads it to decide which page to
     * open.
     */
    private int selectedOperation = -1;

    TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Searches only the current category, matching name or code. An empty box returns the
            // whole category, and any type, risk-level or company filter is dropped.
            String keyword = s.toString();
            fundList = FundListCache.getInstance().searchByKeyword(keyword);
            refreshList();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must come before initData, because initData uses listView and emptyView.
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.title_fund_market);
        addContentView(R.layout.fund_market_fragment);
        initViews();
        initData();
        return mMainView;
    }

    private void initViews() {
        initTabs();
        listView = (XListView) findViewById(R.id.list_fund_product);
        searchIcon = (ImageView) findViewById(R.id.img_search);
        emptyView = (TextView) findViewById(R.id.tv_no_record);
        ClearEditText textView = (ClearEditText) findViewById(R.id.cet_search);
        textView.addTextChangedListener(searchWatcher);

        listView.setOnItemClickListener(this);
        // Pull-to-load and refresh are disabled, so the whole category is shown at once.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the "全部" entry is present, so the companies are fetched first and the popup
                // opens from doSucess or doFailure. A successful reply with empty data opens
                // nothing, and the next tap fetches again.
                if (companyList == null || companyList.size() <= 1) {
                    // 获取基金公司列表
                    FundMarketController faCtrl = new FundMarketController(FundMarketFragment.this);
                    faCtrl.requestFundCompanies(FundMarketFragment.this);
                } else {
                    //popwindow 界面
                    showFilterPopup(v);
                }
            }
        });
    }

    private void initTabs() {
        RadioGroup topTab = (RadioGroup) findViewById(R.id.rg_tab);
        topTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Left tab asks for flag 1 (list C), middle for 2 (list B), and right for 3, which
                // selectCategory treats as list A.
                switch (checkedId) {
                    case R.id.rb_left_tab:
                        fundList = FundListCache.getInstance().selectCategory(1);
                        break;
                    case R.id.rb_right_tab:
                        fundList = FundListCache.getInstance().selectCategory(3);
                        break;
                    case R.id.rb_middle_tab:
                        fundList = FundListCache.getInstance().selectCategory(2);
                        break;
                    default:
                        break;
                }
                refreshList();
                // Only the company choice goes back to "全部". Type and risk-level choices carry
                // over to the next popup.
                resetCompanyFilter();
            }
        });
    }

    private void resetCompanyFilter() {
        // Index 0 is the "全部" entry, and "" matches every company in filterFunds.
        selectedCompanyIndex = 0;
        companyCode = "";
    }

    private void initData() {
        operationNames = new ArrayList<>();
        operationNames.add("购买");
        operationNames.add("定投");
        operationNames.add("详情");

        // The left tab's category is shown first. FundListCache must already hold categories, or
        // selectCategory fails on the null map.
        fundList = FundListCache.getInstance().selectCategory(1);
        // A null category shows the no-record text instead of the list.
        if (fundList != null) {
            listView.setVisibility(View.VISIBLE);
            FundMarketAdapter adapter = new FundMarketAdapter(mActivity, fundList);
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        // A fresh company list holding only the "全部" sentinel.
        companyList = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("taCode", "");
        map.put("taName", "全部");
        companyList.add(map);
    }

    private void showFilterPopup(View v) {
        View popView;
        popView = LayoutInflater.from(mActivity).inflate(R.layout.fund_market_pop,
                null);
        final PopupWindow popup = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        companySpinner = (Spinner) popView
                .findViewById(R.id.spinner_company);
        // The spinner adapter shares companyList itself, so entries appended later appear the next
        // time the popup is built.
        FundCompanyAdapter spinnerAdapter = new FundCompanyAdapter(mActivity, companyList);
        companySpinner.setAdapter(spinnerAdapter);
        companySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both the index and the company code are saved, so a later confirm filters by
                // this company and a rebuilt popup reselects it.
                selectedCompanyIndex = position;
                Map<String, String> map = companyList.get(position);
                companyCode = map.get("taCode");
                String companyName = map.get("taName");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        companySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return false;
            }
        });
        // The saved choice is restored only when it is still a valid position.
        if (selectedCompanyIndex < companyList.size()) {
            companySpinner.setSelection(selectedCompanyIndex);
        }
        // Listeners are attached before selectRiskLevel and selectType run below, so restoring the
        // saved choice goes through the same listener logic as a user tap.
        currencyCheck = (CheckBox) popView
                .findViewById(R.id.cb_currency);
        currencyCheck.setOnCheckedChangeListener(typeCheckListener);

        bondCheck = (CheckBox) popView.findViewById(R.id.cb_bond);
        bondCheck.setOnCheckedChangeListener(typeCheckListener);

        stockCheck = (CheckBox) popView.findViewById(R.id.cb_stock);
        stockCheck.setOnCheckedChangeListener(typeCheckListener);

        mixtureCheck = (CheckBox) popView.findViewById(R.id.cb_mixture);
        mixtureCheck.setOnCheckedChangeListener(typeCheckListener);

        indexCheck = (CheckBox) popView.findViewById(R.id.cb_index);
        indexCheck.setOnCheckedChangeListener(typeCheckListener);

        qdiiCheck = (CheckBox) popView.findViewById(R.id.cb_qdii);
        qdiiCheck.setOnCheckedChangeListener(typeCheckListener);

        lofCheck = (CheckBox) popView.findViewById(R.id.cb_lof);
        lofCheck.setOnCheckedChangeListener(typeCheckListener);

        othersCheck = (CheckBox) popView.findViewById(R.id.cb_others);
        othersCheck.setOnCheckedChangeListener(typeCheckListener);

        steadyCheck = (CheckBox) popView.findViewById(R.id.cb_steady);
        steadyCheck.setOnCheckedChangeListener(riskCheckListener);
        balanceCheck = (CheckBox) popView.findViewById(R.id.cb_balance);
        balanceCheck.setOnCheckedChangeListener(riskCheckListener);
        growupCheck = (CheckBox) popView.findViewById(R.id.cb_growup);
        growupCheck.setOnCheckedChangeListener(riskCheckListener);
        forwardCheck = (CheckBox) popView.findViewById(R.id.cb_forward);
        forwardCheck.setOnCheckedChangeListener(riskCheckListener);
        keepCheck = (CheckBox) popView.findViewById(R.id.cb_keep);
        keepCheck.setOnCheckedChangeListener(riskCheckListener);

        // Saved choices are restored into the new checkboxes. A saved 3, 1 or 2 leaves all boxes
        // in that group clear.
        selectRiskLevel(riskFilter);
        selectType(typeFilter);

        final Button confirmBtn = (Button) popView
                .findViewById(R.id.btn_confirm);

        Button resetBtn = (Button) popView
                .findViewById(R.id.btn_reset);

        popup.setTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        // The screen behind is dimmed to 0.6 while the popup is open, and the dismiss listener
        // sets it back to 1.0.
        DeviceUtils.setBgAlpha(mActivity, 0.6F);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DeviceUtils.setBgAlpha(mActivity, 1.0F);
            }
        });
        popup.showAsDropDown(v, -10, 10);

        // 确定 查找 排序筛选的组合
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies type, risk level and company together to the whole current category. A
                // previous keyword search is not carried in. A null code or an empty company means
                // that criterion is not applied.
                fundList = FundListCache.getInstance().filterFunds(typeCode, riskLevelCode, companyCode);
                refreshList();
                popup.dismiss();
            }
        });
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only changes the controls. The list stays as it is until confirm, and
                // setSelection(0) lets the spinner listener set companyCode back to the "全部"
                // entry.
                selectRiskLevel(3);
                selectType(3);
                companySpinner.setSelection(0);
            }
        });
    }

    private void refreshList() {
        // A non-empty list gets a new adapter and hides the empty text; null or empty shows the
        // empty text instead.
        if (fundList != null && fundList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            FundMarketAdapter adapter = new FundMarketAdapter(mActivity, fundList);
            listView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions count one leading row ahead of the data, hence position - 1.
        Map<String, String> map = fundList.get(position - 1);
        // The tapped fund is stored in FundConfigHolder before any page opens, since the buy,
        // investment and detail pages are created without arguments.
        FundConfigHolder.getInstance().setPrimaryMap(map);
        DialogManager.showButtonListDialog(mActivity, operationNames, new DialogManager.ItemClickListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Kept so loginSuccess can open the same page after a login started here.
                selectedOperation = position;
                switch (selectedOperation) {
                    case 0:// 购买

                        // Buy and regular investment require login. Details at case 2 does not.
                        if (BaseApplication.isLogin) {
                            FundBuyInputFragment fundBuy = new FundBuyInputFragment();
                            addFragment(fundBuy);
                        } else {
                            goToLogin();
                        }
                        break;
                    case 1:// 定投
                        if (BaseApplication.isLogin) {
                            FundInvestInputFragment fundInvest = new FundInvestInputFragment();
                            addFragment(fundInvest);
                        } else {
                            goToLogin();
                        }
                        break;
                    case 2:// 详情
                        FundMarketDetailFragment mFragment = new FundMarketDetailFragment();
                        addFragment(mFragment);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void goToLogin() {
        // Opens login with request code -1. On success loginSuccess continues with
        // selectedOperation.
        LoginFragment.startLogin(this, -1);
    }

    private CompoundButton.OnCheckedChangeListener typeCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Checking any type box makes it the only checked one. Unchecking the last one falls
            // back to "all types" through the sentinel 1.
            if (isChecked) {
                selectType(buttonView.getId());
            } else {
                //保证总有被选中的，没有选中，设置列表为全部
                if (noTypeChecked()) {
                    selectType(1);
                }
            }

        }
    };

    private CompoundButton.OnCheckedChangeListener riskCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                selectRiskLevel(buttonView.getId());
            } else {
                //保证总有被选中的，没有选中，设置列表为全部
                if (noRiskChecked()) {
                    // Same fallback for risk levels: 2 means "all risk levels".
                    selectRiskLevel(2);
                }
            }
        }
    };

    /**
     * True when none of the eight type boxes is checked.
     */
    private boolean noTypeChecked() {
        return !currencyCheck.isChecked() && !bondCheck.isChecked()
                && !stockCheck.isChecked()
                && !mixtureCheck.isChecked() && !indexCheck.isChecked()
                && !qdiiCheck.isChecked() && !lofCheck.isChecked()
                && !othersCheck.isChecked();
    }

    private boolean noRiskChecked() {
        return !steadyCheck.isChecked() && !balanceCheck.isChecked()
                && !growupCheck.isChecked() && !forwardCheck.isChecked()
                && !keepCheck.isChecked();
    }

    /**
     * Takes a type checkbox id, which leaves that box alone checked and sets typeCode, or 3 or 1
     * for all types with no box checked and a null code. For example, cb_mixture sets "17". Any
     * other value only clears the boxes and leaves typeCode as it was.
     */
    private void selectType(int filter) {
        clearTypeChecks();
        // Assigned after clearing, because unchecking the boxes can fire typeCheckListener, which
        // may call selectType(1) and overwrite typeFilter.
        typeFilter = filter;
        switch (filter) {
            case R.id.cb_currency:
                typeCode = "12";
                currencyCheck.setChecked(true);
                break;
            case R.id.cb_bond:
                typeCode = "14";
                bondCheck.setChecked(true);
                break;
            case R.id.cb_stock:
                typeCode = "11";
                stockCheck.setChecked(true);
                break;
            case R.id.cb_mixture:
                typeCode = "17";
                mixtureCheck.setChecked(true);
                break;
            case R.id.cb_index:
                typeCode = "15";
                indexCheck.setChecked(true);
                break;
            case R.id.cb_qdii:
                typeCode = "16";
                qdiiCheck.setChecked(true);
                break;
            case R.id.cb_lof:
                typeCode = "22";
                lofCheck.setChecked(true);
                break;
            case R.id.cb_others:
                typeCode = "30";
                othersCheck.setChecked(true);
                break;
            // Android resource ids are large generated values, so the small sentinels 1 and 3
            // cannot collide with a checkbox id.
            case 3:
            case 1:
                typeCode = null;
                clearTypeChecks();
                break;
            default:
                break;
        }
    }

    /**
     * Same contract for risk levels: a risk-level checkbox id, or 2 or 3 for "all". riskFilter is
     * set after clearing for the same reason.
     */
    private void selectRiskLevel(int filter) {
        clearRiskChecks();
        riskFilter = filter;
        switch (filter) {
            case R.id.cb_steady:
                // For example, cb_steady sends riskLevel "2" and cb_keep sends "1"; filterFunds
                // compares these to each fund's riskLevel by exact equals.
                riskLevelCode = "2";
                steadyCheck.setChecked(true);
                break;
            case R.id.cb_balance:
                riskLevelCode = "3";
                balanceCheck.setChecked(true);
                break;
            case R.id.cb_growup:
                riskLevelCode = "4";
                growupCheck.setChecked(true);
                break;
            case R.id.cb_forward:
                riskLevelCode = "5";
                forwardCheck.setChecked(true);
                break;
            case R.id.cb_keep:
                riskLevelCode = "1";
                keepCheck.setChecked(true);
                break;
            case 3:
            case 2:
                riskLevelCode = null;
                clearRiskChecks();
                break;
            default:
                break;
        }
    }

    /**
     * Each box that was checked fires typeCheckListener as it is cleared.
     */
    private void clearTypeChecks() {
        currencyCheck.setChecked(false);
        bondCheck.setChecked(false);
        stockCheck.setChecked(false);
        mixtureCheck.setChecked(false);
        indexCheck.setChecked(false);
        qdiiCheck.setChecked(false);
        lofCheck.setChecked(false);
        othersCheck.setChecked(false);
    }

    private void clearRiskChecks() {
        steadyCheck.setChecked(false);
        balanceCheck.setChecked(false);
        growupCheck.setChecked(false);
        forwardCheck.setChecked(false);
        keepCheck.setChecked(false);
    }

    @Override
    public boolean doFailure(int errCode, String requestBankInterface,
                             String... extendInfos) {
        // The company list still holds only "全部", but the popup opens anyway so the type and risk
        // filters stay usable.
        if ("ts220702".equals(requestBankInterface)) {
            showFilterPopup(searchIcon);
        }
        return super.doFailure(errCode, requestBankInterface, extendInfos);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();

        if ("ts220702".equals(requestBankInterface)) {
            Map data = response.getData();
            if (data != null && data.size() > 0) {
                // fundTaList entries need taCode and taName, which the spinner adapter and
                // companyCode read.
                List<Map<String, String>> tempList = (List<Map<String, String>>) data.get("fundTaList");
                if (companyList == null) {
                    companyList = new ArrayList<>();
                }
                // Appended after the "全部" entry. The icon fetches only while the list has one
                // entry, so the companies are not added twice that way.
                companyList.addAll(tempList);
                showFilterPopup(searchIcon);
            }
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    /**
     * 登录完成 操作
     */
    @Override
    public void loginSuccess(Map<String, Object> map) {
        super.loginSuccess(map);
        BizFragment fragment = null;
        // Operation 0 opens the buy page and 1 the investment page. Details or an unchosen
        // operation (-1) opens nothing after login.
        switch (selectedOperation) {
            case 0:
                fragment = new FundBuyInputFragment();
                break;
            case 1:
                fragment = new FundInvestInputFragment();
                break;
        }
        if (fragment != null) {
            addFragment(fragment);
        }
    }

}
