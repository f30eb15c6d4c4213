/*
 * Drives one scan cycle between a camera preview and a decode thread through a three-state
 * machine. The constructor starts the decode thread and the preview, then asks the camera for one
 * frame to go to that thread's handler. Each decode_failed reply asks for the next frame.
 * decode_succeeded hands the result to the fragment and leaves the state at SUCCESS, so a later
 * restart_preview can ask again. quitSynchronously ends the cycle and drops pending replies.
 */
package com.google.zxing.qrscan.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.google.zxing.qrscan.Fragment.QrScanFragment;
import com.google.zxing.qrscan.camera.CameraManager;
import com.google.zxing.qrscan.decode.DecodeThread;

public class CaptureActivityHandler extends Handler {

	public static final int restart_preview = 0x00000001;
	public static final int decode_succeeded = 0x00000002;
	public static final int decode_failed = 0x00000003;
	public static final int return_scan_result = 0x00000004;
	public static final int decodeInt = 0x00000005;
	public static final int quitInt = 0x00000006;

	private final CameraManager cameraManager;
	private final DecodeThread decodeThread;
	private State state;
	private final QrScanFragment fragment;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	/**
	 * 
	 * @param fragment
	 *            QrScanFragment
	 * @param cameraManager
	 *            CameraManager
	 */
	public CaptureActivityHandler(QrScanFragment fragment,
			CameraManager cameraManager, int resultType) {

		this.fragment = fragment;

		decodeThread = new DecodeThread(fragment,resultType);

		decodeThread.start();

		// Starting at SUCCESS lets the restartPreviewAndDecode call at the end of the constructor
		// pass its guard and request the first frame.
		state = State.SUCCESS;

		this.cameraManager = cameraManager;

		cameraManager.startPreview();

		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		Bundle bundle;
		switch (message.what) {
		case restart_preview:

			restartPreviewAndDecode();
			break;
		case decode_succeeded:// 解码成功

			state = State.SUCCESS;
			bundle = message.getData();
			fragment.handleDecode((Result) message.obj, bundle);
			break;
		case decode_failed:// 解码失败
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeThread.getHandler(),
					decodeInt);

			break;
		case return_scan_result:// 返回扫描结果，类似onActivityResult

			fragment.setResult(Activity.RESULT_OK);
			fragment.removeSelfWithResultData((Intent) message.obj);
			break;
		}
	}

	public void quitSynchronously() {
		state = State.DONE;
		cameraManager.stopPreview();
		Message quit = Message.obtain(decodeThread.getHandler(),
				quitInt);
		quit.sendToTarget();
		try {
			// Waits at most 500 ms for the decode thread to finish; on timeout or interrupt the
			// shutdown carries on.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
		}

		// Drops results already queued so none reach the fragment after shutdown.
		removeMessages(decode_succeeded);
		removeMessages(decode_failed);
	}

	private void restartPreviewAndDecode() {
		// Only SUCCESS triggers a request. A restart_preview that arrives while a frame is out for
		// decoding (PREVIEW) or after quit (DONE) is ignored.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeThread.getHandler(),
					decodeInt);

		}
	}
}
