/*
 * Builds parameter maps for the password-reset flow and sends each through
 * HttpManager.requestMBSServer under its own interface code, with the caller's HttpCallBackCommon
 * receiving the response. Every method first shows the default progress dialog on the owning
 * activity, and nothing in this class dismisses it. A new map is built on every call. verifyFace
 * is the only method that touches local files: it reads the liveness image from disk and deletes
 * it once it has been added to the request.
 */
package com.tellanix.m.biz.resetpsw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.bitmap.BitmapTools;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码控制类
 */

public class ResetPasswordController extends BasePageController {
    public ResetPasswordController(BaseActivity activity) {
        super(activity);
    }

    /**
     * 请求 ts000501
     */
    public void queryAccountInfo(HttpCallBackCommon callback) {
        ProgressDialogHelper.getInstance().showDefault(activity);
        // Sends an empty parameter map, so the request carries only the interface code.
        HttpManager.requestMBSServer(new HashMap<String, String>(), "ts000501", callback);
    }

    /**
     * 人脸识别
     */
    public void verifyFace(HttpCallBackCommon callback,String certNo, String custNo, String filePath) {
        LogUtils.info("HttpManager", "imagePath==" + filePath);
        ProgressDialogHelper.getInstance().showDefault(activity);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("certNo", certNo);
        paramsMap.put("custNo", custNo);
        // With a null or empty path, or a file that BitmapFactory cannot decode (decodeFile
        // returns null), the request still goes out, just without the face1 key.
        if (!TextUtils.isEmpty(filePath)) {
            Bitmap face1 = BitmapFactory.decodeFile(filePath);//传入照片到后台
            if (face1 != null) {
                paramsMap.put("face1", BitmapTools.bitmap2StringCompress(face1));
                // The temporary image is deleted only after a successful decode, once its string
                // form is in the map, so a failed decode leaves the file in place.
                activity.deleteLiveDetectImg();//删除活体检测临时图片
            }
        }
        HttpManager.requestMBSServer(paramsMap, "ts000401", callback);
    }

    /**
     * 重置登录密码
     */
    void resetLoginPassword(HttpCallBackCommon callback, String newLoginPassword, String certNo, String custNo, String visitorKey) {
        // Package-private, like resetTradePassword, so only classes in the resetpsw package can
        // call it.
        ProgressDialogHelper.getInstance().showDefault(activity);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("newLoginPassword", newLoginPassword);
        paramMap.put("certNo", certNo);
        paramMap.put("custNo", custNo);
        paramMap.put("visitorKey", visitorKey);
        HttpManager.requestMBSServer(paramMap, "ts051602", callback);
    }

    /**
     * 重置交易密码
     */
    void resetTradePassword(HttpCallBackCommon callback, String certNo,String certType, String acctNo, String acctName, String password, String mobileFourNum, String smsCode, String ciphertext) {
        ProgressDialogHelper.getInstance().showDefault(activity);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("certNo", certNo);
        paramMap.put("certType", "110");//证件类型直接赋值110
        paramMap.put("acctNo", acctNo);
        paramMap.put("acctName", acctName);
        paramMap.put("password", password);
        paramMap.put("mobileFourNum", mobileFourNum);
        paramMap.put("smsCode", smsCode);
        paramMap.put("ciphertext", ciphertext);
        // None of the arguments is checked here, so nulls reach requestMBSServer as map values.
        HttpManager.requestMBSServer(paramMap, "ts051601", callback);
    }

}
