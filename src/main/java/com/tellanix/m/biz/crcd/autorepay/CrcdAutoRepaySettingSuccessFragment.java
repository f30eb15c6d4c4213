/*
 * Shows the auto-repay setting result that CrcdAutoBackFragment stored in CrcdStageCache. fillData
 * builds the layout and fills it in one step, so it must run before bindListeners, which uses
 * confirmButton. Confirm returns RESULT_OK and removes the page.
 */
package com.tellanix.m.biz.crcd.autorepay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.biz.crcd.CrcdStageCache;
import com.tellanix.m.utils.StringUtil;

import java.util.Map;

/**
 * 成功页面
 * 
 * 
 */
public class CrcdAutoRepaySettingSuccessFragment extends SuccessFragment {

	private Button confirmButton;
	private TextView repayTypeView;
	private TextView cardNumView;
	private TextView payAccountView;

	private void fillData() {
		addContentView(R.layout.crcd_auto_repay_setting_success_fragment);
		setHeadTitle(R.string.card_setting_auto_repay);
		rightHeadBtn.setVisibility(View.INVISIBLE);
		confirmButton = (Button) findViewById(R.id.confirm_btn);
		repayTypeView = (TextView) findViewById(R.id.repay_amount_type_tv);
		cardNumView = (TextView) findViewById(R.id.crcd_auto_success_num);
		payAccountView = (TextView) findViewById(R.id.crcd_auto_success_acc_num);
		Map<String, Object> map = CrcdStageCache.getInstance()
				.getResultDataMap();
		// When the map is null, the fields keep their layout defaults, but the ad is still shown.
		if (map != null) {
			cardNumView.setText(StringUtil.forSpacefor(map.get("cardNo") + ""));
			payAccountView.setText(StringUtil.forSpacefor(map.get("payAcctNo")
					+ ""));
			String payType = map.get("payMode") + "";
			// Only "T" shows the full-repay text. Any other value, including "null" from a missing
			// key, shows the minimum text.
			if ("T".equals(payType)) {
				repayTypeView.setText(getString(R.string.card_repay_tpye_all));
			} else {
				repayTypeView.setText(getString(R.string.card_repay_tpye_low));
			}

		}
		showAd("047001E");
	}

	private void bindListeners() {
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.confirm_btn) {
			setResult(RESULT_OK);
			removeSelf();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setmHelpId(194);
		fillData();
		bindListeners();
		return mMainView;
	}
}
