/*
 * Polls the server for the outcome of a QR-code transaction, identified by the seqNo argument, and
 * shows a ten-second countdown meanwhile. initData starts the timer and schedules the first poll 3
 * s later through the handler. While the state is "PA", handleQueryResult re-posts the poll every
 * 5 s. State "00" stops polling and opens a success page. Any other state shows the server message
 * in a dialog. A status other than "0000" opens ScanfailFragment. A result from either page closes
 * this one. onStop and onStart pause and resume a pending poll, and exitWithResult cancels
 * everything before leaving.
 */
package com.tellanix.m.biz.qrcode;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.biz.qrcode.scanconsume.ScanConsumeSuccessFragment;
import com.tellanix.m.biz.qrcode.scanpay.ScanPaySuccessFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.Map;

/**
 * 银联二维码扫描查询交易结果页面
 * 
 */
public class ScanQueryResultFragment extends BizFragment {
	private Bundle arguments;
	private String seqNo;
	private ResultCountDownTimer timer;
	private TextView timesText;
	private TextView resetQueryText;
	private View failView;
	private ScanQrController controller;
	private View queryView;

	/**
	 * Message 1 triggers one poll. Setting this field to null is how the code stops further polls,
	 * so every use checks it for null.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// false keeps the progress dialog hidden during background polls.
					controller.queryQrResult(false, seqNo, ScanQueryResultFragment.this);
					break;
				default:
					break;
			}
		};
	};
	private Boolean isConsume;
	private String vcNum;
	/**
	 * Set by onStop only when a poll was pending, so onStart reschedules just that case.
	 */
	private boolean resumeQuery;

	/**
	 * @desc 初始化控件
	 */
	private void initViews() {
		this.timesText = (TextView) this.findViewById(R.id.tv_times);

		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.btn_query_record).setOnClickListener(this);
		resetQueryText = (TextView) findViewById(R.id.tv_reset_query);
		failView = findViewById(R.id.view_trade_fail);
		queryView = findViewById(R.id.view_trade_query);
		// Starts in the querying state. The timer's onFinish flips to the fail view.
		failView.setVisibility(View.GONE);
		queryView.setVisibility(View.VISIBLE);
	}

	private void handleQueryResult(String methodId, MBSResponse response) {
		Map result = response.getData();
		// Concatenating with "" turns a missing state into the text "null", which falls to the
		// last branch.
		String state = result.get("state") + "";

		if ("00".equals(state)) {
			ProgressDialogHelper.getInstance().dismiss();
			// Nulling the handler stops any "PA" branch or lifecycle callback from posting another
			// poll.
			handler = null;
			timer.cancel();

			SuccessFragment next;
			Bundle bundle = new Bundle();
			// isConsume is a Boolean and is set only when arguments exist. Both branches pass
			// vcNum the same way.
			if(isConsume) {
				next = new ScanConsumeSuccessFragment();
				bundle.putString("vcNum", vcNum);
			}else {
				next = new ScanPaySuccessFragment();
				bundle.putString("vcNum", vcNum);
			}

			bundle.putString("KEY_METHOD", methodId);
			bundle.putString("KEY_DATA", response.getResult());
			next.setArguments(bundle);
			next.setArguments(bundle);
			addFragmentForResult(next, 602);
		} else if ("PA".equals(state)) {
			if (handler != null) {
				// Still pending: poll again in 5 s. This continues after the countdown ends, as
				// long as the handler is set.
				handler.sendEmptyMessageDelayed(1, 5000);
			}
		} else {
			Object msgObj = result.get("msg");
			String msg = msgObj + "";
			DialogManager.getInstance().showMessageWithListener(mActivity,
					getString(R.string.input_error), msg, null);
		}

	}

	private void initData() {
		// Ten seconds with one tick per second, which drives the visible countdown.
		timer = new ResultCountDownTimer(10 * 1000, 1000);
		timer.start();
		arguments = getArguments();
		if (arguments != null) {
			seqNo = arguments.getString("seqNo");
			vcNum = arguments.getString("vcNum");
			setHeadTitle(arguments.getString("title"));
			isConsume = arguments.getBoolean("isConsume");
			// The first poll runs only when arguments are present, 3 s after the screen opens.
			handler.sendEmptyMessageDelayed(1, 3000);
		}
		resetQueryText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new timer instance restarts its own counter at 10. Polling is not restarted
				// here.
				timer = new ResultCountDownTimer(10 * 1000, 1000);
				timer.start();
				failView.setVisibility(View.GONE);
				queryView.setVisibility(View.VISIBLE);
			}
		});
	}

	public class ResultCountDownTimer extends CountDownTimer {
		/**
		 * Counts down on each tick, so the label shows 10, 9, 8 and so on.
		 */
		int times = 10;

		public ResultCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			this.cancel();
			// When time runs out, the fail view replaces the querying view.
			failView.setVisibility(View.VISIBLE);
			queryView.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (timesText != null) {
				timesText.setText(String.valueOf(times));
				times--;
			}
		}
	}

	private void exitWithResult() {
		if (handler != null) {
			// Clears queued polls and nulls the handler, then cancels the timer and the running
			// request, so nothing fires after this fragment is removed.
			handler.removeMessages(1);
			handler = null;
		}
		if (timer != null) {
			timer.cancel();
		}
		HttpManager.stopCurrentRequest();
		setResult(RESULT_OK);
		removeSelf();
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		if ("ts240001".equals(requestBankInterface)) {
			handleQueryResult(requestBankInterface, response);
		}
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public boolean httpCallBackPreFilter(MBSResponse response,
			String requestBankInterface, String... extendInfos) {
		// Runs before doSucess for every reply. Any status other than "0000" opens the failure
		// page under request code 602.
		if(!response.getStatus().equals("0000")){
			addFragmentForResult(new ScanfailFragment(), 602);
		}
		return super.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
	}

	/**
	 * Empty, so the back key cannot leave this screen while a result is pending.
	 */
	@Override
	public void onBackPressed() {
		// do nothing
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_confirm:
			exitWithResult();
			break;
		case R.id.btn_query_record:
			// Exits this page first, then loads the trade list through a new controller.
			exitWithResult();
			ScanQrController controller = new ScanQrController(this);
			controller.loadTradeList();
			break;
		default:
			break;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHeadBackBtnMode(LEFT_BTN_NONE);
		setSlidingMode(SLIDING_MODE_NONE);
		addContentView(R.layout.scan_query_trade);
		controller = new ScanQrController(this);
		initViews();
		initData();
		return mMainView;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		// Code 602 comes from both the success page and the failure page, so either one closes
		// this page.
		if (requestCode == 602) {
			setResult(RESULT_OK);
			removeSelf();
		}
		super.onFragmentResult(requestCode, resultCode, data);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding drops a pending poll without setting resumeQuery, so onStart does not reschedule
		// it.
		if (hidden && handler != null) {
			handler.removeMessages(1);
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Resumes a poll dropped by onStop, after a fresh 3 s delay.
		if (resumeQuery && handler != null) {
			resumeQuery = false;
			handler.sendEmptyMessageDelayed(1, 3000);
		}
	}

	@Override
	public void onStop() {
		// Only a poll that was actually queued sets resumeQuery.
		if (handler != null && handler.hasMessages(1)) {
			handler.removeMessages(1);
			resumeQuery = true;
		}
		super.onStop();
	}
}
