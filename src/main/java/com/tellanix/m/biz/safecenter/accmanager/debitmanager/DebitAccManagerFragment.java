/*
 * Management screen for one debit account, whose number and alias come from SafeCenterDataHolder's
 * string map. doSucess routes each reply by interface name: set default (ts050501), delete
 * (ts050401), card-number change (ts051001), limit types (ts055101), balance query (ts020101) and
 * token. Cash-password change and loss reporting both query the balance first, and the type field
 * remembers which follow-up handleResponse should run. Default-account and card-number changes
 * update SellingBankInfo's response data, set mResultCode to 1 and redraw the card. A RESULT_OK
 * from any child screen closes this one with RESULT_OK.
 */
package com.tellanix.m.biz.safecenter.accmanager.debitmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.biz.safecenter.accmanager.CommDialogFactory;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 借记卡管理-账户管理
 */
public class DebitAccManagerFragment extends BizFragment {
	private TextView bankNumText, nameText;
	private View commCardItem, defaultAccView;// 展示银行卡号与别名的
	private CheckBox defaultAccCheck;// 默认账户
	/**
	 * Chooses what handleResponse does after a balance query: 1 calls getLimit, 2 opens
	 * EditCashPwdFragment, and 3 calls getToken, whose success opens CardMissingFragment. onClick
	 * sets 2 or 3 before each balance query, and the field keeps its last value afterwards.
	 */
	private int type = 1;// 查询余额成功后要执行的操作
	private ImageView cardIcon;
	private String acctNo, acctAlias;
	/**
	 * The string map last read from SafeCenterDataHolder; handleRefreshResponse repoints it after
	 * a card-number change.
	 */
	private Map<String, String> accMap;

	/**
	 * 构造器
	 */
	public DebitAccManagerFragment() {
		setmHelpId(61);
		setSlidingMode(SLIDING_MODE_LEFT_FULL);
	}

	
	/**
	 * 初始化
	 */
	private void initAll(){
		
		// Order matters: initData fills views found by initViews, and initListeners attaches to
		// defaultAccCheck, which is also found there.
		initViews();
		initData();
		initListeners();
	}
	
	private void handleResponse(MBSResponse response){
		
		Map<String, Object> resultMap = response.getData();
		// Stores the balance reply so that EditCashPwdFragment and CardMissingFragment can read
		// the balance and card type from the object map when they load.
		SafeCenterDataHolder.getInstance().setObjectMap(resultMap);
		
		// Any type other than 1, 2 or 3 leaves the reply stored and does nothing more.
		switch (type) {
		case 1:// 额度查询
			getLimit(acctNo);
			break;
		case 2:// 更改交易密码
			ProgressDialogHelper.getInstance().dismiss();
			addFragmentForResult(new EditCashPwdFragment(), 1);
			break;
		case 3:// 借记卡挂失
			getToken();
			break;
		}
	}
	
	/**
	 * 初始化UI
	 */
	private void initViews(){
		
		setHeadTitle(R.string.debit_acc);
		addContentView(R.layout.accmanager_debit);

		commCardItem = findViewById(R.id.comm_card_list_item);
		bankNumText = (TextView) findViewById(R.id.tv_bank_num_comm_crcd_list_item);
		nameText = (TextView) findViewById(R.id.tv_name_comm_crcd_list_item);
		cardIcon = (ImageView) findViewById(R.id.iv_comm_crcd_item);
		
		commCardItem.setBackgroundColor(getResources().getColor(R.color.btn_red_color));
		bankNumText.setTextColor(getResources().getColor(R.color.white));
		nameText.setTextColor(getResources().getColor(R.color.white));
		cardIcon.setImageDrawable(getResources().getDrawable(R.drawable.logo_60));
		
		defaultAccCheck = (CheckBox) findViewById(R.id.set_default_acc);
		defaultAccCheck.setChecked(false);
		defaultAccView = findViewById(R.id.set_default_acc_view);
	}
	
	private void handleLimitTypes(MBSResponse response){
		
		ProgressDialogHelper.getInstance().dismiss();
		Map<String, Object> resultMap = response.getData();
		// An absent or empty typeList shows a message instead of opening EditLimitFragment, so
		// that fragment is only reached with a non-empty list in the holder.
		List<Map<String, Object>> dataList = (List<Map<String, Object>>) resultMap.get("typeList");
		if (null != dataList && 0 != dataList.size()) {
			SafeCenterDataHolder.getInstance().setLimitTypeList(dataList);
			addFragmentForResult(new EditLimitFragment(), 1);
		} else {
			DialogManager.getInstance().showMessage(mActivity,
					getString(R.string.input_error), "没有可设置的限额");
		}
	}
	
