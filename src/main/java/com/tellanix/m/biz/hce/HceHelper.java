/*
 * Static helpers for the HCE payment feature: mapping a four-digit account suffix back to a full
 * account number, checking that this app's APDU service is the default payment service, and
 * enabling HCE. enableHce walks a chain of checks: NFC present, NFC on, HCE feature, and the same
 * customer as the one last recorded. Only when all pass does it hand the activity and application
 * context to HceManager and initialize its client. Any failure ends in a short toast, except a
 * different customer, which shows a dialog instead.
 */
package com.tellanix.m.biz.hce;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.widget.Toast;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.prefs.PrefsUtil;

import java.util.List;
import java.util.Map;

/**
 * HCE帮助类
 */
public class HceHelper {
    /**
     * Returns the first linked account whose last four characters equal acctId, or acctId itself
     * when none match. Example: acctId "1234" with account "6222001234" returns "6222001234".
     * Accounts of four characters or fewer never match.
     */
    public static String getFullAcctNo(String acctId) {
        String acctId2 = acctId;
        // 查询签约该手机关联的账号列表
        List<Map<String, String>> acctList = SellingBankInfo.getInstance().getUnionAcctList();
        // Expects a non-null list in which every entry has an "acctNo" value, since length() is
        // called on each.
        for (int i = 0; i < acctList.size(); i++) {
            // 账号
            String acctNo = acctList.get(i).get("acctNo");
            int len = acctNo.length();
            if (len > 4 && (acctNo.substring(len - 4).equals(acctId))) {
                acctId2 = acctNo;
                break;
            }
        }
        return acctId2;
    }

    @SuppressLint("NewApi")
    public static void checkDefaultPaymentService(BaseActivity activity) {
        ComponentName componentName = new ComponentName(activity, ApduService.class);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        CardEmulation ce = CardEmulation.getInstance(adapter);
        // Asks whether ApduService is the default handler for the payment category.
        boolean status = ce.isDefaultServiceForCategory(componentName, CardEmulation.CATEGORY_PAYMENT);
        if (!status) {
            // Opens the system settings so the user can pick this service; the result is not
            // checked again here.
            openDefaultServiceSettings(activity);
        }
    }

    @SuppressLint("NewApi")
    public static void enableHce(BaseActivity activity) {
        String tip = "";
        PackageManager pm = activity.getPackageManager();
        boolean hceFeature = pm.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        // The branch order decides the message: missing NFC hardware wins over NFC being off,
        // which wins over missing HCE support.
        if (nfcAdapter == null) {
            // Stop here, manager doesn't support NFC.
            tip = activity.getString(R.string.nfc_not_support);
        } else if (!nfcAdapter.isEnabled()) {
            // enable your NFC :-D
            tip = activity.getString(R.string.nfc_enable);
        } else {
            if (!hceFeature) {
                tip = activity.getString(R.string.hce_no_support);
            } else {

                // String concatenation turns a missing custNo into "null" instead of throwing.
                final String custNo = "" + SellingBankInfo.getInstance().getResponseData().get("custNo");
                String pre_custNo = PrefsUtil.getString2(activity, "KEY_HCE_NO", "");
                // A stored customer number that differs from the current one blocks enabling; an
                // empty stored value means no earlier customer, so any customer passes.
                if (!custNo.equals(pre_custNo) && !pre_custNo.equals("")) {
                    DialogManager.getInstance().showMessage(activity, activity.getString(R.string.hce_dialog_title), activity.getString(R.string.hce_is_used));
                } else {
                    try {
                        /*
                         * 初始化传入参数
                         */
                        HceManager.getInstance().setActivity(activity);
                        // setContext keeps only its first value; setActivity takes the latest
                        // activity.
                        HceManager.getInstance().setContext(activity.getApplicationContext()); // Context类型参数
                        // Either goes straight to the card page or starts client initialization
                        // with a progress dialog.
                        HceManager.getInstance().initializeCpClient();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception from setup or initialization is reported by toast rather
                        // than propagated.
                        tip = activity.getString(R.string.hce_init_fail);
                    }

                    // Returning here skips the toast when initialization succeeded, since tip stays empty.
                    if (tip.equals("")) {
                        return;
                    }
                }
            }
        }

        if (!tip.equals("")) {
            Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
        }
    }

    private static void openDefaultServiceSettings(BaseActivity activity) {
        Intent intent = new Intent();
        // The intent carries both the component and the category, so the settings screen prompts
        // for this specific service as the payment default.
        intent.setAction(CardEmulation.ACTION_CHANGE_DEFAULT);
        intent.putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT, new ComponentName(activity, ApduService.class));
        intent.putExtra(CardEmulation.EXTRA_CATEGORY, CardEmulation.CATEGORY_PAYMENT);
        activity.startActivity(intent);
    }
}
