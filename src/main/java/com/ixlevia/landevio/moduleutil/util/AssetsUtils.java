/*
 * Copies a folder tree from the app's assets into a directory on the file system. Names containing
 * a dot are copied as files and other names are recursed into as folders. Each target file is
 * deleted before writing, and a failed copy deletes the partial file. An error on one entry is
 * printed and the loop moves on to the next.
 */
package com.ixlevia.landevio.moduleutil.util;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 工具类
 *<p>类名称：AssetsUtils</p>
 *<p>类描述：AssetsUtils</p>
 */
public class AssetsUtils {
	private static final String TAG = "AssetsUtils";

	public static void CopyAssets(Context context, String oldPath, String newPath) {
		String[] fileNames;
		try {
			fileNames = context.getResources().getAssets().list(oldPath);
		} catch (IOException e) {
			return;
		}
		File file = new File(newPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		for (int i = 0; i < fileNames.length; i++) {
			try {
				String fileName = fileNames[i];
				if (fileName.contains(".")) { // 文件
					File outFile = new File(file, fileName);
					if (outFile.exists()) {
						outFile.delete();
					} 
					InputStream inputStream = null;
					OutputStream outputStream = null;
					try {
						// An empty oldPath means the assets root, so names are opened bare and
						// subfolder targets become newPath plus the name, which expects newPath to
						// end in a separator.
						if (oldPath.length() != 0) {
							inputStream = context.getAssets().open(oldPath + "/" + fileName);
						} else {
							inputStream = context.getAssets().open(fileName);
						}
						outputStream = new FileOutputStream(outFile);
						byte[] buffer = new byte[1024];
						int inst;
						// Copies in 1024-byte chunks while read returns a positive count.
						while ((inst = inputStream.read(buffer)) > 0) {
							outputStream.write(buffer, 0, inst);
						}
					} catch (IOException e) {
						outFile.delete();
						throw e;
					} finally {
						try {
							if (inputStream != null) {
								inputStream.close();
							}
						} finally {
							if (outputStream != null) {
								outputStream.close();
							}
						}
					}
				}else{ //文件夹
					if (oldPath.length() == 0) {
						CopyAssets(context, fileName, newPath + fileName + "/");
					} else {
						CopyAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName + "/");
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		 
	}
}
