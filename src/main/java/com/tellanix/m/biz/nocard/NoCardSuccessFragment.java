/*
 * Shows the outcome of a booking, second booking or revocation, picked by the "part" argument (21,
 * 22 or 23) that NoCardController sets, and routes its two buttons to the next step. onCreateView
 * inflates the layout, then calls findViews, initData and setListeners in that order, since
 * initData writes into the views findViews looks up. Depending on the part, a button either pops
 * pages and opens a fresh booking input page or reloads the booking records through a new
 * NoCardController, whose doSucess opens the record page.
 */
package com.tellanix.m.biz.nocard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.MTextSpanUtile;

/**
 * 无卡取款成功页面
 * 
 */
public class NoCardSuccessFragment extends SuccessFragment {

	private TextView titleText;
	private TextView msgText;
	
	private TextView accountText;
	private TextView bookingAmountText;

	private Button okButton, myAppointButton;
	private int part;//21-预约成功 22-撤销成功 23-二次预约成功
	private String acctNo;
	private String bookingAmount;

	private void findViews() {
		titleText = (TextView) findViewById(R.id.tv_success_title);
		msgText = (TextView) findViewById(R.id.tv_success_msg);
		accountText = (TextView) findViewById(R.id.tv_account);
		bookingAmountText = (TextView) findViewById(R.id.tv_book_amount);

		okButton = (Button) findViewById(R.id.btn_ok_success);
		myAppointButton = (Button) findViewById(R.id.btn_my_appoint);

	}

	private void initData() {
		Bundle bundle = getArguments();
		if (null != bundle) {
			acctNo = bundle.getString("acctNo");
			bookingAmount = bundle.getString("bookingAmt");
			// Account and amount are shown for every part; the controller supplies both for all
			// three write codes.
			accountText.setText(StringUtil.forSpacefor(acctNo));
			bookingAmountText.setText(MTextSpanUtile.getSpannableStringWithRmb(bookingAmount));
			// Without a "part" key this stays 0, so no case matches here or in onClick, and the
			// buttons only reach super.onClick.
			part = bundle.getInt("part");
			switch (part) {
			case 21:
				titleText.setText(getString(R.string.nocard_draw_success_title));
				msgText.setText(getString(R.string.nocard_success_msgtip1));
				myAppointButton.setText(getString(R.string.nocard_success_my_appointment));
				showAd("025001E");
				break;
			case 22:
				// This runs after onCreateView set the default head title, so revocation's title
				// replaces it.
				setHeadTitle("撤销");
				titleText.setText(getString(R.string.nocard_revocation_success_title));
				// Revocation hides the message line that parts 21 and 23 fill with the same tip.
				msgText.setVisibility(View.GONE);
				myAppointButton.setText(getString(R.string.nocard_success_re_appointment));
				showAd("026001E");
				break;
			case 23:
				titleText.setText(getString(R.string.nocard_draw_success_title2));
				msgText.setText(getString(R.string.nocard_success_msgtip1));
				myAppointButton.setText(getString(R.string.nocard_success_my_appointment));
				showAd("026002E");
				break;
			}
		}

	}

	private void setListeners() {
		okButton.setOnClickListener(this);
		myAppointButton.setOnClickListener(this);
	}

	public NoCardSuccessFragment() {
	}

	/**
	 * OK button: part 21 removes this page and opens a new input page, part 22 pops two pages and
	 * reloads records, and part 23 pops three pages and opens a new input page. The second button
	 * swaps these outcomes for parts 21 and 22, and part 23 pops two pages and reloads records.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok_success:
			switch (part) {
			case 21:
				// RESULT_OK is set before the page removes itself, so the page waiting on it sees
				// a success result.
				setResult(RESULT_OK);
				removeSelf();
				addFragment(new NoCardBookInputFragment());
				break;
			case 22:
				mActivity.removeTopFragment(2);
				// A null listener makes the new controller handle the reply itself and open the
				// record list from index "0".
				new NoCardController(mActivity).queryBookingRecord(true, "0", null);
				break;
			case 23:
				mActivity.removeTopFragment(3);
				addFragment(new NoCardBookInputFragment());
				break;
			}
			break;
			
		case R.id.btn_my_appoint:
			switch (part) {
			case 21:
				setResult(RESULT_OK);
				removeSelf();
				new NoCardController(mActivity).queryBookingRecord(true, "0", null);
				break;
			case 22:
				mActivity.removeTopFragment(2);
				addFragment(new NoCardBookInputFragment());
				break;
			case 23:
				mActivity.removeTopFragment(2);
				new NoCardController(mActivity).queryBookingRecord(true, "0", null);
				break;
			}
			break;
		}
		// super.onClick runs for every click, after any navigation above.
		super.onClick(view);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setmHelpId(261);
		setHeadTitle(R.string.nocard_success_title);
		addContentView(R.layout.no_card_success_fragment);
		findViews();
		initData();
		setListeners();
		return mMainView;
	}
}
