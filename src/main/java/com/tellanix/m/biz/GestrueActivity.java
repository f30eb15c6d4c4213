/*
 * Verifies the user with a drawn gesture pattern and falls back to a full-screen login password
 * dialog, which the server checks, when the forget link is tapped or too many wrong patterns are
 * drawn. Results go back to the caller as codes: 2 for a matching pattern, 1 for an accepted
 * password, and 3 after one of three specific server statuses is acknowledged. The dialog view is
 * rebuilt on each showing, and its input field is shared with the click listener and onStop. The
 * HTTP callbacks run after verifyPassword and close the progress indicator it opens.
 */
package com.tellanix.m.biz;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.VerifyUtil;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;
import com.tellanix.m.widget.gesturepwd.LockPatternUtils;
import com.tellanix.m.widget.gesturepwd.LockPatternView;
import com.tellanix.m.widget.keyboard.MbsKeyboardV2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 验证手势密码，点击忘记进行密码验证
 */
public class GestrueActivity extends Activity implements HttpCallBackCommon{
	private LockPatternView lockView; //手势密码控件
	private TextView centIdView; //身份证号
	private TextView forgetView; //忘记手势密码
	private LockPatternUtils lockPatternUtils; //手势密码工具类
	private SafeKeyBoardEditText pwdEdit; //密码输入框
	private String pwd;  //密码
	private TextView loginIdView; //登录ID
	
	/**
	 * Starts at 1 and is compared with maxErrorCount before being incremented. It stops rising at
	 * 5, so every wrong pattern from the fifth on shows the password dialog again.
	 */
	private int errorCount = 1;// 手势验证错误次数
	private int maxErrorCount = 5; //最大错误次数
	/**
	 * Only a createPwdDialog flag equal to this gets a cancel button, so the lockout dialog (flag
	 * 2) can only be left by entering the password.
	 */
	private int cancelMode = 1; //显示取消按键
	private int lockoutType = 2; //密码锁定
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the pattern and password screens out of screenshots and non-secure
		// displays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.gestrue);
		initViews();
		bindListeners();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		lockPatternUtils = new LockPatternUtils(this);
		
