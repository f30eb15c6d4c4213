/*
 * Lists the day's fund orders and lets the user open a cancel or detail screen for one of them.
 * The first page comes from the KEY_DATA argument through showData, which builds consignList and
 * its adapter. Later pages are requested by onLoadMore and appended in doSucess. page and
 * detailLength, the totalNum reported in each response, decide whether pull-to-load stays on. A
 * tapped row is stored as FundConfigHolder's secondary map, which FundRevokeFragment and
 * FundTradeDetailFragment then read.
 */
package com.tellanix.m.biz.fund.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.biz.fund.FundConfigHolder;
import com.tellanix.m.biz.fund.trade.adapter.TradeCurrentAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 当日委托
 */
public class FundTradeCurrentFragment extends BaseListFragment implements AdapterView.OnItemClickListener{


	private TradeCurrentAdapter listAdapter;
	/**
	 * Created from the first page in showData and grown by doSucess; the adapter displays this
	 * same list object.
	 */
	private List<Map<String, String>> consignList;//保存委托信息
	/**
	 * Button labels for the row dialog, rebuilt on each tap so that their count tells the dialog
	 * listener which actions are offered.
	 */
	private List<String> menuItems;
	

	//加载事件监听器
	private void initListener2(){
		xListView.setOnItemClickListener(this);
	}
	
	
	/**
	 * showData: 加载数据
	 * @param data
	 */
	private void showData(String data){
		MBSResponse mbsResponse = getMBSResponse(data);

		@SuppressWarnings("unchecked")
		Map<String,Object> map = (Map<String, Object>) mbsResponse.getData();
		try{
			// A totalNum that fails to parse is printed and leaves detailLength at its previous
			// value.
			detailLength = NumberUtil.valueOf(map.get("totalNum")+"");	
		}catch(Exception e){
			e.printStackTrace();
		}
		// Counts the pages already loaded, so onLoadMore asks for the next one.
		page++;
		this.consignList = (List<Map<String, String>>) map.get("consignList");
		// With no orders the adapter is never set, and updateEmptyView then shows the no-record
		// view.
		if(consignList!=null && consignList.size()>0){
			//连接成功
			connSccuess();
			listAdapter = new TradeCurrentAdapter(mActivity, consignList);
			xListView.setAdapter(listAdapter);
		}
	}
	

	//加载初始化数据
	private void loadInitialData() {
		menuItems = new ArrayList<String>();
		menuItems.add("撤单");
		menuItems.add("详情");
		
    	Bundle bundle = getArguments();
    	if(bundle!=null){
    		String data = (String) bundle.get("KEY_DATA");
    		showData(data);
    	}
    	updateEmptyView();
	}
	
    /**
     * updateEmptyView: 更新list为空的提示显示
     *
     */
    private void updateEmptyView() {
        if (consignList != null && consignList.size() != 0) {
            xListView.setVisibility(View.VISIBLE);
            tv_no_record.setVisibility(View.GONE);
            updatePullLoad();
        } else {
            noRecord();
        }
    }

    
    private void updatePullLoad() {
        // Pull-to-load stays on until the loaded count reaches totalNum. For example, 20 rows of 45
        // keeps it on, and 45 of 45 turns it off.
        if (consignList.size() >= detailLength) {
        	xListView.setPullLoadEnable(false);
        } else {
        	xListView.setPullLoadEnable(true);
        }
    }



    @SuppressWarnings("unchecked")
	@Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
    	ProgressDialogHelper.getInstance().dismiss();
        if ("ts221701".equals(requestBankInterface)) {
            Map<String, Object> map = (Map<String, Object>) response.getData();
            if (map != null && map.size() > 0) {
                try {
                    detailLength = NumberUtil.valueOf( ""+map.get("totalNum"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                page++;
                List<Map<String, String>> list = (List<Map<String, String>>) map
                        .get("consignList");
                // Appends to the list the adapter already holds, so this path relies on showData
                // having created both consignList and listAdapter.
                consignList.addAll(list);
                listAdapter.notifyDataSetChanged();
                updatePullLoad();
            } else {
            	// An empty or missing result reruns the empty check instead of appending anything.
            	updateEmptyView();
            }
        }
        
        // Every response still goes through the base class handling, after the progress dialog has
        // been dismissed.
        return super.doSucess(response, requestBankInterface, extendInfos);
    }    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //隐藏标题头
        layoutTitle.setVisibility(View.GONE);    
        addContentView(R.layout.fund_trade_fragment);
        	
        //初始化控件
        findViewById();	
        //加载事件监听器
        initListener2();
        //加载基金最近交易记录数据
        loadInitialData();
        
        return mMainView;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FundConfigHolder holder = FundConfigHolder.getInstance();
		// position - 1 turns the list row into a consignList index, so row 1 selects the first
		// order.
		Map<String, String> map = consignList.get(position-1);
		holder.setSecondaryMap(map);
		String transCode = map.get("transCode");
		//交易代码为59时只提供详情功能
		if("59".equals(transCode)){
			menuItems.clear();
		}else{
			menuItems.clear();
			menuItems.add("撤单");
		}
		// Details is always added last, so the menu ends up as [撤单, 详情] or just [详情].
		menuItems.add("详情");
		
		DialogManager.showButtonListDialog(mActivity, menuItems, new DialogManager.ItemClickListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Chooses by item count: with one item any selection opens the detail page; with
				// two items, index 0 opens the cancel page and index 1 the detail page.
				switch (menuItems.size()) {
				case 1:
					addFragment(new FundTradeDetailFragment());//详情
					break;
				case 2:
					if(position == 0){
						addFragment(new FundRevokeFragment());//撤单						
					}else if(position == 1){
						addFragment(new FundTradeDetailFragment());//详情
					}
					break;
				default:
					if(position == 1){
						addFragment(new FundTradeDetailFragment());//详情
					}
					break;
				}
				
			}
		});
	}
	
	

    @Override
    public void onLoadMore() {
    	FundTradeRequester requester = new FundTradeRequester(this);
    	// Requests the next page for the account number held in
    	// FundTradeRequester.currentBankAccNo, using the page counter advanced after each loaded
    	// page.
    	requester.queryAccountPage(this,page,FundTradeRequester.currentBankAccNo);
    	
    }
}
