/*
 * Investment home screen that shows a grid of shortcut functions above a two-page pager holding
 * FinancePubFragment and FinanceBookFragment. Shortcuts come from the "B0100" sub-functions with
 * "B0101" removed. A click records the chosen item and index and passes it to
 * AllFunctionController. After a login, loginSuccess dispatches that same item again. The two text
 * tabs switch pager pages, and HomePageChangeListener keeps the radio indicator and the tab
 * colours in step with the visible page. The controller is created before initShortcuts, and
 * initTabs looks up the pager and indicator before initPager uses them.
 */
package com.tellanix.m.biz.financing.invest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseFragment;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.allfunction.AllFunctionController;
import com.tellanix.m.biz.allfunction.FunctionAdapter;
import com.tellanix.m.biz.allfunction.FunctionItem;
import com.tellanix.m.biz.financing.invest.adapter.FinancePagerAdapter;
import com.tellanix.m.log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 投资理财首页(直销和商户混合) 
 * 
 */
public class FinanceHomeFragment extends BizFragment {
	
	/** 当前选中选项卡位置 */
	private int selectedIndex;
	/** 当前选中选项卡 */
	private FunctionItem selectedShortcut;
	
	/** 快捷方式 */
	private List<FunctionItem> shortcuts;
	/** 所有功能管理器 */
	private AllFunctionController shortcutManager;
	
	/** 普通理财(理财产品) */
	private TextView commonFinanceTab;
	/** 预约理财(直销银行) */
	private TextView bookFinanceTab;
	private RadioGroup tabGroup;
	private ViewPager pager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(getString(R.string.finance_home_title));
		addContentView(R.layout.finance_home_fragment);
		// If this is the only fragment on the activity's stack, the left header button shows the
		// menu. Otherwise it acts as back.
		ArrayList<BaseFragment> baseFragments=getmActivity().getmFragments();
		if(baseFragments!=null&&baseFragments.size()==1){
			this.setHeadBackBtnMode(LEFT_BTN_SHOWMENU);
		}else{
			this.setHeadBackBtnMode(LEFT_BTN_BACK);
		}
		

		// 所有功能管理器
		shortcutManager = new AllFunctionController(this);
		// 快捷办理
		initShortcuts();
		// 初始化Tab
		initTabs();
		// 初始化Pager
		initPager();

