/*
 * Hosts a left sliding menu fragment and a stack of content fragments that share the right-hand
 * container. The list mFragments mirrors that stack: its last element is the only one shown and
 * the rest are hidden, and each add, remove or clean method keeps that list and the
 * FragmentManager in step. Back handling, logout and app exit go through this stack, the sliding
 * pane and session singletons. Liveness detection shuffles an action order, starts
 * EngineLiveDetect, and reports the outcome to the IDetectResult stored by doDetect when
 * onActivityResult runs. onCreate must run first, because it creates the views, the input manager
 * and the list that every other method uses.
 */
package com.tellanix.m.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellanix.m.R;
import com.tellanix.m.constant.DictionaryData;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BaseFragment;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.LeftSlidingPaneFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailQueryFragment;
import com.tellanix.mbank.biz.home.HomePageFragment;
import com.tellanix.m.biz.home2.HomeFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.SafeCenterDataHolder;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.CookieCenter;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.AntiHijackingUtil;
import com.tellanix.m.utils.DensityUtil;
import com.tellanix.m.utils.FileUtils;
import com.tellanix.m.widget.CustomSlidingPaneLayout;
import com.tellanix.m.widget.keyboard.MbsKeyboardV2;
import com.ixlevia.landevio.modulelivedetect.EngineLiveDetect;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

public class BaseActivity extends FragmentActivity {

	/**
	 * 判断成功的回调接口
	 */
	public interface IDetectResult{
		/**
		 * Receives one DetectRet per finished liveness run; onActivityResult delivers it only
		 * while a callback is stored.
		 */
		void detectResult(DetectRet result);
	}

	/**
	 * 判断返回状态
	 */
	public enum DetectRet{
		SUCCESS,		//成功
		FAILURE,		//失败
		CANCELED,		//取消
	}

	static final int REQUEST_CODE_IDCARD_MAIN = 99;				// 人脸抓拍
	private static final int PERMISSION_REQUEST_CAMERA = 0;
	/**
	 * Appears only in the log text of a successful face capture.
	 */
	private static final String PATH_SAVE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mp/faraccount/face_quality_ok.jpg";
	/**
	 * These three paths are read only by deleteLiveDetectImg.
	 */
	public String FACE_FROM_LIVE_DETECT_0 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mp/faraccount/face_from_live_detect_0.jpg";
	public String FACE_FROM_LIVE_DETECT_1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mp/faraccount/face_from_live_detect_1.jpg";
	public String FACE_FROM_LIVE_DETECT_2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mp/faraccount/face_from_live_detect_2.jpg";
	/**
	 * Time of the last "press again to exit" toast. It starts at 0, so the first back press always
	 * shows the toast.
	 */
	private long exitTime = 0;
	/**
	 * Set by doDetect and kept afterwards, so later results still reach the last callback.
	 */
	private IDetectResult iDetectResult;				// 返回接口
	/**
	 * sliding
	 */
	private FrameLayout fl_left_fragment, fl_right_fragment;

	protected CustomSlidingPaneLayout slidingPaneLayout;




	private InputMethodManager imm;
	/**
	 * Fragment 栈的
	 */
	private ArrayList<BaseFragment> mFragments;
	/**
	 * Fragment 的事务
	 */
	protected FragmentTransaction mFragmentTransaction;
	protected FragmentManager mFragmentManager;

	/**
	 * 左侧的Fragment
	 */
	protected LeftSlidingPaneFragment leftFragment;

	/**
	 * 清楚cookie
	 */
	private void clearCache() {
		// Clears the WebView cookies, then has FileUtils delete databases for this activity.
		CookieSyncManager.createInstance(BaseApplication.context);
		CookieManager.getInstance().removeAllCookie();
		FileUtils.deleteDatabase(this);
	}

	/**
	 * Returns the numbers 0..range-1 in a random order, made by swapping each position with a
	 * randomly chosen one. For range 4, one possible result is {2,0,3,1}. Every value appears
	 * exactly once.
	 */
	private int[] createIntArrays(int range) {
		int[] iArray = new int[range];
		Random random = new Random();
		for (int i = 0; i < range; i++) {
			iArray[i] = i;
		}
		for (int i = 0; i < range; i++) {
			swap(iArray, random.nextInt(range), i);
		}
		return iArray;
	}

