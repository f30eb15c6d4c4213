/*
 * Menu of shield actions. Each click stores clickedViewId; when not logged in it starts login, and
 * loginSuccess then replays the click through dispatchClick. dispatchClick first runs
 * checkShieldState, then routes to an actionController request or a sub-fragment. For face unlock,
 * the ts000501 reply can start local detection. A local detection success leads to a server check,
 * and its ts000401 reply either calls requestCompletion or offers retries limited by
 * faceRetryLeft.
 */
package com.tellanix.mobile.biz.shield;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.LoginFragment;
import com.tellanix.m.biz.resetpsw.ResetPasswordController;
import com.tellanix.m.biz.shield.alterpwd.ShieldAlterPwdFragment;
import com.tellanix.m.biz.shield.cancel.ShieldCancelFragment;
import com.tellanix.m.biz.shield.change.ShieldChangeDeviceFragment;
import com.tellanix.m.constant.ApiConfig;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.NumberUtil;

import java.util.Map;

public class ShieldHomeFragment extends BizFragment implements BaseActivity.IDetectResult {
	/** 被点击的控件Id，登录成功后据此继续处理 */
	private int clickedViewId;

	private void bindClickListeners() {
		findViewById(R.id.view_activate).setOnClickListener(this);
		findViewById(R.id.view_reset).setOnClickListener(this);
		findViewById(R.id.view_change_device).setOnClickListener(this);
		findViewById(R.id.view_alter_pwd).setOnClickListener(this);
		findViewById(R.id.view_unlock_shield).setOnClickListener(this);
		findViewById(R.id.view_certificate_manage).setOnClickListener(this);
		findViewById(R.id.view_fee_acct).setOnClickListener(this);
		findViewById(R.id.view_cancel_shield).setOnClickListener(this);
	}

