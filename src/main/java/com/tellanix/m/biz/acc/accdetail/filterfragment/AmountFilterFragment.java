/*
 * Shows the amount-range list through AmountFilterAdapter and turns a tapped row into an
 * AmountRange reported to the FilterCallback. The chosen range is kept in this fragment, so
 * setSelectedRange can be called before the view exists; onCreateView then pushes it to the new
 * adapter.
 */
package com.tellanix.m.biz.acc.accdetail.filterfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.biz.acc.accdetail.adapter.AmountFilterAdapter;
import com.tellanix.m.biz.acc.accdetail.filter.AmountRange;

/**
 * 账户明细金额过滤范围选择
 */
public class AmountFilterFragment extends FilterBaseFragment {

	private ListView listView;
	
	private AmountRange selectedRange = AmountRange.NO;
	
	private AmountFilterAdapter adapter;
	
	private FilterCallback callback;
	
	/**
	 * Rows 0–5 map in order to NO, A500, A500T2000, A2000T10000, A1000T50000 and A50000, and any
	 * other index gives NO. This order must match the order of the adapter's rows.
	 */
	public static AmountRange positionToRange(int position){
		AmountRange range = AmountRange.NO;
		switch (position) {
		case 0:
			range = AmountRange.NO;
			break;
		case 1:
			range = AmountRange.A500;
			break;
		case 2:
			range = AmountRange.A500T2000;
			break;
		case 3:
			range = AmountRange.A2000T10000;
			break;
		case 4:
			range = AmountRange.A1000T50000;
			break;
		case 5:
			range = AmountRange.A50000;
			break;
		default:
			break;
		}
		return range;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.acc_detail_query_amount_view, null);
		listView=(ListView) view.findViewById(R.id.mListView);
		adapter = new AmountFilterAdapter(getActivity());
		listView.setAdapter(adapter);
		// selectedRange starts as NO, so it is null only after setSelectedRange(null).
		if(selectedRange!=null){
			adapter.setAmountRange(selectedRange);
		}
		listView.setOnItemClickListener(itemClickListener);
		return view;
	}
	
	
	public void setSelectedRange(AmountRange selectedRange) {
		this.selectedRange = selectedRange;
		if(adapter!=null){
			adapter.setAmountRange(selectedRange);
		}
	}


	public void setCallback(FilterCallback callback) {
		this.callback = callback;
	}


	/**
	 * The listener dereferences adapter, which is set only in onCreateView, before the list can be
	 * tapped. The callback receives one argument, the AmountRange.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectedRange = positionToRange(position);
			adapter.setSelectedIndex(position);
			if(callback!=null){
				callback.onChange(selectedRange);
			}
		}
	};
	
}
