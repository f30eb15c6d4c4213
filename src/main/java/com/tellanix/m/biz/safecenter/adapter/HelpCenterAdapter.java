/*
 * Expandable help list in which each SafeCenterInfo row shows its title. While isSelected is true,
 * the row also shows its content with an up arrow; otherwise the content is hidden and the arrow
 * points down. The adapter keeps the list reference it was given, so changing an item's selected
 * flag in that list shows on the next getView, for example after notifyDataSetChanged.
 */
package com.tellanix.m.biz.safecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.m.biz.safecenter.model.SafeCenterInfo;

import java.util.List;

public class HelpCenterAdapter extends MBaseAdatper {
	private List<SafeCenterInfo> items;

	private LayoutInflater inflater;

	public HelpCenterAdapter(Context context, List<SafeCenterInfo> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the SafeCenterInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SafeCenterInfo info = items.get(position);
		
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.safe_help_center_adapter_item, null);
			
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title_safe_help);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_content_safe_help);
			holder.arrow = (ImageView) convertView.findViewById(R.id.iv_arrow_safe_help);
			convertView.setTag(holder);
		}

		// Read back from the tag for both new and recycled views, so the binding below runs on
		// either path.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.titleText.setText(info.getTitle());
		holder.contentText.setText(info.getContent());
		// Visibility and arrow are set in both branches, so a recycled row never keeps the
		// expanded state of the row it showed before.
		if(info.isSelected()){
			holder.contentText.setVisibility(View.VISIBLE);
			holder.arrow.setBackgroundResource(R.drawable.help_arrow_up);
		} else {
			holder.contentText.setVisibility(View.GONE);
			holder.arrow.setBackgroundResource(R.drawable.help_arrow_down);
		}
		

		return convertView;
	}

	static class ViewHolder {
		TextView titleText;
		TextView contentText;
		ImageView arrow;
	}

}
