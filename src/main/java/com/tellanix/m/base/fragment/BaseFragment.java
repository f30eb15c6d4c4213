/*
 * Base fragment that routes navigation, results and sliding-menu settings through its hosting
 * BaseActivity and supplies default HTTP callback handling. The activity reference is captured in
 * onAttach. The target fragment and request code are read in onCreate, and both are used later by
 * removeSelf to deliver a result code set via setResult. The sliding mode is stored here and
 * pushed to the activity on resume, on becoming visible, or on demand through changeSlidingMode.
 * Network failures dismiss the shared progress dialog and show an error dialog.
 */
package com.tellanix.m.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;

import java.util.Map;

public class BaseFragment extends Fragment implements HttpCallBackCommon {

	private static final String TAG = "BaseFragment";
	/**
	 * Set in onAttach by casting the host, so the host must be a BaseActivity or the cast throws
	 * ClassCastException; navigation, toasts and sliding mode all go through it.
	 */
	protected BaseActivity mActivity;

	/**
	 * 右边按钮模式
	 */
	protected int RIGHT_BTN_MODE;
	/**
	 * RIGHT_BTN_MODE defaults to 0 (RIGHT_BIN_NONE), while LEFT_BTN_MODE starts at 1
	 * (LEFT_BTN_SHOWMENU).
	 */
	protected static final int RIGHT_BIN_NONE = 0;
	protected static final int RIGHT_BIN_SHOWMENU = 1;

	/**
	 * 左边按钮模式
	 */
	protected int LEFT_BTN_MODE = 1;
	protected static final int LEFT_BTN_BACK = 0;
	protected static final int LEFT_BTN_SHOWMENU = 1;
	protected static final int LEFT_BTN_NONE = 2;

	/**
	 * Starts at 0, which equals SLIDING_MODE_LEFT_FULL, until a subclass sets it.
	 */
	private int mSlidingMode;
	/**
	 * mResultCode starts at 0, equal to RESULT_CANCLE, so a fragment removed without calling
	 * setResult reports 0.
	 */
	protected static final int RESULT_OK = 1;
	protected static final int RESULT_CANCLE = 0;
	/**
	 * 上一个Fragment
	 */
	protected BaseFragment mBaseFragment;
	protected int mRequestCode;
	protected int mResultCode;
	
