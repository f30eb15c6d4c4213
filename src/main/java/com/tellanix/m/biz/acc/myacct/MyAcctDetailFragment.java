/*
 * Shows one account's detail page and runs its management actions: refresh card number, set
 * default, alias, safe lock, cash password, loss report and delete. The account map comes from
 * SellingBankInfo's sub account, which MyAcctFragment stores before opening this page, and its
 * acctNo drives every request. doSucess dismisses the progress dialog and dispatches on the
 * interface code, updating the cached account list and default account in SellingBankInfo and
 * opening follow-up fragments. Password, delete and loss actions first request a token and
 * continue from the token reply.
 */
package com.tellanix.m.biz.acc.myacct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.acc.accdetail.adapter.AccDetailAdapter;
import com.tellanix.m.biz.allfunction.AllFunctionController;
import com.tellanix.mbank.biz.home.HomeDialogs;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.biz.safecenter.accmanager.CommDialogFactory;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.CardMissingFragment;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.DelDebitSuccessFragment;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.EditCashPwdFragment;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MCombinEditText;

import java.util.List;
import java.util.Map;

public class MyAcctDetailFragment extends BizFragment
{
	private TextView accountNoView;
	private View defaultAcctLayout;
	private TextView setDefaultView;
	private String acctNo;
	private ListView accDetailList;
	private View aliasView;
	private AllFunctionController acctOperator;
	private boolean isFromDelFlow;
	
	/**
	 * Wires each action view to this fragment's onClick. Must run before initData, which writes
	 * into accountNoView, the list and the set-default views.
	 */
	private void initViews()
	{
		accountNoView = (TextView) findViewById(R.id.tv_acctno);
		findViewById(R.id.tv_update_acct).setOnClickListener(this);
		findViewById(R.id.tv_alter_pwd).setOnClickListener(this);
		findViewById(R.id.tv_loss_acct).setOnClickListener(this);
		findViewById(R.id.tv_delete_acct).setOnClickListener(this);
		findViewById(R.id.tv_set_alias).setOnClickListener(this);
		findViewById(R.id.tv_set_safe_lock).setOnClickListener(this);
		defaultAcctLayout = findViewById(R.id.ll_set_default_acct);
		setDefaultView = (TextView) findViewById(R.id.tv_set_default_acct);
		setDefaultView.setOnClickListener(this);
		accDetailList = (ListView) findViewById(R.id.acc_detail_listview);
	}
	
