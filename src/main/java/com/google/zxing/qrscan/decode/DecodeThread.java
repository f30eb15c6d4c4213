package com.google.zxing.qrscan.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrscan.Fragment.QrScanFragment;
import com.google.zxing.qrscan.utils.CaptureActivityHandler;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Decodes preview frames off the main thread. Its handler takes CaptureActivityHandler.decodeInt
 * (obj = NV21 frame, arg1 = width, arg2 = height) and answers the scanner's handler with
 * decode_succeeded (obj = Result) or decode_failed; quitInt ends the thread.
 */
public class DecodeThread extends Thread {

	/** Only QR codes are read; with any other mode every format zxing knows is tried. */
	public static final int QRCODE_MODE = 1;

	private final QrScanFragment fragment;
	private final Handler resultHandler;
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	/** Results go to fragment.getHandler(). */
	public DecodeThread(QrScanFragment fragment, int resultType) {
		this(fragment, null, resultType == QRCODE_MODE ? EnumSet.of(BarcodeFormat.QR_CODE) : null, null);
	}

	/**
	 * Results go to resultHandler. decodeFormats null tries every format; characterSet null lets
	 * zxing guess the text encoding.
	 */
	public DecodeThread(Handler resultHandler, Collection<BarcodeFormat> decodeFormats, String characterSet) {
		this(null, resultHandler, decodeFormats, characterSet);
	}

	private DecodeThread(QrScanFragment fragment, Handler resultHandler,
			Collection<BarcodeFormat> decodeFormats, String characterSet) {
		this.fragment = fragment;
		this.resultHandler = resultHandler;
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
	}

	/** Waits until the thread runs and returns its handler. */
	public Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException e) {
			// continue, the handler is set before the latch opens
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler();
		handlerInitLatch.countDown();
		Looper.loop();
	}

	private Handler target() {
		return resultHandler != null ? resultHandler : fragment.getHandler();
	}

	private final class DecodeHandler extends Handler {
		private final MultiFormatReader reader = new MultiFormatReader();
		private boolean running = true;

		DecodeHandler() {
			reader.setHints(hints);
		}

		@Override
		public void handleMessage(Message message) {
			if (!running) {
				return;
			}
			switch (message.what) {
				case CaptureActivityHandler.decodeInt:
					decode((byte[]) message.obj, message.arg1, message.arg2);
					break;
				case CaptureActivityHandler.quitInt:
					running = false;
					Looper.myLooper().quit();
					break;
				default:
					break;
			}
		}

		private void decode(byte[] data, int width, int height) {
			Result rawResult = null;
			try {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
						0, 0, width, height, false);
				rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException | IllegalArgumentException e) {
				// no code in this frame
			} finally {
				reader.reset();
			}
			Handler target = target();
			if (target == null) {
				return;
			}
			if (rawResult != null) {
				Message.obtain(target, CaptureActivityHandler.decode_succeeded, rawResult).sendToTarget();
			} else {
				Message.obtain(target, CaptureActivityHandler.decode_failed).sendToTarget();
			}
		}
	}
}
