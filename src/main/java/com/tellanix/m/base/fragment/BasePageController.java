/*
 * Runs the checks before a transfer is submitted: a repeat-transfer query, an optional face
 * detection and a server face verification. The class also supplies the shared HTTP callback
 * handling for pages. requestTranRepeat sends the query. The caller's callback receives the reply
 * and passes it to tranRepeatCallback, which stores the continuation listener and source page, may
 * warn about a matching earlier transfer, then starts detection or runs the listener directly.
 * Detection outcomes reach detectResult, and a success sends a ts000401 verification whose reply
 * doSucess handles. Verification failures use up faceMaxCount before manual verification is
 * offered, and all these steps share the stored listener, page, count and clean-up hook.
 */
package com.tellanix.m.base.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tellanix.m.R;
import com.tellanix.m.biz.crcd.repay.CrcdReplayEntryFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.resetpsw.ResetPasswordController;
import com.tellanix.m.biz.shake.ShakePaySubmitFragment;
import com.tellanix.m.biz.tran.TranSubmitFragment;
import com.tellanix.m.biz.trans.TranConfirmFragment;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.TokenConfirm;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.NumberUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both the detection result hook and the HTTP callback, so one instance serves as the
 * callback for its own verification and token requests and as the target of face detection.
 */
public class BasePageController implements BaseActivity.IDetectResult, HttpCallBackCommon {

	public static final String KEY_METHOD = "KEY_METHOD";

	public static final String KEY_DATA = "KEY_DATA";
	
	/**
	 * 转账重复查询接口 
	 */
	public static final String REQ_TRAN_REPEAT = "ts031801";
	
	/**
	 * 重复提交返回字段，转账时间
	 */
	public static final String RESP_TRAN_TRANTIME = "tranTime";
	
	/**
	 * 重复提交返回字段，是否存在相同交易记录
	 */
	public static final String RESP_TRAN_HASSAMERECORD = "hasSameRecord";
	
	
	/**
	 * 重复提交交易类型，0不存在相同交易记录
	 */
	public static final String RESP_TRAN_SAME_NO = "0";
	
	/**
	 * 重复提交交易类型
	 */
	public static final String RESP_TRAN_SAME_YES = "1";
	
	/**
	 * 重复提交交易类型
	 */
	public static final String RESP_TRAN_SAME_ERROR = "2";
	
	/**
	 * Reply field of the repeat-transfer query that decides whether face detection runs; it is
	 * compared with RESP_FACESWITCH_OPEN.
	 */
	public static final String RESP_TRAN_FACESWITCH = "faceSwitch";
	
	/**
	 * Reply field giving the verification retry limit; when present it replaces faceMaxCount in
	 * doDetectFacePrev.
	 */
	public static final String RESP_TRAN_FACEMAXCOUNT = "faceMaxCount";
	
	public static final String RESP_FACESWITCH_OPEN="1";
	
	public static final String RESP_FACESWITCH_CLOSE="0";
	
	protected BaseActivity activity;

	/**
	 * Remaining verification retries, starting at 3. With 3, the first three failed ts000401
	 * replies each show a retry dialog and lower it to 2, 1 and then 0; the fourth failure shows
	 * the manual-verification prompt instead.
	 */
	private int faceMaxCount = 3;
	
	/**
	 * Continuation set by tranRepeatCallback; it is run with a null view when face detection is
	 * off or verification succeeds, so it must not use its view argument.
	 */
	private View.OnClickListener onClickListener;
	
	/**
	 * Set by tranRepeatCallback and read only by showFaceErrorFragment to choose the
	 * manual-verification origin.
	 */
	private BizFragment fromBizFragment;
	
	private int fromTranType;
	
	/**
	 * Clean-up hook given to requestTranRepeat, and possibly null; it is called when a ts000401
	 * reply fails or a retry dialog is cancelled.
	 */
	private ICleanSmsAndPsw iCleanSmsAndPsw;
	
	/**
	 * The page implements this to clear its input fields after a failed or cancelled verification.
	 */
	public interface ICleanSmsAndPsw{
		public void cleanEditText();
	}
	
