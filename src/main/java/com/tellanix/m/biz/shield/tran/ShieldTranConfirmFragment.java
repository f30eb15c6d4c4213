/*
 * Confirms a transfer by signing it with the shield key, then submitting it. On creation,
 * initFields copies the transfer details from AppSession login info and starts signing the
 * signResult eventData. A successful signature stores singValue and sends requestTransfer through
 * ShieldPageController, with this fragment receiving the replies. In doSucess, a ts300401 reply is
 * checked for a duplicate record, then either warns with a dialog or calls submitByType. Replies
 * to the submit codes open TranSuccessFragment. Any reply whose status is not "0000" closes the
 * page, and a failed signature or a Back press during the key UI does too.
 */
package com.tellanix.m.biz.shield.tran;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.mobile.biz.shield.MoKeyHelper;
import com.tellanix.mobile.biz.shield.ShieldPageController;
import com.tellanix.mobile.biz.shield.ShieldState;
import com.tellanix.m.biz.tran.AppSession;
import com.tellanix.m.biz.tran.TranBaseFragment;
import com.tellanix.m.biz.tran.TranSuccessFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.HashMap;
import java.util.Map;

public class ShieldTranConfirmFragment extends TranBaseFragment {

	private String fromAcctNo;
	private String outBranCode;
	private String outAcctType;
	private String mobile;
	private String toAcctNo;
	private String inAcctName;
	private String transAmt;
	private String remark;
	private String perFee;
	private String verifyCode;
	private String tranPwd;
	private String isSave;
	private String ubankNo;
	private String bankNo;
	private String bankName;
	private String ubankName;
	private String smsMobile;
	private String custMobile;

	private String cityName;
	private String fraudSeqNo;

	private String eventData;
	private String isFlag;
	/**
	 * Fixed to 5 in initFields and sent as a string in every submit request.
	 */
	private int sceneCode;

	private String transAttr;
	/**
	 * Read from the "part" argument and handed on unchanged to TranSuccessFragment.
	 */
	private int part;

	/**
	 * Signature returned by MoKeyHelper. It is set only in the success callback, and every submit
	 * request includes it.
	 */
	private String singValue;
	private MoKeyHelper secureHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		setHeadTitle(R.string.shield_title_tran);
		addContentView(R.layout.shield_tran_confirm_fragment);

		initFields();

