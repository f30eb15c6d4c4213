/*
 * Shows a paged list of held funds and offers actions on each one. The first page can arrive in
 * the arguments under KEY_DATA; later pages come from queryProducts in onLoadMore, and ts221001
 * replies go through handleListResponse. Tapping a row opens a dialog of actions. Conversion and
 * dividend change open their screens at once with detailArgs. Redemption first requests invest
 * detail, and the ts221501 reply opens FundRedeemInputFragment. page, detailLength, productList
 * and detailArgs are shared between these callbacks.
 */
package com.tellanix.m.biz.fund.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.fund.invest.FundInvestController;
import com.tellanix.m.biz.fund.product.adapter.FundProductAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FundProductFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    private FundProductAdapter adapter;
    
    /**
     * Starts empty, is replaced by the first page's list, and later pages are appended to it.
     */
    private List<Map<String,String>> productList = new ArrayList<Map<String,String>>();
    
    /**
     * Built when a dialog action is chosen. The ts221501 reply adds predUnit to this same bundle,
     * so that reply relies on a redemption having been chosen first.
     */
    private Bundle detailArgs;
    
    /**
     * Dialog positions 0, 1 and 2 are matched to these labels in this order in onItemClick.
     */
    private List<String> menuItems;
    
    @SuppressWarnings("unchecked")
	private void handleListResponse(MBSResponse mbsResponse) {
        Map<String,Object> body = (Map<String, Object>) mbsResponse.getData();
        if (body != null && body.size() > 0) {
            try {
                detailLength = NumberUtil.valueOf(body.get("totNum") + "");
            } catch (Exception e) {
                noRecord();
                return;
            }
            // An empty or missing first-page list shows the empty state, and no adapter is
            // created.
            if (page == 0) {
                connSccuess();
                page++;
                this.productList = (List<Map<String, String>>) body.get("list");
                if (this.productList == null || this.productList.size() <= 0) {
                    noRecord();
                    return;
                }
                adapter = new FundProductAdapter(mActivity, this.productList);
                showList();
            } else {
                List<Map<String, String>> list = (List<Map<String, String>>) body.get("list");
                page++;
                this.productList.addAll(list);
                updateLoadMoreState();
                adapter.notifyDataSetChanged();
            }
            // The adapter is set again only after the first page reply, right after showList has
            // set it.
            if (page == 1) {
                xListView.setAdapter(adapter);
            }
        } else {
            noRecord();
        }
    }

    private void setListeners() {
        xListView.setOnItemClickListener(this);
    }

    /**
     * The refresh action requests page "0" with page size number, and its reply comes back through
     * doSucess.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String data = bundle.getString("KEY_DATA");
            MBSResponse mbsResponse = getMBSResponse(data);
            handleListResponse(mbsResponse);
        }
        this.menuItems = new ArrayList<String>();
        this.menuItems.add("赎回");
        this.menuItems.add("基金转换");
        this.menuItems.add("变更分红方式");
        tv_click_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conn();
                new FundProductController(FundProductFragment.this).queryProducts("0", number + "", FundProductFragment.this);
            }
        });
    }

    /**
     * The load-more state is updated before the adapter is set, because it compares productList
     * against detailLength.
     */
    private void showList() {
        xListView.setVisibility(View.VISIBLE);
        tv_no_record.setVisibility(View.GONE);
        updateLoadMoreState();
        xListView.setAdapter(adapter);
    }

    private void updateLoadMoreState() {
        // Loading more stays enabled until the loaded count reaches totNum. For example,
        // with totNum 25 and pages of 10, it turns off after the third load reaches 25.
        if (this.productList.size() >= detailLength) {
            xListView.setPullLoadEnable(false);
        } else {
        	xListView.setPullLoadEnable(true);
        }
    }

    @SuppressWarnings("unchecked")
	@Override
    public boolean doSucess(MBSResponse response, final String requestBankInterface, final String... extendInfos) {
    	if("ts221001".equals(requestBankInterface)){
    		handleListResponse(response);
    	}else if("ts221501".equals(requestBankInterface)){
    		Map<String,String> map = (Map<String, String>) response.getData();
    		ProgressDialogHelper.getInstance().dismiss();
    		FundRedeemInputFragment fragment = new FundRedeemInputFragment();
    		detailArgs.putString("predUnit", map.get("predUnit")+"");
    		fragment.setArguments(detailArgs);
			addFragmentForResult(fragment, 1);
    	}
		return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        if ("E020101001905".equals(response.getStatus())) {
            noRecord();
            return true;
        }
        return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.title_fund_product);
        setFragmentContentView();
        setListeners();
        initData();
        return mMainView;
    }

    @SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Map<String,String> item = this.productList.get(position-1);
		String prdAttr = item.get("prdAttr") + "";
		// menuItems is shared across taps. The dividend change label is removed for prdAttr "4"
		// and added back otherwise, and since add appends, it returns to index 2, which the dialog
		// handler maps to the dividend change.
		if("4".equals(prdAttr) && this.menuItems.contains("变更分红方式")){
			this.menuItems.remove("变更分红方式");
		}else if(!"4".equals(prdAttr) && !this.menuItems.contains("变更分红方式")){
			this.menuItems.add("变更分红方式");
		}
		DialogManager.showButtonListDialog(mActivity, menuItems, new DialogManager.ItemClickListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A new bundle is built on every choice. Each value is concatenated with "" so a
				// missing key becomes the string "null".
				detailArgs = new Bundle();
				detailArgs.putString("prdCode", item.get("prdCode") + "");
				detailArgs.putString("shortName", item.get("shortName") + "");
				detailArgs.putString("vol", item.get("vol") + "");
				detailArgs.putString("useVol", item.get("useVol") + "");
				detailArgs.putString("nav", item.get("nav")+"");
				detailArgs.putString("divModeName", item.get("divModeName")+"");
				detailArgs.putString("bankAccNo", item.get("bankAccNo") + "");
				detailArgs.putString("prdAttr", item.get("prdAttr") + "");
				detailArgs.putString("divMode", item.get("divMode") + "");
				BizFragment fragment = null;
				// No fragment is created for redemption here; the redemption screen is opened
				// later, in doSucess, when the ts221501 reply arrives.
				if(position == 0){
					ProgressDialogHelper.getInstance().showDefault(mActivity);
					new FundInvestController(mActivity).requestInvestDetail(item.get("prdCode")+"", FundProductFragment.this);
					//赎回
				}else if(position == 1){
					//基金转换
					fragment = new FundConvertInputFragment();
				}else if(position == 2){
					//变更分红方式
					fragment = new FundChangeConfirmFragment();
				}
				
				if(fragment != null){
					fragment.setArguments(detailArgs);
					addFragmentForResult(fragment,1);
				}
			}});
	}

    @Override
    public void onLoadMore() {
        new FundProductController(this).queryProducts(page + "", number + "", this);
    }

}
