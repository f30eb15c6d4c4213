/*
 * Static helpers for copying, reading, writing, serializing and deleting files, for checking
 * external storage, and for showing or hiding views in an Android layout. Byte loads go through
 * load(FileInputStream), which the File and String overloads wrap. makeDirFile relies on makeDir,
 * which in turn checks isSdcardExist first. Most methods report failure through a return value (a
 * code, false, null or an empty array) rather than by throwing, and many release streams through
 * closeQuietly. The one shared state is the static formatter that formatByte uses.
 */
package com.ixlevia.landevio.moduleutil.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;

public class FileUtil {

	private static final String TAG = "FileUtil";
	/**
	 * Two-decimal pattern shared by formatByte, so 1.5 prints as "1.50".
	 */
	private static DecimalFormat floatFormater = new DecimalFormat("0.00");

	/**
	 * Ignores null and prints, rather than rethrows, any IOException from close(), so finally
	 * blocks can call it on streams that may never have been opened.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 递归删除 */
	public static void RecursionDeleteFile(File file) {
		// Deletes depth first: children go before their parent because File.delete() fails on a
		// directory that still has entries.
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			// listFiles() returns null when the directory cannot be listed; that case is treated
			// like an empty directory and only a delete of the directory itself is tried.
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File f : childFile) {
				RecursionDeleteFile(f);
			}
			file.delete();
		}
	}

	/**
	 * Copies a file and returns a status code: 0 copied, 1 destination exists and overwrite is
	 * false, -1 a null name, -2 source missing, -3 source not a regular file, -4 source
	 * unreadable, -5 or -6 destination not a writable file, -7 the copy failed.
	 */
	public static int asSaveFile(String strSrcFileName, String strDestFileName, boolean bOverWriteDestFile)
			throws IOException {
		if (strSrcFileName == null || strDestFileName == null) {
			return -1;
		}
		File fSrcFile = new File(strSrcFileName);
		if (!fSrcFile.exists()) {
			return -2;
		}
		if (!fSrcFile.isFile()) {
			return -3;
		}
		if (!fSrcFile.canRead()) {
			return -4;
		}

		File fDestFile = new File(strDestFileName);
		if (fDestFile.exists()) {
			if (bOverWriteDestFile == true) {
				// 删除已存在的目标文件
				fDestFile.delete();
			} else {
				return 1;
			}
		}
		// The destination is created empty before the checks below, so a failed copy can leave an
		// empty or partial file behind.
		fDestFile.createNewFile();
		if (!fDestFile.isFile()) {
			return -5;
		}
		if (!fDestFile.canWrite()) {
			return -6;
		}

		FileInputStream fis = null;
		FileOutputStream fos = null;

		int nLen = 0;
		byte[] taBuffer = new byte[8192];

		try {
			fis = new FileInputStream(fSrcFile);
			fos = new FileOutputStream(fDestFile);
			// Streams in 8 KB chunks until read() reports end of stream.
			while ((nLen = fis.read(taBuffer)) > 0) {
				fos.write(taBuffer, 0, nLen);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return -7;
		} catch (SecurityException se) {
			se.printStackTrace();
			return -7;
		} finally {
			closeQuietly(fis);
			if (fos != null)
				fos.close();
		}
		return 0;
	}

	/**
	 * Deserializes bytes written by objectToBytes; returns null for null input or for any failure,
	 * including a class that cannot be resolved.
	 */
	public static Object bytesToObject(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		Object obj = null;
		ByteArrayInputStream bis = null;
		ObjectInputStream ois = null;
		try {
			bis = new ByteArrayInputStream(bytes);
			ois = new ObjectInputStream(bis);
			obj = ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (ois != null) {
					ois.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/**
	 * Copies a raw resource into the app's private files directory under fileName, replacing any
	 * earlier file of that name; true only when the copy finishes.
	 */
	public static boolean copyResToSdcard(Context context, String fileName, int resourceId) {
		InputStream inStream = null;
		FileOutputStream outputStream = null;
		int size = 0;
		try {
			inStream = context.getResources().openRawResource(resourceId);
			if (null != inStream) {
				size = inStream.available();
				outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);

				if (null != outputStream) {
					// The buffer is sized from available() plus 100, so a resource that reports
					// its full length is usually read in one pass; the loop still covers shorter
					// reads.
					byte[] buffer = new byte[size + 100];
					int bytenum = 0;

					while ((bytenum = inStream.read(buffer)) > 0) {
						outputStream.write(buffer, 0, bytenum);
					}

					outputStream.close();
					inStream.close();

					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(outputStream);
			closeQuietly(inStream);
		}
		return false;
	}

	/**
	 * Copies a raw resource to savePath/fileName, creating missing parent directories and deleting
	 * any existing target first; true on success, false after an IOException.
	 */
	public static boolean copyResToSdcardReally(Context context, int resoureId, String savePath, String fileName) {
		InputStream input = context.getResources().openRawResource(resoureId);
		String dstFilePathName = null;
		FileOutputStream output = null;
		try {
			if (input != null) {
				input.available();

				File dstFile = new File(savePath);
				if (!dstFile.exists()) {
					dstFile.mkdirs();
				}

				// The path is joined with "/", so savePath should not end with a separator; for
				// example "/data/x" and "a.bin" give "/data/x/a.bin".
				dstFilePathName = savePath + "/" + fileName;
				dstFile = new File(dstFilePathName);
				if (dstFile.exists()) {
					dstFile.delete();
				}

				output = new FileOutputStream(dstFile);
				byte[] buffer = new byte[1024];
				int bytenum = 0;

				while ((bytenum = input.read(buffer)) > 0) {
					output.write(buffer, 0, bytenum);
				}

				output.close();
				input.close();

				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(output);
			closeQuietly(input);
		}
		return false;
	}

	/** 删除文件 */
	public static boolean deleteDirectory(String strpath) {

		if (strpath == null) {
			return false;
		}
		File f = new File(strpath);
		if (!f.exists()) {
			return false;
		}

		if (f.isDirectory()) {
			File[] fileList = f.listFiles();
			if (fileList != null) {
				for (int i = 0; i < fileList.length; i++) {
					if (fileList[i].isDirectory()) {
						deleteDirectory(fileList[i].getAbsolutePath());
					} else {
						fileList[i].delete();
					}
				}
			}
		}
		f.delete();
		return true;
	}

	/**
	 * Hides each child of layout with View.GONE. A nested ViewGroup that is not a Spinner or
	 * ListView is walked recursively instead of hidden itself. The context argument is not read.
	 */
	public static void disableSubControls(Context context, ViewGroup layout) {
		int count = layout.getChildCount();
		View view;
		for (int i = 0; i < count; i++) {
			view = layout.getChildAt(i);

			if (view instanceof EditText) {
				EditText c = (EditText) view;
				c.setVisibility(View.GONE);
			} else if (view instanceof Button) {
				Button c = (Button) view;
				c.setVisibility(View.GONE);
			}
			if (view instanceof CheckBox) {
				CheckBox c = (CheckBox) view;
				c.setVisibility(View.GONE);
			} else if (view instanceof TextView) {
				TextView c = (TextView) view;
				c.setVisibility(View.GONE);
			} else if (view instanceof Spinner) {
				Spinner c = (Spinner) view;
				c.setVisibility(View.GONE);
			} else if (view instanceof ListView) {
				ListView c = (ListView) view;
				c.setVisibility(View.GONE);
			} else if (view instanceof ViewGroup) {
				ViewGroup c = (ViewGroup) view;
				disableSubControls(context, c);
			} else if (view instanceof View) {
				view.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Sets a single view to View.GONE; every branch ends in the same visibility change.
	 */
	public static void disableV(Context context, View view) {

		if (view instanceof EditText) {
			EditText c = (EditText) view;
			c.setVisibility(View.GONE);
		} else if (view instanceof Button) {
			Button c = (Button) view;
			c.setVisibility(View.GONE);
		}
		if (view instanceof TextView) {
			TextView c = (TextView) view;
			c.setVisibility(View.GONE);
		} else if (view instanceof CheckBox) {
			CheckBox c = (CheckBox) view;
			c.setVisibility(View.GONE);
		} else if (view instanceof View) {
			view.setVisibility(View.GONE);
		}

	}

	/**
	 * 显示布局内的子控件
	 */
	public static void enableSubControls(Context context, ViewGroup layout) {
		// Mirrors disableSubControls, setting View.VISIBLE and recursing into the same nested
		// ViewGroups.
		int count = layout.getChildCount();
		View view;
		for (int i = 0; i < count; i++) {
			view = layout.getChildAt(i);

			if (view instanceof EditText) {
				EditText c = (EditText) view;
				c.setVisibility(View.VISIBLE);
			} else if (view instanceof Button) {
				Button c = (Button) view;
				c.setVisibility(View.VISIBLE);
			}
			if (view instanceof CheckBox) {
				CheckBox c = (CheckBox) view;
				c.setVisibility(View.VISIBLE);
			} else if (view instanceof TextView) {
				TextView c = (TextView) view;
				c.setVisibility(View.VISIBLE);
			} else if (view instanceof Spinner) {
				Spinner c = (Spinner) view;
				c.setVisibility(View.VISIBLE);
			} else if (view instanceof ListView) {
				ListView c = (ListView) view;
				c.setVisibility(View.VISIBLE);
			} else if (view instanceof ViewGroup) {
				ViewGroup c = (ViewGroup) view;
				enableSubControls(context, c);
			} else if (view instanceof View) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 显示控件
	 */
	public static void enableV(Context context, View view) {
		if (view instanceof EditText) {
			EditText c = (EditText) view;
			c.setVisibility(View.VISIBLE);
		}
		if (view instanceof TextView) {
			TextView c = (TextView) view;
			c.setVisibility(View.VISIBLE);
		} else if (view instanceof Button) {
			Button c = (Button) view;
			c.setVisibility(View.VISIBLE);
		} else if (view instanceof CheckBox) {
			CheckBox c = (CheckBox) view;
			c.setVisibility(View.VISIBLE);
		} else if (view instanceof View) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/** 格式化文件字节大小 */
	public static String formatByte(long size) {
		// Uses a strict greater-than at each step. For example, 1536 gives KB 1.5, so "1.50KB".
		// Exactly 1048576 gives MB 1.0, which is not above 1, so the result is "1024.00KB".
		// Exactly 1024 gives KB 1.0 and falls through to "1024B".
		float _size = size + 0f;

		float MBFloat = _size / (1024 * 1024);
		if (MBFloat > 1) {
			return floatFormater.format(MBFloat) + "MB";
		}
		float KBFloat = _size / 1024;
		if (KBFloat > 1) {
			return floatFormater.format(KBFloat) + "KB";
		} else {
			return size + "B";
		}
	}

	public static String getFileExtension(String path) {
		// MimeTypeMap may return an empty extension for names it rejects. The fallback then takes
		// the text after the last dot, so "a.b.txt" gives "txt". With no dot, the MimeTypeMap
		// result is returned unchanged.
		String extension = MimeTypeMap.getFileExtensionFromUrl(path);
		if (TextUtils.isEmpty(extension)) {
			int position = path.lastIndexOf('.');
			if (position >= 0) {
				extension = path.substring(position + 1);
			}
		}
		return extension;
	}

	/**
	 * 获取文件大小
	 */
	public static long getFileSizes(File file) {
		// When the file is missing, an empty file is created and 0 is returned. Otherwise the size
		// is taken from available() on a fresh stream. Any exception is logged and the size so
		// far, 0, is returned.
		long size = 0;
		FileInputStream fis = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
				LogUtil.i(TAG, "文件不存在");
			} else {
				fis = new FileInputStream(file);
				size = fis.available();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return size;
	}

	/**
	 * 获取MIME类型
	 */
	public static String getMIMEType(String strPath) {
		String strExtension = getFileExtension(strPath);
		// May return null when MimeTypeMap knows no type for the extension.
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(strExtension);
		return type;
	}

	public static String getStoragePath() {
		// Returns the external storage root with a trailing "/" when it is mounted, otherwise
		// null.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist)
			return Environment.getExternalStorageDirectory() + "/";
		return null;
	}

	public static boolean isSdcardExist() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		return sdCardExist;
	}

	/**
	 * Returns an empty array, never null, when the file cannot be opened or read.
	 */
	public static final byte[] load(File f) {
		try {
			FileInputStream fis = new FileInputStream(f);
			byte[] data = load(fis);
			return data;
		} catch (Exception e) {
		}
		return new byte[0];

	}

	public static final byte[] load(FileInputStream fis) {
		// Reads through a 512 KB scratch buffer into a growing ByteArrayOutputStream, so the
		// result holds exactly the bytes read.
		byte[] tmp = new byte[512 * 1024];
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			int bytecount = 0;
			while ((bytecount = fis.read(tmp)) > 0) {
				bos.write(tmp, 0, bytecount);
			}
			// The stream is closed here on success and through closeQuietly on failure, so callers
			// hand over ownership of fis.
			fis.close();

			byte[] data = bos.toByteArray();
			return data;

		} catch (Exception e) {
			closeQuietly(fis);
		}
		return new byte[0];

	}

	/**
	 * Same contract as load(File): an empty array when the path cannot be opened.
	 */
	public static final byte[] load(String path) {
		try {
			FileInputStream fis = new FileInputStream(path);
			byte[] data = load(fis);
			return data;
		} catch (Exception e) {
		}
		return new byte[0];
	}

	// 根据给定的目录名创建目录
	public static String makeDir(String dir) {
		// Fails with null when external storage is not mounted, before any directory is touched.
		if (!isSdcardExist()) // 如果不存在,
			return null;
		File dirFile = new File(dir); // 实例化目录文件
		if (!dirFile.exists()) { // 如果目录不存在
			if (!dirFile.mkdirs()) {
				LogUtil.e(TAG, "--->create file dir fail!");
				return null;
			}
		}
		// Returns the argument itself, so callers can tell success (non-null) from failure (null).
		return dir;
	}

	// 根据给定的目录名创建目录
	public static File makeDirFile(String dir) {
		// Wraps makeDir; null means external storage is not mounted or the directories could not
		// be made.
		String strDir = makeDir(dir);
		if (strDir != null) {
			File fileDir = new File(strDir);
			return fileDir;
		}
		return null;
	}

	/**
	 * Java-serializes obj; returns null on any failure, such as an object that is not
	 * Serializable.
	 */
	public static byte[] objectToBytes(final Object obj) {
		byte[] bytes = null;
		ByteArrayOutputStream bos = null;
		ObjectOutputStream oos = null;
		try {
			bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			// The flush pushes the serialized bytes buffered in the ObjectOutputStream into bos
			// before they are copied out.
			oos.flush();
			bytes = bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
				if (oos != null) {
					oos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bytes;
	}


	public static boolean writeFile(String filePath, String content) {
		// Overwrites rather than appends.
		return writeFile(filePath, content, false);
	}

	/**
	 * Write txt to file
	 * 
	 * @param filePath target file path
	 * @param content text to write
	 * @param append whether to append to an existing file
	 */
	public static boolean writeFile(String filePath, String content, boolean append) {
		// Null or empty path or content returns false without creating or touching the file.
		if (filePath == null || content == null || filePath.length() < 1 || content.length() < 1) {
			return false;
		}
		BufferedWriter output = null;
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				if (!file.createNewFile()) {
					return false;
				}
			}

			// FileWriter with append false truncates the file, and with true writes after the
			// existing text.
			output = new BufferedWriter(new FileWriter(file, append));
			output.write(content);
			output.flush();
			output.close();
			return true;
		} catch (IOException e) {
			closeQuietly(output);
			return false;
		}
	}

	/**
	 * Writes the first _ResultLength bytes of _Result to picFileName, replacing any existing file;
	 * returns 0 on success and -1 when the file cannot be opened or written.
	 */
	public int savePicFileBuffered(byte[] _Result, int _ResultLength, String picFileName) {
		File fileForPenOper = new File(picFileName);
		FileOutputStream pickPenFo = null;
		BufferedOutputStream pickPenBo = null;

		try {
			pickPenFo = new FileOutputStream(fileForPenOper);
			pickPenBo = new BufferedOutputStream(pickPenFo);
			pickPenBo.write(_Result, 0, _ResultLength);
			pickPenBo.flush();
			LogUtil.e(getClass().getSimpleName(), "保存抓拍图片成功：" + picFileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (pickPenBo != null) {
					// Closing the buffered stream also closes the FileOutputStream it wraps.
					pickPenBo.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return 0;
	}


}
