/*
 * Shows the paged list of investment plans and offers modify and terminate actions on plans still
 * running. The first page comes in the "KEY_DATA" argument. Later pages come through onLoadMore
 * and doSucess and are appended to tranList, which the adapter shares. nextOffset starts at 1 and
 * grows by 10 per page. Tapping a row whose "finishFlag" is "0" opens an action dialog. Modify
 * stores the row in FundInvestHolder and requests its detail, while terminate asks for
 * confirmation before sending.
 */
package com.tellanix.m.biz.fund.invest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseListFragment;
import com.tellanix.m.biz.fund.invest.adapter.InvestAdapter;
import com.tellanix.m.biz.fund.market.FundMarketController;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: FundInvestFragment <br/>
 */
public class FundInvestFragment extends BaseListFragment implements AdapterView.OnItemClickListener {
	private InvestAdapter adapter;
	private List<Map<String, String>> tranList;
	private List<String> actionItems;
	/**
	 * Offset sent with the next list request; 1 means no page is loaded yet, so handleInvestList
	 * treats the reply as the first page. After two pages it is 21.
	 */
	private int nextOffset = 1;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.setHeadTitle(R.string.title_fund_invest);
		setFragmentContentView();
		initRightHeadButton();
		initData();
		initListener();
		return mMainView;
	}

	@Override
	public void onLoadMore() {
		FundInvestController controller = new FundInvestController(mActivity);
		// number comes from the base list class and is sent as the page size.
		controller.requestInvestList(nextOffset + "", number + "", this);
	}

	/**
	 * 新增定投
	 */
	private void initRightHeadButton() {
		rightHeadBtn.setVisibility(View.VISIBLE);
		rightHeadBtn.setText("新增定投");
		rightHeadBtn.setTextColor(getmActivity().getResources().getColor(R.color.redbtn_normal));
		rightHeadBtn.setBackgroundColor(getmActivity().getResources().getColor(R.color.transparent_00));
		rightHeadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new FundMarketController(FundInvestFragment.this).requestAllFunds(null);
			}
		});
		xListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_charge_click_refresh) {
			// The retry reuses nextOffset, so it asks again for the page not yet loaded, for
			// example offset 1 if the first page never arrived.
			conn();
			FundInvestController controller = new FundInvestController(mActivity);
			controller.requestInvestList(nextOffset + "", number + "", this);
		}
		super.onClick(v);
	}

	@Override
	public void onItemClick( AdapterView<?> parent, View view, final int position, long id) {
		// Rows are offset by one against tranList: list position 1 reads index 0. Rows with any
		// finishFlag other than "0" get no dialog.
		final String prdCode = tranList.get(position - 1).get("prdCode");
		String finishFlag = tranList.get(position - 1).get("finishFlag");
		if (!"0".equals(finishFlag)) {
			return;
		}
		DialogManager.showButtonListDialog(mActivity, actionItems, new DialogManager.ItemClickListener() {
			@Override
			public void onItemSelected( AdapterView<?> parent, View view, int actionIndex, long id) {
				// actionIndex indexes actionItems, so 0 is modify and 1 is terminate. This follows
				// the order set in initData.
				if (actionIndex == 0) {
					// 定投修改
					ProgressDialogHelper.getInstance().showDefault(mActivity);
					Map<String, String> selected = tranList.get(position - 1);
					// Stored before the request so the row can be read back through
					// FundInvestHolder once the detail reply arrives.
					FundInvestHolder.getInstance().setSelected(selected);
					FundInvestController controller = new FundInvestController(mActivity);
					// A null callback makes the controller handle the reply and open
					// FundInvestAlterInputFragment.
					controller.requestInvestDetail(prdCode, null);
				} else if (actionIndex == 1) {
					// 定投终止
					String bankAcctNo = tranList.get(position - 1).get("bankAcctNo");
					String serialNo = tranList.get(position - 1).get("serialNo");
					String finishFlag = tranList.get(position - 1).get("finishFlag");
					if ("0".equals(finishFlag)) {
						showTerminateConfirm(bankAcctNo, prdCode, serialNo);
					}
				}
			}
		});
	}

	private void showTerminateConfirm( final String accountNo, final String prdCode, final String serialNo) {
		// Only btn_confirm sends a request; btn_cancle does nothing here.
		DialogManager.getInstance().showSingleButtonDialog(mActivity, "温馨提示", "您确认终止该基金定投设置吗？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_cancle:
					break;
				case R.id.btn_confirm:
					ProgressDialogHelper.getInstance().showDefault(mActivity);
					// The controller is its own callback in requestTerminate, so a success opens
					// FundTerminateSuccessFragment.
					FundInvestController controller = new FundInvestController(FundInvestFragment.this);
					controller.requestTerminate(accountNo, prdCode, serialNo);
					break;
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Bundle bundle = getArguments();
		MBSResponse response = null;
		// Without arguments no list is built until a refresh or load-more reply arrives.
		if (null != bundle) {
			String data = bundle.getString("KEY_DATA");
			response = getMBSResponse(data);
			handleInvestList(response);
		}
		actionItems = new ArrayList<String>();
		actionItems.add("定投修改");
		actionItems.add("定投终止");
		tv_click_refresh.setOnClickListener(this);
	}

	@Override
	public boolean doSucess( MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Only list replies are handled here; other method codes go straight to the superclass.
		if ("ts221401".equals(requestBankInterface)) {
			handleInvestList(response);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public boolean httpCallBackPreFilter( MBSResponse response, String requestBankInterface, String... extendInfos) {
		// This status is treated as an empty result: the no-record view is shown and true is
		// returned without calling the superclass filter.
		if ("E020101001905".equals(response.getStatus())) {
			noRecord();
			return true;
		}
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	/**
	 * 处理查询结果
	 */
	@SuppressWarnings("unchecked")
	private void handleInvestList( MBSResponse response) {
		Map<String, Object> map = response.getData();
		if (map != null && map.size() > 0) {
			try {
				// totNum becomes detailLength, the total used by updateLoadMoreState; if parsing
				// throws, the no-record view is shown and the list is left unchanged.
				detailLength = NumberUtil.valueOf(map.get("totNum") + "");
			} catch (Exception e) {
				noRecord();
				return;
			}
			// The first page replaces tranList and the adapter, and nextOffset goes from 1 to 11.
			if (nextOffset == 1) {
				connSccuess();
				nextOffset = nextOffset + 10;
				tranList = (List<Map<String, String>>) map.get("tranListArray");
				adapter = new InvestAdapter(mActivity, tranList);
				xListView.setAdapter(adapter);
				showList();
			} else {
				// Later pages are appended to the same list object the adapter holds, so
				// notifyDataSetChanged is enough to show them.
				List<Map<String, String>> tranListsub = (List<Map<String, String>>) map.get("tranListArray");
				nextOffset = nextOffset + 10;
				tranList.addAll(tranListsub);
				adapter.notifyDataSetChanged();
				updateLoadMoreState();
			}
		} else {
			noRecord();
		}
	}

	private void showList() {
		// An empty first page shows the no-record view instead of the list.
		if (tranList.size() == 0) {
			noRecord();
			return;
		}
		xListView.setVisibility(View.VISIBLE);
		tv_no_record.setVisibility(View.GONE);
		updateLoadMoreState();
		xListView.setAdapter(adapter);
	}

	/**
	 * Example: with totNum 25, loading stays on at 20 rows and turns off once the third page
	 * brings the count to 25.
	 */
	private void updateLoadMoreState() {
		// Loading more is turned off once the loaded count reaches the total.
		if (tranList.size() >= detailLength) {
			xListView.setPullLoadEnable(false);
		} else {
			xListView.setPullLoadEnable(true);
		}
	}
}
