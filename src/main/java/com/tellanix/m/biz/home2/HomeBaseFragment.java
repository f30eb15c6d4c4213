/*
 * Shared base for home-page tab fragments. It builds a four-column function grid, a product list
 * and a banner pager from response maps, and sends taps through an AllFunctionController created
 * in onCreate. The vertical scroll offset from an MScrollView is kept in scrollY. When hasWhiteBg
 * is set and the parent is a HomeFragment, that offset goes to the parent's setScrollAlpha on
 * every scroll and each time the tab becomes visible. The last tapped grid function is kept in
 * selectedItem and selectedPosition so that loginSuccess can dispatch it again. doSucess handles
 * two interface codes for every subclass and then delegates to the base class.
 */
package com.tellanix.m.biz.home2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.allfunction.AllFunctionController;
import com.tellanix.m.biz.allfunction.FunctionItem;
import com.tellanix.m.biz.financing.fragment.PdtContentFragment;
import com.tellanix.m.biz.home2.adapter.FinanceAdapter;
import com.tellanix.m.biz.home2.adapter.FunctionAdapter;
import com.tellanix.m.biz.infopri.InfoPriCache;
import com.tellanix.m.biz.infopri.ListInfoFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.http.image.ImageUtil;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DensityUtil;
import com.tellanix.m.utils.NumberUtil;
import com.tellanix.m.utils.SaveImageUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.HomeImageView;
import com.tellanix.m.widget.MScrollView;
import com.tellanix.m.widget.ScrollListView;
import com.tellanix.m.widget.newhome.CustomerViewPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Subclasses inflate their own content, assign scrollView, listView and hasWhiteBg, and call the
 * bind helpers once response data arrives.
 */
