/*
 * Builds a security-settings menu and routes each tapped row either straight to its action or,
 * when logged out, through login first. The tapped view id is kept in selectedViewId, so the same
 * action can be replayed later from loginSuccess or from a result with request code 98. Server
 * replies come back through doSucess and are routed by interface name: getToken opens an
 * edit-password or cancel screen, ts240201 picks a pay-password screen, and ts240303 records that
 * the free-password mode was closed. The quick-pay switch is redrawn from SellingBankInfo's free
 * flag, and the keyboard switch is redrawn from a stored preference.
 */
package com.tellanix.m.biz.home2.me;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.debit.DebitListFragment;
import com.tellanix.m.biz.fingerprint.FingerprintSetFragment;
import com.tellanix.m.biz.gestruepwd.GestruePwdSetFragment;
import com.tellanix.m.biz.login.LoginFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.mobilepay.MpayController;
import com.tellanix.m.biz.qrcode.ScanPayDialogs;
import com.tellanix.m.biz.qrcode.paypwdmanage.PayPwdAlterFragment;
import com.tellanix.m.biz.qrcode.paypwdmanage.PayPwdManageController;
import com.tellanix.m.biz.qrcode.paypwdmanage.PayPwdResetFragment;
import com.tellanix.m.biz.qrcode.paypwdmanage.PayPwdSuccessFragment;
import com.tellanix.m.biz.qrcode.view.PasswordView;
import com.tellanix.m.biz.safecenter.SetLimitController;
import com.tellanix.m.biz.safecenter.accmanager.AccManagerFragment;
import com.tellanix.m.biz.safecenter.accmanager.AccMissingManagerFragment;
import com.tellanix.m.biz.safecenter.cancel.CancelFragment;
import com.tellanix.m.biz.safecenter.editobligate.ObligateHeadFragment;
import com.tellanix.m.biz.safecenter.editobligate.ObligateMsgFragment;
import com.tellanix.m.biz.safecenter.editpass.EditLoginPwdFragment;
import com.tellanix.mobile.biz.shield.ShieldHomeFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.prefs.PrefsUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.Util;

import java.util.List;
import java.util.Map;

public class HomeSafeCenterFragment extends BizFragment {
	private ImageView avatarView;

	private CheckBox rapaySwitch;
	private TextView userNameText;
	private TextView loginPhoneText;
	private Button exitButton;
	private TextView loginTipText;
	private TextView openTipsText;
	private View spaceView;
	private CheckBox keyboardSwitch;
	/**
	 * Created in initData, so the pay-password handlers are usable only after onCreateView has
	 * run.
	 */
	private PayPwdManageController payPwdManager;

	private int selectedViewId = -1;// 点击触发登录页面的按钮ID

