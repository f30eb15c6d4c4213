/*
 * Lists branch entries in which every row shows the same title and the same bank logo, both fixed
 * at construction. Only the hint of the branch field changes from row to row, taken from each
 * map's ubankName. Rows reuse their child views through a holder stored in the view tag.
 */
package com.tellanix.m.biz.tran.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.tran.AppSession;

import java.util.List;
import java.util.Map;

public class BranchBankAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> data;
	private String title;
	private String bankCode;
	public BranchBankAdapter(Context context, List<Map<String, String>> data, String title ,String bankCode) {
		this.context = context;
		this.data = data;
		this.title = title;
		this.bankCode = bankCode;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row map, so callers get an Integer here.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BranchViewHolder holder = null;
        if(convertView == null){
        	convertView = LayoutInflater.from(context).inflate(R.layout.branchbanckitem,
                    null);
        	holder = new BranchViewHolder();
        	
            holder.icon = (ImageView)convertView.findViewById(R.id.image_view);
            holder.name = (TextView)convertView.findViewById(R.id.name);
            holder.branchName = (TextView)convertView.findViewById(R.id.branch_name);
            // The holder is kept in the tag so that recycled views skip the findViewById lookups.
            convertView.setTag(holder);
        }else{
        	holder = (BranchViewHolder)convertView.getTag();
        }
        String name = data.get(position).get("ubankName");
        
        holder.name.setText(title);
    	// Set as a hint rather than text, so it appears only while the field holds no text.
    	holder.branchName.setHint(name);
        
        // Bank logo by bank code, falling back to the default icon
        Integer res = AppSession.bankLogos.get(bankCode);
		// The lookup uses the adapter-wide bankCode, so every row gets the same icon.
		if(res == null){
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setBackgroundResource(R.drawable.bank_icon_default);
		}else{
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setBackgroundResource(res);
		}
		return convertView;
	}
    
    private class BranchViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView branchName;
    }

}
