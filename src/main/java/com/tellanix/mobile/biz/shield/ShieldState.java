/*
 * Process-wide holder for the current customer's shield: key ID, bound device ID and status ("1"
 * meaning enabled). Login data fills it through restoreState, and the enable and clear methods
 * change it. Those methods also store a per-customer boolean in preferences under "KEY_SHIELD"
 * plus the customer number. The device checks compare the stored device ID with one read from a
 * fresh MoKeyHelper. showResetPrompt uses them to pick a fast-reset or full-reset dialog.
 */
package com.tellanix.mobile.biz.shield;

import android.app.Activity;
import android.view.View;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.shield.fast.ShieldFastPinFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.prefs.PrefsUtil;
import com.tellanix.m.utils.StringUtil;

import java.util.Map;

public class ShieldState {
    /**
     * Created lazily by getInstance and never replaced, so state lasts until the process ends.
     */
    private static ShieldState instance;
    private String keyId;
    private String deviceId;
    /**
     * Compared only with "1"; clearShield sets "0", and restoreState may set any text, including
     * "null".
     */
    private String status;

    private ShieldState() {

    }

    /**
     * synchronized, so two threads calling this at once still get a single instance.
     */
    public synchronized static ShieldState getInstance() {
        if (instance == null) {
            instance = new ShieldState();
        }
        return instance;
    }

    /**
     * Reads the customer number from the login data, so it needs a login response in place; e.g.
     * custNo "123" writes the flag under "KEY_SHIELD123".
     */
    private void saveShieldFlag( Activity activity, boolean state) {
        Map<String, Object> tempLoginMap = SellingBankInfo.getInstance().getResponseData();
        String custNo = (String) tempLoginMap.get("custNo");
        PrefsUtil.putBoolean(activity, "KEY_SHIELD" + custNo, state);
    }

    /**
     * 根据shield是否与本机一致，显示不同的提示
     */
    public static boolean showResetPrompt(final BaseActivity activity) {
        // The same-device check runs first: when it holds, the fast-reset dialog opens and true is
        // returned without checking for a different device. When neither dialog is shown, false is
        // returned.
        if (getInstance().isShieldBoundToDevice(activity)) {
            DialogManager.getInstance().showTwoButtonErrorDialog(activity, activity.getString(R.string.input_error), "", activity.getString(R.string.shield_msg_fastreset), activity.getString(R.string.shield_msg_fastreset_btn), "", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShieldFastPinFragment fragment = new ShieldFastPinFragment();
                    activity.addFragment(fragment);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogManager.getInstance().dismiss();
                }
            });
            return true;
        } else if (getInstance().isDifferentDevice(activity)) {
            DialogManager.getInstance().showTwoButtonErrorDialog(activity, activity.getString(R.string.input_error), "",
                    activity.getString(R.string.shield_msg_reset), activity.getString(R.string.shield_msg_reset_btn),
                    "", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 生成盾重置
                            ShieldPageController shieldPageController = new ShieldPageController(activity);
                            // A full reset starts with requestDirection(false), which leads to the
                            // input page with KEY_TYPE false.
                            shieldPageController.requestDirection(false);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogManager.getInstance().dismiss();
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * True only when status is "1", both device IDs are non-empty and they match; a new helper and
     * engine are built on each call.
     */
    private boolean isSameDevice(Activity activity) {
        MoKeyHelper helper = new MoKeyHelper(activity);
        String deviceId = helper.getDeviceId();
        return "1".equals(status) && !StringUtil.isNullOrEmpty(deviceId) && !StringUtil.isNullOrEmpty(this.deviceId) && deviceId.equals(this.deviceId);
    }

    /**
     * Same guards as isSameDevice but requires the IDs to differ, so an empty ID on either side
     * makes both checks false.
     */
    private boolean isDifferentDevice(Activity activity) {
        MoKeyHelper helper = new MoKeyHelper(activity);
        String deviceId = helper.getDeviceId();
        return "1".equals(status) && !StringUtil.isNullOrEmpty(deviceId) && !StringUtil.isNullOrEmpty(this.deviceId) && !deviceId.equals(this.deviceId);
    }

    /**
     * Empties the IDs and sets status "0", which makes isShieldActive and both device checks
     * false, and stores false for this customer.
     */
    public void clearShield( Activity activity) {
        deviceId = "";
        status = "0";
        keyId = "";
        saveShieldFlag( activity,false);
    }

    /**
     * Keeps the current keyId, unlike enableShieldWithKey, so isShieldActive depends on a key ID
     * set earlier.
     */
    public void enableShield( Activity activity,String deviceId) {
        this.deviceId = deviceId;
        status = "1";
        saveShieldFlag( activity,true);
    }

    public void enableShieldWithKey( Activity activity,String keyId, String deviceId) {
        this.keyId = keyId;
        this.deviceId = deviceId;
        status = "1";
        saveShieldFlag( activity,true);
    }

    /**
     * String concatenation turns a missing map entry into the text "null" instead of a null field.
     */
    public void restoreState(Map<String, Object> mapState) {
        this.keyId = mapState.get("keyId") + "";
        this.deviceId = mapState.get("mShieldDeviceId") + "";
        this.status = mapState.get("mShieldStatus") + "";
    }

    public String getKeyId() {
        return keyId;
    }

    /**
     * True when this device matches the stored one and the preference flag for this customer is
     * false (the default when no flag was saved).
     */
    public boolean isShieldBoundToDevice( Activity activity) {
        Map<String, Object> tempLoginMap = SellingBankInfo.getInstance().getResponseData();
        String custNo = (String) tempLoginMap.get("custNo");
        boolean bindSuccess = PrefsUtil.getBoolean2(activity, "KEY_SHIELD" + custNo, false);
        return isSameDevice(activity) && !bindSuccess;
    }

    /**
     * 状态为"1"且设备ID与keyId均不为空时返回true
     */
    public boolean isShieldActive() {
        return "1".equals(status) && !StringUtil.isNullOrEmpty(deviceId) && !StringUtil.isNullOrEmpty(keyId);
    }

}