	public static final int SLIDING_MODE_LEFT_FULL = 0;
	public static final int SLIDING_MODE_LEFT_PART = 1;
	public static final int SLIDING_MODE_NONE = 2;
	public static final int SLIDING_MODE_LEFT_RIGHT_FULL = 3;
	public static final int SLIDING_MODE_LEFT_RIGHT_PART = 4;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = (BaseActivity) activity;
		LogUtils.debug(TAG, getClass().toString() + "----Fragment  onAttach-----");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the target to be a BaseFragment; the request code is read only when a
		// target exists and otherwise stays 0.
		mBaseFragment = (BaseFragment) getTargetFragment();
		if (mBaseFragment != null) {
			mRequestCode = getTargetRequestCode();
		}
		LogUtils.debug(TAG, getClass().toString() + "----Fragment  onCreate-----");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.debug(TAG, getClass().toString() + "----Fragment  onCreateView-----");
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.debug(TAG, getClass().toString() + "----Fragment  onStart-----");
	}

	@Override
	public void onResume() {
		super.onResume();
		// On every resume the fragment hands itself to the activity, so the activity's sliding
		// setting follows whichever fragment is in front.
		mActivity.setSlidingMode(this);
		LogUtils.debug(TAG, getClass().toString() + "----Fragment  onResume-----");
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.debug(TAG, getClass().toString() + "----Fragment  onDestroy-----");
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Only becoming visible updates the activity; hiding leaves the current setting alone.
		if (!hidden) {
			mActivity.setSlidingMode(this);
		}
		super.onHiddenChanged(hidden);
		LogUtils.debug(TAG, getClass().toString() + "----Fragment  onHiddenChanged-----the hidden=" + hidden);
	}

	/**
	 * 设置滑动模式
	 * @param mSlidingMode
	 */
	public void setSlidingMode(int mSlidingMode) {
		// Only stores the value; the activity learns of it at the next onResume,
		// onHiddenChanged(false) or changeSlidingMode.
		this.mSlidingMode = mSlidingMode;
	}
	
	public int getSlidingMode() {
		return mSlidingMode;
	}

	/**
	 * 根据参数<code>mSlidingMode</code>改变滑动开关
	 * @param mSlidingMode
	 */
	public void changeSlidingMode(int mSlidingMode) {
		this.mSlidingMode = mSlidingMode;
		// Unlike setSlidingMode, this applies the new mode to the activity at once.
		mActivity.setSlidingMode(this);
	}
	
	/*************************************************** Common Life Method ****************************************************/
	public boolean loginError(MBSResponse respEntity, String requestBankInterface) {
		return HttpManager.loginError(mActivity, respEntity, requestBankInterface);
	}

	public boolean otherError(MBSResponse response, String requestBankInterface) {
		return HttpManager.otherError(mActivity, response,  requestBankInterface);
	}
	
	@Override
	public boolean beforeRequest(Map<String, String> params, String requestBankInterface,String... extendInfos) {
		// Default hooks return false; subclasses override them to act on a request or a successful
		// response.
		return false;
	}

	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface,String... extendInfos) {
		// otherError is consulted only when loginError returns true, and its result becomes the
		// filter's result; otherwise the filter returns false.
		if (loginError(response, requestBankInterface)) {
			return otherError(response, requestBankInterface);
		}
		return false;
	}
	
	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,String... extendInfos) {
		return false;
	}

	@Override
	public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
		//隐藏加载框
		ProgressDialogHelper.getInstance().dismiss();
		//调用接口错误、无网络、HTTP SERVER error
		Activity activity = getActivity();
		// The dialog is dismissed before this check, so it closes even when the fragment is
		// detached and getActivity returns null; in that case no error dialog appears.
		if (activity != null) {
			// An errCode of 500, for example, becomes the string "500".
			String errorCode = errCode + "";
			// A REQUEST_FAIL status is shown with an empty error code, so the dialog shows no code.
			if (HttpManager.REQUEST_FAIL == errCode) {
				errorCode = "";
			}
			DialogManager.getInstance().showErrorDialog(activity, activity.getString(R.string.net_error_title),
					activity.getString(R.string.net_error_message), errorCode, null);
		}
		return false;
	}

	/*************************************************** Common Life Method ****************************************************/

	/*************************************************** Override Method ****************************************************/

	public void onShow() {
		LogUtils.debug(TAG, getClass().toString() + "==onShow.........");
	}

	public void onHide() {
		LogUtils.debug(TAG, getClass().toString() + "==onHide.........");
	}

	public void onBackPressed() {
		mActivity.backPress();
	}

	protected void showToast(int resid) {
		showToast(getString(resid));
	}

	private Toast toast;
	protected void showToast(String message) {
		// A single Toast is reused, so a new message replaces the text of the one on screen
		// instead of queueing another.
		if (toast == null) {
			toast = Toast.makeText(mActivity, message,Toast.LENGTH_LONG);
		}else{
			toast.setText(message);
		}
		toast.show();
	}

	//fragmet 返回功能方式
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		LogUtils.debug(TAG, getClass().toString() + "----Fragment  onFragmentResult-----requestCode=="+requestCode+", resultCode=="+resultCode+", data=="+data);
	}

	/**
	 * Fragment添加并等待返回值的时候  
	 * 
	 * @param fragment
	 * @param requestCode
	 */
	public void addFragmentForResult(BaseFragment fragment, int requestCode) {
		mActivity.addFragmentForResult(fragment, requestCode);
	}
	
	/**
	 * Fragment添加
	 * 
	 * @param fragment
	 */
	public void addFragment(BaseFragment fragment) {
		mActivity.addFragment(fragment);
	}

	/**
	 * 移除自己
	 */
    public void removeSelf() {
    	// The current fragment is removed first, then the target receives mRequestCode and
    	// mResultCode with null data.
    	mActivity.removeCurrentFragment();
    	if (mBaseFragment != null) {
    		mBaseFragment.onFragmentResult(mRequestCode, mResultCode, null);
		}
	}

	/**
	 * 移除自己并带回参数
	 * 
	 * @param ariable_Value
	 */
	public void removeSelfWithResultData(Object ariable_Value) {
		mActivity.removeCurrentFragment();
		if (mBaseFragment != null) {
			// Same order as removeSelf, but the given object is passed to the target as result
			// data.
			mBaseFragment.onFragmentResult(mRequestCode, mResultCode, ariable_Value);
		}
	}

	public void cleanFragments() {
		mActivity.cleanFragments();
	}

	/**
	 * 设置返回给上一个Fragment的结果码
	 */
	public void setResult(int result) {
		// Must be called before removeSelf or removeSelfWithResultData for the code to reach the
		// target fragment.
		this.mResultCode = result;
	}
	
	
	public BaseActivity getmActivity() {
		return mActivity;
	}

	public void setmActivity(BaseActivity mActivity) {
		this.mActivity = mActivity;
	}
	
}