		centIdView = (TextView) findViewById(R.id.cent_id_view);
		centIdView.setText(StringUtil.getForThreeForString(SellingBankInfo.getInstance().getResponseData().get("certNo") + ""));
		forgetView = (TextView) findViewById(R.id.forget_gestrue);
		lockView = (LockPatternView)findViewById(R.id.gestrue_lockView);
		
	}
	
	private void bindListeners(){
		forgetView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.getInstance().showFullScreenView(GestrueActivity.this, createPwdDialog(1));
			}
		});
		
		lockView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			
			@Override
			public void onPatternStart() {
				
				
			}
			
			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
					// Patterns under five cells are rejected without counting as a wrong attempt,
					// and the hint replaces the identity number in the same view.
					if(pattern.size()<5){
						lockView.resetPattern();
						centIdView.setTextColor(getResources().getColor(R.color.btn_red_color));
						centIdView.setText(getString(R.string.gestrue_length));
						return;
					}else{
						/*
						 * 验证输入图案是否正确，返回1验证通过
						 */
						if(lockPatternUtils.checkPattern(pattern)==1){
							setResult(2); // 手势验证通过
							finish();
						}else{
							// Trace with maxErrorCount 5: wrong attempts one to four show 4, 3, 2,
							// 1 remaining and raise errorCount to 5, so the fifth wrong attempt
							// takes this branch.
							if(errorCount >= maxErrorCount){
								DialogManager.getInstance().showFullScreenView(GestrueActivity.this, createPwdDialog(lockoutType));
							}else {
								centIdView.setTextColor(getResources().getColor(R.color.btn_red_color));
								centIdView.setText(getString(R.string.gestrue_error_frist) + (maxErrorCount - errorCount) + getString(R.string.gestrue_error_last));
								errorCount++;
							}
							// Clears the drawing after every wrong attempt, including when the
							// lockout dialog opens.
							lockView.resetPattern();
						
						}
					}
				
			}
			
			@Override
			public void onPatternCleared() {
			
			}
			
			@Override
			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
			
			}
		});
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Wipes any typed password when the activity stops; pwdEdit stays null until a dialog has
		// been built.
		if (pwdEdit != null) {
			pwdEdit.setText("");
		}
	}
	
	/**
	 * 创建密码验证框视图
	 * @param flag 等于cancelMode时显示取消按键
	 * @return 密码验证框视图
	 */
	protected View createPwdDialog(int flag) {
		// Each call inflates a new view and overwrites loginIdView and pwdEdit, so the shared
		// clickListener reads the password from the most recently built dialog.
		View inputPwdView = LayoutInflater.from(this).inflate(R.layout.input_pwd_dialog, null);
		loginIdView = (TextView) inputPwdView.findViewById(R.id.login_id);
		loginIdView.setText(StringUtil.getForThreeForString(SellingBankInfo.getInstance().getResponseData().get("certNo") + ""));
		pwdEdit = (SafeKeyBoardEditText) inputPwdView.findViewById(R.id.login_pwd_et);
		pwdEdit.setPwdLen(16);
		
		Button confirmBtn = (Button) inputPwdView.findViewById(R.id.confirm_btn);
		Button cancleBtn = (Button) inputPwdView.findViewById(R.id.cancle_btn);
		if (flag == cancelMode) {
			cancleBtn.setVisibility(View.VISIBLE);
			cancleBtn.setOnClickListener(clickListener);
		} else {
			cancleBtn.setVisibility(View.GONE);
		}

		confirmBtn.setOnClickListener(clickListener);
		return inputPwdView;
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.cancle_btn:
					MbsKeyboardV2.hideKeyboard();
					DialogManager.getInstance().dismiss();
					break;
				case R.id.confirm_btn:

					// VerifyUtil checks the trimmed password locally first. Only if it passes is
					// the request sent, the progress indicator shown and the keyboard hidden;
					// otherwise nothing more happens here.
					pwd = pwdEdit.getText().toString().trim();
					VerifyUtil verifyUtil = new VerifyUtil(GestrueActivity.this);
					if (verifyUtil.verifyLoginPwd(pwd)) {
						// 校验密码
						verifyPassword(pwd);
						ProgressDialogHelper.getInstance().showDefault(GestrueActivity.this);
						MbsKeyboardV2.hideKeyboard();
					}
					break;
			}

		}
	};
	/**
	 * 请求密码校验
	 * @param password 登录密码
	 */
	protected void verifyPassword(String password) {
		// 请求密码校验
		Map<String, String> para = new HashMap<String, String>();
		para.put("pwd", password);
		// The response arrives through this activity's callbacks below.
		HttpManager.requestMBSServer(para, "ts050901", this);
	}

	@Override
	public boolean beforeRequest(Map<String, String> params, String requestBankInterface, String... extendInfos) {
		return false;
	}

	public boolean handleOtherError(MBSResponse response, String bwcode) {
		return HttpManager.otherError(this, response, bwcode);
	}

	public boolean handleErrorResponse(MBSResponse response, String bwcode) {
		// For "0000" it returns false and leaves the dialogs untouched, so httpCallBackPreFilter
		// also returns false.
		if (response.getStatus().equals("0000")) {
			return false;
		}
		ProgressDialogHelper.getInstance().dismiss();

		// For these three statuses the server message is shown, and acknowledging it returns
		// result 3 and closes the activity. Other non-"0000" statuses are left to
		// HttpManager.otherError through httpCallBackPreFilter.
		if ("MBS010202".equals(response.getStatus()) || "MBS010201".equals(response.getStatus()) || "MBS010203".equals(response.getStatus())) {

			DialogManager.getInstance().showErrorDialog(this, getString(R.string.sys_infomation), response.getError_message(), response.getStatus(), new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogManager.getInstance().dismiss();
					setResult(3); // 移除手势密码
					GestrueActivity.this.finish();
				}
			});
		}
		return true;
	}
	
    @Override
    public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
        // Only the progress indicator closes, so the password dialog stays open for a retry.
        ProgressDialogHelper.getInstance().dismiss();
        DialogManager.getInstance().showMessage(this, getString(R.string.net_error_title), getString(R.string.net_error_message));
        return false;
    }
    
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        DialogManager.getInstance().dismiss();
        setResult(1); // 登录密码验证通过
        finish();
        return false;
    }
    
    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
        if (this.handleErrorResponse(response, requestBankInterface)) {
            return this.handleOtherError(response, requestBankInterface);
        }
        return false;
    }
    
    /**
     * Empty, so the back key cannot leave the verification screen.
     */
    @Override
    public void onBackPressed() {
        // 不允许按返回键
    }
}
