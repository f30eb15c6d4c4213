/*
 * Displays the booking result passed in by NPDateConfirmFragment: the order id, formatted date,
 * time slot and business type. Either button sets RESULT_OK and removes the page. The fill-form
 * button then also opens the application form for the same order id through FormPageController.
 */
package com.tellanix.m.biz.net;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.biz.net.form.FormPageController;

/**
 * 网点预约 小额现金成功
 */

public class NPDateSuccessFragment extends SuccessFragment {
	/**
	 * Shows the order id taken from the arguments.
	 */
	private TextView numView;

	private TextView dateView;

	private TextView periodView;

	private TextView busyTypeView;

	/**
	 * Kept so the fill-form button can pass it to the form page.
	 */
	private String orderId;

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// private Tools Methods
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	private void initViews() {
		numView = (TextView) findViewById(R.id.tv_date_num);
		dateView = (TextView) findViewById(R.id.tv_date);
		periodView = (TextView) findViewById(R.id.tv_periodId);
		busyTypeView = (TextView) findViewById(R.id.tv_busy_type);

		findViewById(R.id.btn_ok_pre_date_succ).setOnClickListener(this);
		// 填写业务申请表按钮
		findViewById(R.id.btn_fill_form).setOnClickListener(this);
	}

	/**
	 * 加载Arguments传递过来的数据
	 */
	private void loadArguments() {
		Bundle args = getArguments();
		if (args != null) {
			orderId = args.getString("orderId");
			numView.setText(orderId);
			dateView.setText(args.getString("date"));
			periodView.setText(args.getString("time"));
			busyTypeView.setText(args.getString("tranName"));
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// public Override Methods
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		if (id == R.id.btn_fill_form) {
			// RESULT_OK makes NPDateConfirmFragment close itself under request code 36, and
			// NPDetailFragment closes in turn on that result.
			setResult(RESULT_OK);
			removeSelf();

			// Opened after removeSelf, using the orderId loaded from the arguments.
			FormPageController.openForm(this, orderId);

		} else if (id == R.id.btn_ok_pre_date_succ) {
			setResult(RESULT_OK);
			removeSelf();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadTitle(R.string.net_point_pre_date);

		addContentView(R.layout.net_point_date_success_fragment);

		// Views are bound before loadArguments fills them.
		initViews();
		loadArguments();
		showAd("029001E");

		return mMainView;
	}
}
