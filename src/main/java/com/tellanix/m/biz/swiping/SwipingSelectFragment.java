/*
 * Builds the swiping transfer form. It shows the user's mobile number and name from the
 * SellingBankInfo singleton and lists its non-union accounts in a gallery. It offers an
 * "other"/"self" account-type choice and an RMB amount field. Choosing a gallery item stores its
 * position and requests the balance for that item's "acctNo". A successful "ts020101" response is
 * saved into SellingBankInfo, and the stored position is then reapplied to the adapter.
 * onCreateView calls initViews, showUserInfo and bindListeners in that order, because the later
 * two use the views found by the first.
 */
package com.tellanix.m.biz.swiping;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.crcd.adapter.CrcdCardListAdapter;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MCustomCallery;

import java.util.Map;

public class SwipingSelectFragment extends SwipingBaseFragment {
	
	private TextView phoneTv;
	private LinearLayout idLayout;
	private TextView idLineTv;
	private TextView idNumberTv;
	private TextView nameTv;
	private RadioGroup accountTypeGroup;
	private RadioButton otherRadio;
	private RadioButton selfRadio;
	private MCustomCallery accountListView;
	private CrcdCardListAdapter accountAdapter;
	private MCombinEditText amountEdt;
	private Button submitBtn;
	/**
	 * Starts true, matching the ID row and line being hidden in initViews. The radio listener
	 * keeps it in step with the chosen type.
	 */
	private boolean isOtherAccount = true;
	/**
	 * Position last passed to selectAccount. It is reapplied to the adapter when the ts020101
	 * response arrives.
	 */
	private int selectedPosition;
	
	private void showUserInfo() {
		// Appending "" turns a missing key into the text "null" instead of passing null to
		// setText.
		phoneTv.setText(SellingBankInfo.getInstance().getResponseData().get("mobile")+"");
		nameTv.setText(SellingBankInfo.getInstance().getResponseData().get("custName")+"");
	}
	
	private void handleAccountQueryResponse(MBSResponse resp) {
		Map responseData = resp.getData();
		// The response map is stored in the shared singleton before the selection is reapplied, so
		// the adapter refresh sees the new data.
		SellingBankInfo.getInstance().setSubAcct(responseData);
		accountAdapter.setSelectedPosition(selectedPosition);
	}
	
	private void initViews() {
		addContentView(R.layout.swiping_tran);
		setHeadTitle(R.string.swiping_tran);
		
		phoneTv = (TextView) findViewById(R.id.swiping_phone_number);
		idLayout = (LinearLayout) findViewById(R.id.lin_swiping_id);
		idLineTv = (TextView) findViewById(R.id.lin_swiping_line);
		// The ID number row stays hidden until "self" is chosen.
		idLineTv.setVisibility(View.GONE);
		idLayout.setVisibility(View.GONE);
		idNumberTv = (TextView) findViewById(R.id.swiping_id);
		nameTv = (TextView) findViewById(R.id.swiping_name);
		accountTypeGroup = (RadioGroup) findViewById(R.id.swingType_rg);
		otherRadio = (RadioButton) findViewById(R.id.swiping_other);
		selfRadio = (RadioButton) findViewById(R.id.swiping_self);
		accountListView = (MCustomCallery) findViewById(R.id.swiping_listview);
		// The adapter takes the singleton's non-union account list as it is when the view is
		// created.
		accountAdapter = new CrcdCardListAdapter(getActivity(),SellingBankInfo.getInstance().getNonUnionAcctList());
		accountListView.setAdapter(accountAdapter);
		
		amountEdt = (MCombinEditText) findViewById(R.id.swiping_amount_edt);
		amountEdt.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
		amountEdt.setHint(getString(R.string.swiping_account));
		submitBtn = (Button) findViewById(R.id.swiping_submitBtn);
		
	}
	
	private void bindListeners() {
		accountTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the two radio ids are handled; any other checked id changes nothing.
				switch (checkedId) {
				case R.id.swiping_other:
					isOtherAccount = true;
					idLayout.setVisibility(View.GONE);
					idLineTv.setVisibility(View.GONE);
					break;
				case R.id.swiping_self:
					isOtherAccount = false;
					idLayout.setVisibility(View.VISIBLE);
					idLineTv.setVisibility(View.VISIBLE);
					// The certificate number is refilled from the singleton each time "self" is
					// chosen, with "null" text when the key is absent.
					idNumberTv.setText(SellingBankInfo.getInstance().getResponseData().get("certNo")+"");
					break;
				}
				
			}
		});
		
		accountListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each gallery selection triggers a new balance request for that item.
				selectAccount(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	protected void selectAccount(int position) {
		selectedPosition = position;
		// The item is cast to a raw Map, and "acctNo" must hold a String or the cast fails.
		Map item = (Map) accountAdapter.getItem(position);
		String accountNo = (String) item.get("acctNo");
		requestGetBalance(accountNo);
	}

	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Only ts020101 is handled here. Every response is still passed to the base class, and its
		// result is returned.
		if ("ts020101".equals(requestBankInterface)) {
			handleAccountQueryResponse(response);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initViews();
		showUserInfo();
		bindListeners();
		return mMainView;
	}
}
