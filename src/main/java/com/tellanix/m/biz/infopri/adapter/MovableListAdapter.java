/*
 * Binds a list of string-keyed maps to rows of an activity list, reusing recycled rows through a
 * view holder kept in each row's tag. getView inflates and caches a row's child views once, then
 * for each position shows either an image or a text body with a marker icon, and fills the title,
 * the start and end dates and a count. Every value is turned into text with ""+, so a missing key
 * shows as the text "null" rather than throwing.
 */
package com.tellanix.m.biz.infopri.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.http.image.ImageUtil;

import java.util.List;
import java.util.Map;

/**
 * 活动列表
 *
 */
public class MovableListAdapter extends MBaseAdatper {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * The constructor keeps this reference as given, so getCount, getItem and getView read
	 * whatever the list holds at the time of each call.
	 */
	private List<Map<String, Object>> items;
	
	public MovableListAdapter(Context context, List<Map<String, Object>> items) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id names a slot in the list, not a particular
		// item.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MovableViewHolder holder = null;
		if (convertView != null) {
			holder = (MovableViewHolder)convertView.getTag();
		} else {
			// Inflated with no parent, so the row is not attached here; the list attaches the
			// returned view itself.
			convertView = inflater.inflate(R.layout.info_pri_youhui_movable_list_item, null);
			holder = new MovableViewHolder();
			holder.image = (ImageView)convertView.findViewById(R.id.iv_invt_item);
			holder.referIcon = (ImageView)convertView.findViewById(R.id.iv_refer);
			holder.title = (TextView)convertView.findViewById(R.id.tv_title_invt_item);
			holder.content = (TextView)convertView.findViewById(R.id.tv_content);
			holder.startTime = (TextView)convertView.findViewById(R.id.tv_start_time_movable_item);
			holder.endTime = (TextView)convertView.findViewById(R.id.tv_end_time_movable_item);
			holder.praiseCount = (TextView)convertView.findViewById(R.id.tv_praise_invt_item);
			// Storing the holder as the tag lets a recycled row skip the findViewById lookups on
			// later calls.
			convertView.setTag(holder);
		}
		
		holder = (MovableViewHolder)convertView.getTag();
		Map<String, Object> item = items.get(position);
		
		//只有可能是加载的content或者图片
		Object imgUrl = item.get("img");
		// No "img" value means text mode: the image is hidden and the body text and marker icon
		// are shown, e.g. {content: "abc"} shows "abc" with no picture.
		if(imgUrl == null){//如果没有图片就加载content
			holder.image.setVisibility(View.GONE);
			holder.referIcon.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(""+item.get("content"));
		}else{
			// Image mode hides both the icon and the body, so a recycled text-mode row does not
			// keep them.
			holder.image.setVisibility(View.VISIBLE);
			holder.referIcon.setVisibility(View.GONE);
			holder.content.setVisibility(View.GONE);
			ImageUtil.showImage(context, imgUrl.toString(), holder.image);
		}
		//如果是热门，加载热门标志。
		if(item.get("highLight") == null){
			holder.referIcon.setVisibility(View.GONE);
			}
		holder.title.setText(""+item.get("title"));
		holder.startTime.setText(""+item.get("startDate"));
		holder.endTime.setText(""+item.get("endDate"));
		holder.praiseCount.setText(""+item.get("parise"));
		
		return convertView;
	}

	
	/**
	 * Caches the row's child views so getView looks them up only when a row is first inflated.
	 */
	static class MovableViewHolder {
		ImageView image;
		ImageView referIcon;
		TextView title;
		TextView startTime;
		TextView endTime;
		TextView content;
		TextView praiseCount;
	}
}
