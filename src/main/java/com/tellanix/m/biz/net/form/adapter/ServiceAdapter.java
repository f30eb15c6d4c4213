/*
 * Supplies a Gallery with two pages. Page 0 shows the red NPFormServiceView and page 1 the blue
 * one, and each view gets its own map of service keys to flags. When the user changes either view,
 * the adapter replaces that map and passes both current maps to the StatusChangeListener, so the
 * owner always gets the full pair. The owner can push new maps through updateStatus, which rebinds
 * both pages. Tapping the hint text on a page moves the gallery to the other page.
 */
package com.tellanix.m.biz.net.form.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.widget.NPFormServiceView;
import com.tellanix.m.widget.NPFormServiceView.OnClickViewListener;

import java.util.Map;

public class ServiceAdapter extends BaseAdapter{

	private Context context;
	private Gallery gallery;
	/**
	 * These references are replaced, never mutated here, by the view callbacks and by
	 * updateStatus. The listener receives whichever pair is current at that moment.
	 */
	private Map<String, Boolean> redStatus;
	private Map<String, Boolean> blueStatus;
	private StatusChangeListener statusListener;
	
	public ServiceAdapter(Context context, Gallery gallery,
			Map<String, Boolean> redStatus, Map<String, Boolean> blueStatus,
			StatusChangeListener statusListener) {
		super();
		this.context = context;
		this.gallery = gallery;
		this.redStatus = redStatus;
		this.blueStatus = blueStatus;
		this.statusListener = statusListener;
	}
	
	/**
	 * After the maps are swapped, notifyDataSetChanged makes the gallery rebind its pages, so each
	 * view's setStatusMap receives the new map.
	 */
	public void updateStatus(Map<String, Boolean> redStatus, Map<String, Boolean> blueStatus) {
		this.redStatus = redStatus;
		this.blueStatus = blueStatus;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Fixed page count: position 0 is the red page and position 1 the blue page. getView
		// handles no other position.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// No item objects are exposed; the page content is driven by position alone.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ServiceViewHolder holder = null;
		// Both service views live in the same inflated layout, and a recycled page may have been
		// built for the other position. For that reason the branch below sets visibility, status
		// map, listener and texts on every bind, not only at inflation.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.np_form_service_adapter, null);
			holder = new ServiceViewHolder();
			holder.redView = (NPFormServiceView) convertView.findViewById(R.id.view_service_red);
			holder.blueView = (NPFormServiceView) convertView.findViewById(R.id.view_service_blue);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.leftImage = (ImageView) convertView.findViewById(R.id.iv_left);
			holder.hintText = (TextView) convertView.findViewById(R.id.tv_gallery_hint);
			holder.rightImage = (ImageView) convertView.findViewById(R.id.iv_right);
			convertView.setTag(holder);
		} else {
			holder = (ServiceViewHolder) convertView.getTag();
		}
		
		if(position == 0) {
			holder.redView.setVisibility(View.VISIBLE);
			holder.blueView.setVisibility(View.GONE);
			holder.redView.setStatusMap(redStatus);
			// A fresh listener is set on each bind. When the red view reports a new map, only the
			// red reference is replaced and the blue one is passed along unchanged.
			holder.redView.setOnClickViewListener(new OnClickViewListener() {
				@Override
				public void onClick(Map<String, Boolean> items) {
					redStatus = items;
					statusListener.onStatusChanged(redStatus, blueStatus);
				}
			});
			holder.titleText.setText(R.string.np_service_title_bank);
			holder.leftImage.setVisibility(View.VISIBLE);
			holder.hintText.setText(R.string.np_service_hint_bank);
			holder.rightImage.setVisibility(View.GONE);
		} else if(position == 1) {
			holder.redView.setVisibility(View.GONE);
			holder.blueView.setVisibility(View.VISIBLE);
			holder.blueView.setStatusMap(blueStatus);
			holder.blueView.setOnClickViewListener(new OnClickViewListener() {
				@Override
				public void onClick(Map<String, Boolean> items) {
					blueStatus = items;
					statusListener.onStatusChanged(redStatus, blueStatus);
				}
			});
			holder.titleText.setText(R.string.np_service_title_special);
			holder.leftImage.setVisibility(View.GONE);
			holder.hintText.setText(R.string.np_service_hint_special);
			holder.rightImage.setVisibility(View.VISIBLE);
		}
		
		// position is captured as final. Tapping the hint on page 0 selects page 1, and tapping it
		// on any other page selects page 0.
		holder.hintText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(position == 0) {
					gallery.setSelection(1);
				} else {
					gallery.setSelection(0);
				}
			}
		});
		
		return convertView;
	}
	
	private class ServiceViewHolder {
		NPFormServiceView redView;
		NPFormServiceView blueView;
		TextView titleText;
		ImageView leftImage;
		TextView hintText;
		ImageView rightImage;
	}

	/**
	 * Implemented by the adapter's owner. It receives the latest red and blue maps after either
	 * view reports a change.
	 */
	public interface StatusChangeListener {
		void onStatusChanged(Map<String, Boolean> redStatus, Map<String, Boolean> blueStatus);
	}
}