	public BasePageController(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Keeps only the fragment's activity, so fromBizFragment stays null until tranRepeatCallback
	 * sets it.
	 */
	public BasePageController(BizFragment bizFragment) {
		this.activity = bizFragment.getmActivity();
	}

	/**
	 * Adds an OptionsListFragment for result with requestCode; the preselected id travels in its
	 * arguments under "BKEY_CHECKED".
	 */
	public static void addListFragment(BaseFragment baseFragment, String title, List<String> listOptions,
									   int checkedId, int requestCode) {
		OptionsListFragment fragment = new OptionsListFragment();
		fragment.setTitleHead(title);
		fragment.setListOptions(listOptions);
		Bundle bundle = new Bundle();
		bundle.putInt("BKEY_CHECKED", checkedId);
		fragment.setArguments(bundle);
		baseFragment.addFragmentForResult(fragment, requestCode);
	}
	
	/**
	 * 人脸识别结果回调
	 */
	@Override
	public void detectResult(BaseActivity.DetectRet result) {
		// SUCCESS sends the server verification with this controller as callback, so the reply
		// reaches doSucess; FAILURE shows the retry dialog without using a retry; other results do
		// nothing.
		switch (result) {
		case SUCCESS:
			requestFaceVerify(this);
			break;
		case FAILURE:
			detectFail();
			break;
		default:
			break;
		}
	}

	/**
	 * http通讯前过滤
	 */
	@Override
	public boolean beforeRequest(Map<String, String> params, String requestBankInterface, String... extendInfos) {
		// Returns false for every request; subclasses may override it to filter.
		return false;
	}

	/**
	 * http通讯失败处理
	 */
	@Override
	public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
		// Closes any progress dialog before the network error dialog opens.
		ProgressDialogHelper.getInstance().dismiss();
		String strStateCode = errCode + "";
		// A REQUEST_FAIL status is shown as an empty code, not as "-1".
		if (HttpManager.REQUEST_FAIL == errCode) {
			strStateCode = "";
		}

		DialogManager.getInstance().showErrorDialog(activity, activity.getString(R.string.net_error_title),
				activity.getString(R.string.net_error_message), strStateCode, null);
		return false;
	}

	public boolean loginError(MBSResponse response, String requestBankInterface) {
		return HttpManager.loginError(activity, response, requestBankInterface);
	}

	/**
	 * Empty hook for subclasses.
	 */
	public void loginSuccess(Map map, BasePageController controller) {}

