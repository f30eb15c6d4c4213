/*
 * Builds and sends the card lock-setting request, and converts between a map of six named lock
 * switches and the eight-character flag string the server uses. encodeLockFlags and parseLockFlags
 * use the same positions, 0–2 and 5–7, with positions 3 and 4 fixed at 0, so the two must change
 * together. submitLockSetting shows the progress dialog, encodes the map and posts it to interface
 * ts270101, and the caller's callback handles the reply.
 */
package com.tellanix.m.biz.acc.myacct;

import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

public class LockSettingController extends BasePageController {

    public LockSettingController(BizFragment page) {
        super(page);
    }

    /**
     * 编码锁定位标志：
     * LOCK_CASH 现金、 LOCK_CONSUME 消费、 LOCK_TRANSFER 转账、
     * LOCK_CROSSBORDER 跨境、 LOCK_NIGHT 夜间、 LOCK_LIMIT 限额
     * 对应：第0、1、2位，第3、4位固定为0，第5、6、7位
     */
    private String encodeLockFlags(Map<String, Boolean> flags) {
        // A null map gives an empty string, which parseLockFlags reads as every switch off. All
        // six keys must be present, because get on a missing key returns null and unboxing it
        // throws NullPointerException. Example: with only LOCK_CASH and LOCK_NIGHT true the result
        // is 10000010.
        String temp = "";
        if (flags != null) {
            temp = temp + (flags.get("LOCK_CASH") ? "1" : "0");
            temp = temp + (flags.get("LOCK_CONSUME") ? "1" : "0");
            temp = temp + (flags.get("LOCK_TRANSFER") ? "1" : "0");
            temp = temp + "00";
            temp = temp + (flags.get("LOCK_CROSSBORDER") ? "1" : "0");
            temp = temp + (flags.get("LOCK_NIGHT") ? "1" : "0");
            temp = temp + (flags.get("LOCK_LIMIT") ? "1" : "0");
        }
        return temp;
    }

    /**
     * 从响应数据解析锁定位标志
     */
    public static Map<String, Boolean> parseLockFlags(String value) {
        Map<String, Boolean> flags = new HashMap<>();
        // Null or shorter input falls back to every switch off. Positions 3, 4 and anything past 7
        // are ignored, and any character other than 1 counts as off.
        if (value != null && value.length() >= 8) {
            flags.put("LOCK_CASH", "1".equals(value.charAt(0) + ""));
            flags.put("LOCK_CONSUME", "1".equals(value.charAt(1) + ""));
            flags.put("LOCK_TRANSFER", "1".equals(value.charAt(2) + ""));
            flags.put("LOCK_CROSSBORDER", "1".equals(value.charAt(5) + ""));
            flags.put("LOCK_NIGHT", "1".equals(value.charAt(6) + ""));
            flags.put("LOCK_LIMIT", "1".equals(value.charAt(7) + ""));
        } else {
            flags.put("LOCK_CASH", false);
            flags.put("LOCK_CONSUME", false);
            flags.put("LOCK_TRANSFER", false);
            flags.put("LOCK_CROSSBORDER", false);
            flags.put("LOCK_NIGHT", false);
            flags.put("LOCK_LIMIT", false);
        }
        return flags;
    }

    public void submitLockSetting(boolean isReLock, String cardNo, String drawPwd, Map<String, Boolean> lockFlags, HttpCallBackCommon callback) {
        ProgressDialogHelper.getInstance().showDefault(activity);
        // 2 when re-locking, 1 otherwise.
        String funcFlag = isReLock ? "2" : "1";
        String flags = encodeLockFlags(lockFlags);
        HashMap<String, String> params = new HashMap<>();
        params.put("funcFlag", funcFlag);
        params.put("cardNo", cardNo);
        params.put("drawPwd", drawPwd);
        params.put("flag", flags);
        HttpManager.requestMBSServer(params, "ts270101", callback);
    }
}
