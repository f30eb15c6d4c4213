/*
 * Shows the saved recharge phone numbers with their names. Tapping a row passes its index to the
 * registered ItemClickListener. Tapping the delete icon removes the record from the FinalDb table
 * by id, removes it from the list and redraws. The list is the caller's own and is changed in
 * place.
 */
package com.tellanix.m.biz.charge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.charge.bean.ChargePhoneBean;
import com.tellanix.m.log.LogUtils;

import java.util.List;

public class ChargePhoneAdapter extends BaseAdapter {
	
	public interface ItemClickListener{
		public void onItemClick(int index);
	}

	private List<ChargePhoneBean> data;  
	
	private ItemClickListener itemClick;

	public ItemClickListener getItemClick() {
		return itemClick;
	}

	public void setItemClick(ItemClickListener itemClick) {
		this.itemClick = itemClick;
	}

	private Context context;  
	private LayoutInflater inflater;
	
	public ChargePhoneAdapter(Context context, List<ChargePhoneBean> data) {
		super();
		this.context = context;
		inflater =  LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		// No item or id is exposed; callers work from the index given to ItemClickListener.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int pos, View arg1, ViewGroup arg2) {
		
		ChargePhoneBean item = data.get(pos);
		HolderView holder;		
		if(arg1 == null){
			arg1 = inflater.inflate(R.layout.charge_phone_adapter, null);
			holder = new HolderView();
			holder.ll_root = (LinearLayout)arg1.findViewById(R.id.ll_root);
			holder.tv_phone_num = (TextView)arg1.findViewById(R.id.tv_phone_num);
			holder.tv_name = (TextView)arg1.findViewById(R.id.tv_name);
			holder.iv_del = (ImageView)arg1.findViewById(R.id.iv_del);
			arg1.setTag(holder);
		}
		// Read back from the tag on both paths, so fresh and recycled views are bound alike.
		holder = (HolderView)arg1.getTag();
		holder.tv_phone_num.setText(item.getPhoneNumber());
		holder.tv_name.setText(item.getPhoneName());
		// Listeners are replaced on every bind, so the captured pos always matches the row now
		// shown.
		holder.iv_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The database row goes first, then the list entry; redrawing re-binds every row
				// so later positions shift down by one.
				BaseApplication.getContext().getmFinalDb().deleteById(ChargePhoneBean.class, data.get(pos).getId());
				data.remove(pos);
				LogUtils.debug("TAG", BaseApplication.getContext().getmFinalDb().findAll(ChargePhoneBean.class).toString());
				ChargePhoneAdapter.this.notifyDataSetChanged();
			}
		});
		holder.ll_root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With no listener set, row taps do nothing.
				if(itemClick != null){
					itemClick.onItemClick(pos);
				}
			}
		});	
		
		return arg1;
	}
	
	class HolderView {
		protected LinearLayout ll_root;
		protected TextView tv_name;
		protected TextView tv_phone_num;
		protected ImageView iv_del;
	}

}
