/*
 * Runs the first page of opening a fund account: it shows the mailing details and TA list from the
 * ts220401 reply, lets the user pick a bank card and a TA, and moves on to the confirm page.
 * initData parses the KEY_DATA argument, fills the address fields, loads non-union cards from
 * SellingBankInfo into the gallery and builds the TA lists; it must run after bindViews because it
 * writes into the bound views. Picking a card clears the cached sub-account and asks for that
 * card's balance, whose ts020101 reply doSucess caches. The next button validates the TA and
 * requests a token, and the getToken reply opens FundOpenConfirmFragment.
 */
package com.tellanix.m.biz.fund.acct;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.biz.tran.adapter.AccountCardAdapter;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MCustomCallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基金账户开设-输入参数页面
 */
public class FundOpenInputFragment extends BizFragment {

	private TextView emailView;
	private TextView postCodeView;
	private TextView billAddressView;
	private TextView taCodeView;
	private TextView taNameView;
	private Button nextStepButton;
	private MCustomCallery bankCardGallery;
	private RelativeLayout taCodeLayout;

	/**
	 * Cards shown in the gallery; an index here equals the gallery position that onAccountSelected
	 * receives.
	 */
	private List<Map<String, String>> acctList;
	private String selectedAcctNo;
	
	private String email;
	private String postCode;
	private String address;
	
	/**
	 * taCodes, taNames and taOptions are built in the same order from fundTaList, so one index
	 * names the same TA in all three and in the picker dialog.
	 */
	private List<String> taCodes;
	private List<String> taNames;
	private List<Map<String, String>> taOptions;
	private String selectedTaCode;
	private String selectedTaName;
	private List<Map<String, String>> fundTaList;
	/**
	 * Index of the current TA. It starts at 0, so initData selects the first TA, and it is sent to
	 * the picker to mark the checked row.
	 */
	private int selectedTaIndex = 0;
	
	protected int selectedAcctIndex = 0;

	/**
	 * Static, so shared by every instance; initData empties both caches each time the page is
	 * created.
	 */
	private static HashMap<String, String> stringCache = new HashMap<String, String>();
	private static HashMap<String, Map<String, Object>> dataCache = new HashMap<String, Map<String, Object>>();

	private AccountCardAdapter bankCardAdapter;

