/*
 * Safe-center menu page. Every row click goes through onClick, which acts at once unless the user
 * is not logged in and the row is neither About nor the customer hotline; in that case it starts
 * login and keeps the row id in pendingViewId. After a login result, either loginSuccess or
 * onFragmentResult with REQUESTCODE_LOGIN and RESULT_OK, handleClick replays that row. The
 * login-password and cancel-bank rows request a token with a flag, and doSucess opens the matching
 * page when a getToken response carries that flag. The keyboard checkbox writes the keyboardIsRdm
 * preference directly and is re-read whenever the page is shown again.
 */
package com.tellanix.m.biz.safecenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.fingerprint.FingerprintSetFragment;
import com.tellanix.m.biz.gestruepwd.GestruePwdSetFragment;
import com.tellanix.m.biz.home2.me.HomeContactUsFragment;
import com.tellanix.m.biz.login.LoginFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.accmanager.AccManagerFragment;
import com.tellanix.m.biz.safecenter.accmanager.AccMissingManagerFragment;
import com.tellanix.m.biz.safecenter.cancel.CancelFragment;
import com.tellanix.m.biz.safecenter.editobligate.ObligateHeadFragment;
import com.tellanix.m.biz.safecenter.editobligate.ObligateMsgFragment;
import com.tellanix.m.biz.safecenter.editpass.EditLoginPwdFragment;
import com.tellanix.m.biz.safecenter.fragment.AboutFragment;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.prefs.PrefsUtil;
import com.tellanix.m.utils.Util;

import java.util.List;
import java.util.Map;

public class SafeCenterFragment extends BizFragment {
	/**
	 * 键盘管理切换钮
	 */
	private CheckBox keyboardSwitch;
	/**
	 * -1 means no row is pending. It is set on every click and reset only after a click that
	 * needed no login, so it still holds the id while login is in progress.
	 */
	private int pendingViewId = -1;

	@Override
	public void onClick(View v) {
		pendingViewId = v.getId();
		if (needLogin(pendingViewId)) {
			LoginFragment.startLogin(this, -1);
		} else {
			handleClick(pendingViewId);
			pendingViewId = -1;
		}
	}

	private boolean needLogin(int viewId) {
		if (BaseApplication.isLogin) {
			return false;
		}
		// Without login, only About and the customer hotline are allowed; any other id, including
		// ones handleClick has no case for, needs login.
		return R.id.rl_about != viewId && R.id.rl_custom_phone != viewId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.safe_center); // 设置标题
		addContentView(R.layout.safe_center);
		bindClickListeners();
		// Must run after bindClickListeners, because refreshKeyboardSwitch uses keyboardSwitch,
		// which is only assigned there.
		refreshView();
		return mMainView;
	}

	private void refreshView() {
		refreshKeyboardSwitch();
	}

	protected void bindClickListeners() {
		findViewById(R.id.obligate_view).setOnClickListener(this);
		findViewById(R.id.obligate_head).setOnClickListener(this);
		findViewById(R.id.edit_loginpass_view).setOnClickListener(this);
		findViewById(R.id.edit_gestrue_view).setOnClickListener(this);
		findViewById(R.id.edit_fingerprint_view).setOnClickListener(this);
		findViewById(R.id.edit_setLimit_view).setOnClickListener(this);
		findViewById(R.id.edit_cancel_bank).setOnClickListener(this);
		findViewById(R.id.acc_manager_view).setOnClickListener(this);
		findViewById(R.id.acc_miss_view).setOnClickListener(this);
		keyboardSwitch = (CheckBox) findViewById(R.id.cb_keyboard_switch);
		keyboardSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean checked = keyboardSwitch.isChecked();
				// The CheckBox toggles itself before this listener runs, so isChecked already
				// reports the new state, and that state is what gets saved.
				PrefsUtil.putBoolean(mActivity, "keyboardIsRdm", checked);
			}
		});
		findViewById(R.id.rl_custom_phone).setOnClickListener(this);
		findViewById(R.id.rl_about).setOnClickListener(this);
	}

	@Override
	public void loginSuccess(Map<String, Object> map) {
		// Replays the row the user tapped before logging in.
		handleClick(pendingViewId);
	}

	private void handleClick(int viewId) {
        // Ids with no case, including -1, do nothing.
        switch (viewId) {
            case R.id.obligate_view:
                ObligateMsgFragment.open(this);
                break;
            case R.id.obligate_head:
                // 头像设置
                ObligateHeadFragment.open(this);
                break;
            case R.id.edit_loginpass_view:
                // Only the flag is sent here; the page opens later in doSucess, when a getToken
                // response arrives with this flag as its first extend info.
                getToken(new String[]{"TOKENFLAG_EDITLOGINPASS"});
                break;
            case R.id.edit_cancel_bank:
                getToken(new String[]{"TOKENFLAG_CANCEL_BANK"});
                break;
            case R.id.edit_gestrue_view:
                GestruePwdSetFragment.open(this);
                break;
            case R.id.edit_fingerprint_view:
                FingerprintSetFragment.open(this);
                 break;
            case R.id.acc_manager_view:
                addFragment(new AccManagerFragment());
                break;
            case R.id.edit_setLimit_view:
                // A new controller is created on every click; it shows its own progress dialog and
                // opens the limit page itself when ts051201 succeeds.
                new SetLimitController(mActivity).querySetLimit();
                break;
            case R.id.acc_miss_view:
                openLossCardManager();
                break;
            case R.id.rl_about:
                // 关于
                AboutFragment.openAbout(this);
                break;
            case R.id.rl_custom_phone:
                // 客户热线
                HomeContactUsFragment.launch(this);
                break;
        }

	}

	private void refreshKeyboardSwitch() {
		// false is passed as the default.
		boolean keyboardRandom = PrefsUtil.getBoolean2(mActivity, "keyboardIsRdm", false);
		if (keyboardRandom) {
			keyboardSwitch.setChecked(true);
		} else {
			keyboardSwitch.setChecked(false);
		}
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// 登录成功后重新执行点击操作
		if (requestCode == REQUESTCODE_LOGIN && resultCode == RESULT_OK) {
			handleClick(pendingViewId);
		}
	}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onCreateView reads the preference only once, so this re-read keeps the checkbox in step
        // when the fragment is shown again after being hidden.
        if (!hidden) {
            // 当前页面显示时重新刷新一下
            refreshKeyboardSwitch();
        }
    }

	private void openLossCardManager() {
		List<?> acctList = Util.getLossCard((List) SellingBankInfo.getInstance().getResponseData().get("acctList"));
		// With no card eligible for loss reporting, the user gets an error dialog and the page is
		// not opened.
		if (acctList.size() == 0) {
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.no_card_canloss2));
			return;
		}
		addFragmentForResult(new AccMissingManagerFragment(), 10);
	}


	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		if ("getToken".equals(requestBankInterface)) {
			String extraToken = "";
			// A missing, empty or null first extend info leaves extraToken as "", which matches no
			// case, so no page opens; a switch on a null String would throw, which is why the null
			// check is needed.
			if (null != extendInfos && extendInfos.length > 0 && null != extendInfos[0]) {
				extraToken = extendInfos[0];
			}
			BizFragment newFragment = null;
			switch (extraToken) {
				case "TOKENFLAG_CANCEL_BANK":
					newFragment = new CancelFragment();
					addFragment(newFragment);
					break;
				case "TOKENFLAG_EDITLOGINPASS":
					newFragment = new EditLoginPwdFragment();
					addFragment(newFragment);
					break;
			}
		}
		// The base handler still runs for every requestBankInterface, after the dialog has been
		// dismissed.
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

}
