/*
 * Shows the activation result that CrcdActivateFragment stored in CrcdStageCache: the card number,
 * the account name, and a notice shown only when signFlag is "0". onCreateView builds the views
 * and binds listeners before fillData reads the cache, because fillData writes into those views.
 * Confirm returns RESULT_OK and removes the page. Tapping the phone row opens a dial dialog.
 */
package com.tellanix.m.biz.crcd.activate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.biz.crcd.CrcdStageCache;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.utils.DeviceUtils;
import com.tellanix.m.utils.StringUtil;

import java.util.Map;

/**
 * 卡激活成功界面
 * 
 *
 */
@SuppressLint("InflateParams")
public class CrcdActivateSuccessFragment extends SuccessFragment {

	private TextView cardNumView;
	private TextView nameView;
	private String signFlag;
	private Button confirmButton;
	private LinearLayout signFlagLayout;
	private LinearLayout phoneLayout;

	private void fillData() {

		Map<String, Object> map = CrcdStageCache.getInstance()
				.getQueryDataMap();
		// Appending "" turns a missing key into the text "null" instead of passing null to
		// forSpacefor.
		cardNumView.setText(StringUtil.forSpacefor(map.get("cardNo") + ""));
		nameView.setText(StringUtil.forSpacefor(map.get("acctName") + ""));
		signFlag = map.get("signFlag") + "";

		// Only the exact string "0" shows the notice. A missing signFlag becomes "null" and hides
		// it.
		if ("0".equals(signFlag)) {
			signFlagLayout.setVisibility(View.VISIBLE);
		} else {
			signFlagLayout.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {

		// Both views route to this fragment's onClick, which picks the action by view id.
		confirmButton.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
	}

	private void initViews() {

		addContentView(R.layout.crcd_activate_success);

		setHeadTitle(getString(R.string.crcd_activate_head));
		// INVISIBLE hides the right header button but keeps the space it takes in the header.
		rightHeadBtn.setVisibility(View.INVISIBLE);
		cardNumView = (TextView) findViewById(R.id.crcd_activite_success_num);
		nameView = (TextView) findViewById(R.id.crcd_activite_success_name);
		confirmButton = (Button) findViewById(R.id.crcd_activate_confirm_btn);
		signFlagLayout = (LinearLayout) findViewById(R.id.activate_sign_flag);
		phoneLayout = (LinearLayout) findViewById(R.id.crcd_activate_phone_lt);
	}

	/**
	 * 呼叫电话确认
	 * 
	 */
	protected void showPhoneDialog(final String phone) {
		// The layout is inflated with no parent because DialogManager shows it. The class-level
		// SuppressLint covers this call.
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.safe_costom_phone_dialog, null);
		((Button) view.findViewById(R.id.btn_dial)).setText("直接拨打     "
				+ phone);
		DialogManager.getInstance().showView(mActivity, view);
		view.findViewById(R.id.btn_dial).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dials the same number that the button label shows, then closes the
						// dialog.
						DeviceUtils.phoneDial(mActivity, phone);
						DialogManager.getInstance().dismiss();
					}
				});
		view.findViewById(R.id.btn_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogManager.getInstance().dismiss();
					}
				});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.crcd_activate_confirm_btn:
			setResult(RESULT_OK);
			removeSelf();
			break;
		case R.id.crcd_activate_phone_lt:
			// The number shown and dialed comes from the crcd_activate_success_phone string
			// resource.
			showPhoneDialog(getString(R.string.crcd_activate_success_phone));
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setmHelpId(191);
		initViews();
		bindListeners();
		fillData();
		showAd("052001E");
		return mMainView;
	}

}