	private ShieldPageController actionController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.shield_title_home);
		addContentView(R.layout.shield_home_fragment);

		bindClickListeners();
		// One controller, held for the life of the view, serves the activate, reset, certificate,
		// account-confirmation and completion requests.
		actionController = new ShieldPageController(this);
		return mMainView;
	}

	/** 解锁人脸请求 */
	private void requestFaceCheck() {
		// Called only after a local detection succeeds; a new BasePageController is built for each
		// call.
		new BasePageController(mActivity).requestFaceVerify(this);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();

		final String tsFace = "ts000501";// 获取框架参数
		final String tsFaceJudge = "ts000401";// 人脸验证
		Map<String, String> responseData = response.getData();

		// This reply follows requestCheckLogin from the alter-password item and opens the
		// alter-password screen.
		if (ApiConfig.checkLoginCode.equals(requestBankInterface)) {
			BizFragment fragment = new ShieldAlterPwdFragment();
			addFragment(fragment);
		} else if (tsFace.equals(requestBankInterface)) {
			handleFaceConfig(responseData);
		} else if (tsFaceJudge.equals(requestBankInterface)) {
			String result = responseData.get("result");
			// Only "1" counts as passed; any other value, including a missing one, uses up a retry
			// through showRetryDialog.
			if ("1".equals(result)) {
				actionController.requestCompletion();
			} else {
				showRetryDialog();
			}
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	private void handleFaceConfig(Map<String, String> responseData) {
		String faceMaxCount = responseData.get("faceMaxCount");
		String faceChanlSwith = responseData.get("faceChanlSwitch");
		String faceSwitch = responseData.get("faceSwitch");
		// faceRetryLeft is replaced only when faceMaxCount is non-empty and parses. On a
		// NumberFormatException it keeps its previous value.
		if (!TextUtils.isEmpty(faceMaxCount)) {
			try {
				faceRetryLeft = NumberUtil.valueOf(faceMaxCount);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// 判断开关是否都打开
		if ("1".equals(faceChanlSwith) && "1".equals(faceSwitch)) {
			startFaceDetect();
		} else {
			// 目前人脸开关关闭，提示
			String faceOffHit = getString(R.string.shield_face_close_unlock);
			DialogManager.getInstance().showMessage(mActivity,
					getString(R.string.input_error), faceOffHit);
		}
	}

	/**
	 * Retries left after failed server checks. It starts at 3 and handleFaceConfig can replace it.
	 */
	private int faceRetryLeft = 3;

	/** 启动人脸识别 */
	private void startFaceDetect() {
		String faceTitle = getString(R.string.shield_title_unlock);
		// The result comes back through detectResult, since this fragment implements
		// IDetectResult.
		mActivity.doDetect(this, 2, faceTitle);
	}

	/** 显示重试dialog */
	private void showRetryDialog() {
		// Each failed server check uses one retry. With 3 left, the first three failures offer a
		// retry (3→2→1→0), and the fourth shows the final failure message with no retry.
		if (faceRetryLeft > 0) {
			--faceRetryLeft;
			String title = getString(R.string.input_error);
			String msgSub = getString(R.string.reset_psw_msg_fail1);
			String tryagain = getString(R.string.reset_psw_tryagain);
			String cancel = getString(R.string.reset_psw_cancel);

			DialogManager.getInstance().showErrorDialogWithCodes(mActivity,
					title, "", msgSub, tryagain, cancel,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.btn_confirm:
								// A retry restarts local detection, which must succeed again
								// before the server is asked.
								startFaceDetect();
								break;
							case R.id.btn_cancle:
							default:
								break;
							}
						}
					});
		} else {
			// 不重试了
			String title = getString(R.string.input_error);
			String message = getString(R.string.shield_face_fail);
			DialogManager.getInstance().showMessageWithListener(mActivity,
					title, message, null);
		}
	}

	/** 通用人脸检测返回 */
	@Override
	public void detectResult(BaseActivity.DetectRet result) {
		// Local detection failures go to showDetectFailDialog and do not use up faceRetryLeft.
		// Results other than SUCCESS and FAILURE are ignored.
		switch (result) {
		case SUCCESS:
			requestFaceCheck();
			break;
		case FAILURE:
			showDetectFailDialog();
			break;

		default:
			break;
		}
	}

	/** 人脸检测失败dialog */
	private void showDetectFailDialog() {
		String title = getString(R.string.input_error);
		String msg = getString(R.string.reset_psw_msg_fail0);

		DialogManager.getInstance().showErrorDialogWithCodes(mActivity, title,
				"", msg, getString(R.string.reset_psw_tryagain),
				getString(R.string.reset_psw_cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.btn_confirm:
							startFaceDetect();
							break;
						case R.id.btn_cancle:
						default:
							break;
						}
					}
				});
	}

	@Override
	public void loginSuccess(Map<String, Object> map) {
		super.loginSuccess(map);
		dispatchClick();
	}

	@Override
	public void onClick(View v) {
		clickedViewId = v.getId();
		if (BaseApplication.isLogin) {
			dispatchClick();
		} else {
			// Request code 101 starts login; this fragment's loginSuccess resumes the stored
			// click.
			LoginFragment.startLogin(this, 101);
		}
	}

	/** 分发点击到具体逻辑 */
	private void dispatchClick() {
		// 首先验证开启状态
		if (checkShieldState()) {
			// When checkShieldState blocks a click it has already shown its dialog, so nothing
			// else runs.
			return;
		}

		switch (clickedViewId) {
		case R.id.view_activate:// 免激活申请
			// The same controller call serves both activate (true) and reset (false).
			actionController.requestDirection(true);
			break;
		case R.id.view_cancel_shield:// 红盾注销
			addFragment(new ShieldCancelFragment());
			break;
		case R.id.view_reset:// 红盾重置
			actionController.requestDirection(false);
			break;
		case R.id.view_change_device:// 更换设备
			BizFragment changeFragment = new ShieldChangeDeviceFragment();
			Bundle args = new Bundle();
			args.putBoolean(ShieldChangeDeviceFragment.IS_QRSCAN_KEY, false);
			changeFragment.setArguments(args);
			addFragment(changeFragment);
			break;
		case R.id.view_alter_pwd:// 修改口令
			// The progress dialog is dismissed in doSucess when the check-login reply arrives.
			ProgressDialogHelper.getInstance().showDefault(mActivity);
			requestCheckLogin();
			break;
		case R.id.view_certificate_manage:// 证书服务管理
			actionController.requestCertInfo();
			break;
		case R.id.view_unlock_shield:// 红盾解锁
			new ResetPasswordController(mActivity).queryAccountInfo(this);
			break;
		case R.id.view_fee_acct:// 红盾帐户确权
			actionController.requestConfirmInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * 检查current ClickId & currend ShieldState
	 * 
	 * @return true if the click is blocked, otherwise false
	 */
	private boolean checkShieldState() {
		// Activate, reset and cancel skip showResetPrompt. After that, activate is blocked when
		// the shield is already on, and every other item is blocked when it is off. For example,
		// view_alter_pwd with the shield off passes the prompt check (if it returns false), then
		// shows shield_is_closed and returns true.
		final int currentClicked = clickedViewId;
		// Activate, reset and cancel skip showResetPrompt, and every other item is blocked when it
		// returns true.
		if (currentClicked != R.id.view_activate
				&& currentClicked != R.id.view_reset
				&& currentClicked != R.id.view_cancel_shield) {
			if (ShieldState.showResetPrompt(mActivity)) {
				return true;
			}
		}

		final boolean shieldOpened = ShieldState.getInstance()
				.isShieldActive();
		if (currentClicked == R.id.view_activate) {
			if (shieldOpened) {
				DialogManager.getInstance().showMessage(mActivity,
						getString(R.string.input_error),
						getString(R.string.shield_is_opened));
				return true;
			}
		} else {
			if (!shieldOpened) {
				DialogManager.getInstance().showMessage(mActivity,
						getString(R.string.input_error),
						getString(R.string.shield_is_closed));
				return true;
			}
		}

		return false;
	}
}
