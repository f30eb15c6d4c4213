package com.google.zxing.qrscan.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The scanners' camera (QrScanFragment, and CaptureFragment of shake pay): one per process,
 * made by init and fetched by get. It shows the back camera's preview on the given surface and
 * hands single preview frames to a handler on request.
 */
public final class CameraManager {

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Handler handler = previewHandler;
			previewHandler = null;
			if (handler != null && data != null) {
				Camera.Size size = camera.getParameters().getPreviewSize();
				// obj = NV21 frame, arg1 = width, arg2 = height
				handler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
			}
		}
	};

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	/** Null until init has run. */
	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Opens the back camera (once) and shows its preview on the holder's surface.
	 *
	 * @throws IOException when there is no camera or the surface cannot take the preview
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no back-facing camera");
			}
		}
		camera.setPreviewDisplay(holder);
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			camera.setDisplayOrientation(90);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			previewing = false;
		}
	}

	/**
	 * Sends the next preview frame to handler as message what (obj = frame bytes, arg1 = width,
	 * arg2 = height). Does nothing while no preview runs.
	 */
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = what;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}
}
