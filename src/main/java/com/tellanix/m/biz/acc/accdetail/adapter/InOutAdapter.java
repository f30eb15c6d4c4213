/*
 * Supplies the three rows of the income/expense direction filter list, with labels taken from
 * string resources in row order, and shows a marker image on the selected row. The selection is
 * held twice, as a row index and as a DirectionFilter. Each setter updates one form, derives the
 * other through the static mapping methods, and then asks the list to redraw.
 */
package com.tellanix.m.biz.acc.accdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.biz.acc.accdetail.filter.DirectionFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户明细收入支出  adapter
 */
public class InOutAdapter extends MBaseAdatper
{
	
	private LayoutInflater inflater;
	
	private List<String> items;
	
	private Context context;
	
	/**
	 * The default 0 agrees with the default NO below, because typeToPosition(NO) is 0.
	 */
	private int selectedPosition =0;
	
	private DirectionFilter selectedType = DirectionFilter.NO;
	
	/**
	 * Maps a filter to its row: NO gives 0, IN gives 1 and OUT gives 2. Any other constant keeps
	 * the initial 0, and a null type throws NullPointerException at the switch.
	 */
	public static final int typeToPosition(DirectionFilter type){
		int position = 0;
		switch (type) {
		case NO:
			position=0;
			break;
		case IN:
			position=1;
			break;
		case OUT:
			position=2;
			break;
		default:
			break;
		}
		return position;
	}
	
	/**
	 * Inverse of typeToPosition for rows 0–2. Any other index, such as -1 or 3, yields NO.
	 */
	public static final DirectionFilter positionToType(int position){
		DirectionFilter type = DirectionFilter.NO;
		switch (position) {
		case 0:
			type = DirectionFilter.NO;
			break;
		case 1:
			type = DirectionFilter.IN;
			break;
		case 2:
			type = DirectionFilter.OUT;
			break;
		default:
			break;
		}
		return type;
	}
	
	/**
	 * Row order here must match both mappings: index 0 labels NO, index 1 labels IN and index 2
	 * labels OUT.
	 */
	public static final ArrayList<String> buildItems(Context context)
	{
		ArrayList<String> list = new ArrayList<String>();
		list.add(context.getString(R.string.acc_no_access));
		list.add(context.getString(R.string.acc_only_in));
		list.add(context.getString(R.string.acc_only_out));
		return list;
	}
	
	public InOutAdapter(Context context)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		items = buildItems(context);
	}
	/**
	 * For example, setSelectedPosition(2) also sets the type to OUT, and the redraw moves the
	 * marker to the third row.
	 */
	public void setSelectedPosition(int selectedPosition){
		this.selectedPosition = selectedPosition;
		selectedType = positionToType(selectedPosition);
		super.notifyDataSetChanged();
	}
	
	public void setSelectedType(DirectionFilter selectedType){
		this.selectedType = selectedType;
		selectedPosition = typeToPosition(selectedType);
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * Stored as the row's tag, so a recycled row reuses its child views without calling
	 * findViewById again.
	 */
	private final class ViewHolder{
		private TextView label; 
		private ImageView rightImage;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = inflater.inflate(
					R.layout.acc_select_inout_filter_iterm_view, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.label = ((TextView)convertView.findViewById(
					R.id.tv));
			viewHolder.rightImage = (ImageView) convertView
					.findViewById(R.id.right_imgv);
			viewHolder.rightImage.setVisibility(View.INVISIBLE);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.label.setText(items.get(position));
		// Visibility is set on every bind, so a recycled row that showed the marker for another
		// index is cleared.
		viewHolder.rightImage.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
	
}
