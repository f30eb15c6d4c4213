/*
 * Static helpers that decode bitmaps from byte arrays, files, streams and Base64 text, optionally
 * sampling them down to fit a target size, and encode them back to JPEG, PNG or Base64. A
 * two-level cache keeps bitmaps as soft references in a caller-owned map and as files named by id
 * in the app's external Pictures directory: putBitmapToSoft writes both levels, and
 * getSoftReferenceMap reads memory first and then reloads from disk. The class keeps no state of
 * its own.
 */
package com.tellanix.m.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Base64;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.log.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Map;

public class BitmapTools {

	/**
	 * 缩放Bitmap<br>
	 * @param bitmap
	 * @param rate
	 * @return Bitmap
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap, float rate) {
		// A null bitmap gives null. Otherwise both axes are scaled by the same rate, so 0.5 turns
		// 800x600 into 400x300.
		if (null != bitmap) {

			int width_ = bitmap.getWidth();
			int height_ = bitmap.getHeight();

			Matrix matrix = new Matrix();
			matrix.preScale(rate, rate);
			Bitmap newBM = Bitmap.createBitmap(bitmap, 0, 0, width_, height_, matrix, false);
			return newBM;
		}
		return null;
	}

	/**
	 * Drawable转换成Bitmap<br>
	 * @param drawable
	 * @return Bitmap
	 */
	public static Bitmap drawable2Bitmap(Drawable drawable) {
		// Only a BitmapDrawable is accepted; any other Drawable fails the cast with
		// ClassCastException.
		return ((BitmapDrawable) drawable).getBitmap();
	}

	/**
	 * 获取SoftReference&lt;Bitmap&gt;<br>
	 * @param context
	 * @param id
	 * @param cacheMap
	 * @return Bitmap
	 */
	public static Bitmap getSoftReferenceMap(Context context, String id, Map<String, SoftReference<Bitmap>> cacheMap) {

		// A cleared soft reference is dropped so that the lookup falls through to reloading the
		// file.
		if (cacheMap.containsKey(id)) {
			SoftReference<Bitmap> bitRef = cacheMap.get(id);
			Bitmap bitmap = bitRef.get();
			if (null != bitmap) {
				return bitmap;
			} else {
				cacheMap.remove(id);
			}
		}
		// The id is used as the file name, so it must match the name putBitmapToSoft saved under;
		// a missing or undecodable file gives null.
		File target = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File tempFile = new File(target, id);
		Bitmap cacheBitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
		cacheMap.put(id, new SoftReference<Bitmap>(cacheBitmap));
		if (null != cacheBitmap) {
			cacheMap.put(id, new SoftReference<Bitmap>(cacheBitmap));
		} else {
			return null;
		}

		return cacheBitmap;
	}