		return mMainView;
	}
	
	/**
	 * Index 0 makes the common tab red and the book tab black, and index 1 does the reverse. Any
	 * other index leaves both colours unchanged.
	 */
	private void selectTabColor(int selectedIndex) {
		switch (selectedIndex) {
		case 0:
			commonFinanceTab.setTextColor(mActivity.getResources().getColor(R.color.textcolor_red));
			bookFinanceTab.setTextColor(mActivity.getResources().getColor(android.R.color.black));
			break;
		case 1:
			commonFinanceTab.setTextColor(mActivity.getResources().getColor(android.R.color.black));
			bookFinanceTab.setTextColor(mActivity.getResources().getColor(R.color.textcolor_red));
			break;
		default:
			break;
		}
	}
	
	// 初始化快捷
	private void initShortcuts() {
		
		shortcuts = AllFunctionController.getSubFunctions(mActivity, "B0100");
		// When no sub-functions come back, the grid is never given an adapter or click handler.
		if (shortcuts != null) {
			// 去掉 B0101 功能项
			for(int i = 0 ; i < shortcuts.size() ; i++){
				if("B0101".equals(shortcuts.get(i).getId())){
					shortcuts.remove(i);
					break;
				}
			}
			
			RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recycler_shortcut);
	        // The grid shows four shortcuts per row.
	        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
	        
	        FunctionAdapter adapter = new FunctionAdapter(mActivity, shortcuts);
	        recyclerView.setAdapter(adapter);
	        
	        adapter.setOnItemClickListener(new FunctionAdapter.OnItemClickListener(){

				@Override
				public void onItemClick(View view, int position, long id, Object data) {
					LogUtils.info(TAG, "点击-->position==" + position + ", id==" + id +", tag==" + data);
					// position indexes the filtered shortcuts list. It is kept together with the
					// item so loginSuccess can dispatch it again.
					selectedIndex = position;
					selectedShortcut = shortcuts.get(position);
					shortcutManager.onFunctionClick(selectedShortcut, position, false);
				}
	        });
		}
	}
	
	// 初始化tab
	private void initTabs() {
		commonFinanceTab = (TextView) findViewById(R.id.tv_common_finance);
		commonFinanceTab.setOnClickListener(new HomeTabClickListener(0));
		bookFinanceTab = (TextView) findViewById(R.id.tv_book_finance);
		bookFinanceTab.setOnClickListener(new HomeTabClickListener(1));

		tabGroup = (RadioGroup) findViewById(R.id.rg_line);
		// pager and tabGroup are found here because initPager and HomeTabClickListener both depend
		// on them.
		pager = (ViewPager) findViewById(R.id.finance_home_viewpage);
	}
	
	// 初始化Pager
	private void initPager() {
		
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		FinancePubFragment tab1 = new FinancePubFragment();
		FinanceBookFragment tab2 = new FinanceBookFragment();

		fragments.add(tab1);
		fragments.add(tab2);

		// The child fragment manager is used because the pages are nested inside this fragment.
		FinancePagerAdapter adapter = new FinancePagerAdapter(getChildFragmentManager(), fragments);

		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		// The first page is coloured directly because the page listener is only added on the next
		// line and does not fire for this initial selection.
		selectTabColor(0);
		pager.addOnPageChangeListener(new HomePageChangeListener());

		tabGroup.removeAllViews();
		RadioButton radioButton = null;
		RadioGroup.LayoutParams params = null;

		for (int i = 0; i < adapter.getCount(); i++) {
			radioButton = new RadioButton(mActivity);
			// The tag holds the page index, which onPageSelected compares against the selected
			// page.
			radioButton.setTag(i);
			radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.bg_info_pri_radiobutton_selector));
			radioButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_info_pri_radiobutton_selector));

			if (0 == i) {
				radioButton.setChecked(true);
			} else {
				radioButton.setChecked(false);
			}

			// The button is added before its layout params are read, because RadioGroup assigns
			// its own LayoutParams on addView. That makes the cast below valid.
			tabGroup.addView(radioButton);

			params = (LayoutParams) radioButton.getLayoutParams();
			params.width = LayoutParams.MATCH_PARENT;
			// Each indicator is 8 pixels high, and a weight of 1 splits the width equally. With
			// two pages, each takes half.
			params.height = 8;
			params.weight = 1;
			radioButton.setLayoutParams(params);
		}
	}

	/**
	 * 顶部功能菜单点击事件
	 */
	private class HomeTabClickListener implements OnClickListener {

		private int tabIndex = 0;

		public HomeTabClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public void onClick(View v) {
			// Changing the page triggers onPageSelected, which updates the indicator and colours.
			pager.setCurrentItem(tabIndex);
		}
	}

	private class HomePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			RadioButton rb = null;

			for (int i = 0; i < tabGroup.getChildCount(); i++) {
				rb = (RadioButton) tabGroup.getChildAt(i);
				// The Integer tag set in initPager is unboxed and compared with the selected page,
				// so exactly one indicator ends up checked.
				if (arg0 == (Integer) rb.getTag()) {
					rb.setChecked(true);
				} else {
					rb.setChecked(false);
				}
			}

			selectTabColor(arg0);
		}
	}
	
	@Override
	public void loginSuccess(Map<String, Object> map) {
		super.loginSuccess(map);
		// Runs only if a shortcut was clicked earlier. It calls dispatchFunction for that item and
		// index, not onFunctionClick.
		if (this.selectedShortcut != null) {
			shortcutManager.dispatchFunction(this.selectedShortcut, this.selectedIndex, false);
		}
	}

}
