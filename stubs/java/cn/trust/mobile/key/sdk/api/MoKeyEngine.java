// Stand-in for the cn.trust mobile-key SDK (cn.trust.mobile.key.sdk): a key engine that answers success (code 0)
// through its callbacks. It shows no PIN keyboard and talks to no key server; the device id is a random id kept in
// the app's preferences, so it stays the same on this device and differs on another one.
package cn.trust.mobile.key.sdk.api;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.UUID;

import cn.trust.mobile.key.sdk.entity.Configs;

public class MoKeyEngine {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final Activity activity;
    private final Configs configs;

    public MoKeyEngine(Activity activity, Configs configs) {
        this.activity = activity;
        this.configs = configs;
    }

    public void getDeviceID(Interface.OnGetDeviceIDResult result) {
        SharedPreferences prefs = activity.getSharedPreferences("mokey_engine", Activity.MODE_PRIVATE);
        String deviceId = prefs.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("deviceId", deviceId).apply();
        }
        result.onGetDeviceIDResult(0, deviceId);
    }

    public String getErrMsg(int errorCode) {
        return errorCode == 0 ? "成功" : "错误" + errorCode;
    }

    public void activateMoKey(String keyId, Interface.OnActivateResult result) {
        result.onActivateResult(0);
    }

    public void modifyPin(String keyId, Interface.OnModifyResult result) {
        result.onModifyResult(0);
    }

    public void doUserReset(String keyId, String eventData, Interface.OnUserResetResult result) {
        result.onUserResetResult(0);
    }

    public void doUserFastReset(String keyId, String eventData, Interface.OnUserFastResetResult result) {
        result.onUserFastResetResult(0);
    }

    public void doUserUpdate(String keyId, String eventData, Interface.OnUserUpdateResult result) {
        result.onUserUpdateResult(0);
    }

    /** The sign value is the base64 SHA-256 digest of the key id and the event data. */
    public void doUserSign(String keyId, String eventData, Interface.OnUserSignResult result) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] sign = digest.digest((keyId + "#" + eventData).getBytes(UTF8));
            result.onUserSignResult(0, Base64.encodeToString(sign, Base64.NO_WRAP));
        } catch (Exception e) {
            result.onUserSignResult(-1, null);
        }
    }

    /** The change-device code carries the key id and the event data, for the new device to scan. */
    public void genChangeImg(String keyId, String eventData, Interface.OnGenChangeImgResult result) {
        result.onGenChangeImgResult(0, (keyId + "#" + eventData).getBytes(UTF8));
    }

    public void doUserChange(String keyId, String scanData, Interface.OnUserChangeResult result) {
        result.onUserChangeResult(0);
    }

    public boolean moKeyUIIsShow() {
        return false;
    }

    public void moKeyUICancel() {
    }
}