	private static void putBitmapToSoft(Context context, String id, Bitmap bitmap, Map<String, SoftReference<Bitmap>> cacheMap) {
		/** put to Soft */
		SoftReference<Bitmap> bitmapRef = new SoftReference<Bitmap>(bitmap);
		// The file's extension in id decides the format: an id ending in ".png" is saved as PNG,
		// and any other id is saved as JPEG.
		cacheMap.put(id, bitmapRef);

		/** put to SD */
		// get the cache dir
		File tempDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}
		// put the bitmap to sd
		File tempFile = new File(tempDir, id);
		try {
			saveBitmap(tempFile.getAbsolutePath(), bitmap);
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.logException(e);
		}
	}

	/**
	 * The first pass reads only the bounds, and the second decodes using the larger of the two
	 * ratios. For example, 4000x3000 fitted to 1000x1000 gives 4 and 3, so the sample size is 4
	 * and the result is about 1000x750. fitWidth and fitHeight must be nonzero, or the division
	 * throws ArithmeticException.
	 */
	public static Bitmap getBitmap(byte[] data, int fitWidth, int fitHeight) {
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeByteArray(data, 0, data.length, options);
	    options.inJustDecodeBounds = false;
	    int wScale = options.outWidth / fitWidth;
	    int hScale = options.outHeight / fitHeight;
	    int scale = wScale > hScale ? wScale : hScale;
	    options.inSampleSize = scale;
	    return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Same two-pass sampling as the byte-array version, reading the file twice.
	 */
	public static Bitmap getBitmap(String pathName, int fitWidth, int fitHeight) {
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(pathName, options);
	    options.inJustDecodeBounds = false;
	    int wScale = options.outWidth / fitWidth;
	    int hScale = options.outHeight / fitHeight;
	    int scale = wScale > hScale ? wScale : hScale;
	    options.inSampleSize = scale;
	    return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * Both passes read from is: the stream is buffered and marked, and reset to its start for the
	 * second decode. Returns null if it can't be reset.
	 */
	public static Bitmap getBitmap(InputStream is, int fitWidth, int fitHeight) {
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    is = new BufferedInputStream(is);
	    // With a mark limit this large, the bounds pass can read any amount before reset still
	    // returns to the start.
	    is.mark(Integer.MAX_VALUE);
	    BitmapFactory.decodeStream(is, new Rect(0, 0, 0, 0), options);
	    options.inJustDecodeBounds = false;
	    int wScale = options.outWidth / fitWidth;
	    int hScale = options.outHeight / fitHeight;
	    int scale = wScale > hScale ? wScale : hScale;
	    options.inSampleSize = scale;
	    try {
	        is.reset();
	    } catch (IOException e) {
	        return null;
	    }
	    return BitmapFactory.decodeStream(is, null, options);
	}

	/**
	 * Single pass; the caller chooses the sample size, so the stream is read only once and needs
	 * no reset.
	 */
	public static Bitmap getBitmap(InputStream is, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeStream(is, null, options);
	}
	
    /** 将字符串转换成Bitmap类型  */  
    public static Bitmap string2Bitmap(String string){
        // Undecodable bytes give null from BitmapFactory, and a Base64 error is caught, so this
        // returns null on bad input.
        Bitmap bitmap = null;  
        try {  
        	// 将字符串转换成Bitmap类型  
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);  
        } catch (Exception e) {  
            e.printStackTrace();
        }  
        return bitmap;  
    }  
      
    /** 将Bitmap转换成字符串  */  
    public static String bitmap2String(Bitmap bitmap) {  
    	long startSysTime = System.currentTimeMillis();
        // 将Bitmap转换成字符串  
        String string = null;  
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();  
        // JPEG at full quality drops any alpha channel. Base64.DEFAULT breaks the output into
        // lines.
        bitmap.compress(CompressFormat.JPEG, 100, bStream);  
        byte[] bytes = bStream.toByteArray();  
        string = Base64.encodeToString(bytes, Base64.DEFAULT);

        long takeTime = System.currentTimeMillis()- startSysTime;
        LogUtils.debug("SystemTime", "the take time="+takeTime);
        LogUtils.debug("SystemTime", "the bitmap size="+(bytes.length / 1024)+"kb");
        return string;  
    } 
  
    /** 将Bitmap缩小压缩后转换成字符串  */  
    public static String bitmap2StringCompress(Bitmap bitmap) {
    	long startSysTime = System.currentTimeMillis();
        // 缩小图片
        Bitmap smallBitmap = scaleBitmap(bitmap, 0.5f);
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        int quality = 100;
        smallBitmap.compress(CompressFormat.JPEG, quality, bStream);
        // 压缩图片
        while (bStream.toByteArray().length > 15 * 1024 && quality > 30) {
            quality -= 20;
            bStream.reset();
            smallBitmap.compress(CompressFormat.JPEG, quality, bStream);
            LogUtils.debug("SystemTime","while the quality="+quality+" & bytes size="+bStream.toByteArray().length);
        }

        byte[] bytes = bStream.toByteArray();
        string = Base64.encodeToString(bytes, Base64.DEFAULT);
        long takeTime = System.currentTimeMillis()- startSysTime;
        LogUtils.debug("SystemTime", "bitmap2StringCompress==>quality=="+quality+"\ntake time=="+takeTime+"\n" +
                                     "bitmap bytes size=="+bytes.length+"\nbitmap string size=="+string.length());

        return string;  
    } 
    
	public static void saveBitmap(String file, Bitmap bitmap)
			throws IOException {
		if (file != null && bitmap != null) {
			File pathFile = new File(file);
			if (!pathFile.exists()) {
				// Missing parent directories are created first so that createNewFile can succeed.
				pathFile.getParentFile().mkdirs();
				pathFile.createNewFile();
			}
			FileOutputStream outStream = new FileOutputStream(pathFile);
			try {
			String lString = pathFile.getName();
			// The type is the text after the last dot; with no dot, lastIndexOf gives -1, so the
			// whole name is compared. Only exactly lowercase "png" selects PNG.
			String lType = lString
					.substring(lString.lastIndexOf('.') + 1,
							lString.length());
			if ("png".equals(lType)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			} else
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			} finally {
				outStream.close();
			}
		}

	}
	
	private static void saveBitmap(Bitmap bitmap,int quality) {
		// Each call writes a new JPEG to the public DCIM folder, named by the current time in
		// milliseconds; I/O errors are only printed.
		File file =new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+File.separator+System.currentTimeMillis()+".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);// 把位图输出到指定的文件中
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static Bitmap base64ToBitmap(String base64Data) {
		Bitmap faceBmp = null;
		try {
			// Base64.decode throws on malformed text, which switches to the avatar drawable. Bytes
			// that decode as Base64 but not as an image still give null.
			byte[] bitmapArray = Base64.decode(base64Data, Base64.DEFAULT);
			faceBmp = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		}catch (Exception e){
			e.printStackTrace();
			Context context = BaseApplication.getContext();
			Drawable tempDr = context.getResources().getDrawable(R.drawable.avatar);
			faceBmp = drawable2Bitmap(tempDr);
		}
		return faceBmp;
	}
}
