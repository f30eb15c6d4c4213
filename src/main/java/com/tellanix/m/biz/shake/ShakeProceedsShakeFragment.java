/*
 * Shows the logged-in customer's masked name and account with a QR code, then waits for a shake to
 * look up a payer and shows who paid. On creation it reads custName and acctNo from the login
 * data, shows a progress dialog and calls requestForEncrypt. The ts030605 reply draws the QR code
 * and sets state to BEGINE. In BEGINE, a shake from the accelerometer listener posts REQ_BEGIN,
 * and the handler then sets LODDING and calls requestForCollection. The ts030701 reply shows
 * either the no-result view or the payer's name with a confirm button that opens the success
 * fragment.
 */
package com.tellanix.m.biz.shake;

import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.StringUtil;
import com.google.zxing.transfer.QRCodeUtil;

import java.util.Map;

/**
 * 通用收款金额—摇一摇界面
 */
public class ShakeProceedsShakeFragment extends ShakeBaseFragment {
	private static final String logTag = "ShakeProceedsShakeFragment";

	private TextView custNameView;
	private TextView acctNoView;
	private ImageView qrImageView;
	private LinearLayout contentLayout;
	private RelativeLayout lowContentLayout;

	private static final int REQ_BEGIN = 10;

	/**
	 * Current step of the flow. The shake listener acts only while this is BEGINE, so shakes
	 * during a request or after a result are ignored.
	 */
	private ProceedsState state;
	private SensorManager sensorManager;

	private String custName;
	private String acctNo;
	private String fromAcctName;

	private enum ProceedsState {
		BEGINE, LODDING, NORESULT, SUCCESS
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The sensor manager is fetched once here; onResume registers the shake listener with it
		// and onStop unregisters it.
		sensorManager = (SensorManager) mActivity.getSystemService(Service.SENSOR_SERVICE);
		loadUserInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		addContentView(R.layout.shake_proceeds_shake_activity);
		setHeadTitle(R.string.trank_pay);

		initViews();
		fillViews();
		setupExtra();

		// The progress dialog is dismissed in doSucess or doFailure when the encrypt request
		// answers.
		ProgressDialogHelper.getInstance().showDefault(mActivity);
		requestForEncrypt(acctNo, custName);

		return mMainView;
	}

	private void initViews() {
		custNameView = (TextView) findViewById(R.id.custname_tv);
		acctNoView = (TextView) findViewById(R.id.acct_no_tv);
		qrImageView = (ImageView) findViewById(R.id.two_dimen_iv);
		contentLayout = (LinearLayout) findViewById(R.id.shake_content);
		// 下部内容性加载与切换
		lowContentLayout = (RelativeLayout) findViewById(R.id.shake_content_low);
		// beginView is inflated once and kept in a field, so retryClickListener can put the same
		// view back after the lower area has been cleared.
		beginView = LayoutInflater.from(mActivity).inflate(R.layout.shake_process_begin, null);
		lowContentLayout.addView(beginView);
	}

	private void fillViews() {
		// 用户户名
		custNameView.setText(StringUtil.hideString(custName));
		// 账号
		acctNoView.setText(StringUtil.forSpaceforSpecial(acctNo));
	}

	private void setupExtra() {

	}

	/**
	 * Starting in LODDING makes shakes ignored until the QR reply sets BEGINE. custName and acctNo
	 * stay null when the login data is null or empty.
	 */
	private void loadUserInfo() {
		// 默认摇一摇查询页
		state = ProceedsState.LODDING;

		Map<String, Object> loginData = SellingBankInfo.getInstance().getResponseData();
		if (!StringUtil.isNullOrEmpty(loginData)) {
			custName = (String) loginData.get("custName");
			acctNo = (String) loginData.get("acctNo");
		}
	}

	/**
	 * LODDING and NORESULT swap only the lower area, while SUCCESS replaces the whole content
	 * layout with the result view. LODDING also sends requestForCollection, so callers set state
	 * before calling; the handler, for example, sets LODDING first so further shakes are ignored.
	 */
	private void showState(ProceedsState state) {
		switch (state) {
		case LODDING:
			lowContentLayout.removeAllViews();
			View progressView = LayoutInflater.from(mActivity).inflate(R.layout.shake_progress_layout, null);
			lowContentLayout.addView(progressView);
			requestForCollection();
			break;
		case NORESULT:
			lowContentLayout.removeAllViews();
			View noResultView = LayoutInflater.from(mActivity).inflate(R.layout.shake_noresult_layout, null);
			lowContentLayout.addView(noResultView);
			break;
		case SUCCESS:
			contentLayout.removeAllViews();
			View resultView = LayoutInflater.from(mActivity).inflate(R.layout.shake_result_layout, null);
			// 设置用户户名
			TextView nameTv = (TextView) resultView.findViewById(R.id.name_tv);
			nameTv.setText(StringUtil.hideString(fromAcctName));
			// 确定按钮点击事件
			Button confirmBtn = (Button) resultView.findViewById(R.id.btn_confirm);
			confirmBtn.setOnClickListener(resultClickListener);
			contentLayout.addView(resultView);
			break;
		default:
			break;
		}
	}

