/*
 * Shows a branch booking summary handed over in the arguments, lets the user pick a business type,
 * and submits the booking. Tapping the business-type row requests the branch's type list
 * (ts191001). doSucess fills the parallel tranNames and tranIds lists and opens a picker with
 * request code 37, whose result sets selectedIndex and the shown name. Submit checks that a type
 * is shown, maps selectedIndex to tranId and sends ts060505. The returned orderId opens the
 * success page with request code 36, and its OK result closes this page with RESULT_OK.
 */
package com.tellanix.m.biz.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.crypto.CipherUtil;
import com.tellanix.m.crypto.RandomStringMasker;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.jni.JNIApi;
import com.tellanix.m.utils.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网点预约 小额现金信息
 */

public class NPDateConfirmFragment extends BizFragment {
	/**
	 * Time slot label from the arguments, shown here and forwarded to the success page;
	 * NPDetailFragment builds it as beginTime + "-" + endTime.
	 */
	private String selectedTime;

	private TextView timeView;

	private TextView dateView;

	private TextView branchBankDateView;

	private TextView addressDateView;

	private TextView busyTypeView;

	private TextView mobileView;

	private View busyTypeLayout;

	/**
	 * Branch code sent with both the type-list request and the booking request.
	 */
	private String branCode;

	/**
	 * Raw date string from the arguments: sent unchanged in the booking and formatted through
	 * DataUtil.getYYYY_MM_DD only for display.
	 */
	private String date;

	private String periodId;

	/**
	 * Set only in validateBusyType, from tranIds at selectedIndex.
	 */
	private String tranId;

	private String mobile;

	/**
	 * Trimmed text of the business-type view at submit time, forwarded to the success page.
	 */
	private String tranName;

	/**
	 * Index of the picked type in tranNames and tranIds; -1 until the picker returns, and handed
	 * back to the picker so it can mark the current choice.
	 */
	private int selectedIndex = -1;

	/**
	 * Index i in tranNames and in tranIds describes the same entry of the fetched type list.
	 */
	private ArrayList<String> tranNames;

	private ArrayList<String> tranIds;

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// private Tools Methods
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	private void initViews() {
		timeView = (TextView) findViewById(R.id.tv_time);
		branchBankDateView = (TextView) findViewById(R.id.tv_branch_bank_date);
		addressDateView = (TextView) findViewById(R.id.tv_address_date);
		mobileView = (TextView) findViewById(R.id.tv_mobile);
		dateView = (TextView) findViewById(R.id.tv_date);
		busyTypeView = (TextView) findViewById(R.id.tv_busy_type);

		busyTypeLayout = findViewById(R.id.busy_type);
		// The business-type row and the submit button are both routed to this fragment's onClick.
		busyTypeLayout.setOnClickListener(this);

		findViewById(R.id.btn_submit_tran_manage).setOnClickListener(this);
	}

	/**
	 * 打开成功界面
	 * 
	 * @param orderId
	 */
	private void openSuccessFragment(String orderId) {
		NPDateSuccessFragment fragment = new NPDateSuccessFragment();

		Bundle bundle = new Bundle();
		bundle.putString("orderId", orderId);
		bundle.putString("date", DataUtil.getYYYY_MM_DD(date));
		bundle.putString("time", selectedTime);
		bundle.putString("tranName", tranName);
		fragment.setArguments(bundle);

		// Request code 36 matches the branch in onFragmentResult that closes this page when the
		// success page returns OK.
		addFragmentForResult(fragment, 36);
	}

	private void showBusyTypeList(List<Map<String, String>> tranTypeList) {
		// Fresh lists on each fetch, so fetching again replaces the entries instead of appending
		// to them.
		tranNames = new ArrayList<String>();
		tranIds = new ArrayList<String>();

		for (int i = 0; i < tranTypeList.size(); i++) {
			String tranName = tranTypeList.get(i).get("tranName");
			String tranId = tranTypeList.get(i).get("tranId");

			tranNames.add(tranName);
			tranIds.add(tranId);
		}

		// Request code 37 routes the picked row back to onFragmentResult.
		BasePageController.addListFragment(this,
				getString(R.string.net_busy_type), tranNames, selectedIndex,
				37);
	}

