/*
 * Shows the income/expense direction list with an InOutAdapter and reports the tapped row's
 * DirectionFilter through the FilterCallback. The chosen type is kept here, so setSelectedType
 * works both before and after the view is created.
 */
package com.tellanix.m.biz.acc.accdetail.filterfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.biz.acc.accdetail.filter.DirectionFilter;
import com.tellanix.m.biz.acc.accdetail.adapter.InOutAdapter;

public class InOutFilterFragment extends FilterBaseFragment {

	private ListView listView;

	/**
	 * Null until set, in which case the adapter keeps its own default of NO.
	 */
	private DirectionFilter selectedType;

	private InOutAdapter adapter;
	
	private FilterCallback callback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.acc_detail_query_inout_view, null);
		listView = (ListView) view.findViewById(R.id.mListView);
		adapter = new InOutAdapter(getActivity());
		// This runs before setAdapter, so the adapter's redraw request reaches no list yet; the
		// state is read when the list first draws.
		if(selectedType!=null){
			adapter.setSelectedType(selectedType);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		return view;
	}
	
	public void setSelectedType(DirectionFilter selectedType) {
		this.selectedType = selectedType;
		if(adapter!=null){
			adapter.setSelectedType(selectedType);
		}
	}


	/**
	 * The adapter is updated first so the marker moves, then the row is converted by
	 * InOutAdapter.positionToType. For example, row 2 reports OUT as the callback's only argument.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			adapter.setSelectedPosition(position);
			selectedType = InOutAdapter.positionToType(position);
			if(callback!=null){
				callback.onChange(selectedType);
			}
		}
	};
	
	public void setCallback(FilterCallback callback) {
		this.callback = callback;
	}


}
