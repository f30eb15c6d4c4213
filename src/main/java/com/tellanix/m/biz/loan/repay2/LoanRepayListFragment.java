/*
 * Lists the loan contracts a user may repay, after dropping those whose status is "0"; the
 * contracts come from the "repayListData" response passed in the arguments. Tapping a row toggles
 * its detail section. When "isShowRadio" is set, a bottom bar offers per-row and select-all
 * checkboxes and a running total. Its confirm button returns the chosen account numbers and their
 * sum as result data. fillData must run before bindItemClick and bindBottomBar, since both use the
 * adapter it creates.
 */
package com.tellanix.m.biz.loan.repay2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.loan.repay2.adapter.RepayListAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 还款借据选择Fragment
 */

public class LoanRepayListFragment extends BizFragment
{

	private XListView  listView;
	private TextView   emptyView;
	private RepayListAdapter adapter;
	private CheckBox   selectAllBox;
	private TextView   debtAmtView;
	private Button     confirmButton;
	private boolean    showRadio;
	private ArrayList<String> debitList;


	/**
	 * 过滤掉状态为0的借据
	 */
	private List<Map<String,String>> filterAvailable(List<Map<String,String>> arrayList){
		// Keeps every contract whose status is not "0". A missing status also passes, since
		// "0".equals(null) is false. Rows reach filteredList through the onNext callback below.
		final List<Map<String,String>> filteredList = new ArrayList<>();
		// fromIterable with no scheduler runs the filter and onNext on this thread during
		// subscribe, so filteredList is complete by the time it is returned; e.g. statuses
		// "1","0","2" keep the first and third rows.
		Observable<Map<String,String>> flow = Observable.fromIterable(arrayList)
				.filter( new Predicate<Map<String,String>>() {
					@Override
					public boolean test(Map<String,String> stringStringMap) throws Exception {
						String state = stringStringMap.get("status");
						return !("0".equals(state));
					}
				});
		flow.subscribe( new Observer<Object>()
		{
			@Override
			public void onSubscribe( Disposable s )
			{

			}

			@Override
			public void onError( Throwable e )
			{

			}
			public void addItem(Map<String,String> item) {
				filteredList.add(item);
			}

			@Override
			public void onNext( Object item )
			{
				addItem((Map<String, String>) item);
			}

			@Override
			public void onComplete( )
			{

			}
		} );

		return filteredList;

	}


