/*
 * Confirmation page shown after a login-password change. The "part" argument chooses which ad is
 * shown and what the confirm button does. With part 1 the button sets result 3 and closes the
 * page. With part 2 it sets result 1, logs the user out and starts the login page. With any other
 * part, including 0 when there are no arguments, no ad is shown and the button does nothing.
 */
package com.tellanix.m.biz.safecenter.editpass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.biz.login.LoginFragment;

/**
 * 登录密码修改--成功页面
 */
public class EditLoginPwdSuccessFragment extends SuccessFragment{
	private Button confirmBtn;
	/**
	 * Read from the arguments in setupContent and checked again in onClick, so both steps agree on
	 * the same value.
	 */
	private int part;
	
	/**
	 * 设置页面
	 */
	private void setupContent() {
		addContentView(R.layout.edit_login_pwd_success_fragment);
		
		setHeadTitle(R.string.safe_title_editloginpass);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		
		Bundle bundle = getArguments();
		if(bundle != null){
			part = bundle.getInt("part");
			String AdId = "";
			// Any part other than 1 or 2 returns before showAd, so no ad is shown.
			if(part==1){
				AdId = "01009E";
			}else if(part ==2){
				AdId = "073001E";
			}else{
				return;
			}
			showAd(AdId);
		}
	}
	
	private void bindListener(){
		this.confirmBtn.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.confirm_btn) {
			if(part==1){
				this.setResult(3);
				removeSelf();
			}else if(part==2){
				this.setResult(1);
				getmActivity().loginOutSuccess();
				LoginFragment.startLogin(this, -1);
			}
			
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadRightBtnMode(RIGHT_BIN_NONE);
		setupContent();
		bindListener();
		return mMainView;
	}
}
