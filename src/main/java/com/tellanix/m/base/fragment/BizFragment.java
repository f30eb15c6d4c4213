/*
 * Base fragment that business screens extend: it wraps each subclass layout in a shared frame with
 * a header (left button, right button, title and divider) and a content container. It joins the
 * HTTP callback chain (beforeRequest, httpCallBackPreFilter, doSucess, doFailure) to react to
 * particular interface codes: storing a fresh token, drawing the image captcha on a button,
 * switching the voice-code views and saving balance data. Most request helpers build a parameter
 * map and pass it to HttpManager.requestMBSServer, usually with this fragment as the callback, so
 * their replies come back through those same overrides. SMS auto-read registers one SmsObserver on
 * the content resolver and drops it when the fragment is hidden or destroyed. onCreateView must
 * run before any view helper, initVoiceCode before the voice-code callbacks, and initTimeKey
 * before the SMS request helpers that append timeKey.
 */
package com.tellanix.m.base.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.constant.ApiConfig;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.bitmap.BitmapTools;
import com.tellanix.m.biz.auth.AuthInterceptor;
import com.tellanix.m.biz.auth.AuthSession;
import com.tellanix.m.biz.ad.AdInfo;
import com.tellanix.mbank.biz.home.HomeDialogs;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.tran.SmsObserver;
import com.tellanix.m.crypto.CipherUtil;
import com.tellanix.m.crypto.RandomStringMasker;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpData;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.TokenConfirm;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.http.image.ImageUtil;
import com.tellanix.m.http.jsonUtil.MyJSON;
import com.tellanix.m.jni.JNIApi;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.DensityUtil;
import com.tellanix.m.utils.NumberUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务foragment 基类
 * */
public class BizFragment extends BaseFragment implements OnClickListener {

	/**
	 * Static, so it is shared by every subclass. Each onCreateView overwrites it with that class's
	 * simple name, so it names the fragment whose view was created most recently.
	 */
	protected static String TAG;

	/**
	 * Holds the subclass content. It is assigned in onCreateView, so addContentView cannot be
	 * called before the view exists.
	 */
	protected ViewGroup mContentVg;

	/**
	 * Root of the inflated base layout. findViewById searches only this tree, so every view lookup
	 * needs onCreateView to have run.
	 */
	protected View mMainView;

	public View headerDividerView;

	public TextView titleHeadTv;

	public Button leftHeadBtn;

	public Button rightHeadBtn;

	public Button rightHeadBtn2;

	/**
	 * Returned by getHelpId. The constructor sets it to 91, and subclasses change it through
	 * setmHelpId.
	 */
	protected int mHelpId = 0;

	/**
	 * Assigned only in initVoiceCode. iTimerTask and onSuccessVoiceCode dereference it, so a
	 * screen that uses those must call initVoiceCode first.
	 */
	protected TextView tvVoiceCodeAfter;

	protected View llVoiceCodeBefore;

	/**
	 * Filled from the captcha reply in doSucess under ApiConfig.ciphertextKey. It stays an empty
	 * string until the first captcha arrives.
	 */
	protected String cipherText = "";

	/**
	 * REQUEST_CODE_WELCOME is passed to the welcome dialog in showWelcome, and onFragmentResult
	 * matches on it to show the default-account dialog next.
	 */
	public final static int REQUEST_CODE_HOME = 101;
	public static final int REQUEST_CODE_WELCOME = 105;

	public static final int REQUESTCODE_LOGIN = 98;

	public static final int REQUESTCOD_OBLIGATEMSG = 121;
	public static final int REQUESTCOD_DEFAULTACC = 122;

	/**
	 * Set by requestVerifyCode. The three callback overrides write either the captcha image or the
	 * retry text into it, and each one checks for null first because it stays null until a captcha
	 * is requested.
	 */
	private Button btnVerifyCode;

	/**
	 * Set by initTimeKey. The SMS request helpers append "sms" or "voice" to it, so both kinds of
	 * request in one flow share the same base value.
	 */
	private String timeKey;

	/**
	 * The observer currently registered for SMS auto-read. Both register methods unregister the
	 * previous one first, so at most one of them is registered at a time.
	 */
	public SmsObserver smsOberser;

	/**
	 * Its onStart and onStop both put the voice-code views back to their initial state: the
	 * "before" row shown and the "after" text hidden. onTick does nothing.
	 */
	protected TimerTaskUtil.ITimer iTimerTask = new TimerTaskUtil.ITimer() {

		@Override
		public void onStop() {
			llVoiceCodeBefore.setVisibility(View.VISIBLE);
			tvVoiceCodeAfter.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished, int secondsLeft) {

		}

		@Override
		public void onStart() {
			llVoiceCodeBefore.setVisibility(View.VISIBLE);
			tvVoiceCodeAfter.setVisibility(View.GONE);
		}
	};

	/**
	 * These statics are shared by every fragment in the process. showWelcome writes cardNumStatic,
	 * and isWelcomeDialogShow limits the welcome dialog to one showing until something resets it.
	 */
	public static String cardTypeStatic;
	public static String cardNumStatic;
	public static boolean isWelcomeDialogShow = false;
	public static String currentTime = "20131208";

	/**
	 * Every business screen starts with help id 91 unless the subclass changes it.
	 */
	public BizFragment() {
		setmHelpId(91);
	}

	/**
	 * Removing the old children first makes each call replace the content instead of stacking
	 * views in the container.
	 */
	protected void addContentView(int layoutId) {
		mContentVg.removeAllViews();
		mContentVg.addView(LayoutInflater.from(getActivity()).inflate(layoutId,
				null));
	}

