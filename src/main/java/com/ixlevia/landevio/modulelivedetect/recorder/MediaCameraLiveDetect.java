package com.ixlevia.landevio.modulelivedetect.recorder;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixlevia.landevio.moduleutil.util.LogUtil;

import java.io.IOException;

/**
 * Camera of the liveness screen: shows the front camera's preview in the SurfaceView and hands
 * every preview frame (NV21) to the preview callback. When the camera cannot be opened or
 * started, message 7 (camera open error) goes to the message handler.
 */
public class MediaCameraLiveDetect implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "MediaCameraLiveDetect";
	private static final int MSG_CAMERA_OPEN_ERROR = 7;

	private final SurfaceView surfaceView;
	private final Activity activity;
	private Camera camera;
	private int cameraId = -1;
	private Handler msgHandler;
	private IPreviewCamera callbackPreview;
	/** File name for pictures taken from the preview. */
	private String defaultImageName;
	private boolean surfaceReady = false;
	private boolean previewWanted = false;

	public MediaCameraLiveDetect(SurfaceView surfaceView, Activity activity) {
		this.surfaceView = surfaceView;
		this.activity = activity;
		surfaceView.getHolder().addCallback(this);
	}

	public void setDefaultImageName(String name) {
		this.defaultImageName = name;
	}

	public void setMsgHandler(Handler handler) {
		this.msgHandler = handler;
	}

	public void setCallbackPreview(IPreviewCamera callback) {
		this.callbackPreview = callback;
	}

	/** Opens the front camera, or the first camera when there is no front one. */
	public void OpenCamera() {
		if (camera != null) {
			return;
		}
		try {
			cameraId = 0;
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					cameraId = i;
					break;
				}
			}
			camera = Camera.open(cameraId);
			if (camera != null) {
				camera.setDisplayOrientation(displayOrientation());
			}
		} catch (RuntimeException e) {
			LogUtil.e(TAG, "open camera failed: " + e.getMessage());
			releaseCamera();
		}
		if (camera == null) {
			sendError();
		}
	}

	/** Starts the preview now, or as soon as the surface exists. */
	public void startPreview() {
		previewWanted = true;
		if (camera == null || !surfaceReady) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceView.getHolder());
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			LogUtil.e(TAG, "start preview failed: " + e.getMessage());
			sendError();
		}
	}

	public void stopPreview() {
		previewWanted = false;
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
		}
	}

	public void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (callbackPreview == null || data == null || cam == null) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		callbackPreview.onPreviewFrame(data, size.width, size.height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (previewWanted) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
		}
	}

	private void sendError() {
		if (msgHandler != null) {
			msgHandler.sendEmptyMessage(MSG_CAMERA_OPEN_ERROR);
		}
	}

	/** Rotation that shows the camera's picture upright on the current screen. */
	private int displayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			default:
				break;
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}
}