		return mMainView;
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Submit replies dismiss the spinner and open the success page. The ts300401 branch leaves
		// the spinner up while showSameRecordMsg decides whether to submit. Every reply still
		// reaches the superclass after the branch.
		if (isSignRequired(requestBankInterface)) {
			ProgressDialogHelper.getInstance().dismiss();
			onTranSuccess(response);
		} else if ("ts300401".equals(requestBankInterface)) {
			showSameRecordMsg(response);
		} else {
			ProgressDialogHelper.getInstance().dismiss();
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		// This applies to any request: a failed status closes the page before the superclass
		// filter runs.
		if (!"0000".equals(response.getStatus())) {
			removeSelf();
		}
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onBackPressed() {
		// Unlike the scan page, cancelling the key UI here also closes the page.
		if (secureHelper != null && secureHelper.engine.moKeyUIIsShow()) {
			secureHelper.engine.moKeyUICancel();
			removeSelf();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			removeSelf();
		}
		super.onFragmentResult(requestCode, resultCode, data);
	}

	private void initFields() {
		// The same value is used for all transfer types.
		sceneCode = 5;

		// getArguments must not be null here. A missing "part" key yields 0 through Bundle.getInt.
		part = getArguments().getInt("part");
		AppSession appSession = AppSession.getInstance();
		Map<String, Object> paramsMap = appSession.getLoginInfo();

		// The login info must hold a "signResult" map with an "eventData" string. Otherwise the
		// cast or lookup fails during onCreateView.
		Map<String, Object> signResult = (Map<String, Object>) paramsMap
				.get("signResult");
		eventData = (String) signResult.get("eventData");

		fromAcctNo = (String) paramsMap.get("fromAcctNo");
		outBranCode = (String) paramsMap.get("outBranCode");
		outAcctType = (String) paramsMap.get("outAcctType");

		mobile = (String) paramsMap.get("mobile");
		// String concatenation turns the stored object into text. An Integer 0 becomes "0", which
		// selects submitAcctTran, and a missing value becomes "null".
		if (transferMode == 1) {
			isFlag = paramsMap.get("isFlag") + "";
		}

		// cityName is read only for modes 12 to 14 with needsRefresh, or for mode 4. Otherwise it
		// stays null.
		if (((transferMode == 12 || transferMode == 13 || transferMode == 14) && needsRefresh)
				|| transferMode == 4) {
			cityName = (String) paramsMap.get("cityName");
		}

		toAcctNo = (String) paramsMap.get("toAcctNo");
		inAcctName = (String) paramsMap.get("inAcctName");

		transAmt = (String) paramsMap.get("transAmt");
		remark = (String) paramsMap.get("remark");
		perFee = (String) paramsMap.get("perFee");

		ubankNo = (String) paramsMap.get("ubankNo");
		bankNo = (String) paramsMap.get("bankNo");
		bankName = (String) paramsMap.get("bankName");
		ubankName = (String) paramsMap.get("ubankName");

		smsMobile = (String) paramsMap.get("smsMobile");
		custMobile = (String) paramsMap.get("custMobile");
		isSave = (String) paramsMap.get("isSave");

		transAttr = (String) paramsMap.get("transAttr");

		// Signing starts last so that every field is filled before the callback can submit.
		startSecureVerify();
	}

	private void showSameRecordMsg(MBSResponse resp) {
		Map<String, Object> retInfo = (Map<String, Object>) resp.getData();
		String isSameRecord = (String) retInfo.get("hasSameRecord");
		String doneTranDate = (String) retInfo.get("tranTime");
		// "1" and "2" pick different messages that include tranTime. Any other value, including a
		// missing one, submits with no dialog.
		if ("1".equals(isSameRecord)) {
			String msg = mActivity.getString(R.string.tran_msg_1, doneTranDate);
			showErrorDialog(msg);
		} else if ("2".equals(isSameRecord)) {
			String msg = mActivity.getString(R.string.tran_msg_2, doneTranDate);
			showErrorDialog(msg);
		} else {
			submitByType();
		}
	}

	private void startSecureVerify() {
		// A new helper is created on each call, so onBackPressed checks this instance.
		secureHelper = new MoKeyHelper(mActivity);
		secureHelper.sign(ShieldState.getInstance().getKeyId(), eventData,
				new MoKeyHelper.ResultCallback() {

					@Override
					public void onResult(int errorCode, String msg,
							String result) {
						// A nonzero error code closes the page without sending anything.
						if (errorCode == 0) {
							// 成功

							singValue = result;

							// The spinner stays until doSucess dismisses it for a submit reply or
							// a non-ts300401 reply.
							ProgressDialogHelper.getInstance().showSpinner(
									mActivity, R.string.trans_dealing,
									R.drawable.tran_tongxun_pic);
							ShieldPageController controller = new ShieldPageController(
									ShieldTranConfirmFragment.this);
							// Only the source account, target account, amount and signature go
							// into this request; the rest are kept for the later submit.
							controller.requestTransfer(fromAcctNo, toAcctNo,
									transAmt, singValue,
									ShieldTranConfirmFragment.this);
						} else {
							// 失败
							removeSelf();
						}
					}
				}, null);
	}

	/**
	 * The reply data replaces the session account info before the success page opens. isFlag is
	 * passed only for transferMode 1, the only type that reads it.
	 */
	private void onTranSuccess(MBSResponse resp) {
		Map<String, Object> retInfo = (Map<String, Object>) resp.getData();
		AppSession appSession = AppSession.getInstance();
		// The reply data becomes the session account info before the success page reads it.
		appSession.setAccountInfo(retInfo);

		TranSuccessFragment fragment = new TranSuccessFragment();
		Bundle args = new Bundle();
		if (transferMode == 1) {
			args.putString("isFlag", isFlag);
		}
		args.putInt("part", part);
		fragment.setArguments(args);
		addFragment(fragment);
	}

	/**
	 * The submit request is chosen by transferMode and needsRefresh, and a transferMode not listed sends
	 * nothing. For type 12 within the same bank, toAcctNo needs at least six characters for the
	 * prefix check.
	 */
	private void submitByType() {
		switch (transferMode) {
		case 1:
			// Only the exact string "0" selects the account transfer. Anything else, including
			// "null", sends the mobile transfer.
			if ("0".equals(isFlag)) {
				submitAcctTran();
			} else {
				submitMobileTran();
			}
			break;
		case 11:
			submitSpecialTran();
			break;
		case 12:
			if (!needsRefresh) {
				String toAcctNoPrefix = toAcctNo.substring(0, 6);
				// cards with this prefix are sent through a separate request
				if ("628237".equals(toAcctNoPrefix)) {
					// This request is built directly from a parameter map. Its code, ts040702, is
					// matched by isCardTran, so its reply also opens the success page.
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("cardNo", toAcctNo);
					params.put("acctNo", fromAcctNo);
					params.put("cardName", inAcctName);
					params.put("transAmt", transAmt);
					params.put("smsMobile", smsMobile);
					params.put("isSave", isSave);
					params.put("code", verifyCode);
					params.put("pwd", tranPwd);
					params.put("fraudSeqNo", fraudSeqNo);
					params.put("singValue", singValue);
					HttpManager.requestMBSServer(params, "ts040702", this);
				} else {
					submitTran("ts030202");
				}
			} else {
				submitBankTran("ts030304");
			}
			break;
		case 13:
			if (needsRefresh) {
				submitBankTran("ts031502");
			} else {
				submitTran("ts031402");
			}
			break;
		case 14:
			if (needsRefresh) {
				submitBankTran("ts031702");
			} else {
				submitTran("ts031602");
			}
			break;
		}
	}

	/**
	 * doneCode comes from submitByType: ts030202 for mode 12 without refresh, ts031402 for 13 and
	 * ts031602 for 14.
	 */
	private void submitTran(String doneCode) {
		requestOutTransferWithType(fromAcctNo, outBranCode, outAcctType, toAcctNo, inAcctName, transAmt,
				remark, perFee, verifyCode, tranPwd, isSave, ubankNo, bankName,
				smsMobile, sceneCode + "", fraudSeqNo, doneCode, singValue);
	}

	private void submitSpecialTran() {
		requestFraudTransferWithAttr("ts030503", fromAcctNo, ubankNo, ubankName,
				toAcctNo, inAcctName, transAmt, remark, perFee, verifyCode,
				tranPwd, smsMobile, isSave, sceneCode + "", transAttr,
				fraudSeqNo, singValue, null);
	}

	private void submitBankTran(String doneCode) {
		// Used for modes 12, 13 and 14 when needsRefresh is set. cityName, bankNo and bankName are
		// sent only here and in the account transfer.
		requestUbankTransfer(doneCode, fromAcctNo, ubankNo, toAcctNo, inAcctName, transAmt,
				remark, perFee, verifyCode, tranPwd, smsMobile, isSave, sceneCode + "", ubankName,
				cityName, bankNo, bankName, fraudSeqNo, singValue);
	}

	private void submitMobileTran() {
		requestOutTransferFull(fromAcctNo, outBranCode, outAcctType, mobile, toAcctNo, inAcctName,
				transAmt, remark, perFee, verifyCode, tranPwd, isSave, ubankNo,
				bankName, smsMobile, sceneCode + "", fraudSeqNo, singValue);
	}

	/**
	 * Lists the reply codes treated as finished submissions. A submit code missing from both lists
	 * would dismiss the spinner but never open the success page.
	 */
	private boolean isSignRequired(String reqTranSeq) {
		if (isSmsCodeTran(reqTranSeq) || isCardTran(reqTranSeq)) {
			return true;
		}
		return false;
	}

	private void submitAcctTran() {
		requestTransferWithFee(fromAcctNo, mobile, inAcctName, transAmt, remark, perFee, verifyCode,
				tranPwd, isSave, smsMobile, sceneCode + "", cityName, bankNo,
				bankName, ubankName, singValue);
	}

	private boolean isSmsCodeTran(String reqTranSeq) {
		return "ts030503".equals(reqTranSeq)
				|| "ts030202".equals(reqTranSeq)
				|| "ts030304".equals(reqTranSeq)
				|| "ts031402".equals(reqTranSeq)
				|| "ts031502".equals(reqTranSeq)
				|| "ts031602".equals(reqTranSeq)
				|| "ts031702".equals(reqTranSeq)
				|| "ts030102".equals(reqTranSeq)
				|| "ts030103".equals(reqTranSeq);
	}

	private boolean isCardTran(String reqTranSeq) {
		return "ts040702".equals(reqTranSeq)
				|| "ts041002".equals(reqTranSeq);
	}

	private void showErrorDialog(final String msg) {
		// The first listener submits anyway despite the duplicate warning, and the second closes
		// the page.
		DialogManager.getInstance().showTranRepeatDialog(mActivity, msg,
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						submitByType();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						removeSelf();
					}
				});
	}
}