	private void swap(int[] iArray, int index1, int index2) {
		int temp = iArray[index2];
		iArray[index2] = iArray[index1];
		iArray[index1] = temp;
	}

	/**
	 * 退出程序，并清楚cookie
	 */
	private void exit() {
		// Clears cookies and releases shared dialogs before the process is killed.
		clearCache();
		CookieCenter.getInstance().setCookie(null);

		DialogManager.getInstance().release();

		android.os.Process.killProcess(android.os.Process.myPid());

		finish();
		System.exit(0);
	}

	private void findViewById() {
		// sliding pan
		slidingPaneLayout = (CustomSlidingPaneLayout) findViewById(R.id.slidingpanellayout);
		fl_left_fragment = (FrameLayout) findViewById(R.id.fl_left_fragment);
		fl_right_fragment = (FrameLayout) findViewById(R.id.fl_right_fragment);
	}


	/**
	 * 加载退出视图
	 */
	private View initExitView() {
		// Keeps the layout's default message. Confirm logs out and stays in the app, whereas
		// exitApp ends the process.
		View view = LayoutInflater.from(this).inflate(
				R.layout.exit_app_dialog_view, null);
		Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogManager.getInstance().dismiss();
				if (v.getId() == R.id.btn_confirm) {
					requestExit();
					// loginOutSuccess runs 800 ms later through loginOutHandler, after the exit
					// request has been sent.
					loginOutHandler.sendEmptyMessageDelayed(0, 800);
				}
			}
		};
		btn_confirm.setOnClickListener(onClickListener);
		btn_cancle.setOnClickListener(onClickListener);
		return view;
	}

	/**
	 * Each message it receives, whatever its content, runs the full logout reset.
	 */
	private Handler loginOutHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			loginOutSuccess();
			return true;
		}
	});

	/**
	 * 是否是支持6.0
	 */
	private static boolean isMarshmallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}


	private void removeFragment(Fragment mFragment) {
		mFragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		mFragmentTransaction.remove(mFragment).commitAllowingStateLoss();
	}

	/**
	 * 加入一个新的fragment 到栈中
	 *
	 * @param mTargetFragment
	 *            加载的fragment
	 */
	public void addFragment(final BaseFragment mTargetFragment) {
		mFragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		mFragmentTransaction
				.add(R.id.fl_right_fragment, mTargetFragment, mTargetFragment
						.getClass().toString());

		// The fragment below the new one is hidden and gets onHide. It must be a BizFragment, or
		// the cast throws ClassCastException.
		int currFragment = mFragments.size();
		if (currFragment > 0) {
			BizFragment preF = (BizFragment) mFragments.get(currFragment - 1);
			mFragmentTransaction.hide(preF);
			preF.onHide();
		}
		// The tag is getClass().toString(), which is the string removePointFragment must pass to
		// find this fragment again.
		mFragments.add(mTargetFragment);
		mFragmentTransaction.show(mTargetFragment);
		// The keyboard is closed before commit so it does not stay over the new screen.
		closekeyboard();

		mFragmentTransaction.commitAllowingStateLoss();
	}

	public void addFragmentForResult(BaseFragment mTargetFragment,
									 int requestCode) {
		mFragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// The caller is read before addFragment pushes the target, so it is the current top, or
		// null on an empty stack.
		BaseFragment callerFragment = getCurrentFragment();
		mTargetFragment.setTargetFragment(callerFragment, requestCode);
		LogUtils.info("frament","addFragmentForResult targetFragment====="+callerFragment);
		addFragment(mTargetFragment);
	}

	/**
	 * 监听backpress，由左侧菜单 和 内体部分去处理
	 */
	public void backPress() {
		// With more than one fragment, back goes to the top fragment's removeSelf. The exit logic
		// below runs only for the last fragment.
		if (mFragments.size() > 1) {
			getCurrentFragment().removeSelf();
			return;
		}
		if (BaseApplication.isLogin) {
			exitApp();
		} else {
			if (slidingPaneLayout.isOpen()) {
				showContent();
			} else {
				// Double-press exit: press at t shows the toast and stores t. A press at t+1500
				// exits, but one at t+2500 shows the toast again.
				if (System.currentTimeMillis() - exitTime > 2000) {
					Toast.makeText(getApplication(), getString(R.string.app_exit_toast), Toast.LENGTH_LONG).show();
					exitTime = System.currentTimeMillis();
				} else {
					exit();
				}
			}
		}
	}

	/**
	 * 清除所有保存缓存fragment
	 */
	public void cleanFragments() {
		LogUtils.info("fragment","cleanFragments=="+mFragments.size());
		// Each fragment is removed from the FragmentManager, then the list and the container's
		// views are cleared.
		for (BaseFragment fragment : mFragments) {
			// Each removal commits in its own transaction.
			removeFragment(fragment);
		}
		mFragments.clear();
		fl_right_fragment.removeAllViews();
	}

	/**
	 * 只保留首页fragment
	 */
	public void cleanFragmentsExceptHome() {
		if (mFragments != null) {
			for (int i = 0, length = mFragments.size(); i < length; i++) {
				BaseFragment mFragment = mFragments.get(i);
				// Home fragments are shown and get onShow, and all others are removed. Example:
				// [Home, A, B] becomes [Home]. A is removed at i=1, so B moves to index 1 and is
				// checked next.
				if (mFragment instanceof HomeFragment || mFragment instanceof HomePageFragment) {
					mFragmentTransaction = getSupportFragmentManager()
							.beginTransaction();
					mFragmentTransaction.show(mFragment).commitAllowingStateLoss();
					mFragment.onShow();
				} else {
					removeFragment(mFragment);
					mFragments.remove(i);
					// the list shrank, so stay on the same index
					i--;
					length--;
				}
			}
		}
	}

	/**
	 * 关闭键盘
	 */
	public void closekeyboard() {
		// Does nothing when no view has focus, since the window token comes from the focused view.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					0);
		}
	}

	public void deleteLiveDetectImg() {
		File file1 = new File(FACE_FROM_LIVE_DETECT_0);
		File file2 = new File(FACE_FROM_LIVE_DETECT_1);
		File file3 = new File(FACE_FROM_LIVE_DETECT_2);
		// File.delete returns false for a missing file, and the results are ignored, so absent
		// images are no error.
		file1.delete();
		file2.delete();
		file3.delete();
	}

	/**
	 * 开始检测
	 * @param iDetectResult
	 * @param action		检测动作
	 * @param guideMsg		引导文字
	 */
	public void doDetect(IDetectResult iDetectResult,int action,String guideMsg){
		// The callback is stored before detection starts, so onActivityResult can find it.
		this.iDetectResult = iDetectResult;
		startLiveness(action,guideMsg);
	}

	public void exitApp() {
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.exit_app_dialog_view, null);
		TextView tv_message = (TextView) dialogView
				.findViewById(R.id.tv_message);
		// Same layout as initExitView, but with the confirm_exit2 text. Confirm ends the process,
		// while cancel only dismisses.
		tv_message.setText(R.string.confirm_exit2);
		Button btn_confirm = (Button) dialogView.findViewById(R.id.btn_confirm);
		Button btn_cancle = (Button) dialogView.findViewById(R.id.btn_cancle);
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogManager.getInstance().dismiss();
				if (v.getId() == R.id.btn_confirm) {
					requestExit();
					exit();
				}
			}
		};
		btn_confirm.setOnClickListener(onClickListener);
		btn_cancle.setOnClickListener(onClickListener);
		DialogManager.getInstance().showView(this, dialogView);
	}

	public BaseFragment getCurrentFragment() {
		if (mFragments != null) {
			int currFragment = mFragments.size();
			if (currFragment > 0) {
				// The last list element is the visible top. Returns null before onCreate or when
				// the stack is empty.
				return mFragments.get(currFragment - 1);
			}
		}
		return null;
	}

	public int getHelpCode() {
		// Throws NullPointerException on an empty stack and ClassCastException if the top is not a
		// BizFragment.
		return ((BizFragment) getCurrentFragment()).getHelpId();
	}

	public CustomSlidingPaneLayout getSlidingPaneLayout() {
		return slidingPaneLayout;
	}

	/**
	 * 初始化帮助界面
	 */
	public void initHelpView() {

	}

	public void loginOut() {
		DialogManager.getInstance().showView(this, initExitView());
	}

	public void loginOutSuccess() {
		// Resets cookies, dictionary flags and the session singletons before the fragments are
		// cleared.
		clearCache();
		DictionaryData.flags.clear();
		SellingBankInfo.getInstance().reset();
		SafeCenterDataHolder.getInstance().clearInstance();
		BaseApplication.isLogin = false;
		AccDetailQueryFragment.showGuide = false;
		cleanFragments();
		ProgressDialogHelper.getInstance().dismiss();
		CookieCenter.getInstance().setCookie(null);
		// cleanFragments has emptied the list, so the new HomeFragment becomes the only entry and
		// nothing is hidden.
		startNewHome();
		showContent();
		leftFragment.showNotLoggedIn();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String strResult = null;
		if(requestCode == EngineLiveDetect.START_DETECT_REQUEST_CODE){
			switch (resultCode) {
				case RESULT_OK:
					if(data != null){
						// This request code is the liveness result. 0 means live. Any other value,
						// including the -1 default for a missing extra, reports FAILURE. Null data
						// reports nothing.
						int ret = data.getIntExtra("resultLiveDetect", -1);
						if(ret == 0){
							strResult = "检测到活体";
							LogUtils.info("ABC", strResult);
							if (iDetectResult != null) {
								iDetectResult.detectResult(DetectRet.SUCCESS);
							}
						}else{
							strResult = "检测到非活体";
							LogUtils.info("ABC", strResult);
							if (iDetectResult != null) {
								iDetectResult.detectResult(DetectRet.FAILURE);
							}
						}
					}
					break;
				case RESULT_CANCELED:
					strResult = "检测失败";
					LogUtils.info("ABC", strResult);
					if (iDetectResult != null) {
						iDetectResult.detectResult(DetectRet.CANCELED);
					}
				// Reached also by fall-through from RESULT_CANCELED, and it only breaks.
				default:
					break;
			}
		}else if(requestCode == REQUEST_CODE_IDCARD_MAIN){
			switch (resultCode) {
				case RESULT_OK:
					if (data != null) {
						int resultFaceDetect = data.getIntExtra("resultFaceDetect", -1);
						if( resultFaceDetect == 0){
							strResult = "人脸抓拍成功" + "\n"
									+ "图片路径为:" + PATH_SAVE;
							LogUtils.info("ABC", strResult);
							if (iDetectResult != null) {

							}
						}else{
							return;
						}
					} else {
						return;
					}
					break;
				case RESULT_CANCELED:
					strResult = "人脸抓拍失败";
					LogUtils.info("ABC", strResult);
					if (iDetectResult != null) {

					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// super is never called, so the system back key never finishes this activity directly.
		// With no fragment, nothing happens.
		if (getCurrentFragment() != null) {
			getCurrentFragment().onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_basemain);
		findViewById();
		// imm must exist before addFragment below, because addFragment calls closekeyboard.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mFragmentManager = getSupportFragmentManager();
		mFragmentTransaction = mFragmentManager.beginTransaction();
		mFragments = new ArrayList<BaseFragment>();
		leftFragment = new LeftSlidingPaneFragment();
		HomeFragment mTargetFragment = new HomeFragment();
		mFragmentTransaction.add(R.id.fl_left_fragment, leftFragment);
		// The left menu commits in its own transaction. addFragment then starts a new one for the
		// home screen.
		mFragmentTransaction.commitAllowingStateLoss();
		addFragment(mTargetFragment);

		slidingPaneLayout.setSliderFadeColor(getResources().getColor(
				R.color.transparent_80));
		slidingPaneLayout.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {

			@Override
			public void onPanelSlide(View panel, float slideOffset) {
			}

			@Override
			public void onPanelOpened(View panel) {
				// Opening the menu hides both the system keyboard and MbsKeyboardV2, and enables
				// the menu. Closing disables it again.
				closekeyboard();
				MbsKeyboardV2.hideKeyboard();
				leftFragment.setMenuEnabled(true);

			}

			@Override
			public void onPanelClosed(View panel) {
				leftFragment.setMenuEnabled(false);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		if (requestCode == PERMISSION_REQUEST_CAMERA) {
			// An empty grantResults array counts as denied. On grant, action code 4 takes
			// startLiveness's four-action branch.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Camera permission has been granted, start liveness detection.
				startLiveness(4,"");
			} else {
				// Permission request was denied.
				Toast.makeText(
						this,
						"Camera \u6743\u9650\u88ab\u62d2\u7edd, "
								+ "\u4e0d\u80fd\u542f\u52a8\u6d3b\u4f53\u68c0\u6d4b.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Marks every saved state with "system_kill" = true.
		outState.putBoolean("system_kill", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AntiHijackingUtil.checkActivity(BaseActivity.this);
	}

	/**
	 * 开启活体检测
	 * @param ActionCode  	动作数量，2 为两个动作，否则为四个动作
	 * @param ActionTip		引导文字
	 */
	private void startLiveness(int ActionCode, String ActionTip) {

		EngineLiveDetect.init(this);
		// Even slots receive distinct shuffled values from 0..3, and odd slots keep 1. Code 2
		// gives {r0,1,r1,1}, while any other code uses all four values, e.g. {2,1,0,1,3,1,1,1}.
		int[] randomArray = createIntArrays(4);
		int[] myArray = {0, 1, 1, 1, 2, 1, 3, 1};
		if(ActionCode == 2){
			myArray = new int[]{0, 1, 1, 1};
			myArray[0] = randomArray[0];
			myArray[2] = randomArray[1];
		}else{
			myArray[0] = randomArray[0];
			myArray[2] = randomArray[1];
			myArray[4] = randomArray[2];
			myArray[6] = randomArray[3];
		}
		EngineLiveDetect.setActionSequeue(myArray);
		EngineLiveDetect.startLiveDetect(this, 60, ActionTip);
	}



	/**
	 * 刷新头像
	 */
	public void refreshHead(Bitmap bitmap) {
		leftFragment.setAvatar(bitmap);
	}

	/**
	 * 刷新头像和名称
	 */
	public void refreshLoginInfo(Bitmap bitmap, String string) {
		leftFragment.setAvatarAndObligate(bitmap, string);
	}

	/**
	 * 刷新名字
	 */
	public void refreshObligateStr(String string) {
		leftFragment.setObligateText(string);
	}

	/**
	 * 移除当前的一个fragment，回到加载的上一个fragment
	 */
	public boolean removeCurrentFragment() {
		int currFragment = mFragments.size();
		if (currFragment > 0) {
			Fragment removeF = mFragments.get(currFragment - 1);
			// The top is taken off the list before the new top is shown. The old fragment is then
			// removed in a separate transaction after the keyboard closes.
			mFragments.remove(currFragment - 1);
			mFragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			currFragment = mFragments.size();
			if (currFragment > 0) {
				mFragmentTransaction.show(mFragments.get(currFragment - 1))
						.commitAllowingStateLoss();
				mFragments.get(currFragment - 1).onShow();
			}
			closekeyboard();
			removeFragment(removeF);
		}
		// Returns true even when the stack was already empty.
		return true;
	}

	/**
	 * 移除指定的fragment
	 */
	public boolean removePointFragment(String tag) {
		// The tag must match addFragment's getClass().toString(). Returns false for an untracked
		// fragment, and the last remaining fragment is never removed.
		Fragment removeFragment = mFragmentManager.findFragmentByTag(tag);
		int currFragment = mFragments.size();
		if (!mFragments.contains(removeFragment) || currFragment <= 1) {
			return false;
		}
		// Read before the removal, because getCurrentFragment returns the new top afterwards.
		// Removing a fragment that was not on top shows nothing.
		boolean wasTop = removeFragment == getCurrentFragment();
		removeFragment(removeFragment);
		mFragments.remove(removeFragment);
		if (wasTop) {
			mFragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			mFragmentTransaction.show(getCurrentFragment())
					.commitAllowingStateLoss();
			getCurrentFragment().onShow();
		}
		return true;
	}

	/**
	 * 移除顶部的n个fragment
	 */
	public boolean removeTopFragment(int n) {
		// Removes up to n fragments from the top. With 3 on the stack, n=2 shows the first one,
		// while n=4 removes all three and then returns false. Removals already done stay done. An
		// n of 0 or less changes nothing and returns true.
		for (int i = 0; i < n; i++) {
			int currFragment = mFragments.size();
			if (currFragment > 0) {
				Fragment removeFragment = mFragments.get(currFragment - 1);
				removeFragment(removeFragment);
				mFragments.remove(currFragment - 1);
				if (i == n - 1 && !mFragments.isEmpty()) {
					// The last removal shows the new top when one remains. This uses commit(),
					// not commitAllowingStateLoss().
					mFragmentTransaction = getSupportFragmentManager()
							.beginTransaction();
					mFragmentTransaction
							.show(mFragments.get(mFragments.size() - 1))
							.commit();
				}
			} else {
				return false;
			}
		}
		return true;
	}

	public void requestExit() {
		// Sends "ts010201" with null params. Every callback returns false and the response is
		// otherwise ignored.
		HttpManager.requestMBSServer(null, "ts010201",
				new HttpCallBackCommon() {

					@Override
					public boolean httpCallBackPreFilter(
							MBSResponse response, String requestBankInterface,
							String... extendInfos) {

						return false;
					}

					@Override
					public boolean doSucess(MBSResponse response,
											final String requestBankInterface, String... extendInfos) {

						return false;
					}

					@Override
					public boolean doFailure(int errCode, String requestBankInterface,
											 String... extendInfos) {

						return false;
					}

					@Override
					public boolean beforeRequest(Map<String, String> params,
												 String requestBankInterface, String... extendInfos) {
						return false;
					}
				});
	}

	/**
	 * 设置默认的侧滑菜单的选项
	 */
	public void setDefaultPosition() {
		leftFragment.resetMenuSelection();
	}

	public void setLoginInfo(Map<String, Object> dicInfo) {
		leftFragment.showLoginInfo(dicInfo);
	}

	public void setSlidingMode(BaseFragment fragment) {
		int mode = fragment.getSlidingMode();
		// The params object is changed in place and set again, so the menu container lays out at
		// its new width.
		ViewGroup.LayoutParams layoutParams = fl_left_fragment.getLayoutParams();
		switch (mode) {
			// Every mode but SLIDING_MODE_NONE gives the menu 270 dp, and that one gives it zero width.
			// Other modes keep the current width but still reapply the params.
			case BaseFragment.SLIDING_MODE_LEFT_FULL:
			case BaseFragment.SLIDING_MODE_LEFT_PART:
			case BaseFragment.SLIDING_MODE_LEFT_RIGHT_FULL:
			case BaseFragment.SLIDING_MODE_LEFT_RIGHT_PART:
				layoutParams.width = DensityUtil.dip2px(BaseActivity.this, 270);
				break;
			case BaseFragment.SLIDING_MODE_NONE:
				layoutParams.width = 0;
				break;

			default:
				break;
		}
		fl_left_fragment.setLayoutParams(layoutParams);
	}

	/**
	 * 显示内容界面
	 */
	public void showContent() {
		slidingPaneLayout.closePane();
	}

	/**
	 * 切换显示左侧菜单  or 内容
	 */
	public void showMenuOrContent() {
		// Toggles the pane, so a second call undoes the first.
		if (slidingPaneLayout.isOpen()) {
			slidingPaneLayout.closePane();
		} else {
			slidingPaneLayout.openPane();
		}
	}

	/**
	 * 显示toast
	 */
	public void showToast(int msgResId, int duration) {
		showToast(getString(msgResId), duration);
	}

	/**
	 * 展示吐司
	 */
	public void showToast(String msg, int duration) {
		Toast.makeText(getApplicationContext(), msg, duration).show();
	}

	public void startHomepage() {
		HomePageFragment mHome = new HomePageFragment();
		addFragment(mHome);
	}

	/**
	 * 启动新的首页
	 */
	public void startNewHome() {
		// Pushes a new HomeFragment on top of the current stack, hiding the previous top.
		addFragment(new HomeFragment());
	}

	public ArrayList<BaseFragment> getmFragments() {
		// Returns the live list, so changes made by callers alter the back stack directly.
		return mFragments;
	}


}
