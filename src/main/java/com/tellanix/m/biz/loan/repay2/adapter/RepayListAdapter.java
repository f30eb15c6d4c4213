/*
 * Backs the repay list with one row per contract map, showing its amounts and status, an
 * expandable detail section and an optional checkbox. Row expansion is kept per position in
 * expandedMap and check state in the static checkedMap. selectedAccounts and selectedSum hold the
 * chosen account numbers and their dueAmtSum total. Each change, whether from a row checkbox or
 * from selectAll, updates these together. It then ends in notifySelectionChanged, which sorts
 * checkedMap into none, all or some selected and passes the sum as text to the registered
 * OnSelectListener.
 */
package com.tellanix.m.biz.loan.repay2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.CommAdapter;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepayListAdapter extends CommAdapter
{

	/**
	 * Keys are row positions as used in getView, so the fragment must remove its header offset
	 * first. The static checkedMap below, also keyed by position, is shared by every adapter
	 * instance and is not cleared by any code here.
	 */
	private Map<Integer, Boolean> expandedMap = new HashMap<>();
	//所有条目checkbox的选中状态
	public static Map<Integer, Boolean> checkedMap = new HashMap<>();

	private OnSelectListener selectListener;
	private double selectedSum = 0;
	private Boolean showCheckBox;

	private ArrayList<String> selectedAccounts;

	public enum SelectState{
		ALLSELECT,NOTSELECT,OTHER
	}

	//自定义监听回调接口
	public interface OnSelectListener{
		//监听多选状态的变化
		void onSelectionChanged(String updatedSum, SelectState stu);
	}

	public RepayListAdapter(Context context, List<Map<String, String>> mInfoList, boolean isShow,double showAmt)
	{
		super( context, mInfoList );
		showCheckBox = isShow;
		// showAmt becomes the starting sum, so later row checks add to or subtract from the total
		// the caller passed in.
		selectedSum = showAmt;
	}

	//触发通知改变选中状态
	public void notifySelectionChanged(){

		Collection<Boolean> values = checkedMap.values();// 保存所有的状态值
		SelectState stu;
		// Only positions already stored count: an empty map gives NOTSELECT, and e.g. {0=true,
		// 1=false} gives OTHER.
		if(!values.contains(true)) {  //没有选中
			stu = SelectState.NOTSELECT;
		} else if(!values.contains(false)) {
			stu = SelectState.ALLSELECT; // 全部选中
		} else {
			stu = SelectState.OTHER;
		}

		if(selectListener != null){
			// The sum is sent as Double text, e.g. 150.5 becomes "150.5".
			selectListener.onSelectionChanged("" + selectedSum,stu);
		}
	}

	//设置选中监听器
	public void setSelectListener(OnSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	//全选或全不选
	public void selectAll(Boolean isSelectAll) {
		selectedSum = 0;
		selectedAccounts.clear();
		// With isSelectAll true, each row's accountNo is added and its dueAmtSum summed, e.g. rows
		// of 100 and 50.5 give 150.5. With false, every position is set false and the list and sum
		// end empty.
		for(int i = 0;i < data.size();i++){
			checkedMap.put(new Integer(i),isSelectAll);
			if(isSelectAll){
				Map<String,String> data = this.data.get(i);
				String accountNo = data.get("accountNo");
				selectedAccounts.add(accountNo);
				double dueAmtSum = DoubleUtil.valueOf(data.get("dueAmtSum"));
				selectedSum = DoubleUtil.add(selectedSum, dueAmtSum);
			}
			else{
				selectedAccounts.clear();
			}
		}
		notifyDataSetChanged();
	}
	public void setSelectedAccounts(ArrayList accounts){
		// The list is kept by reference, so later checks change the caller's list itself.
		this.selectedAccounts = accounts;
	}
	public void setExpanded(boolean isExpanded,Integer key){
		expandedMap.put(key, isExpanded);
	}
	public ArrayList getSelectedAccounts(){
		return selectedAccounts;
	}
	public Double getSelectedSum(){
		return selectedSum;
	}
	public Map<Integer, Boolean> getExpandedMap() {
		return this.expandedMap;
	}
	@Override
	public int getCount( )
	{
		return data.size();
	}

	@Override
	public Object getItem( int position )
	{
		// Returns the position itself, not the row map.
		return position;
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}


	@Override
	public View getView( final int position, View convertView, ViewGroup parent )
	{
		// A new row view and holder are built on every call; convertView is not used.
		View view = inflater.inflate( R.layout.loan_repay_list_adapter, null );
		ViewHolder holder = new ViewHolder();

		holder.checkBox = (CheckBox) view.findViewById( R.id.radio_button );

		holder.accountNoView = (TextView) view.findViewById( R.id.tv_account_no );
		holder.amtView = (TextView) view.findViewById( R.id.tv_amt );
		holder.arrowView = (ImageView) view.findViewById( R.id.img_arrow );

		holder.detailView = view.findViewById( R.id.detail_view );
		holder.stateView = (TextView) view.findViewById( R.id.tv_debit_state );
		holder.overdueView = (TextView) view.findViewById( R.id.tv_overdue_balance );
		holder.inteView = (TextView) view.findViewById( R.id.tv_inte_balance );
		holder.fineInteView = (TextView) view.findViewById( R.id.tv_fineinte_balance );
		holder.compInteView = (TextView) view.findViewById( R.id.tv_compinte_balance );
		holder.normalView = (TextView) view.findViewById( R.id.tv_normal_balance );
		holder.accrueInteView = (TextView) view.findViewById( R.id.tv_accrueinte_balance );
		holder.expiationView = (TextView) view.findViewById( R.id.tv_expiation_sum );

		(( ViewGroup) view).setDescendantFocusability( ViewGroup.FOCUS_BLOCK_DESCENDANTS); // listview条目内items无法获取响应事件

		Map<String, String> info = data.get(position);
		final String accountNo = info.get("accountNo");

		holder.accountNoView.setText(accountNo);

		holder.overdueView.setText(MTextSpanUtile.getSpannableStringWithRmb(info.get("loanOverdueBalance")));
		holder.inteView.setText(MTextSpanUtile.getSpannableStringWithRmb(info.get("loanInteBalance")));

		holder.fineInteView.setText(MTextSpanUtile.getSpannableStringWithRmb(info.get("loanFineinteBalance")));
		holder.compInteView.setText(MTextSpanUtile.getSpannableStringWithRmb(info.get("loanCompinteBalance")));

		holder.normalView.setText(info.get("loanNormalBalance"));
		holder.accrueInteView.setText(info.get("loanAccrueinteBalance"));
		holder.expiationView.setText(MTextSpanUtile.getSpannableStringWithRmb(info.get("loanExpiationSum")));
		holder.amtView.setText(MTextSpanUtile.getSpannableStringWithRmb(info.get( "dueAmtSum")));

		String state = info.get("status");   // 借据状态
		if("0".equals(state) )
		{
			holder.stateView.setText(context.getString(R.string.drawings_record_status0));
			holder.stateView.setTextColor(context.getResources().getColor(R.color.textcolor_gray));
		}
		else if("1".equals(state))
		{
			holder.stateView.setText(context.getString(R.string.drawings_record_status1));
			holder.stateView.setTextColor(context.getResources().getColor(R.color.blue));
		}
		else if("2".equals(state))
		{
			holder.stateView.setText( context.getString( R.string.drawings_record_status2));
			holder.stateView.setTextColor(context.getResources().getColor(R.color.textcolor_red));
		}

		if(showCheckBox){
			holder.checkBox.setVisibility(View.VISIBLE);
		}else{
			holder.checkBox.setVisibility(View.GONE);
		}

		Boolean isExpanded = expandedMap.get(position);
		if(isExpanded != null && isExpanded){
			holder.detailView.setVisibility(View.VISIBLE);
			holder.arrowView.setImageDrawable(context.getResources().getDrawable(R.drawable.bottom_arrow));
		}
		else
		{
			holder.detailView.setVisibility(View.GONE);
			holder.arrowView.setImageDrawable(context.getResources().getDrawable(R.drawable.right_arrow));
		}

		//初始化被选中的条目
		final double dueAmt = DoubleUtil.valueOf(info.get("dueAmtSum"));

		// A position seen for the first time is stored as false, so it takes part in the next
		// state check.
		if (checkedMap.get(position) != null) {
			holder.checkBox.setChecked(checkedMap.get(position));
		} else {
			holder.checkBox.setChecked(false);
			checkedMap.put(position,false);
		}

		// selectedAccounts is created here when the caller supplied none, before the checkbox
		// listener below can add to it.
		if(selectedAccounts == null) {
			selectedAccounts = new ArrayList<>();
		}
		// This runs for each drawn row, so the listener hears the current sum and state whenever
		// the list redraws.
		notifySelectionChanged();

		// 点击选中条目
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked) {
					// 向已选择借据列表添加借据号
					selectedAccounts.add(accountNo);
					selectedSum = DoubleUtil.add(selectedSum, dueAmt);
				} else {
					//将该项从选中的选项中移除
					if(selectedAccounts.contains(accountNo))
						selectedAccounts.remove(accountNo);
					// Subtraction is skipped once the sum is zero or less; e.g. unchecking a 50.5
					// row from a total of 150.5 subtracts it, while a total of 0 is left as is.
					if(selectedSum > 0)
						selectedSum = DoubleUtil.sub(selectedSum, dueAmt);
				}
				// The map is updated before notifying, so the reported state includes this row.
				checkedMap.put(position, isChecked);
				notifySelectionChanged(); //触发通知
			}
		});
		return view;
	}

	private class ViewHolder
	{
		TextView     accountNoView;
		TextView     amtView;
		TextView     stateView;
		TextView     overdueView,inteView;
		TextView     fineInteView,compInteView;
		TextView     normalView,accrueInteView;
		TextView     expiationView;
		ImageView    arrowView;
		View         detailView;
		CheckBox     checkBox;
	}
}