	private void initViews()
	{
		listView = (XListView) findViewById( R.id.listview_repay);
		// Paging and pull-to-refresh are off because the whole list arrives at once in the
		// arguments.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		emptyView = (TextView) findViewById(R.id.tv_no_record);

		selectAllBox = (CheckBox) findViewById(R.id.cb_select_all);
		debtAmtView = (TextView) findViewById(R.id.tv_debt_amt);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
	}
	private void fillData()
	{
		Bundle argsBundle = getArguments();
		if ( argsBundle != null )
		{
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			// Missing keys give false and 0.0, so without "isShowRadio" the bottom bar is hidden.
			// debitList may be null, in which case the adapter makes its own list when rows are
			// drawn.
			showRadio = argsBundle.getBoolean("isShowRadio");
			debitList = argsBundle.getStringArrayList("debitList");
			Double sumAmt = argsBundle.getDouble("allDueAmtSum");

			String dataString = argsBundle.getString("repayListData");
			Map dataMap = getMBSResponse(dataString).getData();
			List<Map<String, String>> contractList = (List<Map<String, String>>) dataMap.get( "contractList" );
			List<Map<String, String>> filterList = filterAvailable(contractList);
            if ( filterList != null && filterList.size() > 0 )
			{
				// The incoming total seeds the adapter's running sum and is shown at once, e.g.
				// 1200.0 reaches the RMB formatter as the text "1200.0", before any box is
				// touched.
				adapter = new RepayListAdapter(mActivity, filterList,showRadio,sumAmt);
				adapter.setSelectedAccounts(debitList);
				CharSequence sumStr = MTextSpanUtile.getParseStringSpaneWithRMB("" + sumAmt);
				debtAmtView.setText(sumStr);
				listView.setAdapter( adapter );
			}
			else
			{
				emptyView.setVisibility( View.VISIBLE );
				listView.setVisibility( View.GONE );
			}
		}
		else
		{
			emptyView.setVisibility( View.VISIBLE );
			listView.setVisibility( View.GONE );
		}
	}
	private void bindItemClick()
	{
		// 点击展开收起详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击展开收起完整借据详情
				Map<Integer,Boolean> expandedMap = adapter.getExpandedMap();
				int key = position-1; // 减去列表头部占用的位置
				// A position with no entry counts as collapsed, so the first tap expands the row;
				// e.g. tapping list position 1 flips key 0.
				Boolean isExpanded = expandedMap.get(key);
				if (isExpanded == null) {
					isExpanded = false;
				}
				adapter.setExpanded(!isExpanded,key);
				adapter.notifyDataSetChanged();
			}
		});
	}
	private void bindBottomBar()
	{
		if(showRadio)
		{
			findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);
			// With an empty list the bar is shown but no listeners are bound, so neither the
			// confirm button nor the select-all box does anything.
			if(adapter==null) return;
			//全选与反选
			final CompoundButton.OnCheckedChangeListener selectAllListener = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					// selectAll rebuilds both the selected account list and the sum from every
					// row, so the total shown here is recomputed rather than adjusted.
					adapter.selectAll(isChecked);
					Double sum = adapter.getSelectedSum();
					CharSequence sumStr = MTextSpanUtile.getParseStringSpaneWithRMB(""+sum);
					debtAmtView.setText(sumStr);
				}
			};
			selectAllBox.setOnCheckedChangeListener(selectAllListener);

			// 监听单个条目的选中情况
			adapter.setSelectListener(new RepayListAdapter.OnSelectListener()
			{
				@Override
				public void onSelectionChanged( String sum, RepayListAdapter.SelectState type ) {
					CharSequence sumStr = MTextSpanUtile.getParseStringSpaneWithRMB(sum);
					debtAmtView.setText(sumStr);

					switch ( type )
					{
						case NOTSELECT:
							selectAllBox.setChecked(false);
						case OTHER:
							// The listener is detached while the box is unchecked, so this change
							// does not call selectAll(false) and clear the rows the user still has
							// selected.
							selectAllBox.setOnCheckedChangeListener(null);
							selectAllBox.setChecked(false);
							selectAllBox.setOnCheckedChangeListener(selectAllListener);
							selectAllBox.setButtonDrawable(R.drawable.check_false);
							break;
						case ALLSELECT:
							// If the box was unchecked, this change fires selectAllListener, which
							// rebuilds the selection and the sum from all rows.
							selectAllBox.setChecked(true);
							selectAllBox.setButtonDrawable(R.drawable.check_true);
							break;
					}
				}
			});

			//确定选中
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitSelection();
				}
			});
		}else
		{
			findViewById(R.id.bottom_view).setVisibility( View.GONE);
		}
	}

	/**
	 * 还款借据选择
	 * 向上传递借据集合与总额
	 */
	private void submitSelection()
	{
		// Only reached with a non-null adapter, since the button is bound after the adapter check;
		// the adapter's own list is what gets sent back.
		debitList = adapter.getSelectedAccounts();
		// An empty selection keeps the page open and shows an input-error dialog instead of
		// returning data.
		if(debitList.size() > 0 ){
			Bundle bundle = new Bundle();
			bundle.putDouble("amt_sum_key", adapter.getSelectedSum());
			bundle.putStringArrayList("debitList", debitList);

			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK);
			removeSelfWithResultData( intent );
		}
		else
		{
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), "请选择借据");
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		super.onCreateView( inflater, container, savedInstanceState );
		setHeadTitle(R.string.repay_list_title);
		addContentView(R.layout.loan_repay_list_fragment);

		initViews();
		fillData();
		bindItemClick();
		bindBottomBar();

		return mMainView;
	}

}