	/**
	 * 加载账户信息
	 */
	private void initData(){
		
		accMap = SafeCenterDataHolder.getInstance().getStringMap();
		// 卡号
		acctNo = accMap.get("acctNo");
		// 别名
		acctAlias = accMap.get("acctAlias");
		
		bankNumText.setText(StringUtil.forSpacefor(acctNo));
		nameText.setText(acctAlias);
		
		// SellingBankInfo's top-level acctNo is compared with this card's number. A match means
		// this is the default account, so the set-default row is hidden and a default label is
		// appended to the number.
		String acctNoStr = (String) SellingBankInfo.getInstance().getResponseData().get("acctNo");
		
		if(null != acctNoStr && acctNo.equals(acctNoStr)){
			defaultAccView.setVisibility(View.GONE);
			bankNumText.append(getString(R.string.default_acc));
		}else{
			defaultAccView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * After a card number change (ts051001), the account list in SellingBankInfo is replaced.
	 * acctNo becomes newAcctNo, and the default account in SellingBankInfo is updated only when it was the default account.
	 */
	private void handleRefreshResponse(MBSResponse response){
		
		ProgressDialogHelper.getInstance().dismiss();
		DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.refresh_success));
		Map<String, Object> resultMap = response.getData();
		//重新将acctList存到SellingBankInfo
		List<Map<String, String>> accList = (List<Map<String, String>>) resultMap.get("acctList");
		SellingBankInfo.getInstance().getResponseData().put("acctList", accList);
		// 判断是否是默认账号，如果是，就将newAcctNo存入SellingBankInfo的MAP中
		String oldDefaultAcctNo = (String) SellingBankInfo.getInstance().getResponseData().get("acctNo");
		String newAcctNo = (String) resultMap.get("newAcctNo");
		if (!StringUtil.isNull(oldDefaultAcctNo) && acctNo.equals(oldDefaultAcctNo)) {
			SellingBankInfo.getInstance().getResponseData().put("acctNo", newAcctNo);
		}
		// acctNo must be replaced before the loop below, which looks up the new number in the
		// returned list.
		acctNo = newAcctNo;
		// 更新界面信息
		acctAlias = "";
		for (Map<String, String> map : accList) {
			if (map.get("acctNo").equals(acctNo)) {
				SafeCenterDataHolder.getInstance().setStringMap(map);
				accMap = SafeCenterDataHolder.getInstance().getStringMap();
				acctAlias = map.get("acctAlias");
			}
		}
		bankNumText.setText(StringUtil.forSpacefor(acctNo));
		nameText.setText(acctAlias);
		// initData re-reads acctNo and acctAlias from the holder's string map, which the loop
		// replaced on a match, and re-checks the default-account state against the updated
		// SellingBankInfo.
		initData();
		// Set after each change to account data, here and in handleDefaultAccResponse.
		mResultCode = 1;
	}
	
