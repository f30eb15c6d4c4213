/*
 * Provides the app's database file by copying a bundled asset into the app's database directory,
 * and copies it again whenever the stored version code differs from the running app's. getDbFile
 * compares BaseApplication.APP_VERSION_CODE with the integer saved in preferences under
 * VERSION_CODE. It then either returns the existing file or calls copy. copy streams the asset to
 * disk and records the new version only after the bytes are flushed.
 */
package com.tellanix.m.base.application;

import android.content.Context;
import android.content.res.AssetManager;

import com.tellanix.m.log.LogUtils;
import com.tellanix.m.prefs.PrefsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DbUtil {

    /**
     * Used both as the asset name and as the file name passed to getDatabasePath.
     */
    private static final String DB_NAME = "mbs.db";
    public static final String TAG = "DbUtil";

    /**
     * Preference key whose value is written only by copy, after a successful write.
     */
    private static String VERSION_CODE="VERSION_CODE";

    /**
     * 从assets拷贝数据库
     */
    private static File copy(Context context, File path, int versionCode) {
        // Both streams start null so the finally block can close whichever ones were opened before
        // a failure.
        FileOutputStream out = null;
        InputStream in = null;
        try {
            AssetManager assets = context.getAssets();// 获得assets资源管理器
            in = assets.open(DB_NAME);// 通过管理器打开文件并读取
            // 创建一个文件(out要与in同步)
            out = new FileOutputStream(path);// 创建写入流
            byte[] buffer = new byte[10 * 1024];
            int len = 0;
            // read returns -1 at end of stream, and each pass writes only len bytes; a 25,000-byte
            // asset is written as 10,240, 10,240 and 4,520.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            //保存成功信息
            out.flush();
            // Saving the version after flush means a failed copy keeps the old or default value,
            // so the next getDbFile call sees a mismatch and copies again.
            PrefsUtil.putInt(context, VERSION_CODE, versionCode);
            LogUtils.info(TAG, "copy write success");
        } catch (Exception ee) {
            ee.printStackTrace();
            // Removes the partly written file so a later exists() check never returns a truncated
            // database.
            path.delete();
            throw new IllegalStateException("copy db from assets failed", ee);
        } finally {
            close(in, out);
        }
        // The path is returned only when the copy succeeded.
        return path;
    }

    private static void close(InputStream in, FileOutputStream out) {
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * 返回数据库文件如果在data/data/.目录下有就直接返回，没有就从assets中拷贝一份
     */
    public static File getDbFile(Context context) throws Exception {
        int versionCode = BaseApplication.APP_VERSION_CODE;
        // Defaults to 0 when nothing is stored, so on first launch with a version code such as 7
        // the else branch runs and copies the asset.
        int version = PrefsUtil.getInt2(context,VERSION_CODE, 0);
        String dbPath = context.getApplicationContext()
                .getDatabasePath(DB_NAME).getAbsolutePath();
        File path = new File(dbPath);

        LogUtils.info(TAG,"getDbFile-->versionCode=="+versionCode+", version=="+version+", dbPath=="+dbPath);
        // With matching versions the existing file is reused, and a copy is made only if the file
        // is missing.
        if (BaseApplication.APP_VERSION_CODE==version) {//版本号一致时操作
            if (path.exists()) {
            	LogUtils.info(TAG,"if exists true");
				return path;
			}
            LogUtils.info(TAG,"if exists false");
            return copy(context, path, versionCode);
        } else {//当版本更新升级之后，删除之前的数据文件
            if (path.exists()) {
            	boolean isDelete = path.delete();
            	LogUtils.info(TAG,"else exists true isDelete=="+isDelete);
            }else{
            	// Creates the parent directories and an empty file; copy then overwrites it
            	// through FileOutputStream.
            	boolean isMk =path.getParentFile().mkdirs();
            	boolean isCreate= path.createNewFile();
            	LogUtils.info(TAG,"else exists false isMk=="+isMk+", isCreate=="+isCreate);
            }
            return copy(context, path, versionCode);
        }
    }
 

}