	public boolean otherError(MBSResponse response, String requestBankInterface) {
		return HttpManager.otherError(activity, response, requestBankInterface);
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// The "getToken" reply stores the token in SellingBankInfo. In the "ts000401" face verify
		// reply, a result of "1" runs the listener stored by tranRepeatCallback with a null view.
		// Any other result uses up one retry.
		if ("getToken".equals(requestBankInterface)) {
			Map data = response.getData();
			String strSelectedToken = (String) data.get("token");
			SellingBankInfo.getInstance().setToken(strSelectedToken);
		} else if ("ts000401".equals(requestBankInterface)) {
			ProgressDialogHelper.getInstance().dismiss();
			Map data = response.getData();
			String strResult = (String) data.get("result");
			if ("1".equals(strResult)) {
				onClickListener.onClick(null);
			} else {
				detectRetFail();
			}
		}
		return false;
	}

	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Both branches act only on a status other than "0000": a failed ts000401 reply clears the
		// page's inputs, and a failed request listed in TokenConfirm.TOKEN_LIST asks for a new
		// token, which doSucess stores.
		if (!response.getStatus().equals("0000") && "ts000401".equals(requestBankInterface)
                 ) {
			LogUtils.info("ABC","iCleanSmsAndPsw=="+iCleanSmsAndPsw);
			if(iCleanSmsAndPsw!=null){
				iCleanSmsAndPsw.cleanEditText();
			}
		}else if (!response.getStatus().equals("0000")
				&& TokenConfirm.TOKEN_LIST.contains(requestBankInterface)) {
			HttpManager.requestMBSServer(null, "getToken",BasePageController.this);
		} 
		// otherError runs only when loginError returns true, and its result is returned; otherwise
		// the result is false.
		if (loginError(response, requestBankInterface)) {
			return otherError(response, requestBankInterface);
		}
		return false;
	}

	protected void startFragment(BizFragment bizFragment) {
		activity.addFragment(bizFragment);
	}

	protected void startFragmentForResult(BizFragment bizFragment, int reqCode) {
		activity.addFragmentForResult(bizFragment, reqCode);
	}
	
	/**
	 * Reads certNo and custNo from the stored login data and sends the verification through
	 * ResetPasswordController with the given callback. Nothing is sent when no login data is
	 * stored.
	 */
	public void requestFaceVerify( HttpCallBackCommon mHttpCallBackCommon) {
        	Map map = SellingBankInfo.getInstance().getResponseData();
    	        LogUtils.info("ABC","getLoginMap=="+map);
    		if (map != null) {
    			String strCertNo = (String) map.get("certNo");
    			String strCustNo = (String) map.get("custNo");
    			ResetPasswordController resetPasswordController = new ResetPasswordController(activity);
    			resetPasswordController.verifyFace( mHttpCallBackCommon, strCertNo, strCustNo,
    					activity.FACE_FROM_LIVE_DETECT_0);
    		}
	}
	/**
	 * Handles a failed ts000401 reply. While retries remain it uses one and offers Try again,
	 * which starts a new detection, or Cancel, which clears the inputs. Once faceMaxCount is 0 it
	 * shows a message whose button opens manual verification.
	 */
	private void detectRetFail() {
		if (faceMaxCount > 0) {
			--faceMaxCount;
			DialogManager.getInstance().showErrorDialogWithCodes(activity,
					activity.getString(R.string.input_error), "",
					activity.getString(R.string.reset_psw_msg_fail1),
					activity.getString(R.string.reset_psw_tryagain),
					activity.getString(R.string.reset_psw_cancel), new View.OnClickListener() {
						@Override
						public void onClick(android.view.View v) {
							switch (v.getId()) {
							case R.id.btn_cancle:
								if (iCleanSmsAndPsw!= null) {
                                    iCleanSmsAndPsw.cleanEditText();
								}
								break;
							case R.id.btn_confirm:
								doDetectFace();
								break;
							default:
								break;
							}
						}
					});
		} else {
			DialogManager.getInstance().showMessageWithListener(activity,
					activity.getString(R.string.input_error),
					activity.getString(R.string.reset_psw_msg_fail3),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 跳转人工验证
							showFaceErrorFragment();
						}
					});
		}
	}
	
    /**
	 * 
	 * @Description: 发起人脸识别
	 */
	private void doDetectFace() {
		// Passes this controller as the result hook, so the outcome returns to detectResult; the 2
		// and "" arguments are passed as they stand.
		activity.doDetect(this, 2, "");
	}
	
	/**
	 * Shown when local detection fails. It offers the same choices as detectRetFail but does not
	 * use a retry.
	 */
	private void detectFail(){
		DialogManager.getInstance().showErrorDialogWithCodes(activity,
				activity.getString(R.string.input_error), "",
				activity.getString(R.string.reset_psw_msg_fail0),
				activity.getString(R.string.reset_psw_tryagain),
				activity.getString(R.string.reset_psw_cancel), new View.OnClickListener() {

					@Override
					public void onClick(android.view.View v) {
						switch (v.getId()) {
						case R.id.btn_cancle:
							if (iCleanSmsAndPsw!= null) {
                                iCleanSmsAndPsw.cleanEditText();
							}
							break;
						case R.id.btn_confirm:
							doDetectFace();
							break;
						default:
							break;
						}
					}
				});

	}
	
	 /**
	 * 
	 * @Description: 转账前往服务器查询是否有重复交易
	 */
	public void requestTranRepeat( HttpCallBackCommon mHttpCallBackCommon
			,String formCard,String toCard,String amt,boolean isSchedule,String faceTranstype,String pswDATA,ICleanSmsAndPsw iCleanSmsAndPsw) {
		// Kept for later steps, because httpCallBackPreFilter and the retry dialogs call it after
		// this request.
		this.iCleanSmsAndPsw=iCleanSmsAndPsw;
		ProgressDialogHelper.getInstance().show(activity);
		Map<String, String> reqMap = new HashMap<>();
		reqMap.put("fromAcctNo", formCard);
		reqMap.put("toAcctNo", toCard);
		reqMap.put("amt", amt);
		// isSchedule is sent as "1" only when true and left out otherwise, while isSign is always
		// "1".
		if(isSchedule){
			reqMap.put("isSchedule", "1");
		}
		reqMap.put("isSign", "1");
		reqMap.put("faceTransType", faceTranstype);
		reqMap.put("password", pswDATA);
		// The reply goes to the given callback, not to this controller.
		HttpManager.requestMBSServer(reqMap, REQ_TRAN_REPEAT, mHttpCallBackCommon);
	}
	
	/**
	 * 
	 * @Description: 转账重复交易回调
	 */
	public void tranRepeatCallback(MBSResponse response, String strMethod, View.OnClickListener onclickLis,BizFragment fromBizFragment,int fromTranType ) {
		// Stored first, because doDetectFacePrev, doSucess and showFaceErrorFragment read these
		// later, possibly after a dialog button.
		this.onClickListener = onclickLis;
		this.fromBizFragment = fromBizFragment;
        this.fromTranType = fromTranType;
        
		Map data = response.getData();
		String hasSameRecord = (String) data.get(RESP_TRAN_HASSAMERECORD);
		String tranTime = (String) data.get(RESP_TRAN_TRANTIME);
		final String faceSwitch = (String) data.get(RESP_TRAN_FACESWITCH);
		final String faceMaxCount = (String) data.get(RESP_TRAN_FACEMAXCOUNT);
		tranTime = DataUtil.changeShowFormateWithTime2(tranTime);
		// hasSameRecord "1" and "2" each show a message with the transfer time and wait for its
		// button before the face step. Any other value, including null or "0", goes straight to
		// the face step.
		if (RESP_TRAN_SAME_YES.equals(hasSameRecord)) {
			DialogManager.getInstance().showSimpleMessage(activity,
					activity.getString(R.string.tran_msg_1, tranTime), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							doDetectFacePrev(faceSwitch, faceMaxCount);
							
						}
					});
		} else if (RESP_TRAN_SAME_ERROR.equals(hasSameRecord)) {
			DialogManager.getInstance().showSimpleMessage(activity,
					activity.getString(R.string.tran_msg_2, tranTime),  new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							doDetectFacePrev(faceSwitch, faceMaxCount);
							
						}
					});
		} else {
			doDetectFacePrev(faceSwitch, faceMaxCount);
		}

	}
	
	/**
	 * A non-empty count replaces the retry limit, and the previous limit stays if parsing throws
	 * NumberFormatException. faceSwitch "1" starts detection; any other value, including null,
	 * runs the stored listener with a null view. For example, count "5" with switch "0" sets the
	 * limit to 5 and continues at once.
	 */
	private void doDetectFacePrev(String faceSwitch, String faceMaxCount ) {
		if (!TextUtils.isEmpty(faceMaxCount)) {
			try {
				this.faceMaxCount = NumberUtil.valueOf(faceMaxCount);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if(RESP_FACESWITCH_OPEN.equals(faceSwitch)){
			doDetectFace();
		}else{
			onClickListener.onClick(null);
		}
	}
	
	/**
	 * 
	 * @description: 跳转人工验证页面
	 */
	private void showFaceErrorFragment() {
		// Does nothing when no source page was stored. Transfer pages map to the other-card
		// repayment origin when fromTranType is R.id.repay_for_other_crcd and to the transfer
		// origin otherwise. Shake-pay and repayment-entry pages get their own origins, and any
		// other page sends 0.
		if(fromBizFragment!=null){
			int from = 0;
			if(fromBizFragment instanceof TranSubmitFragment || fromBizFragment instanceof TranConfirmFragment ){
				if(fromTranType==R.id.repay_for_other_crcd){
					from =FaceErrorFragment.FROM_CRCDREPLAY_OTHERS;
				}else{
					from =FaceErrorFragment.FROM_TRANSUBMITFRAGMENT;
				}
			}else if( fromBizFragment instanceof ShakePaySubmitFragment){
				from =FaceErrorFragment.FROM_SHAKEPAYSUBMITFRAGMENT;
			}else if( fromBizFragment instanceof CrcdReplayEntryFragment){
				from =FaceErrorFragment.FROM_CRCDREPLAYENTRYFRAGMENT;
			}
			FaceErrorFragment faceErrorFragment = new FaceErrorFragment();
			Bundle bundle = new Bundle();
			bundle.putInt(FaceErrorFragment.KEY_FROM_BIZFRAGMENT, from);
			faceErrorFragment.setArguments(bundle);
			// Added for result on the source page with request code 100.
			fromBizFragment.addFragmentForResult(faceErrorFragment, 100);
		}
	}

}
