/*
 * Shows the financing market as two tabs: a paged public product list and a private list filled by
 * a single reservation-code lookup. Responses arrive in doSucess, which either appends to or
 * replaces the public list, builds a one-item private list, or opens the purchase screen once a
 * token request succeeds. Switching tabs rebuilds the list view's adapter and click handler,
 * toggles the search bar, and swaps reservationCode between empty and the last searched code.
 * Picking a product opens a dialog that leads either to details or to purchase, going through
 * login and a token request when needed.
 */
package com.tellanix.m.biz.financing;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BaseTabListFragment;
import com.tellanix.m.biz.financing.fragment.PdtContentFragment;
import com.tellanix.m.biz.financing.fragment.PurchaseFinancingFragment;
import com.tellanix.m.biz.infopri.InfoPriCache;
import com.tellanix.m.biz.infopri.adapter.ProductListAdapter;
import com.tellanix.m.biz.login.LoginFragment;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.NumberUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.bankSortView.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinancingMarketFragment extends BaseTabListFragment {
	private View searchView;
	private ClearEditText searchInput;
	private Button searchButton;
	private ProductListAdapter publicAdapter;
	private ProductListAdapter privateAdapter;
	private List<Map<String,String>> publicList;
	private List<Map<String,String>> privateList;
	/**
	 * Reservation code handed to the purchase and detail screens; it is empty while the public tab
	 * is shown and holds the last searched code on the private tab.
	 */
	private String reservationCode;

	public FinancingMarketFragment(){

	}


	/***
	 * 初始化公募列表的Adapter
	 */
	private void initPublicAdapter(){
		publicAdapter = new ProductListAdapter(mActivity, publicList);
		// Page 0 is already in publicList, so the next load-more request asks for page 1.
		leftPage = 1;
		setCheckLeftBtn();
	}

	/***
	 * 根据loadNexpage查询列表
	 */
	private void requestPublicPage(int loadNexpage){
		Map<String,String> param = new HashMap<>();
		param.put("curPage", loadNexpage + "");
		param.put("showNum", "10");
		HttpManager.requestMBSServer(param, "ts100101", this);
	}

	/***
	 * 通过预约码查询理财产品信息
	 * @param reservationCode
	 */
	private void searchByCode(String reservationCode){//通过预约码查询理财产品信息
		// Blank input only shows a toast and sends no request.
		if (StringUtil.isNullOrEmpty(reservationCode)) {
			Toast.makeText(mActivity, R.string.toast_search_code, Toast.LENGTH_SHORT).show();
			return;
		}

		// Previous private results are cleared, and the no-record state is shown without its text
		// while the new lookup runs.
		if (privateList != null) {
			privateList.clear();
			noRecord();
			tv_no_record.setVisibility(View.GONE);
		}
		ProgressDialogHelper.getInstance().showDefault(mActivity);
		this.reservationCode = reservationCode;
		// lastSearchCode survives tab switches, whereas reservationCode is reset to empty whenever
		// the public tab is selected.
		lastSearchCode = reservationCode;
		Map<String, String> params = new HashMap<>();
		params.put("reservaTionCode", reservationCode);
		HttpManager.requestMBSServer(params, "ts101201", this);
	}

	/***
	 * 显示购买的Dialog
	 * @param product
	 */
	private void showBuyDialog(final Map<String, String> product) {
		// 弹出弹出框
		View customerView = LayoutInflater.from(mActivity).inflate(R.layout.financing_market_dialog, null);
		Button btn1 = (Button) customerView.findViewById(R.id.btn1);
		Button btn2 = (Button) customerView.findViewById(R.id.btn2);
		Button btnCancel = (Button) customerView.findViewById(R.id.btn_cancle);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.btn1:
						// The product is kept in a static field because the purchase screen opens
						// only after the token response arrives, possibly after a login; doSucess
						// passes that same field to openPurchase.
						PurchaseFinancingFragment.productInfo = product;
						if (BaseApplication.isLogin) {
							getToken();
						}else {
							LoginFragment.startLogin(FinancingMarketFragment.this, -1);
						}
						break;
					case R.id.btn2:
						PdtContentFragment financingDetailFragment = new PdtContentFragment();
						InfoPriCache.getInstance().setParams(product);
						Bundle bundle = new Bundle();
						bundle.putString(PurchaseFinancingFragment.RESERVATION_CODE_KEY, reservationCode);
						financingDetailFragment.setArguments(bundle);
						addFragmentForResult(financingDetailFragment, 1);
						break;
					default:
						break;
				}
				// Runs after every button, including cancel, which falls to the default case.
				DialogManager.getInstance().dismiss();
			}
		};
		btn1.setOnClickListener(listener);
		btn2.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
		// Touching the dialog's content view also closes it, and returning false leaves the event
		// unconsumed.
		customerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DialogManager.getInstance().dismiss();
				return false;
			}
		});
		DialogManager.getInstance().showViewWithCancelable(mActivity, customerView, true);
	}

	@Override
	public void onRefresh() {

	}

	/***
	 * 打开购买页
	 * @param product
	 */
	private void openPurchase(Map<String, String> product){
		PurchaseFinancingFragment.productInfo = product;
		PurchaseFinancingFragment openFinancingFragment = new PurchaseFinancingFragment();
		Bundle bundle = new Bundle();
		// Uses the current reservationCode, which is empty when the product came from the public
		// tab.
		bundle.putString(PurchaseFinancingFragment.RESERVATION_CODE_KEY, reservationCode);
		openFinancingFragment.setArguments(bundle);
		// Opened for a result, so onFragmentResult can close this screen when the purchase or
		// detail screen returns RESULT_OK.
		addFragmentForResult(openFinancingFragment, 1);
	}

	@Override
	protected void refreshClick() {
		// Refresh repeats the search on the private tab and reloads the first public page
		// otherwise.
		if (part == part_right)
			searchByCode(searchInput.getText().toString().trim());
		else
			requestPublicPage(0);//公募加载
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The progress dialog is dismissed for every response before routing.
		ProgressDialogHelper.getInstance().dismiss();
		Map detail = response.getData();
		if ("getToken".equals(requestBankInterface)) {
			openPurchase(PurchaseFinancingFragment.productInfo);
		}else if (part == part_left && "ts100101".equals(requestBankInterface)) {//公募加载
			xListView.stopLoadMore();
			List<Map<String,String>> cache = (List<Map<String, String>>) detail.get("prdList");
			publicList.addAll(cache);
			xListView.setPullLoadEnable(!(publicList.size() == totalLeft));
			if (!(publicList.size() == totalLeft))
				leftPage++;
			publicAdapter.notifyDataSetChanged();
		}else if ("ts100101".equals(requestBankInterface)) {//公募加载
			publicList = (List<Map<String,String>>)detail.get("prdList");
			// totalNum arrives as an untyped value, so it is joined to an empty string before
			// NumberUtil.valueOf parses it.
			totalLeft = NumberUtil.valueOf(""+detail.get("totalNum"));
			InfoPriCache.getInstance().setDetail(detail);
			connSuccess();
			initPublicAdapter();
		}else if ("ts101201".equals(requestBankInterface)) {
			Map resultMap = response.getData();
			//目前是查询结果，但是以列表形式返回
			privateList = new ArrayList<>();
			privateList.add(resultMap);
			connSuccess();
			privateAdapter = new ProductListAdapter(mActivity, privateList);
			// Selecting the right tab attaches the new private adapter and shows the result.
			setCheckRightBtn();
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onLoadMore() {
		if (part == part_left) {
			// Requests the page number held in leftPage, which doSucess advances after each page
			// that leaves the list short of totalLeft.
			requestPublicPage(leftPage);
		}else if (part == part_right) {

		}
	}

	@Override
	public void loginSuccess(Map<String, Object> map) {
		super.loginSuccess(map);
		// Once login succeeds, a token request is sent; its response reaches doSucess as getToken
		// and opens the purchase screen with the stored product.
		getToken();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setmHelpId(161);
		setHeadTitle(R.string.invt_market_title);

		leftRb.setText(R.string.invt_pub);
		rightRb.setText(R.string.invt_pri);

		searchView = findViewById(R.id.ll_search_view);
		searchInput = (ClearEditText) findViewById(R.id.cet_search);
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchByCode(v.getText().toString().trim());
				}
				return false;
			}
		});
		searchButton = (Button) findViewById(R.id.net_searchBtn);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchByCode(searchInput.getText().toString().trim());
			}
		});
		Bundle bundle = getArguments();
		// Arguments carry the market response string from FinancingController, so the first page
		// shows without a new request; without arguments the loading state is shown and page 0 is
		// requested.
		if (bundle != null){
			//初始化公募列表
			part = part_all;
			Map detail = getMBSResponse(bundle.getString("ts100101")).getData();
			publicList = (List<Map<String,String>>)detail.get("prdList");
			totalLeft = NumberUtil.valueOf(""+detail.get("totalNum"));
			InfoPriCache.getInstance().setDetail(detail);
			connSuccess();
			initPublicAdapter();
		}else {
			conn();
			requestPublicPage(0);//公募加载
		}
		return mMainView;
	}



	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		if (resultCode == RESULT_OK) {
			// Removes itself only while the activity holds more than one fragment.
			if (mActivity.getmFragments().size() > 1)
				removeSelf();
		}
	}

	@Override
	protected void setCheckLeftBtn() {
		super.setCheckLeftBtn();

		searchView.setVisibility(View.GONE);
		reservationCode = "";
		// A missing or empty public list shows the no-record state instead of the list.
		if (publicList == null || publicList.size() == 0) {
			noRecord();
		}else {
			xListView.setVisibility(View.VISIBLE);
			tv_no_record.setVisibility(View.GONE);
			// Pull loading stays on until the list size equals totalLeft.
			xListView.setPullLoadEnable(!(publicList.size() == totalLeft));
			xListView.setAdapter(publicAdapter);

			xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// List positions are offset by one from the data, so position 1 reads index 0.
					showBuyDialog(publicList.get(position - 1));
				}
			});
		}
	}
	private String lastSearchCode;
	@Override
	protected void setCheckRightBtn() {
		super.setCheckRightBtn();
		searchView.setVisibility(View.VISIBLE);
		// Restores the last searched code, so buying or viewing from the private list passes it
		// on.
		reservationCode = lastSearchCode;

		if (privateList == null || privateList.size() == 0) {
			noRecord();
			// On this tab the no-record state hides its text, leaving only the search bar visible.
			tv_no_record.setVisibility(View.GONE);
		}else {
			xListView.setVisibility(View.VISIBLE);
			tv_no_record.setVisibility(View.GONE);
			// The private list holds at most one product, so paging is turned off.
			xListView.setPullLoadEnable(false);
			xListView.setAdapter(privateAdapter);

			xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					showBuyDialog(privateList.get(position - 1));
				}
			});
		}
	}
}
