/*
 * Shows the receipt of a completed traffic fee payment, built from the dealSeqNo, dealDate and
 * sumAmt arguments, along with an ad. The OK button sets result 11 and removes the fragment, and
 * the back key is ignored.
 */
package com.tellanix.m.biz.traffic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

/**
 * 交管费用缴纳成功时页面
 * 
 */

public class TrafficSuccessFragment extends SuccessFragment {

	private TextView seqNoView;
	private String dealSeqNo;

	private TextView dealDateView;
	private String dealDate;

	private TextView sumAmtView;
	private String sumAmt;

	private Button okButton;

	private void findViews() {
		seqNoView = (TextView) findViewById(R.id.tv_deal_seqno);
		dealDateView = (TextView) findViewById(R.id.tv_deal_date);
		sumAmtView = (TextView) findViewById(R.id.tv_sum_amt);
		okButton = (Button) findViewById(R.id.btn_traffic_ok);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		addContentView(R.layout.traffic_success);
		setHeadTitle(R.string.traffic_title);
		findViews();
		bindArguments();
		showAd("027001E");
		return mMainView;
	}

	/**
	 * 获取界面参数
	 */
	private void bindArguments() {
		Bundle bundle = super.getArguments();
		if (bundle != null) {
			// Each value is made a string by concatenation, so a missing key becomes the text
			// "null" rather than a null reference. The amount and date are formatted only when
			// isNullOrEmpty returns false, while the sequence number is shown as it is.
			dealSeqNo = "" + bundle.get("dealSeqNo");
			dealDate = "" + bundle.get("dealDate");
			sumAmt = "" + bundle.get("sumAmt");
			if (!StringUtil.isNullOrEmpty(sumAmt)) {
				sumAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(sumAmt));
			}

			if (!StringUtil.isNullOrEmpty(dealDate)) {
				dealDateView.setText(DataUtil.getYYYY_MM_DD(dealDate));
			}

			seqNoView.setText(dealSeqNo);
		}
		// The OK button is bound even when no arguments were passed.
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(11);
				removeSelf();
			}
		});

	}

	/**
	 * Since back is ignored, the OK button is the way out shown here, and it sets result 11 before
	 * removing the fragment.
	 */
	@Override
	public void onBackPressed() {
		// 交易成功 不允许返回
	}
}
