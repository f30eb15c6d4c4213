/*
 * Builds the date-range filter list: three fixed rows plus a fourth row holding start and end date
 * fields. Rows 0–2 only forward clicks to the listener given to setOnItemClickListener. Row 3 also
 * opens DataUtil date dialogs, receives the edited text back through textChange, stores the
 * converted dates and reports CUSTOMERSET with both dates to the FilterCallback. selectedPosition,
 * selectedRange, startDate and endDate are shared between getView, the click handlers and the
 * updateFilter and setSelectedPosition setters, which both redraw the list.
 */
package com.tellanix.m.biz.acc.accdetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.filter.DateRange;
import com.tellanix.m.biz.acc.accdetail.filterfragment.FilterCallback;
import com.tellanix.m.utils.DataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户明细时间过滤 adapter
 */
public class TimeAdapter extends MBaseAdatper implements DataUtil.OnDialogTextChangeListenner
{
	
	private BaseActivity activity;
	
	private TextView startTimeView;
	
	private TextView endTimeView;
	
	private LayoutInflater inflater;
	
	private List<String> items;
	
	private AdapterView.OnItemClickListener itemClickListener;
	
	/**
	 * Index of the marked row. The value -1, from rangeToPosition(NO), marks no row because
	 * getView never receives a negative position.
	 */
	private int selectedPosition;
	
	private DateRange selectedRange = DateRange.CURRENTWEEK;
	
	private FilterCallback callback;
	
	/**
	 * Null until set. While null, the custom row shows the start and end placeholder labels
	 * instead of a date.
	 */
	private String startDate,endDate;
	/**
	 * 自定义查询
	 */
	private View customView;
	
	private boolean ready=false;
	
	/**
	 * CURRENTMONTH gives 1, THREEMONTHS gives 2, CUSTOMERSET gives 3 and NO gives -1. Any other
	 * constant, including CURRENTWEEK, keeps the initial 0, which is the current-week row.
	 */
	public static final int rangeToPosition(DateRange ranage){
		int position = 0;
		switch (ranage) {
		case NO:
			position = -1;
			break;
		case CURRENTMONTH:
			position = 1;
			break;
		case THREEMONTHS:
			position = 2;
			break;
		case CUSTOMERSET:
			position = 3;
			break;
		default:
			break;
		}
		return position;
	}
	
	/**
	 * An index outside 0–3, such as -1, yields THREEMONTHS rather than NO.
	 */
	public static final DateRange positionToRange(int position){
		DateRange range = DateRange.THREEMONTHS;
		switch (position) {
		
		case 0:
			range = DateRange.CURRENTWEEK;
			break;
		case 1:
			range = DateRange.CURRENTMONTH;
			break;
		case 2:
			range = DateRange.THREEMONTHS;
			break;
		case 3:
			range = DateRange.CUSTOMERSET;
			break;
		default:
			break;
		}
		return range;
	}
	
	public TimeAdapter(BaseActivity activity)
	{
		ready=true;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		items = buildItems(activity);
	}
	
	/**
	 * The fourth entry is empty because row 3 is drawn from its own layout and never reads items;
	 * it only makes getCount return 4.
	 */
	public final static ArrayList<String> buildItems(BaseActivity activity)
	{
		ArrayList<String> list = new ArrayList<String>();
		list.add(activity.getString(R.string.acc_current_week));
		list.add(activity.getString(R.string.acc_current_month));
		list.add(activity.getString(R.string.acc_three_months));
		list.add("");
		return list;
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
	
	private final class ViewHolder{
		private View label; 
		private ImageView rightImage;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// Row 3 ignores convertView and reuses the single customView, so its date fields keep
		// their text across redraws.
		if (position == 3)
		{
			if(customView == null){
				customView = inflater.inflate(
						R.layout.acc_deail_query_self_date_view, null);
			}
			convertView = customView;
			// This holder is never stored as the tag. If the view comes back as convertView for
			// another row, the null-tag check there inflates a fresh row instead of reusing it.
			viewHolder = new ViewHolder();
			viewHolder.label = convertView.findViewById(R.id.tv);
			viewHolder.rightImage = (ImageView) convertView
					.findViewById(R.id.right_imgv);
			
			// These fields are filled only once row 3 has been drawn. The date dialogs write into
			// these TextViews.
			startTimeView = (TextView) convertView
					.findViewById(R.id.starttime_tv);
			endTimeView = (TextView) convertView.findViewById(R.id.endtime_tv);
			
			// The tap is reported as a click on row 3, then the dialog opens with
			// BizFragment.currentTime, the value DataUtil.getlast6Month gives for it, and a
			// message limiting queries to the last six months. Passing this adapter as the
			// listener routes the edited field to textChange.
			startTimeView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (itemClickListener != null)
					{
						itemClickListener.onItemClick(null, v, position,
								position);
					}
					
					DataUtil.getStartDataDialog(activity,
							BizFragment.currentTime, startTimeView,
							DataUtil.getlast6Month(BizFragment.currentTime),
							"只允许查询最近6个月的记录",TimeAdapter.this).show();
				}
			});
			
