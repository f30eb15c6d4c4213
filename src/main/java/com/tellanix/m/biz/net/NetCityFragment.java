/*
 * Lists every city from the static cityList and marks the one whose code matches the "cityCode"
 * argument with a right-side icon. Tapping a row returns its name and code in an Intent with
 * result code 5 and removes this fragment. cityList must be filled before the view is created;
 * NPSearchManageFragment does this on a ts060503 response.
 */
package com.tellanix.m.biz.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.base.fragment.BizFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 网点城市选择
 */
public class NetCityFragment extends BizFragment {
	// 请求参数(所有城市列表)
	public static List<Map<String, String>> cityList;
	private CityAdapter adapter;

	public NetCityFragment() {
		super();
		super.setmHelpId(103);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		setHeadTitle(R.string.select_section);
		addContentView(R.layout.netcity);

		ListView mListView = (ListView) findViewById(R.id.list_city);

		List<String> city = new ArrayList<String>();
		// It stays -1 when no code matches, for example when no city has been chosen yet, so no
		// row shows the icon.
		int selectedIndex = -1;
		// 传过来的城市区域码
		String cityCode = getArguments().getString("cityCode");
		for (int i = 0; i < cityList.size(); i++) {
			// 全部城市的列表
			city.add(cityList.get(i).get("cityName"));
			// The stored code is compared with the argument; if several entries matched, the last
			// one would be marked.
			if (cityList.get(i).get("cityCode").equals(cityCode)) {
				selectedIndex = i;
			}
		}

		adapter = new CityAdapter(mActivity, city, selectedIndex);
		mListView.setAdapter(adapter);
		// 城市点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes cityList directly, because the adapter's names were added
				// in the same order.
				String cityName = cityList.get(position).get("cityName");
				String cityCode = cityList.get(position).get("cityCode");

				Intent intent = new Intent();
				intent.putExtra("cityName", cityName);
				intent.putExtra("cityCode", cityCode);

				// Result code 5 is the value NPSearchManageFragment's onFragmentResult switches on
				// to read the Intent.
				setResult(5);// 返回给上一个页面
				removeSelfWithResultData(intent);

			}
		});

		return mMainView;
	}

	/**
	 * 城市选择适配器
	 */
	class CityAdapter extends MBaseAdatper {

		private LayoutInflater mInflater;
		private int selectedIndex;
		private List<String> optionList;

		public CityAdapter(Context context, List<String> optionList,
				int selectedIndex) {
			this.optionList = optionList;
			this.mInflater = LayoutInflater.from(context);
			this.selectedIndex = selectedIndex;
		}

		@Override
		public int getCount() {
			return optionList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the row index, not the city name.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String itemStr = optionList.get(position);
			// 赋值文本
			if (convertView == null) {
				// A holder is created only for newly inflated rows; recycled rows reuse theirs
				// through the view tag.
				convertView = mInflater.inflate(R.layout.comm_string_adapter_item, null);

				CityItemHolder mHolder = new CityItemHolder();

				mHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
				mHolder.iv_right = (ImageView) convertView
						.findViewById(R.id.iv_right);

				convertView.setTag(mHolder);
			}

			CityItemHolder mHolder = (CityItemHolder) convertView.getTag();
			mHolder.tv_info.setText(itemStr);
			// Visibility is set on every bind, so a recycled row does not keep the icon from an
			// earlier position.
			mHolder.iv_right.setVisibility(position == selectedIndex ? View.VISIBLE
					: View.GONE);

			return convertView;
		}

		class CityItemHolder {
			TextView tv_info;
			ImageView iv_right;
		}

	}
}
