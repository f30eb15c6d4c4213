/*
 * Drives the payer's shake screen through a PayerState value shared by the sensor listener, the
 * handler, the tabs and the reset paths. While the state is BEGINE, a strong accelerometer reading
 * posts message 10, and the handler moves to LODDING, shows a progress view and calls
 * requestForPayer. The ts030601 reply leads to NORESULT, with a retry view, or to SUCCESS, which
 * caches the payee list and opens ShakePayListFragment. The scan tab opens a CaptureFragment
 * instead, and RESULT_OK from either child closes this page too.
 */
package com.tellanix.m.biz.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.StringUtil;
import com.google.zxing.transfer.CaptureFragment;

import java.util.List;
import java.util.Map;

public class ShakePayerShakeFragment extends ShakeBaseFragment {
	private static final String TAG = "ShakePayerShakeFragment";

	/**
	 * Only BEGINE lets a shake start a search; every other state makes the sensor listener ignore
	 * readings.
	 */
	private PayerState state;

	private RadioGroup radioGroup;
	private RadioButton payRadio;
	private RadioButton scanRadio;

	private TextView title1Text;
	private TextView title2Text;

	private LinearLayout contentLayout;

	private SensorManager sensorManager;

	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.shake_pay_rb:
				// Pay tab: shake detection is re-armed and the tab colours are swapped.
				state = PayerState.BEGINE;
				payRadio.setTextColor(getResources().getColor(R.color.white));
				scanRadio.setTextColor(getResources().getColor(R.color.red));
				break;
			case R.id.shake_paye_scan_rb:
				payRadio.setTextColor(getResources().getColor(R.color.red));
				scanRadio.setTextColor(getResources().getColor(R.color.white));

				// Scan tab: SUCCESS stops shake detection while the scanner page is open.
				state = PayerState.SUCCESS;
				CaptureFragment fragment = new CaptureFragment();
				addFragmentForResult(fragment, REQUEST_CODE_PAY);
				break;

