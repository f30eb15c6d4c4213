/*
 * Builds the info page from one content request, ts060001, whose response carries four lists that
 * become the hot, yh, lc and ny blocks stacked in contentLayout. onCreateView finds the views and
 * then calls loadData. httpCallBackPreFilter sends any status other than "0000" to doFailure,
 * which shows a retry text wired back to loadData. Buttons inside the blocks send further list
 * requests; their responses store the list in InfoPriCache and open a ListInfoFragment. Taps on
 * single entries store that entry as InfoPriCache's selected item before openContent adds a
 * ContentFragment, and the inner pager adapter shows each entry's "img" as one page.
 */
package com.tellanix.m.biz.infopri;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.allfunction.AllFunctionController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.financing.FinancingMarketFragment;
import com.tellanix.m.biz.safecenter.fragment.AdviceFragment;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.http.image.ImageUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.CustomScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZXYHFragment extends BizFragment {

	public final static String TAG = "ZXYHFragment";

	/**
	 * Blocks built from the latest ts060001 response, in the order they are added to
	 * contentLayout; a new list is created for each such response.
	 */
	private List<View> viewList;

	private LinearLayout contentLayout;
	private ProgressBar progressBar;
	private TextView connStateText;
	private TextView refreshText;
	private CustomScrollView scrollView;

	private View hotView;// 热门活动中间区域
	private List<Map<String,Object>> hotList;
	/**
	 * Updated on every hot page change so the header click handler knows which hotList entry to
	 * store as selected.
	 */
	private int currentHotIndex;// 当前热门活动
	/**
	 * Read by the ll_yh_profit click handler to pick the zxList entry; only the lc pager's page
	 * listener changes it.
	 */
	private int currentZxIndex;//当前专享理财

	/** 优惠通知中间区域 */
	private View yhView;
	private List<Map<String,Object>> yhList;

	/** 专享利率中间区域 */
	private View lcView;
	private List<Map<String,Object>> zxList;
	private View nyView;
	private List<Map<String,Object>> nyList;

	/**
	 * Any status other than "0000" becomes a doFailure call with code 0 and an empty interface
	 * name, which puts up the failure view; the method returns true in that case and false for
	 * "0000".
	 */
	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
		String status = response.getStatus();
		if ("0000".equals(status)) {
			return false;
		} else {
			doFailure(0, "", extendInfos);
			return true;
		}
	}

	/**
	 * The yh and ny "all" buttons, the finance button and the refresh text register this fragment
	 * as their listener, so their clicks are dispatched here by view id.
	 */
	@Override
	public void onClick(final View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_movable_info_pri:
			requestPage("ts060101");
			break;
			
		case R.id.btn_ny_today_info_pri:
			requestPage("ts060201");
			break;
		case R.id.btn_msgpri_info_pri:
			new AllFunctionController(this).openFinanceHome();
			break;
		case R.id.rl_suggest_info_pri_manage:
			addFragment(new AdviceFragment());
			break;
		case R.id.tv_click_refresh:
			loadData();
			break;
		}
	}

	/**
	 * initViews must run before loadData, because loadData switches the visibility of the views
	 * that initViews looks up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initViews();
		loadData();
		return mMainView;
	}

	/**
	 * 请求页面，读取各项数据
	 * 
	 */
	private void requestPage(String reqCode) {
		// Requests page 0 with 10 entries; the progress dialog shown here is dismissed in the
		// ts060101 or ts060201 branch of doSucess, or in doFailure.
		Map<String, String> req = new HashMap<String, String>();
		req.put("curPage", "0");
		req.put("showNum", "10");
		ProgressDialogHelper.getInstance().showDefault(getActivity());
		HttpManager.requestMBSServer(req, reqCode, this);
	}

	/**
	 * addContentView runs before the lookups so that the ids searched below belong to the inflated
	 * zxyhfragment layout.
	 */
	private void initViews() {
		setHeadBackBtnMode(LEFT_BTN_SHOWMENU);
		setHeadTitle(R.string.info_pri_title);
		addContentView(R.layout.zxyhfragment);
		scrollView = (CustomScrollView)findViewById(R.id.sv_content);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		connStateText = (TextView) findViewById(R.id.tv_conn_state);
		refreshText = (TextView) findViewById(R.id.tv_click_refresh);
	}

	// 加载初始数据
	public void loadData() {
		// Puts the page into its loading state: content and failure views hidden, progress and
		// "connecting" text shown. The result arrives in the ts060001 branch of doSucess or in
		// doFailure.
		scrollView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		findViewById(R.id.iv_failed).setVisibility(View.GONE);
		refreshText.setVisibility(View.GONE);
		connStateText.setVisibility(View.VISIBLE);
		connStateText.setText(getString(R.string.connecting));
		// Clears ContentFragment's static contentList before new content is fetched.
		ContentFragment.contentList = null;
		// 请求内容列表
		HttpManager.requestMBSServer(null, "ts060001", this);
	}

	/** 热门活动中间布局块 */
	public void buildHotView() {
		hotView = LayoutInflater.from(mActivity).inflate(R.layout.hotitem,
				null);
		ViewPager viewPager = (ViewPager) hotView.findViewById(R.id.vp_hot);

		// With an empty hotList the method returns here before hotView is added to viewList, so no
		// hot block appears on the page.
		if (hotList.size() == 0) {
			return;
		}
		final InvtInfoPriAdapter adapter = new InvtInfoPriAdapter(getActivity(),
				hotList);
		viewPager.setAdapter(adapter);
		// 解决ScrollView嵌套ViewPager滑动问题
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			// Stopping the parent from intercepting keeps horizontal swipes in the pager instead
			// of the surrounding scroll view; returning false lets the pager still handle the
			// event.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		// Shows the first entry's text and marks it selected in InfoPriCache before any page
		// change happens.
		bindHotItem(hotList, 0);
		currentHotIndex = 0;
		final RadioGroup radioGroup = (RadioGroup) hotView
				.findViewById(R.id.rg_hot);
		// Adds one indicator radio button per page. The tag holds the page index, which
		// onPageSelected compares with the newly selected page.
		for (int i = 0; i < adapter.getCount(); i++) {
			RadioButton button = new RadioButton(mActivity);
			button.setButtonDrawable(getResources().getDrawable(
					R.drawable.bg_info_pri_radiobutton_selector));
			button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_info_pri_radiobutton_selector));
			if (i == 0) {
				button.setChecked(true);
			} else {
				button.setChecked(false);
			}
			button.setTag(i);
			radioGroup.addView(button);

			// Layout params are read only after addView, because a newly created view has none
			// until its parent assigns default ones.
			RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) button
					.getLayoutParams();
			params.weight = 1;
			params.width = RadioGroup.LayoutParams.MATCH_PARENT;
			params.height = 5;
			button.setLayoutParams(params);
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Swiping to page 2, for example, stores 2, shows hotList entry 2 and checks only
				// the button tagged 2.
				currentHotIndex = index;
				bindHotItem(hotList, index);
				for (int i = 0; i < (radioGroup).getChildCount(); i++) {
					RadioButton button = (RadioButton) radioGroup.getChildAt(i);
					if (index == (Integer) button.getTag()) {
						button.setChecked(true);
					} else {
						button.setChecked(false);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// 跳转详情
		hotView.findViewById(R.id.head_middle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Stores the entry on the visible page as selected, then opens the content
						// page.
						InfoPriCache.getInstance().setSelected(hotList.get(currentHotIndex));
						openContent();
					}
				});
		viewList.add(hotView);

	}

	/**
	 * 绑定热门中间的item数据
	 * 
	 */
	private void bindHotItem(List<Map<String,Object>> data, int index) {
		// Skips null or empty data. The title is trimmed and the content is cut to its first line;
		// the entry is also stored as selected, so the selection follows the visible page.
		if (data != null && data.size() > 0) {
			((TextView) hotView.findViewById(R.id.tv_title_info_pri_header)).setText(data.get(index).get("title").toString().trim());
			((TextView) hotView.findViewById(R.id.tv_content_info_pri_header)).setText(firstLine(data.get(index).get("content").toString().trim()));
			InfoPriCache.getInstance().setSelected(data.get(index));
		}
	}

	/** 优惠通知中间布局块 */
	public void buildYhView() {
		// Shows at most the first two entries; with an empty list the inflated layout is added to
		// viewList unchanged.
		yhView = LayoutInflater.from(mActivity).inflate(R.layout.yhitem, null);
		if (yhList.size() != 0) {

			// 第一条优惠通知
			if (yhList.size() > 0) {
				Map<String, Object> map = yhList.get(0);
				LinearLayout ll1 = (LinearLayout) yhView
						.findViewById(R.id.ll_yh_item1);
				ll1.setVisibility(View.VISIBLE);
				yhView.findViewById(R.id.tv_no_info1)// 无数据提示
						.setVisibility(View.GONE);
				// 显示中间线
				yhView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
				// 监听事件
			
				ll1.setOnClickListener(this);
				ImageView imageView = (ImageView) yhView
						.findViewById(R.id.iv_yh_img1);
				loadIcon(imageView, map.get("icon"));
				((TextView) yhView.findViewById(R.id.tv_yh_title1))
						.setText(map.get("title")
								.toString().trim());
				((TextView) yhView.findViewById(R.id.tv_yh_content1))
						.setText(firstLine(map.get("content")
								.toString().trim()));
				// 请求产品列表
				View btnYhAll = yhView
						.findViewById(R.id.btn_movable_info_pri);
				// Its click reaches onClick, which requests the full yh list with ts060101; the
				// button is wired only when the list has entries.
				btnYhAll.setOnClickListener(this);
				// This listener replaces the fragment-level one set just above. A non-empty
				// tiaoUrl opens a web view titled with the entry's title; otherwise
				// ContentFragment.open shows the entry itself.
				ll1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 Object url=yhList.get(0).get("tiaoUrl");
						 Object title=yhList.get(0).get("title");  
						if (!StringUtil.isNullOrEmpty(url)) {
							startWebViewFragment(title + "", url + "");
						} else {
							ContentFragment.open(ZXYHFragment.this, yhList.get(0));
						}
					}
				});
				
			
			}
			// 第二条优惠通知
			if (yhList.size() > 1) {
				Map<String, Object> map = yhList.get(1);
				LinearLayout ll2 = (LinearLayout) yhView
						.findViewById(R.id.ll_yh_item2);
				ll2.setVisibility(View.VISIBLE);
				yhView.findViewById(R.id.tv_no_info2).setVisibility(View.GONE);
				// 监听事件
				ll2.setOnClickListener(this);
			
				// 图标
				loadIcon((ImageView) yhView.findViewById(R.id.iv_yh_img2),
						map.get("icon"));
				((TextView) yhView.findViewById(R.id.tv_yh_title2))
						.setText(map.get("title")
								.toString().trim());
				((TextView) yhView.findViewById(R.id.tv_yh_content2))
						.setText(firstLine(map.get("content")
								.toString().trim()));
				// Same rule as the first entry, applied to index 1.
				ll2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 Object url=yhList.get(1).get("tiaoUrl");
						 Object title=yhList.get(1).get("title");  
						if (!StringUtil.isNullOrEmpty(url)) {
							startWebViewFragment(title + "", url + "");
						} else {
							ContentFragment.open(ZXYHFragment.this, yhList.get(1));
						}
					}
				});
			}
		}
		viewList.add(yhView);
	}

	/** 专享利率中间布局块 */
	public void buildLcView() {
		// lcView is added to viewList before any checks, so the block is always present even when
		// zxList is empty.
		lcView = LayoutInflater.from(mActivity).inflate(R.layout.lcitem, null);
		viewList.add(lcView);
		ViewPager viewPager = (ViewPager) lcView.findViewById(R.id.vp_lc);
		final InvtInfoPriAdapter adapter = new InvtInfoPriAdapter(getActivity(),
				zxList);
		viewPager.setAdapter(adapter);
		// 解决ScrollView嵌套ViewPager滑动问题
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Unlike the hot pager, this one asks the activity's sliding pane layout not to
				// intercept, so swipes stay in the pager rather than opening the side menu.
				mActivity.getSlidingPaneLayout().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		// The finance button is wired whatever the list size; its click reaches onClick, which
		// opens the finance home.
		lcView.findViewById(R.id.btn_msgpri_info_pri).setOnClickListener(this);
		if (zxList.size() > 0) {
			bindLcItem(zxList, 0);
			lcView.findViewById(R.id.ll_invt_msgpri).setVisibility(
					View.VISIBLE);
			lcView.findViewById(R.id.tv_no_info1).setVisibility(View.GONE);
			final RadioGroup radioGroup = (RadioGroup) lcView
					.findViewById(R.id.rg_zx);

			// Builds one indicator per page, tagged with its index. The params are read after
			// addView for the same reason as in buildHotView.
			for (int i = 0; i < adapter.getCount(); i++) {
				RadioButton button = new RadioButton(mActivity);
				if (i == 0) {
					button.setChecked(true);
				} else {
					button.setChecked(false);
				}
				button.setTag(i);
				button.setPadding(10, 0, 10, 10);
				radioGroup.addView(button);

				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) button
						.getLayoutParams();
				params.width = RadioGroup.LayoutParams.WRAP_CONTENT;
				params.height = RadioGroup.LayoutParams.WRAP_CONTENT;
				button.setLayoutParams(params);
				button.setButtonDrawable(getResources().getDrawable(R.drawable.bg_info_pri_radiobutton_selector));
				button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_info_pri_radiobutton_selector));
				// These later calls replace the drawables set on the two lines above, so the bank
				// card selector and a transparent background are what show.
				button.setButtonDrawable(R.drawable.bg_bank_card_radiobutton_selector);
			    button.setBackgroundColor(getResources().getColor(R.color.transparent_00));
			}
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int index) {
					bindLcItem(zxList, index);
					for (int i = 0; i < (radioGroup).getChildCount(); i++) {
						// Records the new page so the ll_yh_profit click handler selects the
						// matching zxList entry.
						currentZxIndex = index;
						RadioButton button = (RadioButton) radioGroup
								.getChildAt(i);
						if (index == (Integer) button.getTag()) {
							button.setChecked(true);
						} else {
							button.setChecked(false);
						}
					}
				}

				@Override
				public void onPageScrolled(int position, float offset, int offsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

			
			// Stores the zxList entry on the visible page as selected, then opens the content
			// page.
			lcView.findViewById(R.id.ll_yh_profit).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					InfoPriCache.getInstance().setSelected(zxList.get(currentZxIndex));
					openContent();
				}
			});
			
		} else {
			// INVISIBLE keeps the space of the item area, whereas GONE would collapse it.
			lcView.findViewById(R.id.ll_invt_msgpri).setVisibility(
					View.INVISIBLE);
		}

	}
	/**
	 * 加载中央View
	 */
	public void buildNyView() {
		// Shows at most two entries. Each one gets a day and a Chinese month name taken from its
		// "date" value, and the "all" button is wired only when the list has entries.
		nyView = LayoutInflater.from(mActivity).inflate(R.layout.nyitem, null);
		if (nyList.size() != 0) {
			if (nyList.size() > 0) {
				final Map<String, Object> map = nyList.get(0);
				LinearLayout ll1 = (LinearLayout) nyView
						.findViewById(R.id.ll_ny_item1);
				ll1.setVisibility(View.VISIBLE);
				
				nyView.findViewById(R.id.tv_no_info1).setVisibility(View.GONE);
				// 显示中间线
				nyView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
				// Concatenation turns the value into a String. getDay and getMonthChinese expect
				// at least 10 characters, with the month at positions 5–6 and the day at 8–9.
				String date = "" + map.get("date");
				((TextView) nyView.findViewById(R.id.tv_ny_day1))
						.setText(getDay(date));
				((TextView) nyView.findViewById(R.id.tv_ny_month1))
						.setText(getMonthChinese(date));
				((TextView) nyView.findViewById(R.id.tv_ny_title1))
						.setText(map.get("title")
								.toString().trim());
				((TextView) nyView.findViewById(R.id.tv_ny_content1))
						.setText(firstLine(map.get("content")
								.toString().trim()));
				// 跳转详情
				ll1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						InfoPriCache.getInstance().setSelected(nyList.get(0));
						openContent();
					}
				});
			
			}
			// 第二条通知
			if (nyList.size() > 1) {
				// Same layout as the first entry, filled from index 1 into the second row's views.
				final Map<String, Object> map = nyList.get(1);
				LinearLayout ll1 = (LinearLayout) nyView
						.findViewById(R.id.ll_ny_item2);
				ll1.setVisibility(View.VISIBLE);
		
				nyView.findViewById(R.id.tv_no_info2).setVisibility(View.GONE);
				String date = "" + map.get("date");
				((TextView) nyView.findViewById(R.id.tv_ny_day2))
						.setText(getDay(date));
				((TextView) nyView.findViewById(R.id.tv_ny_month2))
						.setText(getMonthChinese(date));
				((TextView) nyView.findViewById(R.id.tv_ny_title2))
						.setText(map.get("title")
								.toString().trim());
				((TextView) nyView.findViewById(R.id.tv_ny_content2))
						.setText(firstLine(map.get("content")
								.toString().trim()));
				// 跳转详情
				ll1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						InfoPriCache.getInstance().setSelected(nyList.get(1));
						openContent();
					}
				});
			}
			// 请求产品列表
			View btnNyAll = nyView.findViewById(R.id.btn_ny_today_info_pri);
			btnNyAll.setOnClickListener(this);
		}
		viewList.add(nyView);
	}
	/**
	 * 取出日期中的日，比如2015/04/01的01
	 * 
	 * @param timeString
	 * @return
	 */
	private String getDay(String timeString) {
		// For text in the form yyyy/MM/dd, positions 8 and 9 are the day digits; a shorter string
		// makes substring throw.
		return timeString.substring(8, 10);
	}

	/**
	 * 取出日期中的月份，并转成中文显示；月份无效时返回原字符串
	 * 
	 * @param timeString
	 * @return
	 */
	private String getMonthChinese(String timeString) {
		// Positions 5 and 6 are parsed as the month, so "04" gives 4 and "四月". Non-numeric text
		// throws NumberFormatException, and a number outside 1..12 returns the whole input
		// unchanged.
		int monthTempInt = Integer.parseInt(timeString.substring(5, 7));
		String monthTemp = timeString;
		if (1 == monthTempInt) {
			monthTemp = "一月";
		} else if (2 == monthTempInt) {
			monthTemp = "二月";
		} else if (3 == monthTempInt) {
			monthTemp = "三月";
		} else if (4 == monthTempInt) {
			monthTemp = "四月";
		} else if (5 == monthTempInt) {
			monthTemp = "五月";
		} else if (6 == monthTempInt) {
			monthTemp = "六月";
		} else if (7 == monthTempInt) {
			monthTemp = "七月";
		} else if (8 == monthTempInt) {
			monthTemp = "八月";
		} else if (9 == monthTempInt) {
			monthTemp = "九月";
		} else if (10 == monthTempInt) {
			monthTemp = "十月";
		} else if (11 == monthTempInt) {
			monthTemp = "十一月";
		} else if (12 == monthTempInt) {
			monthTemp = "十二月";
		}

		return monthTemp;
	}

	/**
	 * 绑定专享利率中间的item数据
	 * 
	 */
	private void bindLcItem(List<Map<String,Object>> data, int index) {
		((TextView) lcView.findViewById(R.id.invt_title_info_pri))
				.setText(data.get(index).get("title").toString().trim());
		((TextView) lcView.findViewById(R.id.invt_content_info_pri))
				.setText(firstLine(data.get(index).get("content").toString().trim()));
		// Has no null or size check; callers pass an index inside zxList. The entry is also stored
		// as selected.
		InfoPriCache.getInstance().setSelected(data.get(index));
	}

	/**
	 * String 筛选首行方法
	 * 
	 * @param content
	 * @return string
	 */
	private String firstLine(String content) {
		// Keeps the text before the first newline, so "ab\ncd" gives end 2 and returns "ab"; with
		// no newline, indexOf gives -1 and the whole text is returned.
		int end = content.indexOf("\n");
		int length = content.length();
		if (end > length - 1) {
			end = length - 1;
		}
		if (end >= 0) {
			return content.substring(0, end);
		} else {
			return content;
		}
	}

	
	/**
	 * Callers store the entry in InfoPriCache's selected item before calling this.
	 */
	public void openContent() {
		addFragment(new ContentFragment());
	}
	/**
	 * A null URL clears any previous image, so the view does not keep showing an old picture.
	 */
	private void loadIcon(ImageView view, Object imageUrl) {
		if (imageUrl != null) {
			ImageUtil.showImage(mActivity, imageUrl.toString(), view);
		} else {
			view.setImageBitmap(null);
		}
	}
	/**
	 * Switches to the failure state: failed image, "loading error" text and a refresh text, all
	 * shown while the content stays hidden.
	 */
	@Override
	public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		scrollView.setVisibility(View.GONE);
		progressBar.setVisibility(View.INVISIBLE);
		findViewById(R.id.iv_failed).setVisibility(View.VISIBLE);
		refreshText.setVisibility(View.VISIBLE);
		connStateText.setVisibility(View.VISIBLE);
		connStateText.setText(getString(R.string.loading_error));
		// A click on the refresh text reaches onClick, which calls loadData again.
		refreshText.setOnClickListener(this);
		return super.doFailure(errCode, requestBankInterface, extendInfos);
	}

	/**
	 * Branches on the interface code. The two list codes and ts100101 dismiss the progress dialog
	 * and open a new fragment; ts060301 chains a second request; ts060001 builds the page.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		final Map<String, Object> data = response.getData();
		ListInfoFragment fragment = null;
		Bundle bundle = new Bundle();
		if (requestBankInterface.equals("ts060101")) {
			ProgressDialogHelper.getInstance().dismiss();
			// 跳转 最新优惠列表
			
			InfoPriCache.getInstance().setItems((List<Map<String, Object>>)data.get("yhList"));
			fragment = new ListInfoFragment();
			bundle.putString("part", "ts060101");
			fragment.setArguments(bundle);
			addFragment( fragment);
		} else if (requestBankInterface.equals("ts060201")) {
			ProgressDialogHelper.getInstance().dismiss();
			// 跳转 下一营业日的页面
			InfoPriCache.getInstance().setItems((List<Map<String, Object>>)data.get("nyList"));
			fragment = new ListInfoFragment();
			bundle.putString("part", "ts060201");
			fragment.setArguments(bundle);
			addFragment( fragment);
			
			
		} else if (requestBankInterface.equals("ts060301")) {
			
			
			// The progress dialog stays up here; it is dismissed only when the chained ts100101
			// response arrives.
			InfoPriCache.getInstance().setItems((List<Map<String, Object>>)data.get("zxList"));
			
			Map<String, String> req = new HashMap<String, String>();
			req.put("curPage", "0");
			req.put("showNum", "10");
			
			// Requests page 0 with 10 entries for ts100101, whose branch below stores the whole
			// response data as the detail map and opens the financing market.
			HttpManager.requestMBSServer(req, "ts100101", this);
			
			
		} else if (requestBankInterface.equals("ts100101")) {
			ProgressDialogHelper.getInstance().dismiss();
			InfoPriCache.getInstance().setDetail(response.getData());
			
			
			
			BizFragment newFragment = new FinancingMarketFragment();
			addFragment( newFragment);
			
			
			
		} else if ("ts060001".equals(requestBankInterface)) {
			progressBar.setVisibility(View.GONE);
			refreshText.setVisibility(View.GONE);
			connStateText.setVisibility(View.GONE);

			scrollView.setVisibility(View.VISIBLE);
			
			// All four lists are replaced on each ts060001 response before the blocks are rebuilt
			// from them.
			hotList = (List<Map<String,Object>>) data.get("hotList");
			nyList = (List<Map<String,Object>>) data.get("nyList");
			yhList = (List<Map<String,Object>>) data.get("yhList");
			zxList = (List<Map<String,Object>>) data.get("zxList");
			viewList = new ArrayList<View>();
			// This call order sets the order of the blocks on screen: hot, yh, lc, then ny.
			buildHotView();
			buildYhView();
			buildLcView();
			buildNyView();
			
			// Old blocks are removed first, so a reload replaces the page instead of appending a
			// second copy.
			contentLayout.removeAllViews();
			for (int i = 0; i < viewList.size(); i++) {
				contentLayout.addView( viewList.get(i));
			}
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	/**
	 * LayoutPage 适配器
	 * 
	 */
	public class InvtInfoPriAdapter extends PagerAdapter {

		/**
		 * Holds the caller's list reference; each entry becomes one page.
		 */
		private List<Map<String,Object>> items;

		private LayoutInflater inflater;

		/**
		 * The inflater comes from the given context's system service.
		 */
		public InvtInfoPriAdapter(Context context, List<Map<String,Object>> data) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			items = data;
		}

		/**
		 * Removes the page view that instantiateItem added, since that view is also its key.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * Inflates a new header item for the page and loads the entry's "img" URL into it, or
		 * clears the image when the URL is missing. The view is added to the pager and returned as
		 * the page key.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = inflater.inflate(R.layout.view_info_pri_header_item,
					null);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
			Object imgUrl = items.get(position).get("img");
			if (imgUrl != null) {
				ImageUtil.showImage(mActivity, imgUrl + "", imageView);
			} else {
				imageView.setImageBitmap(null);
			}
			((ViewPager) container).addView(view);
			return view;
		}

		/**
		 * A page key is its own view, so identity is enough to match them.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

}
