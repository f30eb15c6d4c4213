/*
 * Builds two full-screen dialogs that enlarge a payment code: one draws it as a QR image sized to
 * the display width, the other as a barcode sized from the display's width and height, turned 90
 * degrees and shown beside the code text. Both inflate a layout, render the bitmap through
 * QrBitmapFactory, and make a touch on the view with id viwe_scan_code dismiss the current dialog
 * through DialogManager. They then show the view full screen with the status bar.
 */
package com.tellanix.m.biz.qrcode.scanconsumeqr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.biz.qrcode.QrBitmapFactory;
import com.tellanix.m.utils.DensityUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.RotateTextView;

public class ScanQrDialogs {
	

	/**
	 * 全屏显示二维码
	 */
	public static void showQrCodeDialog(Activity activity,
			final String qrCode) {
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.scan_showqrcode_dialog, null);
		ImageView qrcodeImageView = (ImageView) contentView
				.findViewById(R.id.iv_qrcode);
		View scanCodeView = contentView.findViewById(R.id.viwe_scan_code);
		int displayWidth = DensityUtil.getDisplayWidth(activity);
		// The QR bitmap is requested at the full display width, for example 1080 px on a 1080-wide
		// screen.
		Bitmap qrBitmap = QrBitmapFactory.createQrBitmap(qrCode, displayWidth);
		qrcodeImageView.setImageBitmap(qrBitmap);
		scanCodeView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DialogManager.getInstance().dismiss();
				// Dismissal happens on the first event of a touch; returning false leaves the
				// event unconsumed, so the view's own touch handling still runs.
				return false;
			}
		});
		DialogManager.getInstance().showFullScreenViewWithStatusBar(activity,
				contentView, true);
	}
	/**
	 * 全屏显示条形码
	 */
	public static void showBarcodeDialog(final Activity activity,
			final String qrCode) {
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.scan_showbarcode_dialog, null);
		View scanCodeView = contentView.findViewById(R.id.viwe_scan_code);
		ImageView barcodeImageView = (ImageView) contentView
				.findViewById(R.id.iv_barcode);
		RotateTextView barcodeTextView = (RotateTextView) contentView
				.findViewById(R.id.tv_barcode);

		int width = DensityUtil.getDisplayWidth(activity);
		int height = DensityUtil.getDisplayHeight(activity);
		// Integer division happens before the multiply, so a 1080x1920 display gives a 900x240
		// barcode (1080/6*5 and 1920/8).
		int barcodeWidthPixel = width / 6 * 5;
		int barcodeHeightPixel = height / 8 * 1;
		Bitmap barcodeBitmap = QrBitmapFactory.createBarcodeBitmap(qrCode,
				barcodeWidthPixel, barcodeHeightPixel);
		Matrix matrix = new Matrix();
		int matrixWidth = barcodeBitmap.getWidth();
		int matrixHeigt = barcodeBitmap.getHeight();
		// Rotating about the centre and letting createBitmap fit the result swaps the sides, so
		// the 900x240 barcode becomes 240x900 and runs along the screen's long edge.
		matrix.setRotate(90, matrixWidth / 2.0f, matrixHeigt / 2.0f);
		Bitmap needBitmap = Bitmap.createBitmap(barcodeBitmap, 0, 0,
				matrixWidth, matrixHeigt, matrix, true);
		barcodeImageView.setImageBitmap(needBitmap);
		barcodeTextView.setText(StringUtil.forSpacefor(qrCode));
		scanCodeView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DialogManager.getInstance().dismiss();
				return false;
			}
		});
		DialogManager.getInstance().showFullScreenViewWithStatusBar(activity,
				contentView, true);
	}
}