	/**
	 * Same replacement rule as the layout-id overload, but it takes a view the caller has already
	 * built.
	 */
	protected void addContentView(View view) {
		mContentVg.removeAllViews();
		mContentVg.addView(view);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// TAG is set here rather than in the constructor, so it changes each time any subclass
		// builds its view.
		TAG = getClass().getSimpleName();
		mMainView = inflater.inflate(R.layout.base_parent_view, null);

		layoutTitle = mMainView.findViewById(R.id.layout_title);

		mContentVg = (ViewGroup) mMainView.findViewById(R.id.baseContent);

		// initHead looks views up through findViewById, which reads mMainView, so this call must
		// come after the inflate above.
		initHead();
		// 如果当前Fragment可以后退，则显示返回按钮 否则右侧按钮设为关闭键盘模式
		if (mActivity.getmFragments().size() > 1) {
			// More than one fragment in the host's list means there is a screen to go back to.
			// Otherwise the right-button mode is set, and that setter also leaves the right button
			// invisible.
			setHeadBackBtnMode(LEFT_BTN_BACK);
		} else {
			setHeadRightBtnMode(1);
		}
		// The newly built root view is handed to HttpData together with the activity before it is
		// returned.
		HttpData.showHttpDataDialog(mActivity, mMainView);
		return mMainView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * When hidden, the root stops taking clicks, the current HTTP request is stopped and SMS
	 * auto-read is unregistered, so a screen in the background cannot fill in codes. Showing the
	 * fragment again only restores clickability and does not register a new observer.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			mMainView.setClickable(false);
			HttpManager.stopCurrentRequest();

			unRegisterSmsRead();

		} else {
			mMainView.setClickable(true);
		}
	}

	/**
	 * Left empty because the class registers itself as a listener. Subclasses override this to
	 * handle their own clicks.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * The observer is removed before super.onDestroy so that mActivity is still usable for the
	 * content resolver.
	 */
	@Override
	public void onDestroy() {
		unRegisterSmsRead();
		super.onDestroy();
	}

	protected View layoutTitle;

	/**
	 * Needs initHead to have run, since headerDividerView is null before onCreateView.
	 */
	protected void dissmissHeaderLine() {
		headerDividerView.setVisibility(View.GONE);
	}

	private void initHead() {
		headerDividerView = findViewById(R.id.header_divider_view);
		leftHeadBtn = (Button) findViewById(R.id.btn_left_head);
		// The listener reads LEFT_BTN_MODE when the click happens, not when it is registered. A
		// later setHeadBackBtnMode therefore changes what the button does without registering a
		// new listener.
		leftHeadBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (LEFT_BTN_MODE) {
				case LEFT_BTN_BACK: // 后退模式
					onBackPressed();
					break;
				case LEFT_BTN_SHOWMENU: // 打开菜单模式
					showMenuOrContent();
					break;
				case LEFT_BTN_NONE: // 隐藏模式
					leftHeadBtn.setVisibility(View.INVISIBLE);
					break;

				default:
					break;
				}

			}
		});
		rightHeadBtn2 = (Button) findViewById(R.id.btn_right_head2);
		rightHeadBtn = (Button) findViewById(R.id.btn_right_head);
		// Like the left button, it dispatches on RIGHT_BTN_MODE when clicked: mode 1 closes the
		// keyboard and shows the content, mode 0 hides the button, and any other value does
		// nothing.
		rightHeadBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (RIGHT_BTN_MODE) {
				case 1: // 关闭键盘模式
					mActivity.closekeyboard();
					mActivity.showContent();
					break;
				case 0: // 隐藏模式
					rightHeadBtn.setVisibility(View.INVISIBLE);
					break;

				default:
					break;
				}

			}
		});
		titleHeadTv = (TextView) findViewById(R.id.tv_title_head);
	}

	/**
	 * Searches only inside this fragment's own root view, not the whole activity, and it throws
	 * before onCreateView because mMainView is still null.
	 */
	public View findViewById(int id) {
		return mMainView.findViewById(id);
	}

	public void setHeadTitle(int strId) {
		String title = getString(strId);
		titleHeadTv.setText(title);
	}

	public void setHeadTitle(String strTitle) {
		titleHeadTv.setText(strTitle);
	}

	/**
	 * 设置左侧按钮的样式
	 * 
	 * @param mode
	 *            0 后退，1 菜单，2 隐藏
	 */
	public void setHeadBackBtnMode(int mode) {
		// The mode is stored before the visuals are applied, so the click listener uses the new
		// mode at once. A value outside the three cases is stored but leaves the button looking as
		// it was.
		LEFT_BTN_MODE = mode;
		switch (mode) {
		case LEFT_BTN_BACK:
			leftHeadBtn.setVisibility(View.VISIBLE);
			leftHeadBtn.setBackgroundResource(R.drawable.btn_back);
			break;
		case LEFT_BTN_SHOWMENU:
			leftHeadBtn.setVisibility(View.VISIBLE);
			leftHeadBtn.setBackgroundResource(R.drawable.sliding_menu_btn);
			break;
		case LEFT_BTN_NONE:
			leftHeadBtn.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * 设置右侧按钮的样式
	 * 
	 * @param mode
	 *            0 隐藏，1 关闭键盘
	 */
	public void setHeadRightBtnMode(int mode) {
		// Mode 1 sets the background and then, having no break, falls into case 0. The line after
		// the switch sets INVISIBLE for every mode, so after this call the button is hidden
		// whatever the mode; the mode still decides what a click does if a subclass makes the
		// button visible.
		RIGHT_BTN_MODE = mode;
		switch (mode) {
		case 1:
			rightHeadBtn.setBackgroundResource(R.drawable.head_right);
		case 0:
			rightHeadBtn.setVisibility(View.INVISIBLE);
			break;
		}
		rightHeadBtn.setVisibility(View.INVISIBLE);

	}

	/** 显示菜单或者主界面 */
	protected void showMenuOrContent() {
		// The keyboard is closed before the menu or content is toggled, so it does not stay over
		// the menu.
		mActivity.closekeyboard();
		mActivity.showMenuOrContent();
	}

	public void setmHelpId(int mHelpId) {
		this.mHelpId = mHelpId;

	}

	public int getHelpId() {
		return mHelpId;

	}

	/** 显示帮助中心内容 */
	protected void showHelpCenter(boolean showMenu) {
		// Opens the fixed help page inside the app in a WebViewFragment with the close button
		// shown, no result code (-1) and no external browser. Only showMenu comes from the caller.
		startWebViewFragment(getString(R.string.help_us), "http://www.bank.example/wap/sjbzzxe/index.html#sjsjyhpbze", showMenu, true, -1, false);
	}

	/**
	 * Runs before the normal success or failure handling, and only acts when the status is not
	 * "0000". A failing captcha request puts the retry text on the button. A failing interface
	 * that is in TokenConfirm.TOKEN_LIST but not in NOFILTER_TOKEN_LIST triggers a new token
	 * fetch. In every case the return value comes from super.
	 */
	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface,
			String... extendInfos) {

		if (!response.getStatus().equals("0000")) {
			if (ApiConfig.verifyCodeKey.equals(requestBankInterface)) {
				if (btnVerifyCode != null) {
					btnVerifyCode.setText(getString(R.string.img_code_retry));
					btnVerifyCode.setBackgroundDrawable(null);
				}
			} else if (TokenConfirm.TOKEN_LIST.contains(requestBankInterface)
					&& !TokenConfirm.NOFILTER_TOKEN_LIST.contains(requestBankInterface)) {
				// getToken shows a progress dialog and calls back into this fragment, where
				// doSucess stores the new token in SellingBankInfo.
				getToken();
			}

		}

		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	@Override
	public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
		if (ApiConfig.verifyCodeKey.equals(requestBankInterface)) {
			if (btnVerifyCode != null) {
				btnVerifyCode.setText(getString(R.string.img_code_retry));
				btnVerifyCode.setBackgroundDrawable(null);
			}
		}
		return super.doFailure(errCode, requestBankInterface, extendInfos);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {

		// Reply to getToken: the "token" field is stored in SellingBankInfo for later requests.
		if ("getToken".equals(requestBankInterface)) {
			Map<String, Object> data = response.getData();
			String selectedAcct = (String) data.get("token");
			SellingBankInfo.getInstance().setToken(selectedAcct);

		} else if ("ts000309".equals(requestBankInterface) || "ts000310".equals(requestBankInterface)
				|| "ts000315".equals(requestBankInterface)) {

		} else if ("ts000314".equals(requestBankInterface) || "ts051703".equals(requestBankInterface)) {

			// ts000314 and ts051703 are the codes the request helpers send when isReSend is true.
			// Their success dismisses the progress dialog and switches the voice-code views to the
			// "after" state.
			ProgressDialogHelper.getInstance().dismiss();
			onSuccessVoiceCode();

		} else if (ApiConfig.verifyCodeKey.equals(requestBankInterface)) {
			// Captcha reply: the ciphertext is kept in cipherText, and the base64 image becomes
			// the background of btnVerifyCode.
			Map<String, Object> data = response.getData();

			cipherText = (String) data.get(ApiConfig.ciphertextKey);
			String imgCode = (String) data.get(ApiConfig.imageCodeKey);

			if (!TextUtils.isEmpty(imgCode)) {

				// If the image field is empty or cannot be decoded to a bitmap, the button keeps
				// the loading text that requestVerifyCode set.
				Bitmap bm = BitmapTools.base64ToBitmap(imgCode);
				if (bm != null) {
					if (btnVerifyCode != null) {
						btnVerifyCode.setText("");
						btnVerifyCode.setBackgroundDrawable(new BitmapDrawable(bm));
					}

				}

			}
		} else if ("ts020101".equals(requestBankInterface)) {
			// ts020101 is the code requestGetBalance sends. The reply data is stored in
			// AuthSession as the account info.
			Map<String, Object> data = response.getData();
			AuthSession.getInstance().setAccountInfo(data);
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	/**
	 * 点击获取语音验证码，由子类实现
	 */
	protected void onGetVoiceCode() {

	}

	protected void initTimeKey() {
		// Takes the current time from DataUtil. The same value is reused, with only its suffix
		// changed, by every SMS or voice request until this is called again.
		timeKey = DataUtil.getCurrentTimeMi();

	}

	/**
	 * 语音验证码成功后的显示效果
	 */
	protected void onSuccessVoiceCode() {

		// Needs initVoiceCode to have assigned both views. The same swap also runs right away when
		// the voice button is clicked.
		llVoiceCodeBefore.setVisibility(View.GONE);
		tvVoiceCodeAfter.setVisibility(View.VISIBLE);

	}

	/**
	 * 通用语音验证码界面
	 */
	protected void initVoiceCode() {
		// Shows the voice-code block and wires its button. A click switches to the "after" text
		// before calling onGetVoiceCode. The "after" text is read from an HTML string resource, so
		// any markup in it is rendered.
		findViewById(R.id.ll_view_voice_code).setVisibility(View.VISIBLE);

		llVoiceCodeBefore = findViewById(R.id.ll_voice_code_before);
		TextView tvVoiceCodeBtn = (TextView) findViewById(R.id.tv_voice_code_btn);
		tvVoiceCodeAfter = (TextView) findViewById(R.id.tv_voice_code_after);
		tvVoiceCodeAfter.setText(Html.fromHtml(getString(R.string.voice_code_after)));
		tvVoiceCodeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				llVoiceCodeBefore.setVisibility(View.GONE);
				tvVoiceCodeAfter.setVisibility(View.VISIBLE);
				onGetVoiceCode();
			}
		});

	}

	/**
	 * 设置界面图片view
	 * 
	 * @param ad
	 * @param containre
	 * @param adIv
	 */
	private void showImage(final AdInfo ad, View containre, ImageView adIv) {
		// The container shows only when both views exist. If the image view is missing, the
		// container is hidden, and if the container is null, nothing changes.
		if (containre != null && adIv != null) {
			containre.setVisibility(View.VISIBLE);
			int left = (int) getResources().getDimension(
					R.dimen.comm_main_left_padding);
			// The image is square and one third of the width left after removing the padding on
			// both sides. For example, a 1080 px display with 30 px padding gives (1080 - 60) / 3
			// = 340 px for the height.
			int width = (DensityUtil.getDisplayWidth(mActivity) - 2 * left) / 3;
			adIv.getLayoutParams().height = width;
			adIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.getToTitle();
					final String url = ad.getToUrl();
					startWebViewFragment(url + "");
				}
			});
			ImageUtil.showImage(mActivity.getApplication(), ad.getImgId() + "", adIv);
		} else if (containre != null) {
			containre.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示广告条
	 * 
	 * @param adId
	 *            广告ID
	 */
	protected void showAd(String adId) {
		// The ad is looked up by id from the application. If there is none, both ad areas keep
		// their current visibility.
		BaseApplication app = (BaseApplication) mActivity.getApplication();
		AdInfo ad = app.getAd(adId);
		if (ad != null) {
			LogUtils.info(TAG, "Ad-->" + ad);
			View container;
			ImageView adIv;
			// 显示顶部还是底部广告条
			if ("1".equals(ad.getImgPosition())) {
				// Position "1" uses the top ad slot. Any other value, null included, uses the
				// bottom slot.
				container = findViewById(R.id.ll_ad_top);
				adIv = (ImageView) findViewById(R.id.iv_ad_top);
			} else {
				container = findViewById(R.id.ll_ad_bottom);
				adIv = (ImageView) findViewById(R.id.iv_ad_bottom);
			}
			showImage(ad, container, adIv);
		}
	}

	/**
	 * 欢迎界面
	 */
	protected void showWelcome() {
		// Does nothing unless the user is logged in and SellingBankInfo holds response data. It
		// then stores the account number in the static cardNumStatic and requests its balance,
		// which doSucess saves under ts020101.
		if (BaseApplication.isLogin) {
			// 显示基本信息
			Map<String, Object> responseData = SellingBankInfo.getInstance()
					.getResponseData();
			if (responseData == null) {
				return;
			}
			cardNumStatic = responseData.get("acctNo") + "";

			requestGetBalance(cardNumStatic);

			if (!isWelcomeDialogShow) {
				// This fragment is the result target, so closing the welcome dialog leads into
				// onFragmentResult with REQUEST_CODE_WELCOME.
				HomeDialogs.showWelcomeDialog(mActivity, this,
						REQUEST_CODE_WELCOME);
				isWelcomeDialogShow = true;
			}
		}
	}

	/**
	 * 显示默认账户
	 */
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		// Only the request code is checked. Whatever the resultCode, the welcome dialog's return
		// opens the default-account dialog with the same SellingBankInfo data.
		super.onFragmentResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_WELCOME) {
			Map<String, Object> responseData = SellingBankInfo.getInstance()
					.getResponseData();
			HomeDialogs.showDefaultAccDialog(responseData, mActivity);

		}
	}

	/**
	 * When AuthInterceptor decides to intercept, true is returned at once and super is never
	 * called. Otherwise the base pre-request handling decides.
	 */
	@Override
	public boolean beforeRequest(Map<String, String> params, String requestBankInterface,
			String... extendInfos) {

		if (AuthInterceptor.shouldIntercept(mActivity, params, requestBankInterface)) {
			return true;
		}

		return super.beforeRequest(params, requestBankInterface, extendInfos);
	}

	@Override
	public void onBackPressed() {
		// The shared TimerTaskUtil countdown is stopped after the base back handling, so a code
		// countdown does not keep running for a screen that is gone.
		super.onBackPressed();
		TimerTaskUtil.getInstance().onStop();
	}

	/**
	 * 注册短信读取监听
	 * 
	 * @param response
	 *            需要包含 sendMobileNo msg len smsOrder 信息
	 * @param editText
	 */
	protected void registerSmsRead(MBSResponse response,
			final View editText) {

		// The image-code dialog opens before the reply is parsed. Its confirm stops the countdown
		// and asks the subclass for a new SMS code, passing the entered captcha with isVoice
		// false.
		DialogManager.getInstance().showImageCodeDialog(mActivity, response,
				new DialogManager.ImageCodeListener() {

					@Override
					public void onClick(View view, String imageCode) {
						TimerTaskUtil.getInstance().onStop();
						getSmsCode(false, imageCode);

					}
				});

		// The reply data must carry sendMobileNo, msg, len and smsOrder. A missing sendMobileNo or
		// msg stops the method after the dialog and hint, with no observer registered.
		String smsIphone = (String) response.getData().get("sendMobileNo");
		String smsBack = (String) response.getData().get("msg");
		String smsLen = (String) response.getData().get("len");
		String ciphertext = (String) response.getData().get("ciphertext");
		String smsOrder = (String) response.getData().get("smsOrder");

		// When the server sends an order number, it is shown in the hint of either supported
		// edit-text type, so the user can match it to the right message.
		if (!StringUtil.isNullOrEmpty(smsOrder)) {
			if (editText instanceof MCombinEditText) {
				((MCombinEditText) editText).setHint(getString(
						R.string.sms_code_hint_order, smsOrder));
			} else if (editText instanceof SafeKeyBoardEditText) {
				((SafeKeyBoardEditText) editText).setHint(getString(
						R.string.sms_code_hint_order, smsOrder));
			}
		}

		if (smsIphone == null || smsBack == null) {
			return;
		}

		// The previous observer is removed before a new one is made, so two observers never fill
		// the same field at once.
		unRegisterSmsRead();

		try {

			// sendMobileNo can list several sender numbers separated by '|', and the observer gets
			// them as an array.
			String[] split = smsIphone.split("\\|");
			// 取短信模板中 {code} 之后的部分
			smsBack = smsBack.substring(smsBack.indexOf("{code}") + 6);
			// The number of code characters to take is parsed from len with NumberUtil and passed
			// to the observer.
			int smsSubLen = NumberUtil.valueOf(smsLen);

			// indexOf plus 6 skips the six-character "{code}" placeholder. For example, "Code
			// {code} expires soon" leaves " expires soon" as the text the observer looks for after
			// the code. If the placeholder is missing, indexOf gives -1 and the cut starts at
			// index 5.
			smsOberser = new SmsObserver(new Handler(), mActivity, split,
					smsBack, smsSubLen, new SmsObserver.SmsReadListener() {

						@Override
						public void readSmsSuccess(String code) {
							// Only MCombinEditText and SafeKeyBoardEditText receive the recognised
							// code. Any other view passed in is left unchanged.
							if (editText instanceof MCombinEditText) {
								((MCombinEditText) editText).setText(code);
							} else if (editText instanceof SafeKeyBoardEditText) {
								((SafeKeyBoardEditText) editText)
										.setText(code);
							}
						}
					});
			// Registered with notifyForDescendants true, so changes under the observer's SMS URI
			// also reach it.
			mActivity.getContentResolver().registerContentObserver(
					smsOberser.getSmsUri(), true, smsOberser);
		} catch (Exception e) {
			// A parsing or registration exception is only printed, and the fragment then has no
			// observer, since the old one was already removed.
			e.printStackTrace();
		}

	}

	/**
	 * Same parsing and registration as registerSmsRead, but without the image-code dialog. The
	 * edit text only gets the order hint, and the recognised code goes to the caller's listener.
	 */
	protected void registerSmsReadCallBack(MBSResponse response,
			final MCombinEditText editText,
			final SmsObserver.SmsReadListener callBack) {

		String smsIphone = (String) response.getData().get("sendMobileNo");
		String smsBack = (String) response.getData().get("msg");
		String smsLen = (String) response.getData().get("len");
		String ciphertext = (String) response.getData().get("ciphertext");
		String smsOrder = (String) response.getData().get("smsOrder");

		if (!StringUtil.isNullOrEmpty(smsOrder)) {

			editText.setHint(getString(R.string.sms_code_hint_order, smsOrder));

		}

		if (smsIphone == null || smsBack == null) {
			return;
		}

		unRegisterSmsRead();

		try {

			String[] split = smsIphone.split("\\|");
			// 取短信模板中 {code} 之后的部分
			smsBack = smsBack.substring(smsBack.indexOf("{code}") + 6);
			int smsSubLen = NumberUtil.valueOf(smsLen);

			smsOberser = new SmsObserver(new Handler(), mActivity, split,
					smsBack, smsSubLen, callBack);
			mActivity.getContentResolver().registerContentObserver(
					smsOberser.getSmsUri(), true, smsOberser);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The field is cleared after unregistering, so later calls from onHiddenChanged or onDestroy
	 * do nothing when nothing is registered.
	 */
	private void unRegisterSmsRead() {

		if (smsOberser != null) {
			mActivity.getContentResolver().unregisterContentObserver(
					smsOberser);
			smsOberser = null;
		}

	}

	/**
	 * 获取短信验证码
	 * 
	 * @param isVoice
	 * @param captchaCode
	 */
	protected void getSmsCode(boolean isVoice, String captchaCode) {

	}

	/**
	 * 设置短信验证不可用
	 * 
	 * @param button
	 */
	protected void setSmsDisable(Button button) {
		// A null button skips both steps, so the countdown keeps running in that case.
		if (button != null) {
			button.setEnabled(false);
			TimerTaskUtil.getInstance().onStop();
		}

	}

	/** 判断是否是短信验证码和指定值一样 */
	protected boolean isSmsDisable(MBSResponse response, String smsId) {

		// True only when the status is "MBS00031202" and the request was one of the three
		// first-send SMS codes. The resend codes ts000314 and ts051703 always give false.
		return "MBS00031202".equals(response.getStatus())
				&& ("ts000309".equals(smsId)
						|| "ts000310".equals(smsId) || "ts000315"
							.equals(smsId));
	}

	/**
	 * Base version only logs which fragment received the login. Subclasses override it to act on
	 * the data.
	 */
	public void loginSuccess(Map<String, Object> map) {
		LogUtils.debug(TAG, "LoginSuccess..................." + getClass().getSimpleName());
	}

	/**
	 * 
	 * @param certNo
	 * @param mobileFourNum
	 * @param isReSend
	 * @param captchaCode
	 */
	protected void requestCodeResetPsw(final String certNo,
			final String mobileFourNum, boolean isReSend, String captchaCode) {

		// The reply arrives in doSucess, where neither code listed there adds any base action for
		// ts000315, while ts051703 switches the voice-code views.
		Map<String, String> params = new HashMap<String, String>();
		params.put("certNo", certNo);
		// The certificate type is always "110" here. Only the number and the mobile's last four
		// digits come from the caller.
		params.put("certType", "110");

		params.put("captChaCode", captchaCode);
		params.put("mobileFourNum", mobileFourNum);

		// A resend uses ts051703 with timeKey plus "voice". A first send uses ts000315 with
		// timeKey plus "sms".
		String tokenId = "ts000315";
		if (isReSend) {
			tokenId = "ts051703";
			params.put("timeKey", timeKey + "voice");
		} else {
			params.put("timeKey", timeKey + "sms");
		}

		HttpManager.requestMBSServer(params, tokenId, this);

	}

	protected void requestSmsCode(boolean isReSend, Map<String, String> params,
			String mobile, String type, String captchaCode) {

		// The caller's map is added to in place, and a null map is replaced by a new one. Keys set
		// here, such as mobile and type, overwrite any the caller put in earlier.
		if (params == null) {

			params = new HashMap<String, String>();
		}

		params.put("mobile", mobile);
		params.put("type", type);
		params.put("captChaCode", captchaCode);

		// For logged-in flows, a first send is ts000309 and a resend is ts000314, with the
		// matching timeKey suffix.
		String tokenId = "ts000309";
		if (isReSend) {
			tokenId = "ts000314";
			params.put("timeKey", timeKey + "voice");
		} else {
			params.put("timeKey", timeKey + "sms");
		}

		HttpManager.requestMBSServer(params, tokenId, this);

	}

	/**
	 * Used for flows without a login. It adds an encrypted, masked ciphertext field before the
	 * same mobile, type and captcha fields as requestSmsCode.
	 */
	protected void requestSmsCodeNoLogin(boolean isReSend,
			Map<String, String> params, String mobile, String type,
			String captchaCode) {

		if (params == null) {

			params = new HashMap<String, String>();
		}

		// The plain value is the mobile and the current time joined by '|'. It is DES-encrypted
		// with the key from JNIApi, then passed through RandomStringMasker.
		String tempString = mobile + "|" + DataUtil.getCurrentTime();
		try {
			String temp = CipherUtil.desEncrypt(tempString,
					JNIApi.get3DESKey());
			tempString = RandomStringMasker.maskWithRandom(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("ciphertext", tempString);

		params.put("mobile", mobile);
		params.put("type", type);
		params.put("captChaCode", captchaCode);

		// A first send uses ts000310, and a resend uses the same ts000314 code as the logged-in
		// path.
		String tokenId = "ts000310";
		if (isReSend) {
			tokenId = "ts000314";
			params.put("timeKey", timeKey + "voice");
		} else {
			params.put("timeKey", timeKey + "sms");
		}

		HttpManager.requestMBSServer(params, tokenId, this);

	}

	// ts020201
	public void getTradeDetail(String acctNo, String startDate, String endDate,
			String dateFlag) {

		// Same query as the five-argument form, with this fragment as the callback.
		getTradeDetail(acctNo, startDate, endDate, dateFlag, this);
	}

	public void getTradeDetail(String acctNo, String startDate, String endDate,
			String dateFlag, HttpCallBackCommon callBack) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("acctNo", acctNo);
		// A non-null dateFlag is sent alone and the two dates are ignored. Otherwise each date is
		// cut to its first 8 characters, so a 14-character value keeps 8, and a value shorter than
		// 8 throws StringIndexOutOfBoundsException.
		if (dateFlag != null) {
			params.put("dateFlag", dateFlag);

		} else {
			params.put("startDate", startDate.substring(0, 8));
			params.put("endDate", endDate.substring(0, 8));
		}
		HttpManager.requestMBSServer(params, "ts020201", callBack);
	}

	/**
	 * 余额查询
	 * 
	 * @param cardNo
	 */
	public void requestGetBalance(String cardNo, String... args) {
		// Any extra args travel as extendInfos to the callbacks. On success doSucess stores the
		// reply in AuthSession under ts020101.
		Map<String, String> params = new HashMap<String, String>();
		params.put("acctNo", cardNo);
		HttpManager.requestMBSServer(params, "ts020101", this, args);
	}

	/**
	 * 挂失和解挂
	 * 
	 * @param cardNo
	 * @param cardPwd
	 */
	public void losCard(String cardNo, String cardPwd) {
		// Sends the account number and password under ts051101. The reply comes back through this
		// fragment's callback overrides.
		Map<String, String> params = new HashMap<String, String>();
		params.put("acctNo", cardNo);
		params.put("pwd", cardPwd);
		HttpManager.requestMBSServer(params, "ts051101", this);

	}

	/**
	 * 修改借记卡别名
	 * 
	 * @param acctNo
	 * @param acctAlias
	 */
	public void modifyDebitAlias(String acctNo, String acctAlias) {
		// Sends the account number and its new alias under ts050601, with this fragment as the
		// callback.
		Map<String, String> params = new HashMap<String, String>();
		params.put("acctNo", acctNo);
		params.put("acctAlias", acctAlias);
		HttpManager.requestMBSServer(params, "ts050601", this);

	}

	/**
	 * 刷新银行卡号
	 * 
	 * @param acctNo
	 */
	public void refreshCardNo(String acctNo) {
		// Sends only the account number under ts051001.
		Map<String, String> params = new HashMap<String, String>();
		params.put("acctNo", acctNo);
		HttpManager.requestMBSServer(params, "ts051001", this);

	}

	/**
	 * 删除账户
	 * 
	 * @param acctNo
	 */
	public void delAcc(String acctNo) {
		// Sends only the account number under ts050401.
		Map<String, String> params = new HashMap<String, String>();
		params.put("acctNo", acctNo);
		HttpManager.requestMBSServer(params, "ts050401", this);

	}

	/**
	 * 添加账户
	 * 
	 * @param acctNo
	 * @param acctPin
	 * @param name
	 * @param smsCode
	 * @param alias
	 */
	public void addCard(String acctNo, String acctPin, String name,
			String smsCode, String alias) {
		// The PIN goes under "password" and the SMS code under "code", both sent under ts050301.
		Map<String, String> params = new HashMap<String, String>();
		params.put("acctNo", acctNo);
		params.put("password", acctPin);
		params.put("acctName", name);
		params.put("code", smsCode);
		params.put("aliasName", alias);
		HttpManager.requestMBSServer(params, "ts050301", this);

	}

	/***
	 * 设置默认账户
	 * 
	 * @param acctNo
	 */
	public void setDefaultAcc(String acctNo) {
		// Sends only the account number under ts050501.
		Map<String, String> params = new HashMap<String, String>();
		params.put("acctNo", acctNo);
		HttpManager.requestMBSServer(params, "ts050501", this);

	}

	/***
	 * 查询账户
	 */
	public void requestForBankList() {
		// Sends no parameters, just a null map, under ts030301.
		HttpManager.requestMBSServer(null, "ts030301", this);
	}

	/**
	 * 转换 response
	 * 
	 * @param responseString
	 * @return
	 */
	public MBSResponse getMBSResponse(String responseString) {
		// Parses the JSON into an MBSResponse and keeps the raw text on it through setResult.
		MBSResponse resVo = MyJSON.parseObject(responseString, MBSResponse.class);
		resVo.setResult(responseString);
		return resVo;

	}

	/**
	 * WebView显示页面
	 * 
	 * @param url
	 *            网页url
	 */
	public void startWebViewFragment(String url) {
		// Opens with an empty title, no menu and the close button shown, with no result code and
		// inside the app.
		startWebViewFragment("", url, false, true, -1, false);
	}

	/**
	 * WebView显示页面
	 * 
	 * @param title
	 *            标题
	 * @param url
	 *            网页url
	 */
	public void startWebViewFragment(String title, String url) {
		// Goes through the three-argument form with -1, so no result is expected.
		startWebViewFragment(title, url, -1);
	}

	public void startWebViewFragment(String title, String url, int requestCode) {
		// Unlike the url-only form, this shows no close button. The requestCode comes back through
		// onFragmentResult when it is not -1.
		startWebViewFragment(title, url, false, false, requestCode, false);
	}

	/**
	 * Hybrid页面显示
	 * 
	 * @param url
	 *            页面URL
	 */
	public void startHybridFragment(String url) {
		// Only the URL is passed, and the fragment is added without any result path.
		Bundle bundle = new Bundle();
		bundle.putString("KEY_URL", url);
		HybridFragment webFragment = new HybridFragment();
		webFragment.setArguments(bundle);
		addFragment(webFragment);
	}

	/**
	 * WebView显示页面
	 * 
	 * @param title
	 *            标题
	 * @param url
	 *            页面URL
	 * @param showMenu
	 *            是否显示菜单
	 * @param showClose
	 *            是否显示关闭按钮
	 * @param requestCode
	 * @param isStartBrowser
	 */
	public void startWebViewFragment(String title, String url,
			boolean showMenu, boolean showClose, int requestCode,
			boolean isStartBrowser) {

		// The five values go into the new fragment's arguments under the keys WebViewFragment
		// reads. The fragment is then added for a result with requestCode, and every shorter
		// overload passes -1.
		Bundle bundle = new Bundle();
		bundle.putString("KEY_TITLE", title);
		bundle.putString("KEY_URL", url);
		bundle.putBoolean(WebViewFragment.KEY_SHOWMENU, showMenu);
		bundle.putBoolean(WebViewFragment.KEY_SHOWCLOSE, showClose);
		bundle.putBoolean(WebViewFragment.KEY_ISSTARTBROWSER, isStartBrowser);

		WebViewFragment webFragment = new WebViewFragment();
		webFragment.setArguments(bundle);
		addFragmentForResult(webFragment, requestCode);
	}

	/***
	 * 账单查询
	 * 
	 * @param cardNo
	 */
	public void billDetail(String cardNo) {

		// A null date means no endDate is sent, and the reply goes to this fragment.
		billDetail(cardNo, null, this);
	}

	/***
	 * 账单查询 根据日期查询
	 * 
	 * @param cardNo
	 */
	public void billDetail(String cardNo, String date) {

		billDetail(cardNo, date, this);
	}

	public void billDetail(String cardNo, String date, HttpCallBackCommon callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cardNo", cardNo);
		// endDate is added only when a date is given, and it is sent exactly as the caller gave
		// it.
		if (date != null) {
			params.put("endDate", date);
		}
		HttpManager
				.requestMBSServer(params, "ts040601", callBack);
	}

	// ts050901

	public void verifyPwd(String password) {
		// Sends only the password under ts050901.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pwd", password);
		HttpManager.requestMBSServer(params, "ts050901", this);
	}

	/***
	 * 获取银行卡信息
	 * 
	 * @param banckNo
	 */
	public void cardInfo(String banckNo) {
		// Sends the card number under the key "cardNo" with ts040301.
		Map<String, String> params = new HashMap<String, String>();
		params.put("cardNo", banckNo);
		HttpManager.requestMBSServer(params, "ts040301", this);

	}

	/**
	 * 未出账单查询
	 * 
	 * @param cardNo
	 */
	public void notBillDetail(String cardNo, HttpCallBackCommon callBack) {

		// The caller chooses the callback, so the reply may go to an object other than this
		// fragment.
		Map<String, String> params = new HashMap<String, String>();
		params.put("cardNo", cardNo);
		HttpManager.requestMBSServer(params, "ts040501", callBack);
	}

	/***
	 * 删除信用卡
	 * 
	 * @param cardNo
	 */
	public void deleteCrcd(String cardNo) {
		// Sends only the card number under ts040201.
		Map<String, String> params = new HashMap<String, String>();
		params.put("cardNo", cardNo);
		HttpManager.requestMBSServer(params, "ts040201", this);

	}

	/**
	 * 信用卡挂失
	 * 
	 * @param cardNo
	 * @param pwd
	 * @param code
	 * @param mobile
	 */
	public void reportLoseOfCrcd(String cardNo, String pwd, String code,
			String mobile) {
		// Sends the card number, password, SMS code and mobile under ts040901.
		Map<String, String> params = new HashMap<String, String>();
		params.put("cardNo", cardNo);
		params.put("pwd", pwd);
		params.put("code", code);
		params.put("mobile", mobile);
		HttpManager.requestMBSServer(params, "ts040901", this);

	}

	/***
	 * 登录检查
	 */
	public void requestCheckLogin(String... params) {
		// No parameter map is sent. The string args are passed as extendInfos only.
		HttpManager.requestMBSServer(null, ApiConfig.checkLoginCode, this, params);
	}

	/***
	 * 设置限额
	 * 
	 * @param acctNo
	 * @param pwd
	 * @param numList
	 */
	public void setLimit(String acctNo, String pwd,
			List<Map<String, String>> numList) {
		// The account number and password are sent with the joined limit list under ts055102.
		Map<String, String> params = new HashMap<String, String>();
		params.put("acctNo", acctNo);
		params.put("password", pwd);

		// 拼凑成请求的字符串
		StringBuffer lsNumsb = new StringBuffer();
		// Each entry becomes typeId_dayLimit, and the counter adds ';' only between entries. For
		// example, two entries A/500 and B/1000 give "A_500;B_1000", and an empty list gives "". A
		// missing key is appended as the text "null".
		int i = 0;
		for (Map<String, String> map : numList) {
			i++;
			lsNumsb.append(map.get("typeId"));
			lsNumsb.append("_");
			lsNumsb.append(map.get("dayLimit"));

			if (i < numList.size()) {
				lsNumsb.append(";");
			}
		}

		params.put("typeList", lsNumsb.toString());

		HttpManager.requestMBSServer(params, "ts055102", this);
	}

	/***
	 * 联系人列表
	 * 
	 * @param tranType
	 * @param cardNo
	 * @param UserName
	 * @param page
	 * @param rows
	 * @param callBack
	 *            为空时使用当前Fragment
	 */
	public void requestForContacts(String tranType, String cardNo,
			String UserName, String page, String rows,
			HttpCallBackCommon callBack, String... args) {
		// groupId is always "0", and page and rows are sent as given.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("groupId", "0");
		params.put("tranType", tranType);
		params.put("acctNo", cardNo);
		params.put("acctName", UserName);
		params.put("page", page);
		params.put("pageSize", rows);

		// A null callBack falls back to this fragment.
		HttpManager.requestMBSServer(params, "ts030403", callBack == null ? this
				: callBack, args);
	}

	/**
	 * 可用渠道(借记卡，信息卡)
	 * 
	 * @param acctNo
	 */
	public void getLimit(String acctNo) {
		// Sends only the account number under ts055101.
		Map<String, String> params = new HashMap<String, String>();
		params.put("acctNo", acctNo);
		HttpManager.requestMBSServer(params, "ts055101", this);

	}

	public void crcdPhoneNum() {
		// Sends no parameters under crcdPhoneNum.
		HttpManager.requestMBSServer(null, "crcdPhoneNum", this);

	}

	public void getToken(String... args) {

		// Uses this fragment as the callback, so the reply reaches the "getToken" branch of
		// doSucess.
		getToken(this, args);
	}

	public void getToken(HttpCallBackCommon callBack, String... args) {
		// The progress dialog is shown before the request goes out. httpCallBackPreFilter can also
		// trigger this path by itself when a token-checked request fails.
		ProgressDialogHelper.getInstance().show(getActivity());
		HttpManager.requestMBSServer(null, "getToken", callBack, args);

	}

	/**
	 * 预约转账短信验证码
	 * 
	 * @param mobile
	 * @param acctNo
	 * @param transAmt
	 * @param toAcctNo
	 * @param acctAlias
	 * @param keyDay
	 * @param startDate
	 * @param num
	 * @param tranType
	 * @param isReSend
	 * @param captchaCode
	 */
	protected void sendOrderTransferMsgVerify(String mobile, String acctNo,
			String transAmt, String toAcctNo, String acctAlias,
			String keyDay, String startDate, String num, String tranType,
			boolean isReSend, String captchaCode) {
		// Order fields are added first, then requestSmsCode adds mobile, type "10", captcha and
		// timeKey. The tranType argument is sent under the key "tranFlag".
		Map<String, String> params = new HashMap<String, String>();
		params.put("fromAcctNo", acctNo);
		params.put("transAmt", transAmt);
		params.put("toAcctNo", toAcctNo);
		params.put("alias", acctAlias);
		params.put("keyDay", keyDay);
		params.put("startDate", startDate);
		params.put("num", num);
		params.put("tranFlag", tranType);
		requestSmsCode(isReSend, params, mobile, "10", captchaCode);

	}

	/**
	 * 转账短信验证码
	 * 
	 * @param mobile
	 * @param acctNo
	 * @param name
	 * @param transAmt
	 * @param toAcctNo
	 * @param isReSend
	 * @param captchaCode
	 */
	protected void sendTranMsgVerify(String mobile, String acctNo,
			String name, String transAmt, String toAcctNo, boolean isReSend,
			String captchaCode) {
		// Type "2" goes through the logged-in path, with the payee name sent as inAcctName.
		Map<String, String> params = new HashMap<String, String>();
		params.put("fromAcctNo", acctNo);
		params.put("inAcctName", name);
		params.put("transAmt", transAmt);
		params.put("toAcctNo", toAcctNo);
		requestSmsCode(isReSend, params, mobile, "2", captchaCode);

	}

	/**
	 * 向访客态发送手机验证码
	 * 
	 * @param mobile
	 * @param type
	 * @param isReSend
	 * @param captchaCode
	 */
	protected void sendSmsVisitor(String mobile, String type, boolean isReSend,
			String captchaCode) {

		// Goes through the no-login path, which adds the encrypted ciphertext field, with a fresh
		// empty map.
		requestSmsCodeNoLogin(isReSend, new HashMap<String, String>(), mobile,
				type, captchaCode);

	}

	/**
	 * 支付卡转出交易的短信验证码
	 * 
	 * @param fromAcctNo
	 * @param toMobile
	 * @param type
	 * @param isReSend
	 * @param captchaCode
	 */
	protected void sendSmsMpay(String fromAcctNo, String toMobile,
			String type, boolean isReSend, String captchaCode) {

		// toMobile is used twice, both as the toMobile field and as the number the code is sent
		// to.
		Map<String, String> params = new HashMap<String, String>();
		params.put("toMobile", toMobile);
		params.put("acctNo", fromAcctNo);
		requestSmsCode(isReSend, params, toMobile, type, captchaCode);

	}

	/**
	 * 立即充值短信验证码
	 * 
	 * @param mobile
	 * @param cardNo
	 * @param money
	 * @param phone
	 * @param isReSend
	 * @param captchaCode
	 */
	protected void sendReChargeMsgVerify(String mobile, String cardNo,
			String money, String phone, boolean isReSend, String captchaCode) {

		// The code goes to mobile, while the phone being recharged is sent separately as toMobile.
		// The type is "4".
		Map<String, String> params = new HashMap<String, String>();
		params.put("toMobile", phone);
		params.put("fromAcctNo", cardNo);
		params.put("transAmt", money);
		requestSmsCode(isReSend, params, mobile, "4", captchaCode);

	}

	/**
	 * 贷款短信验证码
	 * 
	 * @param mobile
	 * @param money
	 * @param programId
	 * @param programName
	 * @param type
	 * @param isReSend
	 * @param captchaCode
	 */
	protected void sendLoanMsgVerify(String mobile, String money,
			String programId, String programName, String type,
			boolean isReSend, String captchaCode) {

		// The type comes from the caller, and the loan fields are added before the shared SMS
		// fields.
		Map<String, String> params = new HashMap<String, String>();
		params.put("transAmt", money);
		params.put("saleProgram", programId);
		params.put("prdName", programName);
		requestSmsCode(isReSend, params, mobile, type, captchaCode);

	}

	/**
	 * 添加账户的短信验证码
	 * 
	 * @param mobile
	 * @param cardNo
	 * @param isReSend
	 * @param captchaCode
	 */
	protected void sendAddAccMsgVerify(String mobile, String cardNo,
			boolean isReSend, String captchaCode) {

		// Type "5" with only the account number added.
		Map<String, String> params = new HashMap<String, String>();

		params.put("acctNo", cardNo);

		requestSmsCode(isReSend, params, mobile, "5", captchaCode);

	}

	/**
	 * 添加信用卡的短信验证码
	 * 
	 * @param mobile
	 * @param cardNo
	 * @param isReSend
	 * @param captchaCode
	 */
	protected void sendAddCrcdMsgVerify(String mobile, String cardNo,
			boolean isReSend, String captchaCode) {

		// Type "8", with the card sent under "cardNo" rather than "acctNo".
		Map<String, String> params = new HashMap<String, String>();

		params.put("cardNo", cardNo);

		requestSmsCode(isReSend, params, mobile, "8", captchaCode);

	}

	/**
	 * 贷款短信验证码
	 * 
	 * @param mobile
	 * @param isReSend
	 * @param type
	 * @param captchaCode
	 */
	protected void sendLoanSms(String mobile, boolean isReSend, String type,
			String captchaCode) {

		// No extra fields: a fresh map with only the caller's type.
		requestSmsCode(isReSend, new HashMap<String, String>(), mobile, type,
				captchaCode);

	}

	/**
	 * 扫码交易/支付的短信验证码
	 * 
	 * @param mobile
	 * @param cardNo
	 * @param type
	 * @param isReSend
	 * @param captchaCode
	 */
	protected void sendQRMsgVerify(String mobile, String cardNo, String type,
			boolean isReSend, String captchaCode) {

		// The account number goes under "acctNo", and the type comes from the caller.
		Map<String, String> params = new HashMap<String, String>();
		params.put("acctNo", cardNo);

		requestSmsCode(isReSend, params, mobile, type, captchaCode);

	}

	/**
	 * 交通违法缴款短信验证码
	 * 
	 * @param mobile
	 * @param cardNo
	 * @param money
	 * @param trafficNo
	 * @param isReSend
	 * @param captchaCode
	 */
	protected void sendTrafficMsgVerify(String mobile, String cardNo,
			String money, String trafficNo, boolean isReSend, String captchaCode) {

		// Type "23", with the trafficNo argument sent as "lawNo".
		Map<String, String> params = new HashMap<String, String>();
		params.put("fromAcctNo", cardNo);
		params.put("transAmt", money);
		params.put("lawNo", trafficNo);
		requestSmsCode(isReSend, params, mobile, "23", captchaCode);

	}

	/**
	 * 非卡账户公务支付短信验证码
	 * 
	 * @param mobile
	 * @param transAmt
	 * @param acctNo
	 * @param type
	 * @param isReSend
	 * @param captchaCode
	 */
	protected void sendSmsNoCard(String mobile, String transAmt, String acctNo,
			String type, boolean isReSend, String captchaCode) {

		// The caller chooses the type, and amount and account are the only extra fields.
		Map<String, String> params = new HashMap<String, String>();
		params.put("transAmt", transAmt);
		params.put("acctNo", acctNo);
		requestSmsCode(isReSend, params, mobile, type, captchaCode);

	}

	/**
	 * 公保公检法账户公务支付短信验证码
	 * 
	 * @param mobile
	 * @param cardNo
	 * @param money
	 * @param isReSend
	 * @param captchaCode
	 */
	protected void sendSmsPartyPay(String mobile, String cardNo, String money,
			boolean isReSend, String captchaCode) {

		// Type "65", with the card sent as "fromAcctNo" and the amount as "transAmt".
		Map<String, String> params = new HashMap<String, String>();
		params.put("fromAcctNo", cardNo);
		params.put("transAmt", money);
		requestSmsCode(isReSend, params, mobile, "65", captchaCode);

	}

	/**
	 * 手机银行注册的短信验证码
	 * 
	 * @param mobile
	 * @param isReSend
	 * @param captchaCode
	 */
	protected void sendSmsRegister(String mobile, boolean isReSend,
			String captchaCode) {

		// Registration uses the no-login path with the fixed type "1".
		requestSmsCodeNoLogin(isReSend, new HashMap<String, String>(), mobile,
				"1", captchaCode);

	}

	/**
	 * 信用卡挂失对应的短信验证码
	 * 
	 * @param cardNo
	 * @param mobile
	 * @param isReSend
	 * @param captchaCode
	 */
	protected void sendSmsReportLose(String cardNo, String mobile,
			boolean isReSend, String captchaCode) {

		// Type "0", with only the card number added.
		Map<String, String> params = new HashMap<String, String>();

		params.put("cardNo", cardNo);
		requestSmsCode(isReSend, params, mobile, "0", captchaCode);

	}

	/**
	 * 信用卡还款对应的短信验证码
	 * 
	 * @param mobile
	 * @param acctNo
	 * @param cardNo
	 * @param money
	 * @param isReSend
	 * @param captchaCode
	 */
	protected void sendSmsRepayTransfer(String mobile, String acctNo,
			String cardNo, String money, boolean isReSend, String captchaCode) {

		// Type "9", carrying the paying account, the card and the amount.
		Map<String, String> params = new HashMap<String, String>();
		params.put("acctNo", acctNo);
		params.put("cardNo", cardNo);
		params.put("transAmt", money);
		requestSmsCode(isReSend, params, mobile, "9", captchaCode);

	}

	/**
	 * 向绑定设备发送验证码
	 * 
	 * @param mobile
	 * @param loginName
	 * @param isReSend
	 * @param captchaCode
	 */
	protected void sendDeviceVerify(String mobile, String loginName,
			boolean isReSend, String captchaCode) {

		// Type "42", with the login name as the only extra field.
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginName", loginName);
		requestSmsCode(isReSend, params, mobile, "42", captchaCode);

	}

	/**
	 * 向短信码发送验证码
	 * 
	 * @param mobile
	 * @param type
	 * @param isReSend
	 * @param captchaCode
	 */
	protected void sendMsgVerify(String mobile, String type,
			boolean isReSend, String captchaCode) {
		// Same as sendLoanSms, but with the parameter order mobile, type, isReSend.
		requestSmsCode(isReSend, new HashMap<String, String>(), mobile, type,
				captchaCode);
	}

	/**
	 * 向短信码发送验证码
	 * 
	 * @param mobile
	 * @param cardNo
	 * @param transAmt
	 * @param toAcctNo
	 * @param isReSend
	 * @param captchaCode
	 */
	protected void sendShakeMsgVerify(String mobile, String cardNo,
			String transAmt, String toAcctNo, boolean isReSend, String captchaCode) {

		// Type "3", with the same from, amount and to fields as a transfer.
		Map<String, String> params = new HashMap<String, String>();
		params.put("fromAcctNo", cardNo);
		params.put("transAmt", transAmt);
		params.put("toAcctNo", toAcctNo);
		requestSmsCode(isReSend, params, mobile, "3", captchaCode);
	}

	/**
	 * 请求校验验证码
	 * 
	 * @param btnVerifyCode
	 */
	public void requestVerifyCode(Button btnVerifyCode) {

		// The button is kept in a field so that doSucess, doFailure and httpCallBackPreFilter can
		// later draw the captcha image or the retry text on it.
		this.btnVerifyCode = btnVerifyCode;

		btnVerifyCode.setText(getString(R.string.reg_lodding_now));
		btnVerifyCode.setBackgroundDrawable(null);
		Map<String, String> params = new HashMap<String, String>();
		// An empty map is sent. The reply's ciphertext and image are handled in the
		// ApiConfig.verifyCodeKey branch of doSucess.
		HttpManager.requestMBSServer(params, ApiConfig.verifyCodeKey, this);
	}

}