	/**
	 * 初始化监听事件
	 */
	private void initListeners() {
		
		findViewById(R.id.change_accNum_view).setOnClickListener(this);
		findViewById(R.id.setting_limit_view).setOnClickListener(this);
		findViewById(R.id.edit_cashpass_view).setOnClickListener(this);
		findViewById(R.id.acc_missing_view).setOnClickListener(this);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		defaultAccCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				if(isChecked){
					DialogManager.getInstance().showView(mActivity, createDefaultAccDialog());
					// The tick is undone at once, so the box acts as a button. The nested call
					// with isChecked false does nothing, and the default only changes when the
					// dialog's button runs setDefaultAcc.
					defaultAccCheck.setChecked(false);
				}
			}
		});
	}

	private void handleDefaultAccResponse(MBSResponse response){
		
		ProgressDialogHelper.getInstance().dismiss();
		// The new default is this screen's acctNo. Hiding the row and calling initData then shows
		// the default label on the number.
		SellingBankInfo.getInstance().getResponseData().put("acctNo", acctNo);
		defaultAccView.setVisibility(View.GONE);
		List<Map<String, String>> accList = (List<Map<String, String>>) response.getData().get("acctList");
		SellingBankInfo.getInstance().getResponseData().put("acctList", accList);
		initData();
		mResultCode = 1;
	}
	/**
	 * 构建修改默认账户的dialog
	 */
	private View createDefaultAccDialog() {

		String title = getString(R.string.mbank_moren_acc);
		String message = getString(R.string.makesure_setthis_defaultAcc);
		View.OnClickListener btnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener reads the acctNo field when the button is tapped, not when the
				// dialog is built.
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				setDefaultAcc(acctNo);
			}
		};
		return CommDialogFactory.createCommDialog(mActivity, title, message,
				acctNo, btnListener);
	}

	private void handleDelAccResponse(MBSResponse response){
		
		ProgressDialogHelper.getInstance().dismiss();
		Map<String, Object> dataMap = SellingBankInfo.getInstance().getResponseData();
		dataMap.put("acctList", response.getData().get("acctList"));
		
		List<Map<String, String>> acctList = (List<Map<String, String>>) dataMap.get("acctList");
		SellingBankInfo.getInstance().getResponseData().put("acctList",acctList);
		
		// DelDebitSuccessFragment shows the deleted number from the holder's string map, which
		// this handler leaves holding this account.
		addFragmentForResult(new DelDebitSuccessFragment(), 1);
	}
	/**
	 * 构建删除选择账户的dialog
	 */
	private View createDelAccDialog() {

		String title = getString(R.string.acc_del_title);
		String message = getString(R.string.acc_del_confirm_info);
		View.OnClickListener btnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				delAcc(acctNo);
			}
		};
		return CommDialogFactory.createCommDialog(mActivity, title, message,
				acctNo, btnListener);
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		
		// requestBankInterface names the request that succeeded. Every handler dismisses the
		// progress dialog except handleResponse for types 1 and 3.
		if ("ts050501".equals(requestBankInterface)) {// 设置默认账户
			handleDefaultAccResponse(response);
		} else if ("ts050401".equals(requestBankInterface)) {
			handleDelAccResponse(response);
		} else if ("ts051001".equals(requestBankInterface)) {// 更换卡号
			handleRefreshResponse(response);
		} else if ("ts055101".equals(requestBankInterface)) {
			handleLimitTypes(response);
		} else if ("ts020101".equals(requestBankInterface)) {
			handleResponse(response);
		} else if ("getToken".equals(requestBankInterface)) {
			// Token success is the last step of loss reporting: after the balance query with type
			// 3 and then getToken, CardMissingFragment opens.
			ProgressDialogHelper.getInstance().dismiss();
			addFragmentForResult(new CardMissingFragment(), 1);
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	
	@Override
	public void onClick(View v) {
		
		// super.onClick runs first for every click, then the menu ids are handled; unmatched ids
		// fall through with nothing more done.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit_btn:// 删除借记卡
			DialogManager.getInstance().showView(mActivity, createDelAccDialog());
			break;
		case R.id.change_accNum_view:// 更换银行卡号
			// Card-number change skips the balance query, and its reply goes to
			// handleRefreshResponse.
			ProgressDialogHelper.getInstance().showDefault(mActivity);
			refreshCardNo(acctNo);
			break;
		case R.id.setting_limit_view:// 限额设置
			// Limit setting queries the limits (ts051201) first, as the function menu does; type is left unchanged.
			new SetLimitSumController(this).requestSetLimit();
			break;
		case R.id.edit_cashpass_view:// 更改交易密码
			ProgressDialogHelper.getInstance().showDefault(mActivity);
			// type must be set before requestGetBalance so that handleResponse picks the right
			// follow-up when the reply arrives.
			type = 2;
			requestGetBalance(acctNo);
			break;
		case R.id.acc_missing_view:// 借记卡挂失
			ProgressDialogHelper.getInstance().showDefault(mActivity);
			type = 3;
			requestGetBalance(acctNo);
			break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		initAll();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		
		super.onFragmentResult(requestCode, resultCode, data);
		// Only RESULT_OK from a child closes this screen; other results leave it open for further
		// actions.
		if (resultCode == RESULT_OK) {
			// 关闭该页面，然后做相应的跳转
			removeSelf();
		}
	}
	
	@Override
	public void removeSelf() {
		
		// Every close that goes through removeSelf reports RESULT_OK, whether or not data changed.
		setResult(RESULT_OK);
		super.removeSelf();
	}	
}
