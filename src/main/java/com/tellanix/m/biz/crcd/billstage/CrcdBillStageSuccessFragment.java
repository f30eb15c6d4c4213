/*
 * One result screen serves both bill and flexible installments. The KEY_FROM_TYPE argument picks
 * the title, whether the unStm row is visible, the ad code, and the count passed to
 * removeTopFragment. The fields come from the KEY_DATA response string. Both buttons go back; the
 * query button then also asks CrcdStageController for installment details for the same card.
 */
package com.tellanix.m.biz.crcd.billstage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.biz.crcd.CrcdStageController;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

/**
 * 账单分期成功
 * 
 */
public class CrcdBillStageSuccessFragment extends SuccessFragment {
	/**
	 * 是否来于账单分期
	 */
	private String fromType;
	/**
	 * Kept from the response so the query button can request details for this card.
	 */
	private String cardNo;

	private View unStmLayout;
	private TextView cardNoView;
	private TextView unStmView;
	private TextView amtView;
	private TextView nperView;
	private TextView peeAmtRateView;
	private TextView shouldAmtView;
	private TextView instalAmtView;
	private TextView peeAmtView;

	private void initViews() {
		cardNoView = (TextView) findViewById(R.id.tv_bs_success_cardno);
		unStmLayout = findViewById(R.id.ll_bs_success_unstm);
		unStmView = (TextView) findViewById(R.id.tv_bs_success_unstm);
		amtView = (TextView) findViewById(R.id.tv_bs_success_amt);
		nperView = (TextView) findViewById(R.id.tv_bs_success_nper);
		peeAmtRateView = (TextView) findViewById(R.id.tv_bs_success_peeamtrate);
		shouldAmtView = (TextView) findViewById(R.id.tv_bs_success_shouldamt);
		instalAmtView = (TextView) findViewById(R.id.tv_bs_success_instalamt);
		peeAmtView = (TextView) findViewById(R.id.tv_bs_success_peeamt);
		findViewById(R.id.btn_ok_success).setOnClickListener(this);
		findViewById(R.id.btn_stage_query).setOnClickListener(this);
	}

	private void bindData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			fromType = bundle.getString("KEY_FROM_TYPE");
			String adCode;
			// Any value other than TYPE_BILLSTAGE takes the flexible path;
			// CrcdFlexibleStageConfirmFragment sends TYPE_FLEXIBLESTAGE.
			if (fromType.equals("TYPE_BILLSTAGE")) {
				setHeadTitle(R.string.title_crcd_billstage);
				unStmLayout.setVisibility(View.VISIBLE);
				adCode = "048001E";
			} else {
				setHeadTitle(R.string.title_crcd_flexiblestage);
				unStmLayout.setVisibility(View.GONE);
				adCode = "049001E";
			}

			// The ad code chosen by the branch above: 048001E for bill installment, 049001E
			// otherwise.
			showAd(adCode);

			String result = (String) bundle.get("KEY_DATA");
			MBSResponse response = getMBSResponse(result);
			Map resultMap = response.getData();

			cardNo = (String) resultMap.get("cardNo");

			// unStm is read only on the bill path, since the flexible path has hidden its row.
			if (fromType.equals("TYPE_BILLSTAGE")) {
				String unStm = (String) resultMap.get("unStm");
				unStmView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(unStm));
			}

			String amt = (String) resultMap.get("amt");
			String nper = (String) resultMap.get("nper");

			String peeAmtRate = (String) resultMap.get("peeAmtRate");
			String shouldAmt = (String) resultMap.get("shouldAmt");
			String instalAmt = (String) resultMap.get("instalAmt");
			String peeAmt = (String) resultMap.get("peeAmt");

			cardNoView.setText(StringUtil.forSpacefor(cardNo));
			amtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(amt));
			nperView.setText(nper);
			peeAmtRateView.setText(peeAmtRate);
			shouldAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(shouldAmt));
			instalAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(instalAmt));
			peeAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(peeAmt));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok_success:
			if (fromType.equals("TYPE_BILLSTAGE")) {
				// The count given to removeTopFragment depends on the path: 3 for bill installment
				// and 4 for flexible installment. Both buttons use the same counts.
				mActivity.removeTopFragment(3);
			} else {
				mActivity.removeTopFragment(4);
			}
			break;
		case R.id.btn_stage_query:
			if (fromType.equals("TYPE_BILLSTAGE")) {
				mActivity.removeTopFragment(3);
			} else {
				mActivity.removeTopFragment(4);
			}
			// Runs after the pop. It passes null as the first argument and empty strings for every
			// parameter after cardNo.
			new CrcdStageController(mActivity).queryStageDetail(null, cardNo, "", "", "", "", "", "");
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// This bill-installment title is the default; bindData replaces it on the flexible path.
		setHeadTitle(R.string.title_crcd_billstage);
		addContentView(R.layout.crcd_billstage_success_fragment);

		initViews();
		bindData();
		return mMainView;
	}

}
