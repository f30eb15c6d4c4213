/*
 * Static wrapper that puts a license check in front of face liveness detection and recognition.
 * faceOpen must run first: it stores the Context used for later toasts and validates two license
 * files under so_path. It then writes a decrypted license to a temporary file for
 * livedetect.Authority and opens the detector only if that check passes. Each other entry point
 * re-checks LicenseValidator.isValid() and on failure shows a toast and returns a sentinel (-1,
 * null, 0 or nothing) instead of calling the engine. Any failed check in faceOpen schedules
 * System.exit five seconds later.
 */
package com.mp.liveface.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Toast;

import com.landevio.face.MPFaceRec;
import com.ixlevia.landevio.moduleutil.util.FileUtil;
import com.landevio.faceutil.LicenseValidator;
import com.landevio.faceutil.LogUtil;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;
import org.opencv.livedetect;

public class LiveFace {
	
	/**
	 * Set only by faceOpen; methods called before it build their toast with a null context.
	 */
	private static Context mContext ;
	public static final String TAG = "LiveFace";
	public static void faceOpen(String so_path, int index, Context context){
		mContext = context;
		if(!LicenseValidator.checkLicense(mContext, so_path+"/wms_license.lic")){
			Toast.makeText(mContext, "非法授权，请联系示例公司解决", Toast.LENGTH_LONG).show();
			LogUtil.e("liveface", "faceopen 11111111");
			// new Handler() binds to the calling thread's Looper, so faceOpen must be called from
			// a thread that has one, such as the main thread.
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					System.exit(0);
				}
			};
			//活体授权验证失败，5s后强制停止整个APP或应用
			handler.postDelayed(runnable, 5 * 1000);
		}
		else{
			String str=LicenseValidator.decryLisence(so_path+"/wms_license_so.lic");
			if(str==null){
				LogUtil.e("liveface", "faceopen 444444444444");
				Toast.makeText(mContext, "非法授权，请联系示例公司解决", Toast.LENGTH_LONG).show();
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						System.exit(0);
					}
				};
				//活体授权验证失败，5s后强制停止整个APP或应用
				handler.postDelayed(runnable, 5 * 1000);
			}
			else{
				LogUtil.e("liveface", "faceopen 2222222222222222");
				// Authority takes a file path, so the decrypted text is first written to a
				// temporary file, which is removed after a successful check.
				FileUtil.writeFile(so_path+"/wms_license_so_tmp.lic",str);
				// A return of 0 means authorization passed; any other value takes the exit path.
				if(livedetect.Authority(so_path+"/wms_license_so_tmp.lic",mContext)==0){
					FileUtil.deleteDirectory(so_path+"/wms_license_so_tmp.lic");
					livedetect.faceOpen(so_path, index, context);
				}else{
					LogUtil.e("liveface", "faceopen 33333333");
					Toast.makeText(mContext, "非法授权，请联系示例公司解决", Toast.LENGTH_LONG).show();
					Handler handler = new Handler();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							System.exit(0);
						}
					};
					//活体授权验证失败，5s后强制停止整个APP或应用
					handler.postDelayed(runnable, 5 * 1000);
				}
				
			}
		}
	}
	public static void faceClose() {
		if(!LicenseValidator.isValid()){
			Toast.makeText(mContext, "非法授权，请联系示例公司解决", Toast.LENGTH_LONG).show();
			return;
		}
		livedetect.faceClose();
	}

	/**
	 * Forwards to the detector unchanged; action is a mask of Common.LIVEACTION_* bits. Returns -1
	 * without detecting when the license is invalid.
	 */
	public static int faceLiveness(Common.image_ image, 
			int action, Common.point_[] point,
			int[] action_res, int timeout, 
			int[] qualityRes, int mask) {
		if (!LicenseValidator.isValid()) {
			Toast.makeText(mContext, "非法授权，请联系示例公司解决", Toast.LENGTH_LONG).show();
			return -1;
		}
		return livedetect.faceLiveness(image, action, point,
				action_res, timeout, qualityRes, mask);
	}

	public static Common.image_ YUV420SP2GRAY(Common.image_ in_img) {
		if (!LicenseValidator.isValid()) {
			Toast.makeText(mContext, "非法授权，请联系示例公司解决", Toast.LENGTH_LONG).show();
			return null;
		}
		int i;
		Common.image_ gray = new Common.image_();
		
		// Only 3-channel input is converted; any other input gets an empty image_ with null data
		// and zero size, not null.
		if(in_img.chns != 3) return gray;
		
		gray.rows = in_img.rows;
		gray.cols = in_img.cols;
		gray.chns = 1;
		gray.data = new byte[gray.rows * gray.cols * gray.chns];
		
		// Only the first rows*cols bytes, the luma plane, are copied: for a 480x640 frame that is
		// 307200 bytes, and the chroma data after it is ignored. in_img.data must be at least that
		// long.
		final int frameSize = gray.rows * gray.cols * gray.chns;

        // The Y plane of a YUV420SP frame is already the grayscale image
        for(i = 0; i< frameSize; i++){
        	gray.data[i] = in_img.data[i];
        }
		
		return gray;
		
	}
	public static Common.image_ RGB242GRAY(Bitmap in_img) {
		if (!LicenseValidator.isValid()) {
			Toast.makeText(mContext, "非法授权，请联系示例公司解决", Toast.LENGTH_LONG).show();
			return null;
		}
		Mat mat = new Mat();
		
		// bitmapToMat produces a 4-channel RGBA Mat, which is why the conversion uses
		// COLOR_RGBA2GRAY.
		Utils.bitmapToMat(in_img, mat);
		
		Common.image_ gray = new Common.image_();
		Mat grayMat = new Mat();
		Imgproc.cvtColor(mat, grayMat, Imgproc.COLOR_RGBA2GRAY);
		
		gray.rows = grayMat.rows();
		gray.cols = grayMat.cols();
		gray.chns = grayMat.channels();
		
		gray.data = new byte[gray.rows*gray.cols*gray.chns];
		
		// Copies the whole single-channel Mat into the byte array in row-major order; both Mats
		// are then released to free their native memory.
		grayMat.get(0, 0, gray.data);
		mat.release();
		grayMat.release();
		
		return gray;
	}
	/**
	 * The result goes into the caller-supplied out_feature array; an invalid license returns early
	 * and leaves it untouched.
	 */
	public static void GetFeature(Common.image_ in_img, int[] face_regs, byte[] out_feature){
		if (!LicenseValidator.isValid()) {
			Toast.makeText(mContext, "非法授权，请联系示例公司解决", Toast.LENGTH_LONG).show();
			return;
		}
		MPFaceRec.faceRecGetFeature(in_img, face_regs, out_feature);
	}
	
	/**
	 * Returns 0 when the license is invalid, the same value a real zero similarity would give.
	 */
	public static float GetSimilarity(byte[] src_feature, byte[] dst_feature){
		if (!LicenseValidator.isValid()) {
			Toast.makeText(mContext, "非法授权，请联系示例公司解决", Toast.LENGTH_LONG).show();
			return 0;
		}
		return MPFaceRec.faceRecGetSimilarity(src_feature, dst_feature);
	}
	
	/**
	 * -1 signals an invalid license rather than a length.
	 */
	public static int GetFeatureLength() {
		if (!LicenseValidator.isValid()) {
			Toast.makeText(mContext, "非法授权，请联系示例公司解决", Toast.LENGTH_LONG).show();
			return -1;
		}
		return MPFaceRec.faceRecGetFeatureLength();
	}
}
