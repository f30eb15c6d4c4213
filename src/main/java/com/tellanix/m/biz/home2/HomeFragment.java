/*
 * Hosts the five bottom-tab home pages in a ViewPager and drives a shared title bar whose look
 * follows the selected page and the login state. Tab taps and page swipes keep each other in sync:
 * both paths end in refreshTabState, which recolours the bar and then rebuilds its buttons. The
 * ts060902 home request is sent from here, and its success, failure and pre-filter callbacks are
 * forwarded to the pages. Login results, fragment results and show/hide events are also passed on,
 * either to every page or to the current one.
 */
package com.tellanix.m.biz.home2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.adapter.FragStatePagerAdapter;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.allfunction.AllFunctionController;
import com.tellanix.m.biz.home2.me.HomeSafeCenterFragment;
import com.tellanix.m.biz.login.LoginFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class HomeFragment extends BizFragment implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "HomeFragment";


    /** 登录时弹出的公告对话框标题  */
    public static String noticeTitle;

    /** 登录时弹出的公告对话框内容  */
    public static String noticeContent;


    /**
     * Public so pages can read it; it stays null until initTabs runs, which is why the title-bar
     * methods null-check it.
     */
    public ViewPager viewPager;
    private View titleBar;
    private View leftContainer;
    private ImageView leftIcon;
    private TextView leftText;
    private Button rightOneButton;
    private Button rightTwoButton;
    /** 底部切换首页tab的按钮  */
    private RadioButton[] tabButtons;
    private View titleDivider;
    private ImageView centerIcon;
    private AllFunctionController funLauncher;
    private FragStatePagerAdapter pagerAdapter;
    /**
     * View id of a title-bar button pressed while logged out, kept across the login round trip; -1
     * means none is pending.
     */
    private int clickedId = -1;

    /**
     * Sends a failed ts060902 result to each adapter page that is a BizFragment, in tab order;
     * nothing is sent before initPagerAdapter has run.
     */
    private void dispatchFailure(int statusCode, String p1, String ... params) {
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = pagerAdapter.getItem(i);
                if (fragment instanceof BizFragment) {
                    ((BizFragment) fragment).doFailure(statusCode, p1, params);
                }
            }
        }
    }

    /**
     * 右边第二个按钮的点击处理方法
     */
    private void handleRightTwoClick(View v) {
        // Recorded before the login check so handleLoginReturn can still tell which button started
        // the flow after login returns through loginSuccess.
        clickedId = v.getId();
        if (BaseApplication.isLogin) {
            handleLoginReturn();
        } else {
            // Request code 101; when login succeeds, loginSuccess calls handleLoginReturn, which
            // uses clickedId to start the QR scan.
            LoginFragment.startLogin(this, 101);
        }
    }

    private void dispatchSuccess(MBSResponse response, String p1, String[] params) {
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = pagerAdapter.getItem(i);
                if (fragment instanceof BizFragment) {
                    ((BizFragment) fragment).doSucess(response, p1, params);
                }
            }
        }
    }

    private void dispatchLoginSuccess(Map<String, Object> data) {
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = pagerAdapter.getItem(i);
                if (fragment instanceof BizFragment) {
                    ((BizFragment) fragment).loginSuccess(data);
                }
            }
        }
    }

    /**
     * Dark-on-light title style. needMonitor true also paints the bar solid white. false keeps
     * whatever alpha colour setScrollAlpha has just set.
     */
    private void setWhiteBg(boolean needMonitor) {
        LogUtils.info(TAG, "setWhiteBg--------" + needMonitor);
        if (needMonitor) {
            titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        }
        // A logged-in user's avatar, set by refreshTitleBar, is replaced only when needMonitor is
        // true.
        if (needMonitor || (!BaseApplication.isLogin)) {
            leftIcon.setImageResource(R.drawable.home_title_user_a);
        }
        leftText.setTextColor(getResources().getColor(R.color.black));
        centerIcon.setBackgroundResource(R.drawable.home_titile_r);
        rightOneButton.setBackgroundResource(R.drawable.home_title_switch_b);
        rightTwoButton.setBackgroundResource(R.drawable.home_title_scan_b);

        titleDivider.setVisibility(View.VISIBLE);
    }


    private void dispatchPreFilter(MBSResponse response, String p1, String[] params) {
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = pagerAdapter.getItem(i);
                if (fragment instanceof BizFragment) {
                    ((BizFragment) fragment).httpCallBackPreFilter(response, p1, params);
                }
            }
        }
    }

    /**
     * Light-on-red title style, the mirror of setWhiteBg. With needMonitor false only icons and
     * text change, so the translucent colour from setScrollAlpha stays visible.
     */
    private void setRedBg(boolean needMonitor) {
        LogUtils.info(TAG, "setRedBg--------" + needMonitor);
        if (needMonitor) {
            titleBar.setBackgroundColor(getResources().getColor(R.color.loan_plan_color2));
        }
        if (needMonitor || (!BaseApplication.isLogin)) {
            leftIcon.setImageResource(R.drawable.home_title_user_a);
        }
        leftText.setTextColor(getResources().getColor(R.color.white));
        centerIcon.setBackgroundResource(R.drawable.home_titile_w);
        rightOneButton.setBackgroundResource(R.drawable.home_title_switch_a);
        rightTwoButton.setBackgroundResource(R.drawable.home_title_scan_a);

        titleDivider.setVisibility(View.GONE);
    }

    /**
     * Shows the login notice once: clearing the global flag means later view creations skip it
     * until the flag is set again.
     */
    private void showLoginNotice() {
        if (BaseApplication.showLoginNotice && (!StringUtil.isNullOrEmpty(noticeTitle)
                && !StringUtil.isNullOrEmpty(noticeContent))) {
            DialogManager.getInstance().showInfoDialog(noticeTitle, noticeContent, mActivity);
            BaseApplication.showLoginNotice = false;
        }
    }

    /**
     * Page 1 or 2 of a tab jump may scroll while pages are swapped. Listeners are turned off in
     * onCheckedChanged and back on when the pager goes idle, so pages passed over do not recolour
     * the bar.
     */
    @SuppressWarnings("WeakerAccess")
    private void setChildScrollListenersEnabled(boolean enabled) {
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = pagerAdapter.getItem(i);
                if (fragment instanceof HomeBaseFragment) {
                    ((HomeBaseFragment) fragment).enableScrollListener(enabled);
                }
            }
        }
    }

    /**
     * Must run before the first refreshTabState in onCreateView, because every styling method
     * dereferences these views.
     */
    private void initTitleBar() {
        titleBar = findViewById(R.id.ll_title_bar);
        leftContainer = findViewById(R.id.ll_left_one);
        leftIcon = (ImageView) findViewById(R.id.iv_left_one);

        leftText = (TextView) findViewById(R.id.tv_left_two);
        centerIcon = (ImageView) findViewById(R.id.iv_title_center);
        centerIcon.setVisibility(View.VISIBLE);
        rightOneButton = (Button) findViewById(R.id.btn_right_one);
        rightTwoButton = (Button) findViewById(R.id.btn_right_two);
        titleDivider = findViewById(R.id.view_divider);
        leftText.setTextSize(16);

        // All four controls route to this fragment's onClick; the left icon container and its text
        // share one action.
        leftContainer.setOnClickListener(this);
        leftText.setOnClickListener(this);
        rightOneButton.setOnClickListener(this);
        rightTwoButton.setOnClickListener(this);
    }

    /**
     * Index 4 is the last tab. When logged in there, the avatar is hidden and the left text reads
     * as exit, which handleLeftClick turns into leaving the app. On other tabs the avatar comes
     * from the stored response data, falling back to R.drawable.home_avatar when no photo bitmap
     * is returned.
     */
    private void refreshTitleBar() {
        if (BaseApplication.isLogin) {
            if (viewPager != null && viewPager.getCurrentItem() == 4) {
                leftContainer.setVisibility(View.GONE);
                leftText.setText(R.string.menu_exit);
            } else {
                Map<String, Object> map = SellingBankInfo.getInstance().getResponseData();
                Bitmap bmp = Util.getHeadPhoto(mActivity, map, false);
                Drawable drawable = getResources().getDrawable(R.drawable.home_avatar);
                if (bmp != null) {
                    drawable = new BitmapDrawable(bmp);
                }
                leftContainer.setVisibility(View.VISIBLE);
                leftIcon.setImageDrawable(drawable);
                leftText.setText("");
            }
            rightOneButton.setVisibility(View.VISIBLE);
        } else {
            if (viewPager != null && viewPager.getCurrentItem() == 4) {
                leftContainer.setVisibility(View.GONE);
            } else {
                leftContainer.setVisibility(View.VISIBLE);
            }
            leftText.setText("");
            // The switch button is shown only to logged-in users; the scan button below is always
            // shown.
            rightOneButton.setVisibility(View.GONE);
        }
        rightTwoButton.setVisibility(View.VISIBLE);
    }


    private void initTabs() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_home_tab);
        radioGroup.setOnCheckedChangeListener(this);
        // Five slots, matching the five tabs added in initPagerAdapter; onPageSelected indexes
        // this array by page position, so the two counts must stay equal.
        tabButtons = new RadioButton[5];
        tabButtons[0] = (RadioButton) findViewById(R.id.rb_home_home);
        tabButtons[1] = (RadioButton) findViewById(R.id.rb_home_finance);
        tabButtons[2] = (RadioButton) findViewById(R.id.rb_home_loan);
        tabButtons[3] = (RadioButton) findViewById(R.id.rb_home_life);
        tabButtons[4] = (RadioButton) findViewById(R.id.rb_home_me);


        for (RadioButton rb : tabButtons) {
            // Index 1 of getCompoundDrawables is the top drawable. It is resized to a
            // dp_home_tab_drawable square, and the other three sides are cleared.
            Drawable[] drawables = rb.getCompoundDrawables();
            int dp = (int) (getResources().getDimension(R.dimen.dp_home_tab_drawable));
            Rect imageRect = new Rect(0, 0, dp, dp);
            drawables[1].setBounds(imageRect);
            rb.setCompoundDrawables(null, drawables[1], null, null);
        }


        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // With five pages, a limit of 4 keeps every page alive, so the dispatch loops and scroll
        // positions see each page's existing state.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // Checking the radio button also fires onCheckedChanged, which calls
                // setCurrentItem with the position already shown.
                tabButtons[position].setChecked(true);

                refreshTabState();
                LogUtils.info("onPageSelected", "onPageSelected--------" + TAG);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtils.info("onPageSelected", "onPageScrollStateChanged--------" + TAG + state);
                // Child scroll listeners are re-enabled only after a swipe or jump settles.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    setChildScrollListenersEnabled(true);
                }
            }
        });
    }

    /**
     * 初始化ViewPager的适配器
     */
    private void initPagerAdapter() {
        // The same argument Bundle is handed to all five pages.
        Bundle bundle = getArguments();
        pagerAdapter = new FragStatePagerAdapter(getChildFragmentManager(), mActivity);


        // Tab order here fixes the page indexes used elsewhere: 1 and 2 get the white title bar,
        // and 4 gets the exit behaviour.
        pagerAdapter.addTab(HomeHomeFragment.class, bundle, HomeHomeFragment.class.getName());
        pagerAdapter.addTab(HomeFinanceFragment.class, bundle, HomeFinanceFragment.class.getName());
        pagerAdapter.addTab(HomeLoanFragment.class, bundle, HomeLoanFragment.class.getName());
        pagerAdapter.addTab(HomeLifeFragment.class, bundle, HomeLifeFragment.class.getName());
        pagerAdapter.addTab(HomeMeFragment.class, bundle, HomeMeFragment.class.getName());

        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Logged in: exit the app on the last tab, otherwise open the safety centre. Logged out:
     * toggle the menu through showMenuOrContent.
     */
    private void handleLeftClick() {
        if (BaseApplication.isLogin) {
            if (viewPager != null && viewPager.getCurrentItem() == 4) {
                mActivity.exitApp();
            } else {
                HomeSafeCenterFragment.launch(this);
            }
        } else {
            showMenuOrContent();
        }
    }

    /**
     * Cancels the in-flight request before this fragment removes itself, then asks the activity to
     * open its home page.
     */
    private void goHome() {
        HttpManager.stopCurrentRequest();
        removeSelf();
        mActivity.startHomepage();
    }

    /**
     * Only the scan button starts an action after login, using request code 101. clickedId is
     * reset either way, so a later unrelated login launches nothing.
     */
    private void handleLoginReturn() {
        if (clickedId == R.id.btn_right_two) {
            funLauncher.startQrScan(101);
        }
        clickedId = -1;
    }

    public void requestHomeData() {
        Map<String, String> params = new HashMap<>();
        // First page (0), ten items per page. This fragment is the callback, so the result comes
        // back through doSucess, doFailure or httpCallBackPreFilter below.
        params.put("curPage", "" + 0);
        params.put("showNum", "" + 10);
        HttpManager.requestMBSServer(params, "ts060902", this);
    }

    /** 渐变ITEM标题背景 */
    public void setScrollAlpha(int scrollY) {

        // Alpha rises linearly from 0 to 255 over the first 200 px. For example, scrollY 50 gives
        // (255×50)/200 = 63.75, truncated to 63; scrollY 300 or more gives 255; scrollY 0 or less
        // gives 0.
        int alpha = scrollY <= 0 ? 0 : (scrollY < 200 ? (int) ((255f * scrollY) / 200) : 255);
        int color = Color.argb(alpha, 255, 255, 255);

        titleBar.setBackgroundColor(color);

        // Below 100 px the red icon set is used and above it the white set; at exactly 100 neither
        // method runs, so the previous icons stay.
        if (scrollY < 100) {
            setRedBg(false);
        } else if (scrollY > 100) {
            setWhiteBg(false);
        }
    }

    public void refreshTabState() {
        // Before initTabs and initPagerAdapter have run, as in the first call from onCreateView,
        // the current page counts as 0.
        int currentItem = viewPager == null || pagerAdapter == null ? 0 :viewPager.getCurrentItem();
        // Pages 1 and 2 always get a solid white bar. The other pages take their bar colour from
        // the page's own vertical scroll offset, which is 0 if the page is not a HomeBaseFragment.
        if (currentItem == 1 || currentItem == 2) {
            setWhiteBg(true);
        } else {
            int pixel = 0;
            if (pagerAdapter != null) {
                Fragment fragment = pagerAdapter.getItem(currentItem);
                if (fragment instanceof HomeBaseFragment) {
                    pixel = ((HomeBaseFragment) fragment).getScrollY();
                }
            }
            LogUtils.info("setWhiteBg", "setWhiteBg--------" + TAG);
            setScrollAlpha(pixel);
        }

        // Runs after the colour step because the styling methods change the left icon, which
        // refreshTitleBar sets again from the login state.
        refreshTitleBar();
    }


    @Override
    public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
        LogUtils.info("HTTP", "requestHome-->doFailure" + getClass().getSimpleName());
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts060902".equals(requestBankInterface)) {
            dispatchFailure(errCode, requestBankInterface, extendInfos);
        }
        return super.doFailure(errCode, requestBankInterface, extendInfos);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        LogUtils.info("HTTP", "requestHome-->doSucess" + getClass().getSimpleName());
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts060902".equals(requestBankInterface)) {
            dispatchSuccess(response, requestBankInterface, extendInfos);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        LogUtils.info("HTTP", "requestHome-->httpCallBackPreFilter" + getClass().getSimpleName());
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts060902".equals(requestBankInterface)) {
            dispatchPreFilter(response, requestBankInterface, extendInfos);
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }


    @Override
    public void loginSuccess(Map<String, Object> map) {
        super.loginSuccess(map);

        refreshTabState();
        handleLoginReturn();

        dispatchLoginSuccess(map);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int pos = 0;
        // Child listeners stay off until onPageScrollStateChanged reports SCROLL_STATE_IDLE.
        setChildScrollListenersEnabled(false);
        switch (checkedId) {
            case R.id.rb_home_home:
                pos = 0;
                viewPager.setCurrentItem(pos);
                // This early return and the break in the other cases both end at setCurrentItem;
                // unknown ids return without moving the pager.
                return;
            case R.id.rb_home_finance:
                pos = 1;
                break;
            case R.id.rb_home_loan:
                pos = 2;
                break;
            case R.id.rb_home_life:
                pos = 3;
                break;
            case R.id.rb_home_me:
                pos = 4;
                break;
            default:
                return;
        }
        viewPager.setCurrentItem(pos);
    }

    @Override
    public void onClick(View v) {
        // Right button one goes back to the home page; right button two scans, after login if
        // needed.
        switch (v.getId()) {
            case R.id.ll_left_one:
            case R.id.tv_left_two:
                handleLeftClick();
                break;
            case R.id.btn_right_one:
                goHome();
                break;
            case R.id.btn_right_two:
                handleRightTwoClick(v);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.app_name);
        // The base fragment's own title layout is hidden; R.id.ll_title_bar inside home_fragment
        // takes its place.
        layoutTitle.setVisibility(View.GONE);

        addContentView(R.layout.home_fragment);
        funLauncher = new AllFunctionController(this);

        // Order matters here. The title views must exist before refreshTabState, initTabs creates
        // viewPager, and initPagerAdapter then fills viewPager.
        this.showLoginNotice();

        initTitleBar();

        refreshTabState();

        initTabs();

        initPagerAdapter();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);

        refreshTabState();

        if (pagerAdapter != null) {
            BizFragment fragment = pagerAdapter.getCurrentFragment();
            if (fragment != null) {
                fragment.onFragmentResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        LogUtils.error("abcdefg", "onHide, " + this.getClass().getSimpleName());
        if (pagerAdapter != null) {
            BizFragment fragment = pagerAdapter.getCurrentFragment();
            if (fragment != null) {
                fragment.onHide();
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        LogUtils.error("abcdefg", "onShow, " + this.getClass().getSimpleName());
        if (pagerAdapter != null) {
            BizFragment fragment = pagerAdapter.getCurrentFragment();
            if (fragment != null) {
                fragment.onShow();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.error("abcdefg", "isVisibleToUser==" + isVisibleToUser + ", " + this.getClass().getSimpleName());
    }

}
