/*
 * Builds the first home tab: two shortcut grids from application-wide function lists, a top
 * marquee, a banner and an investment product section. At creation it shows banners from
 * HomeBannerProvider. When a ts060902 response arrives, the marquee, banner and product list are
 * rebuilt from its data; a failure or pre-filtered response shows a failed state instead. Tapping
 * the investment text asks the parent HomeFragment to send the request again. Marquee flipping
 * follows onShow and onHide, but only after a marquee has been started.
 */
package com.tellanix.m.biz.home2;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.allfunction.AllFunctionController;
import com.tellanix.m.biz.allfunction.FunctionAdapter;
import com.tellanix.m.biz.allfunction.FunctionItem;
import com.tellanix.m.biz.infopri.ContentFragment;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MScrollView;
import com.tellanix.m.widget.MarqueeView;
import com.tellanix.m.widget.ScrollListView;
import com.tellanix.m.widget.newhome.HomeBar;
import com.tellanix.m.widget.newhome.HomeFinanceCard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeHomeFragment extends HomeBaseFragment {

    private LinearLayout marqueeContainer;
    private MarqueeView headMarquee;

    private List<FunctionItem> funList;

    private View progressView;
    private View failedView;
    private View investContainer;
    private View investText;

    /**
     * Set from startWithList's return value; onShow and onHide touch flipping only when it is
     * true.
     */
    private boolean marqueeStarted = false;

    /**
     * A null list leaves the grid unset. Otherwise four columns are shown, and funList is kept so
     * a click can look up the item by adapter position.
     */
    @SuppressWarnings("WeakerAccess")
    private void initFunGrid(List<FunctionItem> list) {
        if (list != null) {
            funList = list;
            RecyclerView rv = (RecyclerView) findViewById(R.id.recycler_view_fun);
            GridLayoutManager glm = new GridLayoutManager(mActivity, 4, GridLayoutManager.VERTICAL, false);
            rv.setLayoutManager(glm);
            FunctionAdapter adapter = new FunctionAdapter(mActivity, funList, true);
            rv.setAdapter(adapter);
            adapter.setOnItemClickListener(new FunctionAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, long id, Object data) {
                    LogUtils.info(TAG, "点击-->position==" + position + ", id==" + id + ", tag==" + data);
                    selectedPosition = position;
                    selectedItem = funList.get(position);
                    // The SHOW_ALL_FUN item opens the all-functions page instead of going through
                    // the navigator.
                    if ("SHOW_ALL_FUN".equals(selectedItem.getId())) {
                        AllFunctionController.openAllFunction(HomeHomeFragment.this);
                    } else {
                        navigator.onFunctionClick(selectedItem, position, true);
                    }
                }
            });
        }
    }

    /**
     * A null or empty map leaves the marquee, banner and product list as they were.
     */
    private void handleMainData(Map<String, Object> result) {
        if (result != null && result.size() > 0) {
            showTopMarquee(result);      // 顶部的滚动信息
            bindBanner(result, true, "mainImgList");
            bindProductList(result);
        }
    }


    /**
     * Switches the section to its loading state. The result comes back through this fragment's
     * ts060902 callbacks, which hide the progress view again.
     */
    private void reloadInvestData() {
        progressView.setVisibility(View.VISIBLE);
        failedView.setVisibility(View.GONE);
        investContainer.setVisibility(View.GONE);
        HomeFragment parent = getParentHomeFragment();
        if (parent != null) {
            parent.requestHomeData();
        }
    }

    /**
     * 顶部的滚动信息
     */
    private void showTopMarquee(Map<String, Object> result) {
        // Each entry supplies a highlight and a title at the same index, so the two text lists
        // stay parallel to topList for click lookup.
        final List<Map<String, String>> topList = (List<Map<String, String>>) result.get("topTittleList");
        if (topList != null && topList.size() > 0) {
            marqueeContainer.setVisibility(View.VISIBLE);
            List<String> leftTexts = new ArrayList<>();
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < topList.size(); i++) {
                leftTexts.add("" + topList.get(i).get("highLight"));
                texts.add("" + topList.get(i).get("title"));
            }
            marqueeStarted = headMarquee.startWithList(leftTexts, texts);
            headMarquee.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // A non-empty tiaoUrl opens a web page; otherwise the whole entry map is
                    // passed to ContentFragment.
                    Object url = topList.get(position).get("tiaoUrl");   //  有tiaoUrl的话就是web页面
                    topList.get(position).get("title");
                    if (!StringUtil.isNullOrEmpty(url)) {
                        startWebViewFragment("" + url);
                    } else {
                        ContentFragment.open(HomeHomeFragment.this, (Map) topList.get(position));
                    }
                }
            });
        } else {
            marqueeContainer.setVisibility(View.GONE);
        }
    }

    private void loadBanner() {
        // Provider banners are shown until a ts060902 success rebinds the banner from the
        // response's mainImgList.
        bindBanner(HomeBannerProvider.getHomeBanners(), true, "mainImgList");
    }

    private void initViews() {
        scrollView = (MScrollView) findViewById(R.id.sv_base);
        scrollView.setScrollListener(this);

        BaseApplication application = ((BaseApplication)mActivity.getApplication());
        //初始化首页快捷按钮
        List<FunctionItem> listHome1r = application.listHome1r;
        List<FunctionItem> listHome1w = application.listHome1w;

        // The r list goes through the inherited initFunctionGrid and the w list through
        // initFunGrid here.
        initFunctionGrid(listHome1r);
        initFunGrid(listHome1w);

        marqueeContainer = (LinearLayout) findViewById(R.id.ll_head_marquee);
        headMarquee = (MarqueeView) findViewById(R.id.view_head_marquee);
        progressView = findViewById(R.id.progress_invest);
        investText = findViewById(R.id.tv_finance_invest);
        // Tapping this text retries the ts060902 request via reloadInvestData.
        investText.setOnClickListener(this);
        failedView = findViewById(R.id.iv_failed_invest);
        investContainer = findViewById(R.id.lll_finance_invest);
        listView = (ScrollListView) findViewById(R.id.lv_finance_invest);

        HomeBar barInvest = (HomeBar) findViewById(R.id.ll_finance_invest);
        barInvest.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.openFinanceHome();
            }
        });
        HomeBar barEbank = (HomeBar) findViewById(R.id.ll_ebank);
        barEbank.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 with request code 101, the same target as the e-trade card; the profit
                // card uses index 1.
                navigator.openFinanceInvest( 0, 101);
            }
        });

        HomeFinanceCard vTrade = (HomeFinanceCard) findViewById(R.id.view_e_trade);
        vTrade.setTvRight(Html.fromHtml(getString(R.string.home_product)), true);
        vTrade.setIvGoVisible(false);
        vTrade.setOnClickListener(this);
        HomeFinanceCard vProfit = (HomeFinanceCard) findViewById(R.id.view_e_profit);
        vProfit.setTvRight(Html.fromHtml(getString(R.string.home_prod_t)), true);
        vProfit.setIvGoVisible(false);
        vProfit.setOnClickListener(this);

        barInvest.setTvRight("",false);
        barEbank.setTvRight("",false);
    }

    private void initHook() {
    }

    /**
     * Shows the failure image inside the investment container and hides the marquee.
     */
    private void showInvestFailed() {
        progressView.setVisibility(View.GONE);
        failedView.setVisibility(View.VISIBLE);
        investContainer.setVisibility(View.VISIBLE);
        marqueeContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
        LogUtils.info("HTTP", "requestHome-->doFailure" + getClass().getSimpleName());

        // Only ts060902 failures change this page; other interfaces go straight to the base class.
        if ("ts060902".equals(requestBankInterface)) {
            showInvestFailed();
        }
        return super.doFailure(errCode, requestBankInterface, extendInfos);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {

        ProgressDialogHelper.getInstance().dismiss();
        // Read before the interface check; handleMainData tolerates a null map.
        Map<String, Object> result = response.getData();
        if ("ts060902".equals(requestBankInterface)) {
            // On success the progress view, failure image and investment container are all hidden
            // before the data is bound.
            progressView.setVisibility(View.GONE);
            failedView.setVisibility(View.GONE);
            investContainer.setVisibility(View.GONE);
            handleMainData(result);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {

        // A pre-filtered ts060902 response is shown the same way as a failure.
        if ("ts060902".equals(requestBankInterface)) {
            showInvestFailed();
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_finance_invest:
                reloadInvestData();
                break;
            case R.id.view_e_trade:
                navigator.openFinanceInvest(0, 101);
                break;
            case R.id.view_e_profit:
                navigator.openFinanceInvest(1, 101);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout must be added before initViews, because every findViewById depends on it.
        addContentView(R.layout.home_home_fragment);
        // Marks this page as the home tab for the inherited behaviour in HomeBaseFragment.
        isHomeTab = true;

        initViews();
        initHook();
        loadBanner();
        return mMainView;
    }

    @Override
    public void onHide() {
        super.onHide();
        LogUtils.error("abcdefg", "onHide, " + this.getClass().getSimpleName());
        // Flipping is paused only when a marquee was started, which needs a non-empty
        // topTittleList.
        if (headMarquee != null && marqueeStarted) {
            headMarquee.startFlipping(false);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        LogUtils.error("abcdefg", "onShow, " + this.getClass().getSimpleName());
        // Resumes flipping under the same condition as onHide.
        if (headMarquee != null && marqueeStarted) {
            headMarquee.startFlipping(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.error("abcdefg", "isVisibleToUser==" + isVisibleToUser + ", " + this.getClass().getSimpleName());
    }
}
