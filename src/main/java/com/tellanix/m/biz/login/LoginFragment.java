/*
 * Runs the login page and the flow that follows a sign-in attempt. startLogin chooses between the
 * saved-fingerprint page and this password page, and avoids stacking a duplicate of either. A
 * click on login validates the input and sends a ts010101 request; its reply leads to an upgrade
 * page, a password reset, device verification or a completed login. onLoginSuccess then records
 * the session and offers a fingerprint or gesture setup, or returns to the page below or to the
 * home page. Child pages report back through onFragmentResult by request code, and most of them
 * end in onLoginSuccess using the response kept in the SellingBankInfo singleton.
 */
package com.tellanix.m.biz.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BaseFragment;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.fingerprint.FingerprintIntroFragment;
import com.tellanix.m.biz.fingerprint.FingerprintLoginFragment;
import com.tellanix.m.biz.fingerprint.FingerprintPageController;
import com.tellanix.m.biz.gestruepwd.GestrueSetFragment;
import com.tellanix.m.biz.register.RegisterHomeFragment;
import com.tellanix.m.biz.resetpsw.ResetPasswordController;
import com.tellanix.m.biz.resetpsw.ResetPswInputFragment;
import com.tellanix.mobile.biz.shield.ShieldState;
import com.tellanix.m.constant.ApiConfig;
import com.tellanix.m.crypto.CipherUtil;
import com.tellanix.m.crypto.CodecUtil;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.prefs.PrefsUtil;
import com.tellanix.m.utils.DeviceUtils;
import com.tellanix.m.utils.LocationUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.Util;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;
import com.tellanix.m.widget.gesturepwd.LockPatternUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends BizFragment {

	private MCombinEditText certificateEdit, securityCodeEdit;//证件
	private SafeKeyBoardEditText pwdEdit;
	private Button securityCodeButton;
	private CheckBox rememberCheckBox;
	public String isEplusCust;
	/**
	 * Filled from the login reply in handleLoginResponse; loginName also comes from the decrypted
	 * remembered value or the typed text, and mobile and loginName are passed on to device
	 * verification.
	 */
	private String loginName, loginNameType, password, securityCode, mobile,custName,isMbsCust;
	private LocationUtil locationUtil;
	private LockPatternUtils lockPatternUtils ;

	/**
	 * 登录入口
	 */
	public static void startLogin(BizFragment fromFragment, int requestCode) {

		// The last entry in the activity's fragment list is the page on top. The checks below
		// compare against it, so repeated calls do not stack a second login page of the same kind.
		BaseFragment topFragment =null;
		ArrayList<BaseFragment> list = fromFragment.getmActivity().getmFragments();
		if (list != null && list.size() > 0) {
			topFragment = list.get(list.size() - 1);
		}

		// FPLOCK counts fingerprint lockouts and defaults to 0. The fingerprint page is used only
		// when at least three saved values exist and the count is at most 3. For example, a count
		// of 3 still opens the fingerprint page, while 4 falls through to password login.
		int fplockNum = PrefsUtil.getInt2(fromFragment.getmActivity(), "FPLOCK", 0);
		String[] data  = DeviceUtils.getFingerprintSaved(fromFragment.getmActivity());
		BizFragment fragment;
		if (data != null && data.length > 2 && fplockNum <= 3) {
			String custNo = data[0];
			String encryptPin = data[1];
			String certNo = data[2];
			// If the customer number or the encrypted PIN is blank, the password page is used even
			// though saved data exists.
			if (!StringUtil.isNullOrEmpty(custNo) && !StringUtil.isNullOrEmpty(encryptPin)) {
				if (topFragment != null && topFragment instanceof FingerprintLoginFragment) {
					return;
				}
				fragment = new FingerprintLoginFragment();
				Bundle bundle =new Bundle();
				bundle.putString("KEY_CUSTNO", custNo);
				bundle.putString("KEY_ENCRYPTPIN", encryptPin);
				bundle.putString("KEY_CERTNO", certNo);
				fragment.setArguments(bundle);
				fromFragment.addFragmentForResult(fragment, requestCode);
				return;
			}
		} 

		if (topFragment != null && topFragment instanceof LoginFragment) {
			return;
		}
		fragment = new LoginFragment();
		fromFragment.addFragmentForResult(fragment, requestCode);

	}
	
	
	/**
	 * Uses request code 7, which onFragmentResult maps to onLoginSuccess with isSkipVerify true,
	 * so a finished verification is not requested again.
	 */
	public static void startVerifyDevice(BizFragment fromFragment, String mobile, String loginName) {
		BaseFragment topFragment =null;
		ArrayList<BaseFragment> list = fromFragment.getmActivity().getmFragments();
		if (list != null && list.size() > 0) {
			topFragment = list.get(list.size() - 1);
		}
		
		if (topFragment != null && topFragment instanceof LoginVerifyDeviceFragment) {
			return;
		}
		BizFragment fragment = new LoginVerifyDeviceFragment();
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mobile);
		bundle.putString("loginName", loginName);
		fragment.setArguments(bundle);
		fromFragment.addFragmentForResult(fragment, 7);
	}

	/**
	 * 处理登录后的返回
	 * 
	 * @param response
	 */
	@SuppressWarnings("unchecked")
	private void handleLoginResponse(MBSResponse response) {
		// Concatenating with "" turns a missing key into the text "null", so the "0"/"1"
		// comparisons below fail instead of throwing.
		Map<String, Object> responseData = (Map<String, Object>) response.getData();
		loginNameType = responseData.get("loginNameType") + "";
		custName = responseData.get("custName")+"";
		isMbsCust = responseData.get("isMbsCust")+"";
		isEplusCust = responseData.get("isEplusCust")+"";
		mobile = responseData.get("mobile")+"";
		// Request code 6 comes back to onFragmentResult, which clears every field, unchecks
		// remember and fetches a new code.
		if("0".equals(isMbsCust)){
			//未升级的客户跳转到升级页面
			String data = response.getResult();
			String tradeCiphertext =responseData.get("tradeCiphertext")+"";
			BizFragment fragment = new LoginUpgradeFragment();
			Bundle bundle =new Bundle();
			bundle.putString("data", data);
			bundle.putString("KEY_TRADECIPHERTEXT", tradeCiphertext);
			fragment.setArguments(bundle);
			addFragmentForResult(fragment, 6);
		} else {
			// "0".equals on the raw Object matches only a String "0". The inherited getToken call
			// is answered in doSucess under "getToken", which opens ResetPwdFragment with request
			// code 4.
			if ("0".equals(responseData.get("isPassFlag"))) {
				getToken();
		    } else {
		    	onLoginSuccess(responseData, false);
		    }
		}
	}
	
	
	/**
	 * Global login state is set and the name is saved before any navigation. isSkipVerify is true
	 * only when coming back from device verification (code 7).
	 */
	private void onLoginSuccess(Map<String, Object> responseData, boolean isSkipVerify) {
		ShieldState.getInstance().restoreState(responseData);
		BaseApplication.isLogin = true;
		SellingBankInfo.getInstance().setResponseData(responseData);
		getmActivity().setLoginInfo(responseData);

		// 服务器时间
		currentTime = responseData.get("nowTime") + "";

		String times = responseData.get("times")+"";
	    saveLoginInfo();

	    //isDeviceIdFlag 为1时需要做设备锁流程
	    String isDeviceIdFlag = responseData.get("isDeviceIdFlag")+"";
	    if (("1".equals(isMbsCust)) && ("1".equals(isDeviceIdFlag)) && !isSkipVerify ) {
	    	startVerifyDevice(this, mobile, loginName);
	    } else {	
	    	  //首页
			   removeSelf();
			   BaseFragment topFragment  = mActivity.getCurrentFragment();
			   // The welcome count is raised by one each time a setup prompt is shown. For
			   // example, a stored 1 triggers the prompt and 2 is written back, so that condition
			   // holds only once.
			   int firstNum = PrefsUtil.getInt2(mActivity, ApiConfig.welcomeCountKey, 0);
			   boolean isSetPwd = PrefsUtil.getBoolean2(mActivity, "gestrueflag", false);
			   String lockPatternStr = CodecUtil.digestAndEncode("");
			   // lockPatternUtils is created in initViews, so this method depends on initViews
			   // having run first. isDefaultPattern is true when no custom pattern string has
			   // replaced the stored digest default.
			   boolean isDefaultPattern = lockPatternStr.equals(lockPatternUtils.getLockPaternString());
			   String[] data  = DeviceUtils.getFingerprintSaved(mActivity);
			   if (data != null && data.length > 2) {
					String custNo = data[0];
					String newCustNo =  (String) responseData.get("custNo");
					// 同一客户登录成功后清除指纹锁定计数
					if (!StringUtil.isNullOrEmpty(custNo) && custNo.equals(newCustNo)) {
						PrefsUtil.putInt(mActivity, "FPLOCK", 0);
					}
				}
			    boolean isFgerPrint = FingerprintPageController.isFingerprintSupported(mActivity);
			    boolean noShowFingerprintIntro = PrefsUtil.getBoolean2(mActivity, "NOSHOWFP", false);
			   // The branches run in priority order. On a device that supports fingerprints, the
			   // intro is shown on "1" times, on a welcome count of 1, or when nothing is saved
			   // and the intro was not turned off. Otherwise the gesture setup is shown under the
			   // same rules, then the page below is notified, and last the home page is opened.
			   if (isFgerPrint && ("1".equals(times) || firstNum == 1 || ( !noShowFingerprintIntro  && data == null))) {//判断指纹
			 	    PrefsUtil.putInt(mActivity, ApiConfig.welcomeCountKey, (firstNum + 1));
			 	    addFragment(new FingerprintIntroFragment());
			   } else if (!isFgerPrint && ("1".equals(times) || firstNum == 1 || (!isSetPwd && isDefaultPattern))) {//判断手势密码
				    PrefsUtil.putInt(mActivity, ApiConfig.welcomeCountKey, (firstNum + 1));
				    GestrueSetFragment fragmentGesture = new GestrueSetFragment();
					Bundle bundle = new Bundle();
					bundle.putBoolean("flag", false); 
					bundle.putInt("part", 3);
					fragmentGesture.setArguments(bundle);
					// Result code 3 comes back into onLoginSuccess with the stored response.
					addFragmentForResult(fragmentGesture, 3);
			   }else if (topFragment != null && !(topFragment instanceof SellingBankFragment)) {
				    ((BizFragment) topFragment).loginSuccess(responseData);
			   } else {
					mActivity.setDefaultPosition();
					mActivity.startNewHome();
			   }
			   // Runs after every navigation branch above.
			   showWelcome();
		 }
	}

	private void showRootTips() {
		if (BaseApplication.isRootShow && DeviceUtils.isRoot()) {
			String msg = getString(R.string.root_tips);
			DialogManager.getInstance().showCheckTipsDialog(mActivity, "KEY_ROOT_TIPS", msg);
		}
		// The flag is cleared whether or not the dialog appeared, so the root check runs at most
		// once per process.
		BaseApplication.isRootShow = false;
	}

	private void initViews() {
		findViewById(R.id.btn_login_login).setOnClickListener(this);
		findViewById(R.id.btn_forget_pwd_login).setOnClickListener(this);
		findViewById(R.id.btn_dredge_login).setOnClickListener(this);
		certificateEdit = (MCombinEditText) findViewById(R.id.et_certificate_login);
		certificateEdit.setHint(getString(R.string.reg_submit_indentifynum2));
		certificateEdit.setMyInputType(MCombinEditText.MInputType.LOGINNAME);
		pwdEdit = (SafeKeyBoardEditText) findViewById(R.id.et_pwd_login);
		pwdEdit.setPwdLen(16);
		pwdEdit.setHint(R.string.reg_submit_login_pass1);

		Button fingerprintBtn = (Button) findViewById(R.id.btn_fingerprint);
		fingerprintBtn.setOnClickListener(this);
		// The button appears whenever any fingerprint data is saved, even incomplete data;
		// startLogin does the full check later.
		boolean isShown = DeviceUtils.getFingerprintSaved(mActivity) != null;
		if (isShown) {
			fingerprintBtn.setVisibility(View.VISIBLE);
		} else {
			fingerprintBtn.setVisibility(View.GONE);
		}

		securityCodeEdit = (MCombinEditText) findViewById(R.id.et_secuity_code_login);
		securityCodeEdit.setHint(getString(R.string.reg_confirm_security));
		securityCodeEdit.setMyInputType(MCombinEditText.MInputType.SECURITY);
		securityCodeButton = (Button) findViewById(R.id.btn_security_code_login);
		securityCodeButton.setOnClickListener(this);
		rememberCheckBox = (CheckBox) findViewById(R.id.cb_rember_certificate_login);
		// saveLoginInfo stores the name and its type encrypted. Here they are decrypted and shown
		// masked according to type "1" to "4". Any other type leaves the field empty, but
		// loginName still holds the full value.
		loginName = PrefsUtil.getString2(getActivity(), "certificate", "");
		loginNameType = PrefsUtil.getString2(getActivity(), "loginNameType", "");
		lockPatternUtils = new LockPatternUtils(getActivity());
		if (!"".equals(loginName) && (loginNameType != null || !"".equals(loginNameType))) {
			try {
				loginNameType = CipherUtil.decryptDefault(loginNameType);
				loginName = CipherUtil.decryptDefault(loginName);
				if ("1".equals(loginNameType)) {
					certificateEdit.setText(StringUtil.userNameString(loginName));
				} else if ("2".equals(loginNameType)) {
					certificateEdit.setText(StringUtil.getThreeForForString(loginName));
				} else if ("3".equals(loginNameType)) {
					certificateEdit.setText(StringUtil.emailString(loginName));
				} else if ("4".equals(loginNameType)) {
					certificateEdit.setText(StringUtil.getForThreeForString(loginName));
				}
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			rememberCheckBox.setChecked(true);
		} else {
			rememberCheckBox.setChecked(false);
		}
		
		// A security code is fetched on load and fetched again after a failed login or when a
		// child page returns.
		requestVerifyCode(securityCodeButton);
	}

	private void startLocation() {
		locationUtil = new LocationUtil(mActivity);
		locationUtil.startLocation(new LocationUtil.LocationListener() {
			@Override
			public void locationFailed() {
			}
			@Override
			public void beforeLocation(LocationClient locationClient) {
			}
			@Override
			public void afterLocation(LocationClient locationClient,
					BDLocation bdLocation) {
				// The city goes to SellingBankInfo and is sent as cityName by requestLogin. If
				// location has not finished yet, whatever value is already stored is sent.
				LogUtils.debug("LoginFragment", bdLocation.getCity());
				SellingBankInfo.getInstance().setCityName(bdLocation.getCity());
				locationClient.stop();
			}
		});	}
	
	private boolean validateInput() {
		// Masked text from a remembered name contains '*', and then the decrypted loginName is
		// kept. For example, a prefilled "138****1234" sends the full stored number.
		String certificateStr = certificateEdit.getText().toString().trim();
		// 带 * 的是记住的脱敏登录名，此时沿用已保存的登录名
		if (!certificateStr.contains("*"))
			loginName = certificateStr;

		if (loginName == null || "".equals(loginName)) {
			DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),
					getString(R.string.e_login_name));
			return false;
		}
		// RegexValidator checks the password and code using the rule keys "loginpass1" and
		// "securityCode".
		password = pwdEdit.getText().toString().trim();
		securityCode = securityCodeEdit.getText().toString().trim();
		InputRule pwdRule = new InputRule(getString(R.string.reg_submit_login_pass1), password, "loginpass1",
				getString(R.string.input_error));
		InputRule scRule = new InputRule(getString(R.string.reg_security), securityCode, "securityCode",
				getString(R.string.input_error));
		ArrayList<InputRule> inputRules = new ArrayList<InputRule>();
		inputRules.add(pwdRule);
		inputRules.add(scRule);
		return RegexValidator.validateAll(getActivity(), inputRules);
	}

	/**
	 * Called only from onLoginSuccess, so a name is remembered only after a successful login. An
	 * unchecked box erases any stored name and type.
	 */
	private void saveLoginInfo() {
		if (rememberCheckBox.isChecked()) {
			try {
				PrefsUtil.putString(getActivity(), "certificate", CipherUtil.encryptDefault(loginName));
				PrefsUtil.putString(getActivity(), "loginNameType", CipherUtil.encryptDefault(loginNameType));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			PrefsUtil.putString(getActivity(), "certificate", "");
			PrefsUtil.putString(getActivity(), "loginNameType", "");
		}
	}

	public void requestLogin() {
		// The modify time is looked up for the current loginName and sent with the encrypted field
		// held by the base class.
		String modifytime = Util.getModifytime(mActivity, loginName);
		HashMap<String, String> map2 = new HashMap<String, String>();
		map2.put("modifyTime", modifytime);
		map2.put("loginName", loginName);
		map2.put("password", password);
		map2.put("code", securityCode);
		map2.put("cityName", SellingBankInfo.getInstance().getCityName());
		map2.put(ApiConfig.encryptedKey, cipherText);
		HttpManager.requestMBSServer(map2, "ts010101", this);
	}

	@Override
	public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
		// Any failed request stops location updates before the base class handles the error.
		locationUtil.stopLaction();
		return super.doFailure(errCode, requestBankInterface, extendInfos);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean doSucess(final MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Closes the progress dialog opened by the login click before the reply is routed by
		// interface name.
		ProgressDialogHelper.getInstance().dismiss();
		if ("ts010101".equals(requestBankInterface)) {
			handleLoginResponse(response);
		} else if ("getToken".equals(requestBankInterface)) {//重置密码
			ResetPwdFragment fragment = new ResetPwdFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("part", 1);
			bundle.putString("custName", custName);
			fragment.setArguments(bundle);
			addFragmentForResult(fragment, 4);
			// The login page is removed by its name after the reset page is pushed, so the reset
			// page takes its place.
			mActivity.removePointFragment("LoginFragment");
       } else if ("ts000501".equals(requestBankInterface)) {//重置交易密码

 			Map<String, Object> data = (Map<String, Object>) response.getData();

			// A faceChanlSwitch of "1" opens the reset input with the raw result. Any other value
			// only shows a message.
			if ("1".equals( data.get("faceChanlSwitch"))) {
				BizFragment fragment = new ResetPswInputFragment();
				Bundle bundle = new Bundle();
				bundle.putString("KEY_METHOD", requestBankInterface);
				bundle.putString("KEY_DATA",response.getResult());
				fragment.setArguments(bundle);
				addFragmentForResult(fragment, 2);
			}else {
				DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error),"该时段暂不提供密码重置功能，请于工作时间重试或于网银重置密码");
	   	    }
       }
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Any status other than "0000" on the login request fetches a fresh security code before
		// the base filter runs.
		if (!response.getStatus().equals("0000")) {
			if ("ts010101".equals(requestBankInterface)) {
				requestVerifyCode(securityCodeButton);
			}
		}
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_login_login:
			if (validateInput()) {
				ProgressDialogHelper.getInstance().showDefault(mActivity);
				requestLogin();
			}
			break;
		case R.id.btn_forget_pwd_login:
			// The controller gets this fragment as its callback, so its replies arrive in
			// doSucess.
			ResetPasswordController controller = new ResetPasswordController(mActivity);
			controller.queryAccountInfo(this);
			break;
		case R.id.btn_dredge_login:
			addFragmentForResult(new RegisterHomeFragment(), 5);
			break;
		case R.id.btn_security_code_login:
			requestVerifyCode(securityCodeButton);
			break;
		case R.id.btn_fingerprint:
			int fplockNum = PrefsUtil.getInt2(mActivity, "FPLOCK", 0);
			// Counts above 3 show the lock message. Otherwise this page removes itself and
			// startLogin, called with request code -1, chooses the fingerprint page.
			if (fplockNum > 3) {
				String msg = getString(R.string.fingerprint_login_fail_lock);
				DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), msg);
			} else {
				removeSelf();
				startLogin(this, -1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setSlidingMode(SLIDING_MODE_LEFT_FULL);
		setHeadTitle(getString(R.string.login));
		setHeadRightBtnMode(RIGHT_BIN_NONE);
		addContentView(R.layout.login_fragment);
		// Location and the root tips start before initViews, and initViews must run before any
		// login reply, since onLoginSuccess uses lockPatternUtils.
		startLocation();
		showRootTips();
		initViews();
		isWelcomeDialogShow = false;
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// The response kept in the SellingBankInfo singleton is passed to onLoginSuccess.
		Map<String, Object> responseData = SellingBankInfo.getInstance().getResponseData();
		switch (requestCode) {
		case 2:
			requestVerifyCode(securityCodeButton);
			break;
		case 7:
			onLoginSuccess(responseData, true);
			break;
		case 6:
			requestVerifyCode(securityCodeButton);
			pwdEdit.setText("");
			securityCodeEdit.setText("");
			certificateEdit.setText("");
			rememberCheckBox.setChecked(false);
			break;
		case 5:
			requestVerifyCode(securityCodeButton);
			pwdEdit.setText("");
			securityCodeEdit.setText("");
			break;
		case 3://设置手势密码结果
			onLoginSuccess(responseData, false);
			break;
		case 4:
			// Result 1 completes the login, result 2 clears the password and code, and result 3
			// also clears the name and unchecks remember; each clearing result fetches a new code.
			switch (resultCode) {
			case 1:
				onLoginSuccess(responseData, false);
				break;
            case 2:
            	requestVerifyCode(securityCodeButton);
            	pwdEdit.setText("");
    			securityCodeEdit.setText("");
				break;
			 case 3:
				requestVerifyCode(securityCodeButton);//请求校验码
				certificateEdit.setText("");
           	 	pwdEdit.setText("");
           	 	securityCodeEdit.setText("");
           	 	rememberCheckBox.setChecked(false);
				break;
			}
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The password is cleared whenever the page stops or is hidden (below), so it never stays
		// in the field.
		if (pwdEdit != null) {
			pwdEdit.setText("");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser) {
			if (pwdEdit != null) {
				pwdEdit.setText("");
			}
		} 
	}
}
