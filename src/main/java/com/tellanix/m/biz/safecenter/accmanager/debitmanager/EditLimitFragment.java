/*
 * Shows the card held in SafeCenterDataHolder with an editable row for each limit type, and
 * submits the new limits together with the transaction password. bindData fills limitList from the
 * holder and gives the same list to LimitEditAdapter, so row i in the adapter and entry i in
 * limitList describe the same limit type. On confirm, checkInputs validates every row and the
 * password and stores the password in pwd; only after that is the request list built and setLimit
 * called. A ts055102 success opens EditLimitSuccessFragment for result 1, and whatever that page
 * returns also closes this screen.
 */
package com.tellanix.m.biz.safecenter.accmanager.debitmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.biz.safecenter.adapter.LimitEditAdapter;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.Util;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.LinearLayoutForListView;
import com.tellanix.m.widget.MTextSpanUtile;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 调整限额
 */
public class EditLimitFragment extends BizFragment implements View.OnClickListener {
	// ------------------- 声明变量 Begin -----------------------
	private List<Map<String, Object>> limitList;// 当前卡限额列表
	/**
	 * Built over limitList; onClick and checkInputs read its getLimitText(i) by index, so its rows
	 * must stay in the list's order.
	 */
	private LimitEditAdapter limitAdapter;// 限额调整列表

	private String accNo;
	private TextView accNumTv;// 卡号
	private TextView aliasTv;// 卡别名
	private TextView balanceTv;// 余额
	private TextView cardDetailBtn;// 卡详情按钮
	private LinearLayoutForListView limitListView;// 限额列表
	private SafeKeyBoardEditText pwdEdit;// 交易密码输入框
	/**
	 * Assigned only by checkInputs from the password field, then passed to setLimit by onClick; it
	 * is null until checkInputs first runs.
	 */
	private String pwd;
	// ------------------- 声明变量 End -----------------------

	// ------------------- 系统方法 Begin -----------------------
	public EditLimitFragment() {
		this.setSlidingMode(SLIDING_MODE_LEFT_FULL);
		this.setmHelpId(74);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clears the typed password whenever the fragment stops, so it is not shown again on
		// return; the null check covers a stop before onCreateView has run.
		if (pwdEdit != null) {
			pwdEdit.setText("");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initAll();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Result 1 is passed up only when the child reports RESULT_OK, but this screen removes
		// itself after any result.
		if (resultCode == RESULT_OK) {
			this.setResult(1);
		}
		removeSelf();
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {

		ProgressDialogHelper.getInstance().dismiss();

		// The progress dialog is dismissed for every reply, but only the limit-change reply opens
		// the success page.
		if ("ts055102".equals(requestBankInterface)) {
			addFragmentForResult(new EditLimitSuccessFragment(), 1);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	// ------------------- 系统方法  End -------------------------

	// ------------------- 初始化 Begin ------------------
	/**
	 * 初始化
	 */
	private void initAll() {
		initViews();
		bindData();
		bindListeners();
	}

	private void initViews() {
		addContentView(R.layout.edit_limit_fragment);
		setHeadTitle(getString(R.string.setting_limit));
		Util.setCardViewHeight(this.findViewById(R.id.card_view));
		this.findViewById(R.id.btn_confirm_reset_pwd).setOnClickListener(this);
		balanceTv = (TextView) findViewById(R.id.acc_balance_tv);
		accNumTv = (TextView) findViewById(R.id.acc_num_tv);
		aliasTv = (TextView) findViewById(R.id.alias_tv);
		limitListView = (LinearLayoutForListView) findViewById(R.id.limit_lv);
		cardDetailBtn = (Button) findViewById(R.id.card_detail_btn);
		pwdEdit = (SafeKeyBoardEditText) findViewById(R.id.et_chash_pass);
		// Limits the password input to six characters.
		pwdEdit.setPwdLen(6);
		pwdEdit.setHint(R.string.tran_pwd);
	}

	private void bindData() {

		Map<String, Object> objMap = SafeCenterDataHolder.getInstance().getObjectMap();
		Map<String, String> mapMap = SafeCenterDataHolder.getInstance().getStringMap();

		// The balance comes from the object map and is cast to String, while the account number
		// and alias come from the string map.
		String balance = (String) objMap.get("balance");
		accNo = mapMap.get("acctNo");
		String alias = mapMap.get("acctAlias");

		accNumTv.setText(StringUtil.forSpacefor(accNo));
		aliasTv.setText(alias);
		balanceTv.setText(MTextSpanUtile.getSpannableString(balance));

		limitList = SafeCenterDataHolder.getInstance().getLimitTypeList();
		limitAdapter = new LimitEditAdapter(mActivity, limitList);
		limitListView.setAdapter(limitAdapter);
	}

	private void bindListeners() {
		cardDetailBtn.setOnClickListener(this);
	}
	// ------------------- 初始化   End -------------------

	// ------------------- 事件监听 Begin ------------------
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_confirm_reset_pwd :

				// checkInputs also fills pwd, so it must run before setLimit below reads it.
				if (!checkInputs())
					return;

				List<Map<String, String>> limitList_req = new ArrayList<Map<String, String>>();

				// Builds one {typeId, dayLimit} entry per limit type in list order; for example,
				// two types give two entries holding the adapter's text for rows 0 and 1. A null
				// list sends an empty list.
				if (limitList != null) {
					for (int i = 0; i < limitList.size(); i++) {

						Map<String, Object> limitMap = limitList.get(i);
						Map<String, String> limitMap_local = new HashMap<String, String>();

						String newLimit = limitAdapter.getLimitText(i);
						String typeId = (String) limitMap.get("typeId");

						limitMap_local.put("typeId", typeId);
						limitMap_local.put("dayLimit", newLimit);

						limitList_req.add(limitMap_local);
					}
				}

				ProgressDialogHelper.getInstance().showDefault(getActivity());
				setLimit(accNo, pwd, limitList_req);
				break;

			// Opens account detail with TAG set to 1 in its arguments.
			case R.id.card_detail_btn :
				Bundle bundle = new Bundle();
				bundle.putInt("TAG", 1);
				AccDetailFragment detailFragment = new AccDetailFragment();
				detailFragment.setArguments(bundle);
				addFragment(detailFragment);
				break;
		}
	}

	private boolean checkInputs() {

		ArrayList<InputRule> rulesList = new ArrayList<InputRule>();

		// Adds one "price" rule per row, labelled with the row's typeName so an error names the
		// limit type; the password rule is appended last.
		if (limitList != null) {
			for (int i = 0; i < limitList.size(); i++) {
				Map<String, Object> limitMap = limitList.get(i);
				String msg = (String) limitMap.get("typeName");
				String text = limitAdapter.getLimitText(i);
				InputRule Rule = new InputRule(msg, text, "price", getString(R.string.input_error));
				rulesList.add(Rule);
			}
		}

		pwd = pwdEdit.getText().toString();
		InputRule cashpassRule = new InputRule(getString(R.string.tran_pwd), pwd, "cashpass",
				getString(R.string.input_error));
		rulesList.add(cashpassRule);

		return RegexValidator.validateAll(mActivity, rulesList);
	}
}
