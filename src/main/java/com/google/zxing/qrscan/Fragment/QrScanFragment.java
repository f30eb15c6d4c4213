/*
 * Ties the camera's lifetime to the fragment and to its preview surface. The camera opens only
 * once the surface exists: at resume when hasSurface is already true, otherwise later from
 * surfaceCreated. initCamera opens the shared CameraManager and then builds the scan-loop handler
 * in QR-only mode, so only QR codes are decoded. onPause stops that handler before closing the
 * camera, and decoded text comes back through handleDecode.
 */
package com.google.zxing.qrscan.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;
import com.google.zxing.qrscan.camera.CameraManager;
import com.google.zxing.qrscan.decode.DecodeThread;
import com.google.zxing.qrscan.utils.CaptureActivityHandler;
import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.qrcode.ScanQrController;
import com.tellanix.m.dialog.DialogManager;

/**
 * Scans a UnionPay QR code with the camera and sends its text to the server (ts240501); the
 * answer closes this page and opens the payment page for the code's order type.
 */
public class QrScanFragment extends BizFragment implements SurfaceHolder.Callback {

	private CaptureActivityHandler handler;
	private CameraManager cameraManager;
	private SurfaceView surfaceView;
	private boolean hasSurface = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init creates the single instance only on its first call, so get() is non-null from here
		// on.
		CameraManager.init(mActivity);
		cameraManager = CameraManager.get();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.qr_scan_fragment);
		setHeadTitle(R.string.qr_scan_title);
		surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		return mMainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		SurfaceHolder holder = surfaceView.getHolder();
		// surfaceDestroyed clears hasSurface, so this branch runs only when the surface outlived
		// the pause.
		if (hasSurface) {
			initCamera(holder);
		} else {
			// Camera opening is deferred to surfaceCreated.
			holder.addCallback(this);
		}
	}

	@Override
	public void onPause() {
		// The handler is stopped and dropped before the camera closes; nulling it lets the next
		// initCamera create a fresh one.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		cameraManager.closeDriver();
		// The callback stays registered while a surface exists, so surfaceDestroyed can still
		// clear hasSurface.
		if (!hasSurface) {
			surfaceView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			cameraManager.openDriver(holder);
		} catch (Exception e) {
			DialogManager.getInstance().showMessageWithListener(mActivity,
					getString(R.string.regexpfaile), getString(R.string.camera_init_fail),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeSelf();
						}
					});
			// No handler is created here, so no scanning starts; the dialog's button closes the
			// page.
			return;
		}
		// This keeps a single handler if initCamera runs again while one exists.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, cameraManager, DecodeThread.QRCODE_MODE);
		}
	}

	/** Handler of the scan loop; the decode thread sends its results to it. */
	public Handler getHandler() {
		return handler;
	}

	/** A code was read: its text is sent for parsing (ts240501). */
	public void handleDecode(Result rawResult, Bundle bundle) {
		new ScanQrController(this).queryQrCode(rawResult.getText());
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated create from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