	private void bindViews() {
		emailView = (TextView) findViewById(R.id.tv_email);
		taNameView = (TextView) findViewById(R.id.tv_ta_name);
		postCodeView = (TextView) findViewById(R.id.tv_post_code);
		billAddressView = (TextView) findViewById(R.id.tv_bill_address);
		taCodeView = (TextView) findViewById(R.id.tv_ta_code);
		nextStepButton = (Button) findViewById(R.id.btn_next_step);
		bankCardGallery = (MCustomCallery) findViewById(R.id.bank_card);
		bankCardGallery.getGallery().setSlidingPaneLayout(mActivity.getSlidingPaneLayout());
		taCodeLayout = (RelativeLayout) findViewById(R.id.view_ta_code);
		taCodeLayout.setOnClickListener(this);
	}

	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			String dataStr = bundle.getString("KEY_DATA");
			MBSResponse response = getMBSResponse(dataStr);
			Map<String, Object> result = response.getData();
			// Concatenating with "" gives a String for any value; a missing key shows as the text
			// "null".
			address = "" + result.get("address");
			postCode = "" + result.get("postCode");
			email = "" + result.get("email");
			// Unchecked cast: the reply must hold fundTaList as a list of string maps, which the
			// TA loop below reads.
			fundTaList = (List<Map<String, String>>) result.get("fundTaList");
			billAddressView.setText(address);
			postCodeView.setText(postCode);
			emailView.setText(email);
		}
		// 初始化银行卡
		stringCache.clear();
		dataCache.clear();
		// Without cached response data in SellingBankInfo, the gallery starts with no cards.
		if (SellingBankInfo.getInstance().getResponseData() != null) {
			acctList = SellingBankInfo.getInstance().getNonUnionAcctList();
		} else {
			acctList = new ArrayList<Map<String, String>>();
		}
		bankCardAdapter = new AccountCardAdapter(mActivity, acctList);
		bankCardGallery.setAdapter(bankCardAdapter);

		// Preselects the card whose acctNo equals cardNumStatic; if none matches, or the list is
		// empty, position 0 is used.
		int pos = 0;
		for (int i = 0; i < acctList.size(); i++) {
			String acctNo = "" + acctList.get(i).get("acctNo");
			if (acctNo.equals(cardNumStatic)) {
				pos = i;
				break;
			}
		}
		bankCardGallery.setSelection(pos);
		bankCardGallery.setOnItemSelectedListener(onAccountSelected);
		bankCardAdapter.setOnItemClickListener(onAccountClick);

		nextStepButton.setOnClickListener(this);
		
		taCodes = new ArrayList<String>();
		taNames = new ArrayList<String>();
		taOptions = new ArrayList<Map<String, String>>();
		// Needs fundTaList to be set from the arguments and to hold at least one entry, since
		// selectTa(0) reads index 0.
		for(int i = 0;i<fundTaList.size();i++){
			String taCode = fundTaList.get(i).get("taCode");
			String taName = fundTaList.get(i).get("taName");
			taCodes.add(taCode);
			taNames.add(taName);
			Map<String, String> map = new HashMap<String, String>();
			map.put("taCode", taCode);
			map.put("taName", taName);
			taOptions.add(map);
		}
		selectTa(selectedTaIndex);
	}
	

	private AdapterView.OnItemSelectedListener onAccountSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Runs before every new balance query, so a request started for an earlier card is not
			// left running alongside it.
			HttpManager.stopCurrentRequest();
			selectedAcctIndex = position;
			selectedAcctNo = acctList.get(position).get("acctNo");
			// 重新查询银行卡信息。
			SellingBankInfo.getInstance().setSubAcct(null);
			requestGetBalance(selectedAcctNo);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private AdapterView.OnItemClickListener onAccountClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The detail page opens only once sub-account data for the selected card is cached.
			if (!SellingBankInfo.getInstance().hasSubAcct()) {
				return;
			}

			BizFragment fragment = new AccDetailFragment();
			addFragment(fragment);

		}
	};

	private boolean validateTaCode() {
		if (StringUtil.isNull(selectedTaCode)) {
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), "请选择TA代码");
			return false;
		}
		return true;
	}
	
	/**
	 * Collects the mailing details from the ts220401 reply, plus the chosen card and TA, into the
	 * confirm page's arguments; selectedAcctNo comes from onAccountSelected.
	 */
	private void goToConfirm(){
		BizFragment fragment = new FundOpenConfirmFragment();
		Bundle bundle = new Bundle();
		bundle.putString("address", address);
		bundle.putString("postCode", postCode);
		bundle.putString("bankAcct", selectedAcctNo);
		bundle.putString("email", email);
		bundle.putString("taCode", selectedTaCode);
		bundle.putString("taName", selectedTaName);
		fragment.setArguments(bundle);
		addFragment(fragment);
	}

	/**
	 * position must be a valid index into taCodes and taNames; it is stored so the picker reopens
	 * with the same row checked.
	 */
	public void selectTa(int position) {
		selectedTaIndex = position;
		selectedTaCode = taCodes.get(position);
		selectedTaName = taNames.get(position);
		taCodeView.setText("TA代码：" + selectedTaCode);
		taNameView.setText(selectedTaName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.title_fund_acct_open);
		addContentView(R.layout.fund_open_input_fragment);

		bindViews();
		initData();
		return mMainView;
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		// ts020101 is the balance reply for the selected card; the data is cached, and
		// selectedAcctIndex is handed to the adapter to refresh that card.
		if ("ts020101".equals(requestBankInterface)) {
			// 返回的子账户信息放入缓存，然后刷新银行卡列表的选中项
			Map<String, Object> data = response.getData();
			SellingBankInfo.getInstance().setSubAcct(data);
			bankCardAdapter.setSelectedPosition(selectedAcctIndex);
		} else if ("getToken".equals(requestBankInterface)) {
			// 提交令牌申请获取到了结果
			goToConfirm();
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next_step:
			// A token is requested only after a TA is chosen; its getToken reply in doSucess opens
			// the confirm page.
			if(validateTaCode()){
				getToken();
			}
			break;
		case R.id.view_ta_code:
			// Opens the TA picker with the current index under BKEY_CHECKED; request code 11 ties
			// its result to onFragmentResult.
			FundOptionsListFragment dialog = new FundOptionsListFragment();
			dialog.setDialogTitle("基金机构");
			dialog.setOptions(taOptions);
			Bundle bundle = new Bundle();
			bundle.putInt("BKEY_CHECKED", selectedTaIndex);
			dialog.setArguments(bundle);
			addFragmentForResult(dialog, 11);
			break;
		}
		// The base handler also receives every click, after the cases above.
		super.onClick(v);
	}
	
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		// Only RESULT_OK results from the TA picker (code 11) are used. The picker returns the
		// tapped row under BKEY_CHECKED, and that row indexes taCodes because the picker was given
		// taOptions in the same order.
		if(requestCode == 11 && resultCode == RESULT_OK){
			Intent intent = (Intent) data;
			int checkedIndex  = intent.getIntExtra("BKEY_CHECKED", -1);
			selectTa(checkedIndex);
		}
		super.onFragmentResult(requestCode, resultCode, data);
	}

}