	/**
	 * Handles the ts051001 reply: the returned acctList replaces the cached one in
	 * SellingBankInfo, and the page and, when it was the default, the default account take
	 * newAcctNo.
	 */
	private void handleAcctUpdate(MBSResponse response)
	{
		DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.refresh_success));
		Map map = response.getData();
		SellingBankInfo.getInstance().getResponseData().put("acctList", map.get("acctList"));
		String newAcctNo = (String) map.get("newAcctNo");
		// Compared before acctNo is overwritten below. Swapping the two steps would compare the
		// new number and leave the cached default pointing at the old one.
		if (acctNo.equals(SellingBankInfo.getInstance().getResponseData().get("acctNo")))
		{
			SellingBankInfo.getInstance().getResponseData().put("acctNo", newAcctNo);
		}
		acctNo = newAcctNo;
		refreshDefaultState();
	}
	
	private void initData()
	{
		Map map = SellingBankInfo.getInstance().getSubAcct();
		// When no sub account is stored, String.valueOf turns the null into the text "null", so
		// acctNo is never null afterwards.
		acctNo = String.valueOf(null != map ? map.get("acctNo") : null);
		SafeCenterDataHolder.getInstance().getStringMap();
		// The detail list is only filled when a sub account exists, but the header is refreshed
		// either way.
		if (null != map)
		{
			AccDetailAdapter accDetailAdapter = new AccDetailAdapter(getActivity(), map);
			accDetailList.setAdapter(accDetailAdapter);
		}
		refreshDefaultState();
		acctOperator = new AllFunctionController(this);
	}
	
	private void saveAcctList(MBSResponse response)
	{
		List list = (List) response.getData().get("acctList");
		SellingBankInfo.getInstance().getResponseData().put("acctList", list);
	}
	
	private void refreshDefaultState()
	{
		// The page's account counts as the default when its number equals the acctNo cached in
		// SellingBankInfo. In that case the label gets the default suffix and both set-default
		// views are hidden; otherwise both are shown.
		String defaultAcctNo = String.valueOf(SellingBankInfo.getInstance().getResponseData().get("acctNo"));
		if ((!StringUtil.isNullOrEmpty(acctNo)) && (acctNo.equals(defaultAcctNo)))
		{
			accountNoView.setText(StringUtil.forSpacefor(acctNo) + getString(R.string.acc_default));
			defaultAcctLayout.setVisibility(View.GONE);
			setDefaultView.setVisibility(View.GONE);
		}
		else
		{
			accountNoView.setText(StringUtil.forSpacefor(acctNo));
			defaultAcctLayout.setVisibility(View.VISIBLE);
			setDefaultView.setVisibility(View.VISIBLE);
		}
	}
	
	private void onSafeLockClick()
	{
		// Passes false, an empty password and null flags. By contrast, MyAcctLockFragment makes
		// the same call with true, the entered password and its flag map.
		new LockSettingController(this).submitLockSetting(false, acctNo, "", null, this);
	}
	
	private void showAliasDialog()
	{
		// Looks up the alias target by account number among the non-union accounts. When nothing
		// matches, no dialog opens.
		List<Map<String, String>> list = SellingBankInfo.getInstance().getNonUnionAcctList();
		Map<String, String> acctMap = null;
		for (int i = 0; i < list.size(); i++)
		{
			String itemAcctNo = list.get(i).get("acctNo");
			if (acctNo.equals(itemAcctNo))
			{
				acctMap = list.get(i);
				break;
			}
		}
		if (acctMap != null)
		{
			// Kept in a field so the confirm listener can read the edit text out of this same
			// dialog view.
			aliasView = HomeDialogs.createModifyAliasDialog(mActivity, acctMap, new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					String alias = ((MCombinEditText) aliasView.findViewById(R.id.alias_edt)).getText().trim();
					// The progress dialog shown here is dismissed at the top of doSucess.
					ProgressDialogHelper.getInstance().showDefault(mActivity);
					modifyDebitAlias(acctNo, alias);
				}
			});
			DialogManager.getInstance().showView(mActivity, aliasView);
		}
	}
	
	/**
	 * Both confirmation dialogs read the acctNo field when confirm is tapped rather than when the
	 * dialog is built. They therefore act on the page's current number, for example after a
	 * ts051001 reply has replaced it.
	 */
	private View buildSetDefaultDialog()
	{
		String title = getString(R.string.mbank_moren_acc);
		String message = getString(R.string.makesure_setthis_defaultAcc);
		View.OnClickListener confirmListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				setDefaultAcc(acctNo);
			}
		};
		return CommDialogFactory.createCommDialog(mActivity, title, message, acctNo, confirmListener);
	}
	
	private View buildDelAcctDialog()
	{
		String title = getString(R.string.acc_del_title);
		String message = getString(R.string.acc_del_confirm_info);
		View.OnClickListener confirmListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				delAcc(acctNo);
			}
		};
		return CommDialogFactory.createCommDialog(mActivity, title, message, acctNo, confirmListener);
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos)
	{
		// Dismissed before dispatching, so no branch, including the ones that open new fragments,
		// leaves the progress dialog showing.
		ProgressDialogHelper.getInstance().dismiss();
		if ("ts051001".equals(requestBankInterface))
		{
			handleAcctUpdate(response);
		}
		else if ("getToken".equals(requestBankInterface))
		{
			// extendInfos echo the token flags passed to getToken. Each flag picks its follow-up: cash
			// password edit, delete confirmation, or loss report.
			if ((extendInfos != null) && (extendInfos.length > 0))
			{
				if ("TOKENFLAG_CASHPASS".equals(extendInfos[0]))
				{
					BizFragment fragment = new EditCashPwdFragment();
					addFragmentForResult(fragment, 1);
				}
				else if ("TOKENFLAG_DELACC".equals(extendInfos[0]))
				{
					DialogManager.getInstance().showView(mActivity, buildDelAcctDialog());
				}
				else if ("TOKENFLAG_LOSS_ACCT".equals(extendInfos[0]))
				{
					addFragment(new CardMissingFragment());
				}
			}
		}
		else if ("ts050601".equals(requestBankInterface))
		{
			// Only caches the returned account list; the page is not redrawn.
			saveAcctList(response);
		}
		//设置默认账户
		else if ("ts050501".equals(requestBankInterface))
		{
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.set_default_succ));
			// The page's own account becomes the default, then the header is redrawn with the
			// default suffix.
			SellingBankInfo.getInstance().getResponseData().put("acctNo", acctNo);
			List acctList = (List) response.getData().get("acctList");
			SellingBankInfo.getInstance().getResponseData().put("acctList", acctList);
			refreshDefaultState();
		}
		//删除账户
		else if (("ts050401".equals(requestBankInterface)) || ("ts040201".equals(requestBankInterface)))
		{
			// The cached list is replaced before the success page opens. That page is opened for
			// result with code 1, so an OK result also removes this page.
			List acctList = (List) response.getData().get("acctList");
			SellingBankInfo.getInstance().getResponseData().put("acctList", acctList);
			BizFragment successFragment = new DelDebitSuccessFragment();
			// The type argument is only attached when isFromDelFlow is true; otherwise the success
			// page gets no arguments.
			if (isFromDelFlow)
			{
				Bundle bundle = new Bundle();
				bundle.putBoolean("type", isFromDelFlow);
				successFragment.setArguments(bundle);
			}
			addFragmentForResult(successFragment, 1);
		}
		else if ("ts270101".equals(requestBankInterface))
		{
			// Prefixing with "" turns a missing flag into the text "null" rather than a null
			// argument.
			String flag = "" + response.getData().get("flag");
			BizFragment lockFragment = new MyAcctLockFragment();
			Bundle bundle = new Bundle();
			bundle.putString("acctNo", acctNo);
			bundle.putString("flag", flag);
			lockFragment.setArguments(bundle);
			addFragment(lockFragment);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}
	
	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		// Token-gated actions only choose their flag inside the switch. The single getToken call
		// after it sends that flag, and doSucess continues from the echoed flag. All other actions
		// finish inside their case and leave tokenFlags null.
		String[] tokenFlags = null;
		switch (view.getId())
		{
		default:
			break;
		case R.id.tv_set_default_acct:
			DialogManager.getInstance().showView(mActivity, buildSetDefaultDialog());
			break;
		case R.id.tv_set_alias:
			showAliasDialog();
			break;
		case R.id.tv_set_safe_lock:
			onSafeLockClick();
			break;
		case R.id.tv_update_acct:
			ProgressDialogHelper.getInstance().showDefault(mActivity);
			refreshCardNo(acctNo);
			break;
		case R.id.tv_delete_acct:
			tokenFlags = new String[1];
			tokenFlags[0] = "TOKENFLAG_DELACC";
			break;
		case R.id.tv_alter_pwd:
			tokenFlags = new String[1];
			tokenFlags[0] = "TOKENFLAG_CASHPASS";
			break;
		case R.id.tv_loss_acct:
			tokenFlags = new String[1];
			tokenFlags[0] = "TOKENFLAG_LOSS_ACCT";
		}
		if (null != tokenFlags)
			getToken(tokenFlags);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadBackBtnMode(LEFT_BTN_BACK);
		setHeadTitle(R.string.acc_accdetail);
		addContentView(R.layout.myacct_detail_fragment);
		initViews();
		initData();
		return mMainView;
	}
	
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data)
	{
		super.onFragmentResult(requestCode, resultCode, data);
		// Both fragments opened for result from here use request code 1, and an OK result from
		// either closes this detail page.
		if (RESULT_OK == resultCode)
			removeSelf();
	}
}