			endTimeView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (itemClickListener != null)
					{
						itemClickListener.onItemClick(null, v, position,
								position);
					}
					
					DataUtil.getEndDataDialog(activity,
							BizFragment.currentTime, endTimeView,
							DataUtil.getlast6Month(BizFragment.currentTime),
							"只允许查询最近6个月的记录",TimeAdapter.this).show();
				}
			});
			// Tapping the row outside the date fields selects CUSTOMERSET and reports the current
			// dates, which may still be null.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (itemClickListener != null)
					{
						itemClickListener.onItemClick(null, v, position,
								position);
					}
					selectedRange = DateRange.CUSTOMERSET;
					if(callback!=null){
						callback.onChange(selectedRange,startDate,endDate);
					}
				}
			});
			
			// Date text is refreshed only while the custom range is selected; otherwise the fields
			// keep whatever they last showed.
			if(selectedRange==DateRange.CUSTOMERSET){
				if(startDate!=null){
					startTimeView.setText(DataUtil.changeShowFormate(startDate));
				}else{
					startTimeView.setText(R.string.acc_start);
				}
				if(endDate!=null){
					endTimeView.setText(DataUtil.changeShowFormate(endDate));
				}else{
					endTimeView.setText(R.string.acc_end);
				}
			}
		}
		else
		{
			// A view without a tag carries no holder, so a new row is inflated instead of reusing
			// it.
			if (convertView == null || convertView.getTag() == null)
			{
				convertView = inflater.inflate(
						R.layout.acc_select_time_filter_iterm_view, null);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
				viewHolder.label = convertView.findViewById(R.id.tv);
				viewHolder.rightImage = (ImageView) convertView
						.findViewById(R.id.right_imgv);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			((TextView)viewHolder.label).setText(items.get(position));
			// Each row view handles its own click, so callers see clicks only through
			// itemClickListener. Position is captured final, and every bind replaces the listener
			// with one for the current index.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (itemClickListener != null)
					{
						itemClickListener.onItemClick(null, v, position,
								position);
					}
				}
			});
		}
		
		viewHolder.rightImage.setVisibility(position == selectedPosition ? View.VISIBLE
				: View.INVISIBLE);
		return convertView;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}
	
	/**
	 * Sets the marked row, range and both dates together, then redraws. For example,
	 * updateFilter(THREEMONTHS, null, null) marks row 2.
	 */
	public void updateFilter(DateRange ranage, String startDate,String endDate){
		selectedPosition = rangeToPosition(ranage);
		selectedRange = ranage;
		this.startDate = startDate;
		this.endDate = endDate;
		notifyDataSetChanged();
	}
	
	/**
	 * The view id picks which date to replace. The text is trimmed and converted by
	 * DataUtil.changeInternetFormate before it is stored. An edit to either field switches the
	 * range to CUSTOMERSET and reports it with both dates, and the other date may still be null.
	 */
	@Override
	public void textChange(TextView textView)
	{
		switch (textView.getId())
		{
		case R.id.starttime_tv:
			startDate = textView.getText().toString().trim();
			startDate = DataUtil.changeInternetFormate(startDate);
			break;
		case R.id.endtime_tv:
			endDate = textView.getText().toString().trim();
			endDate = DataUtil.changeInternetFormate(endDate);
			break;
		}
		selectedRange = DateRange.CUSTOMERSET;
		if(callback!=null){
			callback.onChange(selectedRange,startDate,endDate);
		}
	}

	public void setChangeListener(FilterCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Unlike updateFilter, this changes only the marked row and leaves selectedRange as it is.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}
	
	
}
