/*
 * Help centre page that lists topics whose titles and contents come from the R.array.title and
 * R.array.content string arrays. allItems holds every topic, and shownItems is the list given to
 * the adapter. Each change in the search box rebuilds allItems and refills shownItems with the
 * titles that contain the search text. Tapping a row toggles its selected flag and refreshes the
 * list, and the "more" link opens an outside help page.
 */
package com.tellanix.m.biz.safecenter.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.safecenter.adapter.HelpCenterAdapter;
import com.tellanix.m.biz.safecenter.model.SafeCenterInfo;
import com.tellanix.m.widget.MCombinEditText;

import java.util.ArrayList;
import java.util.List;

public class HelpCenterFragment extends BizFragment {
	private MCombinEditText searchEdit;
	private ListView helpList;
	private TextView moreMsgText;
	/**
	 * Rebuilt by loadItems on every search change, so selected flags start false again after each
	 * edit.
	 */
	private List<SafeCenterInfo> allItems;
	/**
	 * The adapter holds this same list object, so it is always cleared and refilled in place and
	 * never replaced.
	 */
	private List<SafeCenterInfo> shownItems;
	private HelpCenterAdapter adapter;
	public HelpCenterFragment(){
		setmHelpId(151);
	}
	/**
	 * Pairs titles and contents by index, so the content array needs at least as many entries as
	 * the title array or an index error is thrown.
	 */
	private void loadItems(){
		allItems = new ArrayList<SafeCenterInfo>();
		String[] titleArray = mActivity.getResources().getStringArray(R.array.title);
		String[] contentArray = mActivity.getResources().getStringArray(R.array.content);
		SafeCenterInfo scif ;
		for(int i=0;i<titleArray.length;i++){
			scif = new SafeCenterInfo();
			// Search matches only the title text.
			scif.setTitle(titleArray[i]);
			scif.setContent(contentArray[i]);
			scif.setSelected(false);
			allItems.add(scif);
		}
	}
	private void initViews(){
		addContentView(R.layout.safe_help_center_fragment);
		setHeadTitle(R.string.help_center_title);
		moreMsgText = (TextView) findViewById(R.id.tv_more_msg_help);
		moreMsgText.setOnClickListener(this);
		searchEdit = (MCombinEditText) findViewById(R.id.et_search_help);
		helpList = (ListView) findViewById(R.id.lv_safe_help);
		// Starts as a full copy of allItems, which onCreateView has already loaded by calling
		// loadItems first.
		shownItems = new ArrayList<SafeCenterInfo>();
		shownItems.addAll(allItems);
		adapter = new HelpCenterAdapter(mActivity,shownItems);
		helpList.setAdapter(adapter);
		helpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Toggles the tapped item's selected state.
				SafeCenterInfo helpInfo = shownItems.get(arg2);
				helpInfo.setSelected(!helpInfo.isSelected());
				adapter.notifyDataSetChanged();
				// Scrolls the list so the toggled row stays in view.
				helpList.setSelection(arg2);
			}
		});
		searchEdit.setHint("输入关键字搜索");
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				shownItems.clear();
				loadItems();
				// The text is trimmed, so spaces alone show the full list; matching is a
				// case-sensitive substring test on titles, e.g. typing "pass" keeps a title that
				// contains "password".
				String searchString= s.toString().trim();
				if("".equals(searchString)){
					shownItems.addAll(allItems);
				}else{
					for(int i=0;i<allItems.size();i++){
						if(allItems.get(i).getTitle().contains(searchString)){
							shownItems.add(allItems.get(i));
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.tv_more_msg_help){
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// Opens a fixed outside help page in any app that handles a VIEW intent.
			Uri contentUrl = Uri.parse("http://www.lender.example/mobile_help/index.html"); 
			intent.setData(contentUrl);
			startActivity(intent);

		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadBackBtnMode(LEFT_BTN_BACK);
		setHeadRightBtnMode(1);
		// loadItems must come before initViews, because initViews copies allItems into shownItems.
		loadItems();
		initViews();
		return mMainView;
	}
	
	
}
