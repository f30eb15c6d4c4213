/*
 * Paged list of info items for one section, chosen by the "part" argument: ts060101 or ts060201.
 * It starts from InfoPriCache's item list and loads more pages of 10 through pull-up loading,
 * using the part value as the request code. Each full page advances the page counter, and a short
 * page turns loading off. Tapping a ts060101 row opens its link, a fixed page or the detail page;
 * tapping a row in the other section always opens the detail page.
 */
package com.tellanix.m.biz.infopri;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.infopri.adapter.MovableListAdapter;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.xlistview.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListInfoFragment extends BizFragment implements XListView.IXListViewListener {
	public static final String LOG_TAG = ListInfoFragment.class.getSimpleName();
	/**
	 * This is sent as curPage and goes up only after a response brings back exactly 10 rows.
	 */
	private int page;
	private XListView listView;
	private MovableListAdapter adapter;	
	/**
	 * This is the cache's own list object, shared with the adapter, so addAll in doSucess updates
	 * both the cache and the view.
	 */
	private List<Map<String, Object>> items = null;
	private String part;
	private void initList() {
		// The part value selects the title, the response key and the request code.
		part = getArguments().getString("part");
		if ("ts060201".equals(part)) {
			this.setHeadTitle(R.string.info_nan_yue_today);
		} else if ("ts060101".equals(part)) {
			this.setHeadTitle(R.string.info_privilege_movable);
		}
		addContentView(R.layout.info_nanyue_today_fragment);
		page = 1;
		items = InfoPriCache.getInstance().getItems();
		listView = (XListView) findViewById(R.id.lv_nan_yue_today);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(false);
		adapter = new MovableListAdapter(getActivity(), items);
		// A first batch of exactly 10 rows means there may be more, so loading more is turned on.
		if(items.size()==10){
			listView.setPullLoadEnable(true);
		}else{
			listView.setPullLoadEnable(false);
		}
		listView.setAdapter(adapter);
		// highLight codes that open a fixed page
		final Map<String, String> urlMap = new HashMap<String, String>();
		urlMap.put("001", "http://www.portal.example/wap/sjyhhde/20170410/9241.html");
		urlMap.put("002", "http://www.portal.example/wap/sjyhhde/20170331/9245.html");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if ("ts060101".equals(part)) {
					// The items are read at position - 1, so each row's position is one ahead of
					// its list index.
					Object url = items.get(position - 1).get("tiaoUrl");
					Object title = items.get(position - 1).get("title");
					Object highLight = items.get(position - 1).get("highLight");
					// The order is: tiaoUrl if present, then a known highLight code, and otherwise
					// the detail page. A null highLight finds no key and falls through to the
					// detail page.
					if (!StringUtil.isNullOrEmpty(url)) {
						startWebViewFragment(url + "");
					} else if (urlMap.containsKey(highLight)) {
						startWebViewFragment(urlMap.get(highLight));
					} else {
						ContentFragment.open(ListInfoFragment.this, items.get(position - 1));
					}
				} else {
					ContentFragment fragment = new ContentFragment();
					InfoPriCache.getInstance().setSelected(items.get(position - 1));	
					ListInfoFragment.this.addFragment(fragment);
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initList();
		return mMainView;
	}
	
	@Override
	public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
		listView.stopLoadMore();
		return false;
	}

	/**
	 * A response with fewer or more than 10 rows turns off further loading and leaves page
	 * unchanged. For example, page 2 returning 7 rows stops loading while page stays 2.
	 */
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		listView.stopLoadMore();
		Map<String, Object> data = response.getData();
		List<Map<String, Object>> list;
		if ("ts060101".equals(part)) {
			list = (List<Map<String, Object>>) data.get("yhList");
			if(list.size() != 10){
				listView.setPullLoadEnable(false);
			}else{
				page++;
			}
			items.addAll(list);
		} else if ("ts060201".equals(part)) {
			list = (List<Map<String, Object>>) data.get("nyList");
			if(list.size() != 10){
				listView.setPullLoadEnable(false);
			}else{
				page++;
			}
			items.addAll(list);
		}
		adapter.notifyDataSetChanged();
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	/**
	 * Status "0000" returns false. Any other status calls doFailure, which stops the load-more
	 * spinner, and returns true.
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
	 * This stays empty because pull-to-refresh is disabled in initList.
	 */
	@Override
	public void onRefresh() {
	}

	/**
	 * This requests the next page with 10 rows, using part as the request code. An unknown part
	 * sends nothing.
	 */
	@Override
	public void onLoadMore() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("curPage", page + "");
		params.put("showNum", "10");
		if ("ts060101".equals(part)) {
			HttpManager.requestMBSServer(params, "ts060101", this);
		} else if ("ts060201".equals(part)) {
			HttpManager.requestMBSServer(params, "ts060201", this);
		} else {
			return;
		}
	}
}