	private void handlePayPwdResponse(MBSResponse response, String[] params) {
		// Appending "" turns a missing flag into "null", which matches neither branch, so nothing
		// opens.
		String isFlag = response.getData().get("isFlag") + "";
		//1:已开通
		//0:未开通
		if ("1".equals(isFlag)) {
			// A null params array or a null first element gives an empty tag and falls through to
			// the reset screen.
			String tag = (params != null && params[0] != null) ? params[0] : "";
			if ("QRCODE_SET_PWD".equals(tag)) {
				PayPwdAlterFragment fragment = new PayPwdAlterFragment();
				addFragment(fragment);
			} else {
				PayPwdResetFragment fragment = new PayPwdResetFragment();
				addFragment(fragment);
			}
		} else if ("0".equals(isFlag)) {
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.scansafe_not_open));
		}
	}

	private void updateUserInfo(Map<String, Object> map) {
		if (map == null) {
			return;
		}
		// With no photo, the default avatar stays and the login tip is shown; with a photo, the
		// tip is hidden.
		Bitmap photo = Util.getHeadPhoto(mActivity, map, false);
		Drawable drawable = getResources().getDrawable(R.drawable.home_avatar);
		if (null != photo) {
			loginTipText.setVisibility(View.GONE);
			drawable = new BitmapDrawable(photo);
		} else {
			loginTipText.setVisibility(View.VISIBLE);
		}
		avatarView.setImageDrawable(drawable);
		String custName = (String) map.get("custName");
		userNameText.setText(custName + "，您好！");
		String mobile = (String) map.get("mobile");
		// Phone number is shown as formatted by StringUtil.getThreeFourThreeString.
		loginPhoneText.setText(StringUtil.getThreeFourThreeString(mobile));
	}

	/**
	 * Returns true when the click must go through login first. Only rl_shield and btn_exit_menu are
	 * let through while logged out.
	 */
	private boolean interceptIfNotLogin(int viewId) {
		if (BaseApplication.isLogin) {
			return false;
		}
		// When the switch is checked, it is unchecked and the pending id is cleared, so a later
		// loginSuccess replays nothing. An unchecked switch keeps its id and returns true, so the
		// toggle is replayed after login.
		switch (viewId) {
			case R.id.cb_rapay_switch:
				if (rapaySwitch.isChecked()) {
					rapaySwitch.setChecked(false);
					selectedViewId = -1;
				}
				return true;
			case R.id.rl_shield:
			case R.id.btn_exit_menu:
				return false;
			default:
				return true;
		}
	}

	/**
	 * Runs after initViews, because every refresh here writes to views that initViews looks up.
	 */
	private void initData() {
		refreshLoginButton();
		payPwdManager = new PayPwdManageController(mActivity);

		refreshRapayState();
		refreshKeyboardSwitch();
	}

	private void handleMenuClick(int viewId) {
		// Only rl_shield and acc_manager_view set this to be pushed at the end; the other cases
		// open their screens or send their requests themselves. An id of -1 hits the default
		// branch and does nothing.
		BizFragment fragment = null;
		switch (viewId) {
			case R.id.obligate_head:
				ObligateHeadFragment.open(this);
				break;
			case R.id.obligate_view:
				ObligateMsgFragment.open(this);
				break;
			case R.id.edit_setLimit_view:
				SetLimitController ctrl = new SetLimitController(mActivity);
				ctrl.querySetLimit();
				break;
			case R.id.edit_loginpass_view:
				// The tag travels with the token request; doSucess reads it back from
				// extendInfos[0] to choose the screen to open.
				getToken(new String[]{"TOKENFLAG_EDITLOGINPASS"});
				break;
			case R.id.edit_gestrue_view:
				GestruePwdSetFragment.open(this);
				break;
			case R.id.edit_fingerprint_view:
				FingerprintSetFragment.open(this);
				break;
			case R.id.draw_password_change:
				// The flag passed to DebitListFragment distinguishes the entries: 2 for
				// draw_password_change, 6 for update_card_num.
				openDebitList(2);
				break;
			case R.id.rl_shield:
				fragment = new ShieldHomeFragment();
				break;
			case R.id.rl_mobile_pay:
				MpayController control = new MpayController(this);
				control.requestBindInfo(null);
				break;
			case R.id.edit_cancel_bank:
				getToken(new String[]{"TOKENFLAG_CANCEL_BANK"});
				break;
			case R.id.view_set_pwd:
				payPwdManager.requestPayPwdInfo(true, this, new String[]{"QRCODE_SET_PWD"});
				break;
			case R.id.view_reset_pwd:
				payPwdManager.requestPayPwdInfo(true, this, new String[]{"QRCODE_RESET_PWD"});
				break;
			case R.id.acc_manager_view:
				fragment = new AccManagerFragment();
				break;
			case R.id.acc_miss_view:
				openLossCardManager();
				break;
			case R.id.update_card_num:
				openDebitList(6);
				break;
			case R.id.btn_exit_menu:
				onExitClicked();
				break;
			case R.id.cb_rapay_switch:
				onRapayToggle();
				break;
			default:
				break;
		}
		if (fragment != null) {
			addFragment(fragment);
		}
	}

	/**
	 * 刷新退出登录按钮
	 */
	private void refreshLoginButton() {
		// When logged in, the user header is refreshed from the cached response data and the
		// button offers exit. Otherwise the button shows the login label, and onExitClicked starts
		// login.
		if (BaseApplication.isLogin) {
			updateUserInfo(SellingBankInfo.getInstance().getResponseData());
			exitButton.setText(R.string.menu_exit);
		} else {
			exitButton.setText(R.string.login);
		}
	}

	/**
	 * 检查借记账户后进入借记卡列表
	 */
	private void openDebitList(int flag) {
		// checkDebitAcct returning false stops here without opening the list.
		if (!SellingBankInfo.getInstance().checkDebitAcct(mActivity)) {
			return;
		}
		BizFragment fragment = new DebitListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("flag", flag);
		fragment.setArguments(bundle);
		addFragment(fragment);
	}

	/**
	 * 刷新快捷支付状态 “1” 已开通
	 */
	private void refreshRapayState() {
		if ("1".equals(SellingBankInfo.getInstance().getFreeFlag())) {
			rapaySwitch.setChecked(true);
			openTipsText.setText(getString(R.string.scansafe_freepwd_open_tip));
			openTipsText.setVisibility(View.VISIBLE);
			spaceView.setVisibility(View.GONE);
		} else {
			rapaySwitch.setChecked(false);
			openTipsText.setText(getString(R.string.scansafe_freepwd_close_tip));
			openTipsText.setVisibility(View.GONE);
			spaceView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新随机键盘开关状态
	 */
	private void refreshKeyboardSwitch() {
		// An unset preference reads as false, so the switch starts unchecked.
		if(PrefsUtil.getBoolean2(mActivity, "keyboardIsRdm",false)){
			keyboardSwitch.setChecked(true);
		}else {
			keyboardSwitch.setChecked(false);
		}
	}

	/**
	 * 进入挂失管理界面
	 */
	private void openLossCardManager() {
		List accList = (List) SellingBankInfo.getInstance().getResponseData().get("acctList");
		// Only cards returned by Util.getLossCard count; an empty result shows a message instead
		// of opening the manager with request code 10.
		List<?> cards = Util.getLossCard(accList);
		if (cards.size() != 0) {
			BizFragment fragment = new AccMissingManagerFragment();
			addFragmentForResult(fragment, 10);
		} else {
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.no_card_canloss2));
		}
	}

	/**
	 * 快捷支付开关点击
	 */
	private void onRapayToggle() {
		List<Map<String, String>> unionAcctList = SellingBankInfo.getInstance().getUnionPayAcctList();
		// Without a linked UnionPay account, the switch is first redrawn from the stored flag,
		// which undoes the click's toggle, and then a message is shown.
		if (unionAcctList == null || unionAcctList.size() == 0) {
			refreshRapayState();
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.scansafe_not_bind));
			return;
		}

		// The click has already toggled the box, so checked means the user is turning the mode on.
		// The box is reset to unchecked until the pay password is verified; the unchecked branch
		// asks to close the mode instead.
		if (rapaySwitch.isChecked()) {
			rapaySwitch.setChecked(false);
			ScanPayDialogs.showScanInputPayDialog(mActivity, new PasswordView.PasswordInputListener() {
				@Override
				public void onPasswordChanged(String text) {

				}

				@Override
				public void onPasswordChecked(String text, boolean isLegal) {
				}

				@Override
				public void onPasswordComplete(String text) {
					payPwdManager.verifyPayPwd(true, text, null);
				}
			});
		} else {
			payPwdManager.closeFreePwd(true, this);
		}
	}

	private void onExitClicked() {
		if (BaseApplication.isLogin) {
			mActivity.exitApp();
		} else {
			LoginFragment.startLogin(this, -1);
		}
	}

	/**
	 * 快捷支付关闭交易成功
	 */
	private void onPayPwdClosed() {
		// The local flag is set to "0" before redrawing, so the switch turns off and the close tip
		// is hidden.
		SellingBankInfo.getInstance().setFreeFlag("0");
		refreshRapayState();
		PayPwdSuccessFragment fragment = new PayPwdSuccessFragment();
		Bundle bundle = new Bundle();
		bundle.putString("part", "close");
		fragment.setArguments(bundle);
		addFragment(fragment);
	}

	public static void launch(BizFragment parent) {
		BizFragment fragment = new HomeSafeCenterFragment();
		// Opened for a result with code 101, which the parent receives when this fragment
		// finishes.
		parent.addFragmentForResult(fragment, 101);
	}

	protected void initViews() {
		avatarView = (ImageView) findViewById(R.id.iv_user_pic);
		userNameText = (TextView) findViewById(R.id.tv_user_name);
		loginPhoneText = (TextView) findViewById(R.id.tv_login_phone);
		loginTipText = (TextView) findViewById(R.id.tv_login_tip);
		findViewById(R.id.obligate_head).setOnClickListener(this);
		findViewById(R.id.obligate_view).setOnClickListener(this);
		findViewById(R.id.edit_setLimit_view).setOnClickListener(this);
		findViewById(R.id.edit_loginpass_view).setOnClickListener(this);
		findViewById(R.id.draw_password_change).setOnClickListener(this);
		findViewById(R.id.view_set_pwd).setOnClickListener(this);
		findViewById(R.id.view_reset_pwd).setOnClickListener(this);
		rapaySwitch = (CheckBox) findViewById(R.id.cb_rapay_switch);
		rapaySwitch.setOnClickListener(this);
		openTipsText = (TextView) findViewById(R.id.tv_opentips);
		spaceView = findViewById(R.id.view_space);
		keyboardSwitch = (CheckBox) findViewById(R.id.cb_keyboard_switch);
		// The keyboard switch bypasses onClick and the login gate, and it writes its new state
		// straight to the preference.
		keyboardSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = keyboardSwitch.isChecked();
				PrefsUtil.putBoolean(mActivity,"keyboardIsRdm",checked);
			}
		});
		findViewById(R.id.edit_gestrue_view).setOnClickListener(this);
		findViewById(R.id.edit_fingerprint_view).setOnClickListener(this);
		findViewById(R.id.rl_shield).setOnClickListener(this);
		findViewById(R.id.rl_mobile_pay).setOnClickListener(this);
		findViewById(R.id.edit_cancel_bank).setOnClickListener(this);
		findViewById(R.id.acc_manager_view).setOnClickListener(this);
		findViewById(R.id.acc_miss_view).setOnClickListener(this);
		findViewById(R.id.update_card_num).setOnClickListener(this);
		exitButton = (Button) findViewById(R.id.btn_exit_menu);
		exitButton.setOnClickListener(this);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The progress dialog is dismissed for every request before routing by requestBankInterface.
		ProgressDialogHelper.getInstance().dismiss();
		if ("getToken".equals(requestBankInterface)) {
			// A missing or null tag becomes "", which matches no case, so nothing opens.
			String tag = (extendInfos != null && extendInfos.length > 0 && extendInfos[0] != null) ? extendInfos[0] : "";
			BizFragment fragment;
			switch (tag) {
				case "TOKENFLAG_EDITLOGINPASS":
					fragment = new EditLoginPwdFragment();
					addFragment(fragment);
					break;
				case "TOKENFLAG_CANCEL_BANK":
					fragment = new CancelFragment();
					addFragment(fragment);
					break;
			}
		} else if ("ts240201".equals(requestBankInterface)) {
			handlePayPwdResponse(response, extendInfos);
		} else if ("ts240303".equals(requestBankInterface)) {
			onPayPwdClosed();
		}
		// Every reply, including ones with unmatched names, is still passed on to the base
		// handler.
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void loginSuccess(Map<String, Object> map) {
		super.loginSuccess(map);
		refreshLoginButton();
		refreshRapayState();
		//登录触发的点击由登录成功异步触发点击事件
		handleMenuClick(selectedViewId);
		selectedViewId = -1;
	}

	@Override
	public void onClick(View v) {
		// The id is stored before interception, so a click that goes to login can be replayed when
		// login succeeds.
		selectedViewId = v.getId();
		if (interceptIfNotLogin(selectedViewId)) {
			LoginFragment.startLogin(this, -1);
		} else {
			handleMenuClick(selectedViewId);
			// Clearing the id after a direct run keeps a later loginSuccess from repeating it.
			selectedViewId = -1;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.safe_center);
		addContentView(R.layout.home_safecenter_fragment);
		initViews();
		initData();
		return mMainView;
	}


	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);

		// On success, request code 98 replays the stored click, and 101 redraws the quick-pay
		// switch. The id is not cleared here.
		if (requestCode == 98 && resultCode == RESULT_OK) {
			handleMenuClick(selectedViewId);
		}
		else if (requestCode == 101 && resultCode == RESULT_OK) {
			refreshRapayState();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The keyboard switch is re-read from the stored preference each time the fragment becomes
		// visible again.
		if(!hidden){
			refreshKeyboardSwitch();
		}
	}
}