	private static final int REQUEST_RESULT = 0X0000001;

	/**
	 * Opens the success fragment under REQUEST_RESULT; onFragmentResult closes this screen when
	 * that fragment returns RESULT_OK.
	 */
	private View.OnClickListener resultClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ShakeProceedsSuccessFragment fragment = new ShakeProceedsSuccessFragment();
			addFragmentForResult(fragment, REQUEST_RESULT);
		}
	};

	/**
	 * Puts the begin view back and sets BEGINE, so a new shake is accepted after a network error.
	 */
	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			lowContentLayout.removeAllViews();
			state = ProceedsState.BEGINE;
			lowContentLayout.addView(beginView);
		}
	};

	/**
	 * Any failed request leads here. The error dialog's button runs retryClickListener, which
	 * re-enables shaking; the method returns false.
	 */
	@Override
	public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
		// 消除请等待窗口
		ProgressDialogHelper.getInstance().dismiss();
		DialogManager.getInstance().showMessageWithListener(getActivity(),
				getActivity().getString(R.string.net_error_title), getActivity().getString(R.string.net_error_message),
				retryClickListener);

		return false;
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();

		// requestBankInterface picks the handler, and responses with any other code only reach the
		// superclass.
		if ("ts030701".equals(requestBankInterface)) {
			// 查询收款结果
			handleQueryResult(response);
		} else if ("ts030605".equals(requestBankInterface)) {
			// 生成收款码
			handleQrResponse(response);
		}

		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	private SensorEventListener shakeListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];

			switch (state) {
			case BEGINE:
				// A shake counts when at least two of the three axes exceed 7.5 m/s² in magnitude
				// in the same event. For example, x=8, y=-9, z=1 passes on x and y, while x=12,
				// y=2, z=3 does not.
				if ((Math.abs(x) > 7.5 && Math.abs(y) > 7.5) || (Math.abs(y) > 7.5 && Math.abs(z) > 7.5)
						|| (Math.abs(x) > 7.5 && Math.abs(z) > 7.5)) {
					LogUtils.info(logTag, "x =" + x + "y =" + y + "z =" + z + "mProceedsState" + String.valueOf(state));
					LogUtils.info(logTag, "BEGINE");
					// The state change and the request run from the handler's handleMessage, not
					// inside the sensor callback.
					Message msg = handler.obtainMessage(REQ_BEGIN);
					handler.sendMessage(msg);
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View view) {
		super.onClick(view);

		final int id = view.getId();
		switch (id) {
		case R.id.confirm_btn:
			// This opens the same success fragment with addFragment, so no result comes back to
			// onFragmentResult.
			addFragment(new ShakeProceedsSuccessFragment());
			break;
		default:
			break;
		}
	};

	/** 收款码查询结果处理 */
	private void handleQueryResult(MBSResponse response) {
		Map<String, Object> responseData = response.getData();
		if (StringUtil.isNullOrEmpty(responseData)) {
			// Empty query data means no payer was found: the no-result view is shown and a new
			// shake is accepted.
			showState(ProceedsState.NORESULT);
			// The no-result branch of showState does not touch state, so BEGINE is set here to
			// accept the next shake.
			state = ProceedsState.BEGINE;
		} else {
			// 摇到结果
			state = ProceedsState.SUCCESS;
			// fromAcctName must be stored before showState, because the SUCCESS branch shows it
			// masked.
			fromAcctName = (String) responseData.get("fromAcctName");
			showState(state);
		}
	}

	/** 生成收款码处理 */
	private void handleQrResponse(MBSResponse response) {
		// BEGINE is set before the data check, so shaking is enabled even when the reply carries
		// no QR content.
		state = ProceedsState.BEGINE;

		// 解析响应数据
		Map<String, Object> responseData = response.getData();
		if (StringUtil.isNullOrEmpty(responseData)) {
			return;
		}

		// 生成二维码图片
		String encodeContent = (String) responseData.get("enMsg");
		// The enMsg content is turned into a bitmap, which becomes the background of qrImageView.
		Bitmap qr = QRCodeUtil.createQRCode(encodeContent);

		// 显示二维码
		BitmapDrawable qrDrawable = new BitmapDrawable(qr);
		qrImageView.setBackgroundDrawable(qrDrawable);
	}

	/** 结果被返回 */
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);

		// Passing RESULT_OK up and removing this fragment means a successful result closes both
		// the success screen and this one.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			removeSelf();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.info(logTag, "onResume...............");
		if (sensorManager != null) {// 注册监听器
			LogUtils.info(logTag, "mSensorManager registerListener...............");
			sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
			// 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
		}
	}

	@Override
	public void onStop() {// 取消注册
		super.onStop();
		if (sensorManager != null) {
			sensorManager.unregisterListener(shakeListener);
		}
	}

	private View beginView;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQ_BEGIN:
				// Moves to LODDING before showState, which sends the collection request and blocks
				// further shakes.
				state = ProceedsState.LODDING;
				showState(state);
				break;
			default:
				break;
			}
		};
	};
}
