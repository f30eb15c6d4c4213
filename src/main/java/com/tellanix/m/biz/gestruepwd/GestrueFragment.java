/*
 * Lock screen that asks for the saved gesture before the user can go on, showing the masked
 * certificate number from SellingBankInfo. A drawn pattern of five or more cells is checked by
 * LockPatternUtils. A match removes the fragment, and mismatches are counted until a full-screen
 * login-password dialog opens. After a ts050901 success, doSucess closes the dialogs and opens
 * GestrueSetFragment for a result, and onFragmentResult removes this screen when RESULT_OK comes
 * back. The back key does nothing here, so the screen is left only through one of these paths.
 */
package com.tellanix.m.biz.gestruepwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.VerifyUtil;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;
import com.tellanix.m.widget.gesturepwd.LockPatternUtils;
import com.tellanix.m.widget.gesturepwd.LockPatternView;
import com.tellanix.m.widget.gesturepwd.LockPatternView.Cell;
import com.tellanix.m.widget.gesturepwd.LockPatternView.OnPatternListener;
import com.tellanix.m.widget.keyboard.MbsKeyboardV2;

import java.util.List;

public class GestrueFragment extends BizFragment{

	private TextView loginIdView,centIdView,forgetView;
	private LockPatternView lockPatternView;
	private SafeKeyBoardEditText loginPwdEdit;
	private String loginPwd;
	private LockPatternUtils lockPatternUtils;
	/**
	 * Counts wrong attempts starting at 1: the first mismatch shows 5-1=4 tries left, and the
	 * fourth shows 1. The fifth finds it at 5 and opens the password dialog; it is never raised
	 * past 5, so every later mismatch opens the dialog again.
	 */
	private int errorCount = 1;

	private void initViews(){
		addContentView(R.layout.gestrue);
		setHeadBackBtnMode(LEFT_BTN_NONE);
		setSlidingMode(SLIDING_MODE_NONE);
		setmHelpId(177);
		lockPatternUtils = new LockPatternUtils(mActivity);
		centIdView = (TextView)findViewById(R.id.cent_id_view);	
		centIdView.setText(StringUtil.getForThreeForString(SellingBankInfo.getInstance().getResponseData().get("certNo")+""));//身份证
		forgetView = (TextView)findViewById(R.id.forget_gestrue);
		lockPatternView = (LockPatternView)findViewById(R.id.gestrue_lockView);
		// Hides the title bar and removes the content padding so the lock layout fills the screen.
		findViewById(R.id.layout_title).setVisibility(View.GONE);
		mContentVg.setPadding(0, 0, 0, 0);//清除内边距
	}

	private void bindListeners(){
		forgetView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 1 keeps the cancel button, so a user who tapped forget can return to
				// drawing.
				DialogManager.getInstance().showFullScreenView(getActivity(),createPwdDialogView(1));//登录密码弹层
			}
		});
		lockPatternView.setOnPatternListener(new OnPatternListener() {
			@Override
			public void onPatternStart() {

			}
			@Override
			public void onPatternDetected(List<Cell> pattern) {
				// Patterns shorter than five cells are rejected without counting as a wrong
				// attempt.
				if(pattern.size()<5){
					lockPatternView.resetPattern();//绘制长度过短，清除
					centIdView.setTextColor(getResources().getColor(R.color.btn_red_color));
					centIdView.setText(getString(R.string.gestrue_length));
				}else{
					int checkResult = lockPatternUtils.checkPattern(pattern);
					if(checkResult==1){	//手势密码正确
						removeSelf();
					}else{	//手势密码错误
						if(errorCount>=5){
							// Type 2 hides cancel, so once the limit is reached the dialog can
							// only be left by confirming a password.
							DialogManager.getInstance().showFullScreenView(getActivity(),createPwdDialogView(2));//登录密码弹层
						}else{
							centIdView.setTextColor(getResources().getColor(R.color.btn_red_color));
							centIdView.setText(getString(R.string.gestrue_error_frist)+(5-errorCount)+getString(R.string.gestrue_error_last));
							errorCount = errorCount+1;
						}
						lockPatternView.resetPattern();
					}
				}
			}
			@Override
			public void onPatternCleared() {

			}

			@Override
			public void onPatternCellAdded(List<Cell> pattern) {

			}
		});
	}

	/**
	 * 开始手势密码设置页
	 */
	private void startSetFragment(){
		// With flag set to true, the set page shows its close button. No part is put, so its
		// getInt("part") reads 0.
		GestrueSetFragment gestrueSetFragment = new GestrueSetFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("flag", true);
		gestrueSetFragment.setArguments(bundle);
		addFragmentForResult(gestrueSetFragment, 1);
	}
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Only ts050901 replies are handled here; every response still goes on to the parent
		// handler.
		if(requestBankInterface.equals("ts050901")){
			ProgressDialogHelper.getInstance().dismiss();
			DialogManager.getInstance().dismiss();
			startSetFragment();//转向手势密码设置页
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}


	/**
	 * 登录密码弹层
	 * @param type 1普通弹层，2自动弹层
	 * @return 弹层视图
	 */
	protected View createPwdDialogView(int type){
		// Inflates a new dialog on each call and points loginIdView and loginPwdEdit at it, so the
		// click listener always reads the latest dialog.
		View mPwdDialogView = LayoutInflater.from(mActivity).inflate(R.layout.input_pwd_dialog, null);
		loginIdView = (TextView)mPwdDialogView.findViewById(R.id.login_id);
		loginIdView.setText(StringUtil.getForThreeForString(SellingBankInfo.getInstance().getResponseData().get("certNo")+""));//身份证
		loginPwdEdit = (SafeKeyBoardEditText)mPwdDialogView.findViewById(R.id.login_pwd_et);
		loginPwdEdit.setPwdLen(16);
		Button confirmBtn = (Button) mPwdDialogView.findViewById(R.id.confirm_btn);
		Button cancleBtn = (Button) mPwdDialogView.findViewById(R.id.cancle_btn);
		if(type==1){
			cancleBtn.setVisibility(View.VISIBLE);
			cancleBtn.setOnClickListener(buttonClickListener);
		}else{
			cancleBtn.setVisibility(View.GONE);
		}
		confirmBtn.setOnClickListener(buttonClickListener);

		return mPwdDialogView;
	}
	/*** 输入登录密码弹层的控件监听*/
	private OnClickListener buttonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.confirm_btn: // 确认登录
				// If verifyLoginPwd fails, the method returns before any request or progress
				// dialog, and the keyboard stays open for a retry.
				loginPwd = loginPwdEdit.getText().toString().trim();

				VerifyUtil varifyUtil = new VerifyUtil(mActivity);
				if (!varifyUtil.verifyLoginPwd(loginPwd)) {
					return;
				}
				verifyPwd(loginPwd);
				// The progress dialog opened here is dismissed in doSucess when ts050901 succeeds.
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				MbsKeyboardV2.hideKeyboard();
				break;

			case R.id.cancle_btn:	//取消
				MbsKeyboardV2.hideKeyboard();
				DialogManager.getInstance().dismiss();
				break;

			default:
				break;
			}
		}
	};
	@Override
	public void onBackPressed() {
		// 锁定手势密码界面屏蔽 back 键
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// initViews must run first, because bindListeners attaches to the views it looks up.
		initViews();	//加载内容
		bindListeners();//绑定	监听
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Any other result code leaves the lock screen in place.
		if (resultCode == RESULT_OK) {
			removeSelf();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clears the typed password whenever the fragment stops; the null check covers the case
		// where no password dialog was built.
		if (loginPwdEdit != null)
			loginPwdEdit.setText("");
	}
}
