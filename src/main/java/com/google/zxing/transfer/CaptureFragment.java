/*
 * Shows a camera scan screen, beeps and vibrates on each decoded code, and passes the decoded text
 * to requestForUncrypt. The camera opens once the fragment has resumed and its surface exists:
 * onResume opens it directly if hasSurface is set, and otherwise surfaceCreated does. initCamera
 * then creates the scan handler. A "ts030606" success response with data is cached and opens the
 * amount input page, whose result either closes this fragment or starts a fresh handler. onPause
 * and onDestroy quit the handler, clear it and close the camera driver.
 */
package com.google.zxing.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.biz.shake.ShakeBaseFragment;
import com.tellanix.m.biz.shake.ShakeDataCache;
import com.tellanix.m.biz.shake.ShakePayInputFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.StringUtil;
import com.google.zxing.Result;
import com.google.zxing.transfer.client.CaptureActivityHandler;
import com.google.zxing.transfer.client.ViewfinderView;
import com.google.zxing.qrscan.camera.CameraManager;

import java.io.IOException;
import java.util.Map;

/**
 * 该类继承ShakeBaseFragment，该类主要是在解码成功后调用了回调方法， 并展示用户的二维码金额转帐页面
 * 
 */
public class CaptureFragment extends ShakeBaseFragment implements SurfaceHolder.Callback {
	private static final String TAG = "CaptureFragment";

	/**
	 * Created by initCamera, doSucess and onFragmentResult with the same arguments; set to null
	 * only in onPause and onDestroy.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onCreate resets it so a new instance waits
	 * for the surface callback.
	 */
	private boolean hasSurface = false;
	private boolean isVibrate;
	private MediaPlayer mediaPlayer;
	private boolean isPlayBeep;
	/**
	 * Applied to both the left and right channels, so the beep plays at a tenth of full volume.
	 */
	private static final float BEEP_VOLUME = 0.10f;

	private SurfaceView surfaceView;