			default:
				break;
			}
		}
	};

	private SensorEventListener sensorListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			switch (state) {
			case BEGINE:
				// A shake counts when at least two axes exceed 7.5 in magnitude in one event. For
				// example, x=8, y=-9, z=1 triggers through x and y. A phone lying still, at about
				// x=0, y=0, z=9.8, does not trigger, because only one axis passes the threshold.
				if ((((Math.abs(x) > 7.5) && (Math.abs(y) > 7.5))
						|| ((Math.abs(y) > 7.5) && (Math.abs(z) > 7.5)))
						|| ((Math.abs(x) > 7.5) && (Math.abs(z) > 7.5))) {
					LogUtils.info(TAG, "x =" + x + "y =" + y + "z =" + z
							+ "mProceedsState" + state);
					Message msg = handler.obtainMessage(10);
					handler.sendMessage(msg);
				}
				break;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Moves to LODDING on the handler, which also stops the sensor listener from starting
			// another search.
			if (msg.what == 10) {
				state = PayerState.LODDING;
				showState(state);
			}
		}
	};

	private void showState(PayerState state2) {
		// Old content is removed first, so views from an earlier state never pile up.
		contentLayout.removeAllViews();
		switch (state2) {
		case BEGINE:

			break;
		case LODDING:
			View shakeView = LayoutInflater.from(mActivity).inflate(
					R.layout.shake_progress_layout, null);
			contentLayout.addView(shakeView);
			// The progress view is added before the payee request goes out.
			requestForPayer();

			break;
		case SUCCESS:
			ShakePayListFragment shakePayListFragment = new ShakePayListFragment();
			addFragmentForResult(shakePayListFragment, REQUEST_CODE_PAY);
			break;
		case NORESULT:
			title1Text.setText(getResources().getString(
					R.string.shake_no_payee));
			title2Text.setText(getResources().getString(
					R.string.shake_no_payee_scan));
			View shakeView2 = LayoutInflater.from(mActivity).inflate(
					R.layout.shake_no_result, null);

			contentLayout.addView(shakeView2);

			TextView btnText = (TextView) shakeView2
					.findViewById(R.id.text_noresult);

			// The retry text empties the content and re-arms shake detection without sending a
			// request.
			btnText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					contentLayout.removeAllViews();
					state = PayerState.BEGINE;

				}
			});

			break;
		}

	}

	private void handlePayeeList(MBSResponse response) {
		Map<String, Object> data = response.getData();
		List payeeList = (List) data.get("payeeList");

		// A null or empty list leads to NORESULT. A non-empty list is cached for
		// ShakePayListFragment before SUCCESS opens that page.
		if (StringUtil.isNullOrEmpty(payeeList)) {
			state = PayerState.NORESULT;
		} else {
			state = PayerState.SUCCESS;
			ShakeDataCache.getInstance().setPayeeList(payeeList);
		}

		showState(state);
	}

	private void initViews() {
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		payRadio = (RadioButton) findViewById(R.id.shake_pay_rb);
		scanRadio = (RadioButton) findViewById(R.id.shake_paye_scan_rb);
		radioGroup.setOnCheckedChangeListener(checkedListener);

		title1Text = (TextView) findViewById(R.id.shake_title1_tv);
		title2Text = (TextView) findViewById(R.id.shake_title2_tv);
		contentLayout = (LinearLayout) findViewById(R.id.shake_content);
	}

	@Override
	public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		// On a network failure the spinner is dismissed and a dialog is shown whose listener
		// resets the state to BEGINE and clears the content, so a new shake can search again.
		DialogManager.getInstance().showMessageWithListener(getActivity(),
				getActivity().getString(R.string.net_error_title),
				getActivity().getString(R.string.net_error_message),
				retryClickListener);
		return false;
	}

	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			state = PayerState.BEGINE;
			contentLayout.removeAllViews();
		}
	};

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		// Only the ts030601 payee-list reply is handled here; every reply then goes to the base
		// doSucess.
		if ("ts030601".equals(requestBankInterface)) {
			handlePayeeList(response);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.info(TAG, "oncreate.................");

		// Each later use of sensorManager is guarded against null.
		sensorManager = (SensorManager) mActivity
				.getSystemService(Context.SENSOR_SERVICE);

		state = PayerState.BEGINE;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.shake_payer_shake_activity);
		setHeadTitle(R.string.trank_pay);
		initViews();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		LogUtils.info(TAG, "onFragmentResult");
		// REQUEST_CODE_PAY is used for both the scanner and the payee list. RESULT_CODE_TWODIMEN
		// restores the pay tab. RESULT_OK means the transfer finished and closes this page too.
		if (requestCode == REQUEST_CODE_PAY) {
			if (resultCode == RESULT_CODE_TWODIMEN) {
				// If the scan tab was checked, setChecked fires checkedListener, which also resets
				// the state to BEGINE.
				payRadio.setChecked(true);
				payRadio.setTextColor(getResources().getColor(R.color.white));
				scanRadio.setTextColor(getResources().getColor(R.color.red));
			} else if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				removeSelf();
			}
		}
	}

	@Override
	public void onHide() {
		super.onHide();
		// 停止检测
		if (sensorManager != null) {
			// Detection stops while the page is hidden, and onShow resumes it.
			sensorManager.unregisterListener(sensorListener);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.info(TAG, "onResume mPayerState" + state);
		if (sensorManager != null) {
			sensorManager.registerListener(sensorListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	public void onShow() {
		super.onShow();
		// Showing the page again always re-arms shake detection, whatever state it was left in.
		state = PayerState.BEGINE;
		LogUtils.info(TAG, "onShow mPayerState" + state);
		if (sensorManager != null) {
			sensorManager.registerListener(sensorListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Selects the pay tab on each start; when this changes the checked tab, checkedListener
		// resets the state to BEGINE.
		payRadio.setChecked(true);
		scanRadio.setChecked(false);
	}

	@Override
	public void onStop() {
		super.onStop();
		// 停止检测
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorListener);
		}
	}

	/**
	 * BEGINE waits for a shake, LODDING awaits the payee reply, NORESULT shows the retry view and
	 * SUCCESS hands off to a child page.
	 */
	private enum PayerState {
		BEGINE, LODDING, NORESULT, SUCCESS;
	}
}
