/*
 * Shows a searchable, letter-indexed list of cities read from the local database, and returns the
 * tapped city's name and code as result data. onCreate builds one combined list before any view
 * exists: hot cities first, then all cities sorted by pinyin. onCreateView binds that list to the
 * adapter. It also sets the side letter bar to jump to sections and the search button to filter by
 * name or pinyin prefix.
 */
package com.tellanix.m.biz.tran;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.db.entity.City;
import com.tellanix.m.db.entity.HotCity;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.bankSortView.CharacterParser;
import com.tellanix.m.widget.bankSortView.CitySortAdapter;
import com.tellanix.m.widget.bankSortView.ClearEditText;
import com.tellanix.m.widget.bankSortView.PinyinComparator;
import com.tellanix.m.widget.bankSortView.SideBar;
import com.tellanix.m.widget.bankSortView.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityListFragment extends BizFragment {
	private ListView listView;
	private CitySortAdapter adapter;
	private List<SortModel> hotCityModels = new ArrayList<SortModel>();
	private List<SortModel> cityModels = new ArrayList<SortModel>();
	private SideBar sideBar;
	private ClearEditText searchEditText;
	private Button searchButton;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	/**
	 * Holds hotCityModels followed by cityModels, in that order. The adapter is built over this
	 * list, and an empty search query hands it back unchanged.
	 */
	private List<SortModel> allModels = new ArrayList<SortModel>();

	/**
	 * Hot cities go into one section labelled 热门城市 rather than per-letter sections. A city whose
	 * first pinyin character is not a Latin letter falls under "#" instead. Input order is kept;
	 * nothing here sorts them.
	 */
	private List<SortModel> buildHotCityModels(List<HotCity> list) {
		List<SortModel> models = new ArrayList<SortModel>();
		for (int i = 0; i < list.size(); i++) {
			SortModel model = new SortModel();
			model.setName(list.get(i).getCityName());
			model.setCode(list.get(i).getCityCode());
			String pinyin = characterParser
					.getSelling(list.get(i).getCityName());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				model.setSortLetters("热门城市");
			} else {
				model.setSortLetters("#");
			}
			models.add(model);
		}
		return models;
	}

	/**
	 * Works like buildHotCityModels, but the section label is the upper-cased first pinyin letter.
	 * For example, a name whose pinyin starts with "s" is filed under "S"; any other first
	 * character is filed under "#".
	 */
	private List<SortModel> buildCityModels(List<City> list) {
		List<SortModel> models = new ArrayList<SortModel>();
		for (int i = 0; i < list.size(); i++) {
			SortModel model = new SortModel();
			model.setName(list.get(i).getCityName());
			model.setCode(list.get(i).getCityCode());
			String pinyin = characterParser
					.getSelling(list.get(i).getCityName());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				model.setSortLetters(sortString.toUpperCase());
			} else {
				model.setSortLetters("#");
			}
			models.add(model);
		}
		return models;
	}

	/**
	 * Reads both tables through the application's database handle. When a table comes back null or
	 * empty, the matching list keeps its empty initial value, so allModels may hold only one group
	 * or none.
	 */
	private void loadCityData() {
		List<HotCity> hotCitys = BaseApplication.getContext().getmFinalDb()
				.findAll(HotCity.class);
		if (!StringUtil.isNullOrEmpty(hotCitys)) {
			hotCityModels = buildHotCityModels(hotCitys);
		}
		allModels.addAll(hotCityModels);
		List<City> citys = BaseApplication.getContext().getmFinalDb()
				.findAll(City.class);
		if (!StringUtil.isNullOrEmpty(citys)) {
			cityModels = buildCityModels(citys);
		}
		// Only the full city list is sorted; hot cities stay in database order at the top.
		Collections.sort(cityModels, pinyinComparator);
		allModels.addAll(cityModels);
		setmHelpId(83);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The parser must exist before loadCityData, since both build methods call it for every
		// row.
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		loadCityData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.city_list);
		addContentView(R.layout.tran_city_branch_bank_activity);
		// initViews must run before initListeners, which dereferences the views it looks up.
		initViews();
		initListeners();
		return mMainView;
	}

	private void initViews() {
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		TextView dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		listView = (ListView) findViewById(R.id.lv_bank_list);
		searchEditText = (ClearEditText) findViewById(R.id.et_search_bank_list);
		searchButton = (Button) findViewById(R.id.search_city_branchBtn);
	}

	private void initListeners() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// getPositionForSection returns -1 when no row carries that letter, and then the
				// list is left where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});
		// allModels is already filled here because onCreate runs before onCreateView.
		adapter = new CitySortAdapter(mActivity, allModels);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(itemClickListener);
		searchButton.setOnClickListener(searchClickListener);
	}

	/**
	 * Keeps a model when its name contains the query or its full pinyin starts with it. For
	 * example, the query "shang" keeps a name whose pinyin begins with "shang" even though no
	 * Chinese characters match. The match is case-sensitive, and allModels order is preserved, so
	 * hot cities still lead the result.
	 */
	private void filterCities(String city) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		if (TextUtils.isEmpty(city)) {
			filterDateList = allModels;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : allModels) {
				String name = sortModel.getName();
				if (name.contains(city) || characterParser.getSelling(name).startsWith(city)) {
					filterDateList.add(sortModel);
				}
			}
		}
		Collections.sort(cityModels, pinyinComparator);
		// Replaces the adapter's rows with the filtered list; later clicks and section lookups
		// work on these rows.
		adapter.updateListView(filterDateList);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			// getItem reads from the adapter's current rows, so the position maps to the right
			// city after filtering too.
			String cityName = ((SortModel) adapter.getItem(pos)).getName();
			String cityCode = ((SortModel) adapter.getItem(pos)).getCode();
			Intent intent = new Intent();
			intent.putExtra("cityName", cityName);
			intent.putExtra("cityCode", cityCode);
			// The caller receives the selection under the extras keys cityName and cityCode.
			removeSelfWithResultData(intent);
		}
	};

	private android.view.View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// 根据输入框的内容过滤城市列表
			String cityName = ((searchEditText.getText()).toString()).trim();
			filterCities(cityName);
		}

	};

}