	/**
	 * 加载Arguments传递过来的数据
	 */
	private void loadArguments() {
		Bundle args = getArguments();
		// Without arguments, every field stays null and the views keep their layout text.
		if (args != null) {
			selectedTime = args.getString("time");
			branCode = args.getString("branCode");
			date = args.getString("date");
			periodId = args.getString("periodId");
			mobile = args.getString("mobile");

			branchBankDateView.setText(args.getString("netName"));
			addressDateView.setText(args.getString("netAddress"));
			mobileView.setText(mobile);
			timeView.setText(selectedTime);
			dateView.setText(DataUtil.getYYYY_MM_DD(date));

		}
	}

	private void queryTranTypes() {
		// The progress dialog is dismissed in doSucess.
		ProgressDialogHelper.getInstance().showDefault(mActivity);

		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("branCode", branCode);

		// The response is handled in doSucess under the same interface code.
		HttpManager.requestMBSServer(mParams, "ts191001", this);
	}

	private void submitBooking() {
		// Nothing is sent unless a business type is shown.
		if (validateBusyType()) {
			ProgressDialogHelper.getInstance().showDefault(mActivity);

			Map<String, String> mParams = new HashMap<String, String>();
			mParams.put("branCode", branCode);
			mParams.put("date", date);
			mParams.put("periodId", periodId);
			mParams.put("tranId", tranId);
			mParams.put("mobile", mobile);

			// If encryption or masking throws, the stack trace is printed and the booking is still
			// sent without visitorKey.
			try {
				// 对手机号进行加密
				String mobileEnc = CipherUtil.desEncrypt(mobile,
						JNIApi.get3DESKey());

				// The mobile is encrypted with CipherUtil.desEncrypt using the key from
				// JNIApi.get3DESKey, and the ciphertext is then passed through
				// RandomStringMasker.maskWithRandom.
				String visitorKey = RandomStringMasker
						.maskWithRandom(mobileEnc);

				mParams.put("visitorKey", visitorKey);
			} catch (Exception e) {
				e.printStackTrace();
			}

			HttpManager.requestMBSServer(mParams, "ts060505", this);
		}
	}

	private boolean validateBusyType() {
		// Trimmed, so text that is only whitespace counts as no selection.
		tranName = busyTypeView.getText().toString().trim();
		if (tranName == null || "".equals(tranName)) {
			DialogManager
					.getInstance()
					.showMessage(mActivity,
							getString(R.string.input_error),
							getString(R.string.net_selcct_busy_type));
			return false;
		}

		// In the shown code the view text is set only from the picker result, so non-empty text
		// means selectedIndex was chosen from the current list.
		tranId = tranIds.get(selectedIndex);

		return true;
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		// Dismissed before dispatch, whichever request this response belongs to.
		ProgressDialogHelper.getInstance().dismiss();

		Map<String, Object> mData = response.getData();
		if ("ts060505".equals(requestBankInterface)) {
			// The "" + concatenation turns whatever object the response holds into text.
			openSuccessFragment("" + mData.get("orderId"));
		} else if ("ts191001".equals(requestBankInterface)) {

			// Unchecked cast; each entry is expected to carry "tranName" and "tranId" keys.
			List<Map<String, String>> tranTypeList = (List<Map<String, String>>) response
					.getData().get("tranTypeList");
			showBusyTypeList(tranTypeList);
		}
		// The base class's success handling still runs after the page-specific handling.
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// public Override Methods
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	public NPDateConfirmFragment() {
		setmHelpId(105);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.busy_type:
			queryTranTypes();
			break;

		case R.id.btn_submit_tran_manage:
			submitBooking();
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The content layout must be added before initViews, because the view lookups depend on
		// it.
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.net_point_pre_date);

		addContentView(R.layout.net_point_date_confirm_fragment);

		initViews();
		// loadArguments writes into the views, so it must run after initViews.
		loadArguments();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);

		// Any other result code leaves this page unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == 37) {
				Intent intent = (Intent) data;

				// BKEY_CHECKED holds the picked row index, which lines up with positions in
				// tranNames and tranIds.
				selectedIndex = intent.getIntExtra("BKEY_CHECKED", -1);
				busyTypeView.setText(tranNames.get(selectedIndex));
			} else if (requestCode == 36) {
				// RESULT_OK is passed to the opener, NPDetailFragment, which then also closes
				// itself.
				setResult(RESULT_OK);
				removeSelf();
			}
		}
	}
}
