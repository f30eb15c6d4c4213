package com.google.zxing.transfer.client;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.qrscan.camera.CameraManager;
import com.google.zxing.qrscan.decode.DecodeThread;
import com.google.zxing.transfer.CaptureFragment;

import java.util.Collection;

import static com.google.zxing.qrscan.utils.CaptureActivityHandler.decodeInt;
import static com.google.zxing.qrscan.utils.CaptureActivityHandler.decode_failed;
import static com.google.zxing.qrscan.utils.CaptureActivityHandler.decode_succeeded;
import static com.google.zxing.qrscan.utils.CaptureActivityHandler.quitInt;

/**
 * Runs the scan loop of CaptureFragment: starts the preview, asks the camera for a frame, lets the
 * decode thread read it, asks again after a failed read and hands a read code to
 * CaptureFragment.handleDecode. After a read no more frames are asked for until startPreView.
 */
public final class CaptureActivityHandler extends Handler {

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureFragment fragment;
	private final DecodeThread decodeThread;
	private State state;

	/**
	 * @param decodeFormats formats to read; null reads every format
	 * @param characterSet  text encoding of the codes; null lets zxing guess
	 */
	public CaptureActivityHandler(CaptureFragment fragment, Collection<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.fragment = fragment;
		decodeThread = new DecodeThread(this, decodeFormats, characterSet);
		decodeThread.start();
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case decode_succeeded:
				state = State.SUCCESS;
				fragment.handleDecode((Result) message.obj, null);
				break;
			case decode_failed:
				state = State.PREVIEW;
				CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), decodeInt);
				break;
			default:
				break;
		}
	}

	/** Scans again (after a read, or after an error dialog); does nothing once quit. */
	public void startPreView() {
		if (state == State.DONE) {
			return;
		}
		CameraManager.get().startPreview();
		state = State.SUCCESS;
		restartPreviewAndDecode();
	}

	/** Stops the preview and the decode thread; no result reaches the fragment afterwards. */
	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), quitInt).sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue shutting down
		}
		removeMessages(decode_succeeded);
		removeMessages(decode_failed);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), decodeInt);
			fragment.drawViewfinder();
		}
	}
}
