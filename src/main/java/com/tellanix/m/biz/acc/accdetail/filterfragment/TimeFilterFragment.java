/*
 * Hosts the date-range list and wires it to a TimeAdapter. The range, dates and callback are held
 * here, so setRange and setCallback can come before onCreateView and are forwarded once the
 * adapter exists. Preset rows reach the callback from this fragment with only the range. The
 * custom row reports through the adapter, with the range and both dates.
 */
package com.tellanix.m.biz.acc.accdetail.filterfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.biz.acc.accdetail.filter.DateRange;
import com.tellanix.m.biz.acc.accdetail.adapter.TimeAdapter;

/**
 * 账户明细收支时间过滤范围选择
 */
public class TimeFilterFragment extends FilterBaseFragment {

	private ListView listView;
	
	private TimeAdapter adapter;
	
	private FilterCallback callback;
	
	private DateRange selectedRange = DateRange.CURRENTWEEK;
	
	private String startDate,endDate;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.acc_detail_query_time_view, null);
		// Uses the activity stored in FilterBaseFragment.onCreate, which runs before onCreateView.
		adapter = new TimeAdapter(activity);
		listView=(ListView) view.findViewById(R.id.mListView);
		if(selectedRange!=null){
			adapter.updateFilter(selectedRange, startDate, endDate);
		}
		if(callback!=null){
			adapter.setChangeListener(callback);
		}
		// The listener goes to the adapter, not the ListView, because each row view consumes its
		// own click and forwards it.
		adapter.setOnItemClickListener(itemClickListener);
		listView.setAdapter(adapter);
		return view;
	}
	
	public void setRange(DateRange ranage, String startDate,String endDate){
		selectedRange = ranage;
		this.endDate=endDate;
		this.startDate=startDate;
		if(adapter!=null)
			adapter.updateFilter(ranage, startDate, endDate);
	}
	
	public void setCallback(FilterCallback callback) {
		this.callback = callback;
		if(adapter!=null)
			adapter.setChangeListener(callback);
	}


	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// For example, row 0 gives CURRENTWEEK and row 3 gives CUSTOMERSET.
			selectedRange = TimeAdapter.positionToRange(position);
			adapter.setSelectedPosition(position);
			// the custom date row (position 3) reports through the adapter's date dialogs
			if(position != 3 && callback!=null){
				callback.onChange(selectedRange);
			}
		}
	};

}