	/**
	 * 初始化提示音，铃声模式非正常时不播放
	 */
	private void initBeepSound() {
		// Vibration is always enabled; only the beep depends on the ringer mode.
		isVibrate = true;
		isPlayBeep = true;
		AudioManager audioService = (AudioManager) mActivity
				.getSystemService(Context.AUDIO_SERVICE);
		// Any ringer mode other than normal, such as silent or vibrate, turns the beep off until
		// the next resume checks again.
		if (audioService != null
				&& audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			isPlayBeep = false;
		}
		// The null check keeps one player across repeated onResume calls; onDestroy releases it.
		if (isPlayBeep && mediaPlayer == null) {
			mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mediaPlayer) {
							// Rewinds after each play so the next start plays the sound from the
							// beginning.
							mediaPlayer.seekTo(0);
						}
					});

			try {
				AssetFileDescriptor descriptor = getResources()
						.openRawResourceFd(R.raw.beep);
				mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
						descriptor.getStartOffset(), descriptor.getLength());
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
				descriptor.close();
			} catch (IOException e) {
				e.printStackTrace();
				// A null player makes playBeepSoundAndVibrate skip the sound while vibration still
				// works.
				mediaPlayer = null;
			}
		}
	}

	/**
	 * 初始化摄像头
	 * 
	 * @param surfaceHolder
	 *            SurfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {

		// If the driver fails to open, the method returns before creating a handler, and the error
		// dialog's button removes this fragment.
		try {
			// 打开Camera硬件设备
			CameraManager.get().openDriver(surfaceHolder);
		} catch (Exception e) {
			showInitCameraErrorDialog();
			e.printStackTrace();
			return;
		}
		// Keeps an existing handler rather than replacing it with a second one.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, null, null);
		}
	}

	private void initView() {
		// 添加取消按钮的监听事件
		leftHeadBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		viewfinderView = (ViewfinderView) findViewById(R.id.view_finder_view);
	}

	/**
	 * 扫描成功，返回码
	 * 
	 * @param rawResult
	 *            Result
	 * @param barcode
	 *            Bitmap
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		// Feedback comes first; only the result's text is passed on.
		playBeepSoundAndVibrate();
		// 报过来的二维码数据
		requestForUncrypt(rawResult.getText());
	}

	private void playBeepSoundAndVibrate() {
		// Both conditions come from initBeepSound; a null player means the beep resource failed to
		// load.
		if (isPlayBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (isVibrate) {
			Vibrator vibrator = (Vibrator) mActivity
					.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				// Vibrates for 200 milliseconds.
				vibrator.vibrate(200L);
			}

		}
	}

	private void showInitCameraErrorDialog() {
		DialogManager.getInstance().showMessageWithListener(mActivity,
				getString(R.string.regexpfaile),
				getString(R.string.camera_init_fail), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						removeSelf();
					}
				});
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	public Handler getHandler() {
		return handler;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();
		// Responses for other interface names skip this block and go straight to the base
		// handling.
		if ("ts030606".equals(requestBankInterface)) {
			// The scanner is stopped for every response to this task. When the returned data is
			// empty and no page opens, a new one is created so scanning goes on.
			if (handler != null) {
				handler.quitSynchronously();
			}
			// 消息
			Map message = response.getData();
			// 如果返回的消息不为空，则缓存并进入金额输入界面
			if (!StringUtil.isNullOrEmpty(message)) {
				// 记录当前的转账信息
				ShakeDataCache.getInstance().setTransferInfo(message);
				// 跳转到金额输入界面
				addFragmentForResult(new ShakePayInputFragment(), REQUEST_CODE_PAY);
			} else if (handler != null) {
				// handler is not nulled after quitSynchronously above, so this test holds whenever
				// a handler existed before; a paused fragment with no handler gets none here.
				handler = new CaptureActivityHandler(this, null, null);
			}
		}
		// The base class's return value is the result for every interface name.
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	@Override
	public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
		ProgressDialogHelper.getInstance().dismiss();

		Activity ac = getActivity();
		// getActivity returns null once the fragment is detached; in that case no dialog is shown,
		// and false is still returned.
		if (ac != null) {
			String errorCodeString = String.valueOf(errCode);
			// A REQUEST_FAIL error code is shown with an empty code.
			if (HttpManager.REQUEST_FAIL == errCode) {
				errorCodeString = "";
			}
			DialogManager.getInstance().showErrorDialog(ac,

					ac.getString(R.string.net_error_title),
					ac.getString(R.string.net_error_message),
					errorCodeString, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Dismissing the network error dialog resumes the preview on the
							// current handler.
							handler.startPreView();
						}
					});
		}
		return false;
	}

	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface,
			String... extendInfos) {
		// 先判断是不是登陆异常
		if (loginError(response, requestBankInterface)) {
			// 弹出一个dialog透传服务器异常信息
			DialogManager.getInstance().showErrorDialog(mActivity,
					mActivity.getString(R.string.sys_infomation),
					response.getError_message(), response.getStatus(),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							handler.startPreView();
						}
					});
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// RESULT_CODE_TWODIMEN is also the code that onFragmentResult passes upward from the amount
		// page.
		setResult(RESULT_CODE_TWODIMEN);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化 CameraManager
		CameraManager.init(mActivity);
		hasSurface = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout is added before initView so that its findViewById calls can find the surface
		// and viewfinder views.
		addContentView(R.layout.capture_fragment);
		setHeadTitle(R.string.captrue_pay);
		initView();
		return mMainView;
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			// The handler is quit before the camera driver is closed, the same order onPause uses.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
		if (mediaPlayer != null) {
			// Releases the beep player; initBeepSound builds a new one on a later resume if the
			// beep is enabled.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// 金额输入界面返回结果码1或3时，返回到上级界面
		if ((requestCode == REQUEST_CODE_PAY && resultCode == RESULT_OK)
				|| (requestCode == REQUEST_CODE_PAY && resultCode == RESULT_CODE_TWODIMEN)) {
			// The pay page's own result code is passed up unchanged before this fragment removes
			// itself.
			setResult(resultCode);
			removeSelf();
		} else {
			// Every other result, such as REQUEST_CODE_PAY with another code or any other request
			// code, starts a new handler so scanning resumes on this page.
			handler = new CaptureActivityHandler(this, null, null);
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		LogUtils.debug(TAG, "----------onHiddenChanged----------hidden=="
				+ hidden);
		// Only becoming visible restarts the preview; hiding does nothing here.
		if (!hidden) {
			handler.startPreView();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// onResume opens the camera and creates the handler again.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.debug(TAG, "----------onHiddenChanged----------");
		SurfaceHolder surfaceHolder = surfaceView.getHolder();

		if (hasSurface) {
			// Activity在paused时加入的callback会清除，
			// 所以, 如果surface已经存在并且Activity在执行，则直接打开Camera硬件设备，
			// 开始扫描.
			initCamera(surfaceHolder);
		} else {
			// 反之，需要等待callback，得到回调才能打开Camera硬件设备
			surfaceHolder.addCallback(this);
			// Declares the surface as the push-buffer type before the surface callback arrives.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Runs on every resume, so the ringer mode is checked again each time.
		initBeepSound();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opens the camera only once per surface lifetime, even if this callback repeats.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume will wait for surfaceCreated instead of opening the camera directly.
		hasSurface = false;

	}

}
