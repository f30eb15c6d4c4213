/*
 * Sends the shield-related server requests and opens the pages that follow them. Most methods show
 * a progress dialog, build a string map and call HttpManager.requestMBSServer with a transaction
 * code and a callback. Requests that pass this controller as the callback come back through
 * doSucess. There the progress dialog is closed and, by transaction code, the input, certificate,
 * confirm or success page is opened. The other requests hand the response to the caller's
 * callback, which then owns dismissing the progress dialog.
 */
package com.tellanix.mobile.biz.shield;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.bitmap.BitmapTools;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.shield.activatereset.ShieldARConfirmFragment;
import com.tellanix.m.biz.shield.activatereset.ShieldARInputFragment;
import com.tellanix.m.biz.shield.certificate.ShieldCertFragment;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class ShieldPageController extends BasePageController {

    /**
     * Set only by the fragment constructor; a controller built from an activity leaves it null,
     * and doSucess passes it on when ts301001 succeeds.
     */
    private BizFragment fragment;

    public ShieldPageController(BizFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    public ShieldPageController(BaseActivity activity) {
        super(activity);
    }

    /*-生成盾--*/

    /**
     * 请求确认信息，成功后进入确认页
     */
    public void requestConfirmInfo() {
        //ts300107
        ProgressDialogHelper.getInstance().showDefault(activity);
        // Uses this controller as the callback, so a success opens the confirm page via doSucess.
        HttpManager.requestMBSServer(null, "ts300107", this);
    }

    /**
     * 查询生成盾状态
     */
    public void requestShieldStatus(HttpCallBackCommon callback) {
        //ts300106
        ProgressDialogHelper.getInstance().showDefault(activity);
        // The caller's callback gets the response, so it must dismiss the progress dialog started
        // here.
        HttpManager.requestMBSServer(null, "ts300106", callback);
    }

    /**
     * 校验账户密码
     */
    public void verifyAccountPassword(HttpCallBackCommon callback, String acctNo, String password) {
        //ts300202 校验账户密码
        ProgressDialogHelper.getInstance().showDefault(activity);
        // Account number and password go in plain map entries; HttpManager decides how they are
        // sent.
        Map<String, String> params = new HashMap<>();
        params.put("acctNo", acctNo);
        params.put("password", password);
        HttpManager.requestMBSServer(params, "ts300202", callback);
    }

    /**
     * 校验金额
     */
    public void requestAmountVerify(HttpCallBackCommon callback, String acctNo, String amount, String custFlag, String password,boolean autoAdd){
        //ts300105
        ProgressDialogHelper.getInstance().showDefault(activity);
        Map<String, String> params = new HashMap<>();
        params.put("acctNo", acctNo);
        params.put("amount", amount);
        params.put("custFlag", custFlag);
        params.put("password", password);
        // The step entry is added only when autoAdd is true; otherwise the key is absent rather
        // than set to another value.
        if(autoAdd) {
            params.put("step", "1");
        }
        HttpManager.requestMBSServer(params, "ts300105", callback);
    }

    /**
     * ts300103 发送激活码/验证码短信
     */
    public void requestShieldSmsCode(HttpCallBackCommon callback, boolean activated) {
        //ts300103
        ProgressDialogHelper.getInstance().showDefault(activity);
        // activated true maps to "0" and false to "1". requestShieldCodeVerify, requestDirection
        // and requestShieldFaceVerify use the same mapping.
        String type;
        if (activated) {
            type = "0";
        } else {
            type = "1";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        HttpManager.requestMBSServer(params, "ts300103", callback);
    }

    /**
     * 校验激活码
     */
    public void requestShieldCodeVerify(HttpCallBackCommon callback, boolean activated, String activateCode) {
        //ts300102
        ProgressDialogHelper.getInstance().showDefault(activity);
        String type;
        if (activated) {
            type = "0";
        } else {
            type = "1";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // The code is sent as given, with no empty or format check here.
        params.put("code", activateCode);
        HttpManager.requestMBSServer(params, "ts300102", callback);
    }

    /** 生成盾转账 */
    public void requestTransfer(String fromAcctNo, String toAcctNo, String amt, String signValue, HttpCallBackCommon callback){
        //ts300401
        Map<String,String> params = new HashMap<>();
        params.put("fromAcctNo",fromAcctNo);
        params.put("toAcctNo",toAcctNo);
        params.put("amt",amt);
        params.put("singValue",signValue);
        HttpManager.requestMBSServer(params,"ts300401",callback);
    }

    /**
     * 生成盾操作口令，激活、重置或快速重置
     */
    public void requestDirection(boolean activated) {
        ProgressDialogHelper.getInstance().showDefault(activity);
        // Defaults to "0" and flips to "1" when not activated, the same mapping as the SMS request
        // above.
        String type = "0";
        if (!activated) {
            type = "1";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // type is also passed as extra info so doSucess can hand it to startInputFragment, which
        // reads "0" back as activated.
        HttpManager.requestMBSServer(params, "ts300101", this, type);
    }

    /**
     * ts300701 获取服务端cert
     */
    public void requestCertInfo() {
        ProgressDialogHelper.getInstance().showDefault(activity);
        // On success doSucess opens the certificate page with the raw response string.
        HttpManager.requestMBSServer(null, "ts300701", this);
    }

    /**
     * ts300203 查询是否生成快速重置
     */
    public void requestResetStatus(HttpCallBackCommon callback) {
        ProgressDialogHelper.getInstance().showDefault(activity);
        HttpManager.requestMBSServer(null, "ts300203", callback);
    }

    /**
     * ts300301 比对账户与短信验证码
     */
    public void requestSmsVerify(HttpCallBackCommon callback, String smsCode, String mobile) {
        ProgressDialogHelper.getInstance().showDefault(activity);
        HashMap<String, String> params = new HashMap<>();
        params.put("smsCode", smsCode);
        params.put("mobile", mobile);
        // openFlag is "1" only when ShieldState reports an active shield with status, device ID
        // and key ID all set.
        params.put("openFlag", ShieldState.getInstance().isShieldActive() ? "1" : "0");
        HttpManager.requestMBSServer(params, "ts300301", callback);
    }

    /**
     * ts300104 人脸识别
     */
    public void requestShieldFaceVerify(HttpCallBackCommon callback, boolean activated) {
        ProgressDialogHelper.getInstance().showDefault(activity);
        String type = "0";
        if (!activated) {
            type = "1";
        }
        // get data
        Map<String, Object> sellingBankLoginMap = SellingBankInfo.getInstance().getResponseData();
        // Only logs whether the login map exists; its contents are not logged.
        LogUtils.info("ABC", "getLoginMap==" + (sellingBankLoginMap != null));
        // Without login data no request is sent and the progress dialog is closed here, so the
        // callback is never called in that case.
        if (sellingBankLoginMap != null) {
            String certNo = (String) sellingBankLoginMap.get("certNo");
            String custNo = (String) sellingBankLoginMap.get("custNo");
            // Path of the image saved by live detection on the hosting activity; it may be empty.
            String facePath = activity.FACE_FROM_LIVE_DETECT_0;
            Map<String, String> data = new HashMap<>();
            data.put("type", type);
            data.put("certNo", certNo);
            data.put("custNo", custNo);
            // 人脸图片压缩后转成字符串
            if (!TextUtils.isEmpty(facePath)) {
                // face1 is added only when the file decodes to a bitmap; otherwise the request
                // goes out without it.
                Bitmap bitmap = BitmapFactory.decodeFile(facePath);
                if (bitmap != null) {
                    data.put("face1", BitmapTools.bitmap2StringCompress(bitmap));
                    // The detection image is deleted right after it is encoded, so a second call
                    // finds no bitmap and sends no face1.
                    activity.deleteLiveDetectImg();
                }
            }
            HttpManager.requestMBSServer(data, "ts300104", callback);
        } else {
            ProgressDialogHelper.getInstance().dismiss();
        }
    }

    /**
     * 签名提交 ts301001 生成盾完成提交
     */
    public void requestCompletion() {
        // No progress dialog is shown; a success opens the success page from doSucess.
        HttpManager.requestMBSServer(null, "ts301001", this);
    }

    /**
     * ts300501 安全设置信息
     */
    public void requestSecurityInfo(HttpCallBackCommon callback) {
        ProgressDialogHelper.getInstance().showDefault(activity);
        HttpManager.requestMBSServer(null, "ts300501", callback);
    }

    /**
     * ts300702 获取证书信息
     */
    public void requestCertDetail(HttpCallBackCommon callback) {
        ProgressDialogHelper.getInstance().showDefault(activity);
        HttpManager.requestMBSServer(null, "ts300702", callback);
    }

    /**
     * ts300902 获取生成盾设备列表
     */
    public void requestDeviceList(HttpCallBackCommon callback) {
        ProgressDialogHelper.getInstance().showDefault(activity);
        HttpManager.requestMBSServer(null, "ts300902", callback);
    }


    /**
     * Called with the result of every request that passed this controller as callback. The
     * progress dialog is closed first, then the action is chosen by transaction code: ts300101
     * opens the input page, ts300701 the certificate page, ts300107 the confirm page, and ts301001
     * the success page. Any other code only reaches the base class.
     */
    @Override
    public boolean doSucess(MBSResponse mbsResponse, String requestBankInterface, String... extendInfos) {
        // Dismiss runs for every requestBankInterface routed here, before dispatching.
        ProgressDialogHelper.getInstance().dismiss();
        // Raw Map, so the later casts and the Map<String,String> parameter of startConfirmFragment
        // rely on the server sending string values.
        Map data = mbsResponse.getData();
        String response = mbsResponse.getResult();
        if ("ts300101".equals(requestBankInterface)) {//生成盾操作口令
            startInputFragment((String) data.get("direction"), extendInfos);
        } else if ("ts300701".equals(requestBankInterface)) {//ts300701 获取cert
            BizFragment fragment = new ShieldCertFragment();
            Bundle bundle = new Bundle();
            bundle.putString("KEY_DATA", response);
            fragment.setArguments(bundle);
            // Request code 100 is shared with the confirm page, so a result handler cannot tell
            // the two apart by code alone.
            startFragmentForResult(fragment, 100);
        } else if ("ts300107".equals(requestBankInterface)) {
            startConfirmFragment(data);
        } else if ("ts301001".equals(requestBankInterface)){
            // Uses the fragment field, which is null when the controller was built from an
            // activity.
            ShieldSuccessFragment.startForResult(this.fragment,5);
        }
        // The base class still runs after any page is opened, and its return value is passed back
        // unchanged.
        return super.doSucess(mbsResponse, requestBankInterface, extendInfos);
    }

    /**
     * tag carries the type set by requestDirection: tag[0] "0" gives KEY_TYPE true, and "1" gives
     * false. When no tag is present KEY_TYPE is left out. KEY_VERIFY is true only when direction
     * is exactly "1", so a missing direction gives false.
     */
    private void startInputFragment(String direction, String[] tag) {
        Bundle bundle = new Bundle();
        if (tag != null && tag.length > 0) {
            boolean activated = "0".equals(tag[0]);
            bundle.putBoolean("KEY_TYPE", activated);
        }
        bundle.putBoolean("KEY_VERIFY", "1".equals(direction));
        BizFragment fragment = new ShieldARInputFragment();
        fragment.setArguments(bundle);
        startFragment(fragment);
    }


    /**
     * Copies seven response fields into the bundle under fixed keys; a missing field is stored as
     * null. KEY_SET_DEFAULT_ACCT is always true.
     */
    private void startConfirmFragment(Map<String,String> data){
        String amount = data.get("amount");
        String acctNo = data.get("acctNo");
        String custFlag = data.get("custFlag");
        String custName = data.get("custName");
        String isWhite = data.get("isWhite");
        String unknown = data.get("unKnown");
        String expPeriod = data.get("expPeriod");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_AMOUNT",amount);
        bundle.putString("KEY_ACCTNO",acctNo);
        bundle.putString("KEY_CUSTFLAG",custFlag);
        bundle.putString("KEY_CUSTNAME",custName);
        bundle.putString("KEY_ISWHITE",isWhite);
        bundle.putString("KEY_UNKNOWN",unknown);
        bundle.putString("KEY_EXPPERIOD",expPeriod);
        BizFragment fragment = new ShieldARConfirmFragment();
        bundle.putBoolean("KEY_SET_DEFAULT_ACCT",true);
        fragment.setArguments(bundle);
        startFragmentForResult(fragment,100);
    }
}