public class HomeBaseFragment extends BizFragment implements MScrollView.OnScrollListener {
    protected static final String TAG = "HomeBaseFragment";
    protected ScrollListView listView;
    protected MScrollView scrollView;
    protected CustomerViewPage viewPager;
    /**
     * Created in onCreate, before any view exists, so every click listener set up later can rely
     * on it.
     */
    protected AllFunctionController navigator;
    /**
     * Written on each grid tap and read by loginSuccess, which sets it back to null after
     * dispatching.
     */
    protected FunctionItem selectedItem;
    protected int selectedPosition;
    /**
     * 标识是否为首页标签页
     */
    protected boolean isHomeTab = false;
    /**
     * Kept as a field because the list's click listener reads it at tap time; each bindProductList
     * call replaces it.
     */
    private List<Map<String, String>> prdList;
    /**
     * 标识是否应该响应滚动事件
     */
    protected boolean hasWhiteBg = false;
    /**
     * 滚动距离
     */
    protected int scrollY = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 在创建之初就将AllFunctionController实例化好，以便首页跳转使用
         */
        navigator = new AllFunctionController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //隐藏顶部标题栏
        layoutTitle.setVisibility(View.GONE);
        // The base class builds mMainView; subclasses add their content to it after calling this
        // method.
        return mMainView;
    }

    @Override
    public void onDestroy() {
        if (viewPager != null) {
            // Stops the banner pager before the fragment goes away; skipped when no banner was
            // ever bound.
            viewPager.stop();
        }
        super.onDestroy();
    }

    /**
     * 记录纵向滚动距离并更新父页面背景
     */
    @Override
    public void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Stored so setUserVisibleHint can reapply the same offset when the user switches back to
        // this tab.
        this.scrollY = scrollY;
        LogUtils.info("ABC1", "l==" + scrollX + ", t==" + scrollY + ", oldl==" + oldScrollX
                + ", oldt==" + oldScrollY + ",getSimpleName==" + getClass().getSimpleName());

        updateWhiteBg(this.scrollY);
    }

    /**
     * 页面对用户可见时按当前滚动距离更新父页面背景
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.info("ABC", "------------setUserVisibleHint------------" + isVisibleToUser + ",getSimpleName==" + getClass().getSimpleName());
        if (isVisibleToUser) {
            // Tabs share the parent's header, so the tab coming into view pushes its own offset
            // again; a tab at offset 0 resets the alpha for that offset.
            updateWhiteBg(this.scrollY);
        }
    }

    /**
     * Does nothing while hasWhiteBg is false (its default) or when the parent is not a
     * HomeFragment.
     */
    private void updateWhiteBg(int y) {
        HomeFragment parent = getParentHomeFragment();
        if (hasWhiteBg && parent != null) {
            LogUtils.info("setWhiteBg", "setWhiteBg--------HomeBaseFragment");
            parent.setScrollAlpha(y);
        }
    }

    /**
     * A null list leaves the grid untouched. The listener captures items, so a tapped position
     * indexes into the list given here.
     */
    protected void initFunctionGrid(final List<FunctionItem> items) {
        if (items != null) {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_four);
            recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
            FunctionAdapter adapter = new FunctionAdapter(mActivity, items, true);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new FunctionAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, long id, Object o) {
                    LogUtils.info(TAG, "点击-->position==" + position + ", id==" + id + ", tag==" + o);
                    // Recorded before navigating so loginSuccess can replay this tap with the same
                    // item and position.
                    selectedPosition = position;
                    selectedItem = items.get(position);
                    navigator.onFunctionClick(selectedItem, position, false);
                }
            });
        }
    }

    /**
     * data must be non-null because it is read straight away. A missing "prdList" becomes an empty
     * list so the adapter always gets one. When listView is null the field is still updated but
     * nothing is bound.
     */
    protected void bindProductList(Map<String, Object> data) {
        prdList = (List<Map<String, String>>) data.get("prdList");
        if (listView != null) {
            if (prdList == null) {
                prdList = new ArrayList<Map<String, String>>();
            }
            FinanceAdapter adapter = new FinanceAdapter(mActivity, prdList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Guards the empty-list case before indexing.
                    if (prdList.size() > 0) {
                        Map<String, String> item = prdList.get(position);
                        // The tapped map is handed over through the InfoPriCache singleton, not
                        // arguments, before PdtContentFragment opens with request code 101.
                        InfoPriCache.getInstance().setParams(item);
                        PdtContentFragment fragment = new PdtContentFragment();
                        addFragmentForResult(fragment, 101);
                    }
                }
            });
        }
    }

    protected void bindBanner(Map<String, Object> data, boolean isOldBanner, String key) {
        View rlPage = findViewById(R.id.rl_page);
        if (rlPage != null) {
            int width = DensityUtil.getDisplayWidth(mActivity);
            int itemHeight = width / 3;
            // Banner height is a third of the screen width. Old banners subtract home_img_pad from
            // each side first: for a 1080 px width and a 30 px pad the height is (1080 - 60) / 3 =
            // 340 instead of 360.
            if (isOldBanner) {
                itemHeight = (width - ((int) getResources().getDimension(R.dimen.home_img_pad)) * 2) / 3;
            } else {
                itemHeight = width / 3;
            }
            ViewGroup.LayoutParams params = rlPage.getLayoutParams();
            params.height = itemHeight;
        }
        // The WeChat icon is optional in a layout; it is wired only when present.
        View iv_wechat = findViewById(R.id.iv_wechat);
        if (iv_wechat != null) {
            iv_wechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWechatDialog();
                }
            });
        }

        viewPager = (CustomerViewPage) findViewById(R.id.view_pager_home);
        HomeFragment fragment = getParentHomeFragment();
        // Passes the parent HomeFragment's viewPager to the banner pager, and only when both
        // exist.
        if (null != fragment && viewPager != null) {
            viewPager.requestDisallowInterceptTouchEvent(fragment.viewPager);
        }
        // The banner list comes from whichever key the caller names, for example "mainImgList" or
        // "invtImgList".
        final List<Map<String, Object>> banners = (List<Map<String, Object>>) data.get(key);
        if (viewPager != null && banners != null && banners.size() > 0) {
            List<View> list = new ArrayList<>();
            List<View> linkList = new ArrayList<>();
            // With exactly two banners, four views are built with indexes 0, 1, 0, 1. The pager
            // gets the first two as list and all four as linkList. With any other count, both
            // lists hold one view per banner.
            if (banners.size() == 2) {
                for (int i = 0; i < banners.size() * 2; i++) {
                    addBannerView(isOldBanner, banners, linkList, i, true);
                }
                list.addAll(linkList.subList(0, 2));
            } else {
                for (int i = 0; i < banners.size(); i++) {
                    addBannerView(isOldBanner, banners, linkList, i, false);
                }
                list.addAll(linkList);
            }
            LogUtils.info(TAG, this.getClass().getSimpleName() + ", size==" + list.size());
            viewPager.setViewPageViews(list, linkList, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Maps a pager position back to a banner. With two banners, position 3 gives 3
                    // % 2 = 1, the second banner.
                    int curPosition = position % banners.size();
                    Object title = banners.get(curPosition).get("title");
                    Object tiaoUrl = banners.get(curPosition).get("tiaoUrl");
                    Object h5Url = banners.get(curPosition).get("h5Url");
                    // h5Url wins over tiaoUrl. When both are empty, a fixed default page opens.
                    if (!StringUtil.isNullOrEmpty(h5Url)) {
                        navigator.openH5Page("", "" + h5Url);
                    } else if (!StringUtil.isNullOrEmpty(tiaoUrl)) {
                        startWebViewFragment("" + tiaoUrl);
                    } else {
                        startWebViewFragment("http://www.bank.example/wap/");
                    }
                }
            });
        }
    }

    /**
     * 添加Banner图片
     */
    private void addBannerView(boolean isOldBanner, List<Map<String, Object>> banners, List<View> bannerViews, int i, boolean needModular) {
        // The image is chosen by index, so the order of the calls sets the page order in bannerViews.
        final ImageView imageView;
        if (isOldBanner) {
            // Old-style banners use HomeImageView; new ones use a plain ImageView.
            imageView = new HomeImageView(getContext());
        } else {
            imageView = new ImageView(getContext());
        }

        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);//设置ImageView图片填充类型
        // The placeholder shows until a remote image loads, and it is also the fallback for every
        // failed branch below.
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.new_home_banner1));

        int index = i;
        if (needModular) {
            // Only the two-banner case wraps the index: i = 3 with two banners reads banner 1.
            index = i % banners.size();
        }
        Map<String, Object> banner = banners.get(index);
        Object wheelImage = banner.get("wheelImage");
        if (!StringUtil.isNullOrEmpty(wheelImage)) {
            ImageUtil.showImage(mActivity.getApplication(), "" + wheelImage, imageView);
        } else {
            //默认图片
            String defaultImage = "" + banner.get("KEY_IMAGE_DEFAULT");
            if (!TextUtils.isEmpty(defaultImage)) {
                try {
                    int resourceId = NumberUtil.valueOf(defaultImage);
                    imageView.setImageDrawable(getResources().getDrawable(resourceId));
                } catch (Exception e) {
                    e.printStackTrace();
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.new_home_banner1));
                }
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.new_home_banner1));
            }
        }
        bannerViews.add(imageView);
    }

    /**
     * 显示微信公众号弹出框
     */
    private void showWechatDialog() {
        // A long press decodes a bundled drawable and saves it through
        // SaveImageUtil.savePhotoDCIM. A click dismisses the dialog and opens a web page.
        DialogManager.getInstance().showImageDialog(mActivity, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.nymbs_erweima3);
                SaveImageUtil.savePhotoDCIM(bitmap, mActivity);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss();
                String wechatUrl = "http://www.bank.example/wap/sjwxyhuuu.html";
                startWebViewFragment(wechatUrl + "");
            }
        });
    }

    /**
     * True registers this fragment as the scroll listener and false clears it. Nothing happens
     * while scrollView is still null.
     */
    public void enableScrollListener(boolean needScrollListener) {
        if (scrollView != null) {
            if (needScrollListener) {
                scrollView.setScrollListener(this);
            } else {
                scrollView.setScrollListener(null);
            }
        }
    }

    public int getScrollY() {
        return scrollY;
    }

    /**
     * Returns null when this fragment is not nested in a HomeFragment; every caller here checks
     * for that.
     */
    protected HomeFragment getParentHomeFragment() {
        HomeFragment parent = null;
        if (getParentFragment() instanceof HomeFragment) {
            parent = (HomeFragment) getParentFragment();
        }
        return parent;
    }

    @Override
    public void loginSuccess(Map<String, Object> map) {
        super.loginSuccess(map);

        // HomeFragment forwards loginSuccess to every tab: only the tab in front replays its
        // pending tap, and only once.
        if (navigator != null && getUserVisibleHint()) {
            // The replay passes true as the last argument, where the first tap passed false.
            navigator.dispatchFunction(selectedItem, selectedPosition, true);
            selectedItem = null;
        }
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // The progress dialog is dismissed for every response, including codes this class does not
        // handle.
        ProgressDialogHelper.getInstance().dismiss();
        Map<String, Object> data = response.getData();
        /*************验证关联账户***************/
        if ("ts020101".equals(requestBankInterface)) {
            //验证账户
            SellingBankInfo.getInstance().setSubAcct(data);
            cardTypeStatic = "" + data.get("acctType");
        }
        /*****************获取H5产品列表**************/
        else if ("ts060101".equals(requestBankInterface)) {
            List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("yhList");
            // A non-empty yhList is cached in InfoPriCache and ListInfoFragment opens with part
            // "ts060101". A null or empty list shows a message instead.
            if (list != null && list.size() > 0) {
                InfoPriCache.getInstance().setItems(list);
                ListInfoFragment fragment = new ListInfoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("part", "ts060101");
                fragment.setArguments(bundle);
                addFragment(fragment);
            } else {
                DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), "暂无记录,敬请期待");
            }
        }
        // The base class's result is returned for every code.
        return super.doSucess(response, requestBankInterface, extendInfos);
    }
}
