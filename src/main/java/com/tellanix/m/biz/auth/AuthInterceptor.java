/*
 * Decides whether a request for a trade id is blocked, using the account fields and permission
 * models stored in AuthSession, and shows an error dialog when it is. shouldIntercept walks the
 * models in list order: an id equal to the trade id applies directly, while an id of the form
 * tradeId_NN applies only if its suffix condition on the request parameters holds. The first
 * applicable model decides the result through isIntercept, which picks one permission string from
 * the account flags and blocks only when that string is "0". Missing session data or no applicable
 * model lets the request through.
 */
package com.tellanix.m.biz.auth;

import android.view.View;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.StringUtil;

import java.util.List;
import java.util.Map;

public class AuthInterceptor {

    /**
     * 取字符串指定位置的字符，如果字符串为空或超出范围，返回空字符串
     *
     * @param str   输入字符串
     * @param index 字符索引
     * @return 转换后的字符字符串
     */
    private static String charAtOrEmpty(String str, int index) {
        // Callers pass only 0 or 1; a null or too-short string yields "", which isZeroFlag treats
        // as not blocked.
        if (str != null && index < str.length()) {
            return String.valueOf(str.charAt(index));
        }
        return "";
    }

    private static void showAuthError(BaseActivity mActivity, String msg) {
        // Callers pass null when no trade-specific text applies, so the text falls back to
        // auth_msg_0.
        if (StringUtil.isNullOrEmpty(msg)) {
            msg = mActivity.getString(R.string.auth_msg_0);
        }
        DialogManager.getInstance().showMessageWithListener(mActivity, mActivity.getString(R.string.input_error), msg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Returns true when the request must stop, after the dialog is shown; a null tradeId matches
     * no model and returns false.
     */
    public static boolean shouldIntercept(BaseActivity mActivity, Map<String, String> encryptMap, String tradeId) {
        String tradeBase = "ts240102";
        // This trade id is exempt, and the check happens before any session data is read.
        if (tradeBase.equals(tradeId)) {
            return false;
        }

        // 获取用户账号信息
        Map<String, Object> accountInfo = AuthSession.getInstance().getAccountInfo();
        if (accountInfo == null) return false;

        // Each value must be a String or absent; any other type throws ClassCastException. Absent
        // values stay null and fail every equality check below.
        String acctStatus = (String) accountInfo.get("acctStatus");
        String acctNoFlag = (String) accountInfo.get("acctNoFlag");
        String acctBit = (String) accountInfo.get("acctBit");
        String statFlag = (String) accountInfo.get("statFlag");
        String bindAcctNo = (String) accountInfo.get("bindAcctNo");

        // 获取权限模型列表
        List<AuthModel> models = AuthSession.getInstance().getAuthModels();
        if (models == null) return false;

        // The first applicable model returns immediately, so list order decides between an exact
        // id and a suffixed one for the same trade.
        for (int i = 0; i < models.size(); i++) {
            AuthModel model = models.get(i);
            String modelTradeId = model.getTradeId();

            if (modelTradeId == null) continue;
            // 交易号完全匹配
            if (modelTradeId.equals(tradeId)) {
                LogUtils.error("HttpManager", "-----------11-----------tradeId==" + modelTradeId);

                boolean fg = isIntercept(acctStatus, acctNoFlag, acctBit, statFlag, model);
                if (fg) {
                    showAuthError(mActivity, null);
                }
                return fg;
            }

            // Only two-part ids count: "ts1_01" gives ["ts1","01"], while "a_b_01" gives three
            // parts and is skipped.
            String[] splitId = modelTradeId.split("_");
            if (splitId.length != 2) {
                continue;
            }

            if (!splitId[0].equals(tradeId)) {
                continue;
            }
            // Suffix 01 applies when some parameter value equals the bound account, e.g. {acct=A1}
            // with bindAcctNo A1; if the condition fails, the loop moves on to later models.
            if ("01".equals(splitId[1]) && hasMatchParam(bindAcctNo, encryptMap)) {
                LogUtils.error("HttpManager", "序号：" + splitId[1] + ">>>>>>>>>>>>>tradeId==" + modelTradeId + ", 绑定账号bindAcctNo==" + bindAcctNo);
                boolean fg = isIntercept(acctStatus, acctNoFlag, acctBit, statFlag, model);
                if (fg) {
                    showAuthError(mActivity, null);
                }
                return fg;
            }
            // Suffix 02 is the complement of 01, and it also applies when bindAcctNo is empty or
            // encryptMap is null.
            if ("02".equals(splitId[1]) && !hasMatchParam(bindAcctNo, encryptMap)) {
                LogUtils.error("HttpManager", "序号：" + splitId[1] + ">>>>>>>>>>>>>tradeId==" + modelTradeId + ", 绑定账号bindAcctNo==" + bindAcctNo);
                boolean fg = isIntercept(acctStatus, acctNoFlag, acctBit, statFlag, model);
                if (fg) {
                    // Only this branch replaces the default text: ts210402 gets auth_msg_2, and
                    // other 02 trades get auth_msg_1.
                    int authMsg = "ts210402".equals(splitId[0]) ? R.string.auth_msg_2 : R.string.auth_msg_1;
                    showAuthError(mActivity, mActivity.getString(authMsg));
                }
                return fg;
            }
            // Suffixes 03 and 04 test the FORWHO parameter; any other suffix never applies.
            if ("03".equals(splitId[1]) && forMine(encryptMap)) {
                LogUtils.error("HttpManager", "序号：" + splitId[1] + ">>>>>>>>>>>>>tradeId==" + modelTradeId + ", 绑定账号bindAcctNo==" + bindAcctNo);
                boolean fg = isIntercept(acctStatus, acctNoFlag, acctBit, statFlag, model);
                if (fg) {
                    showAuthError(mActivity, null);
                }
                return fg;
            }
            if ("04".equals(splitId[1]) && forOther(encryptMap)) {
                LogUtils.error("HttpManager", "序号：" + splitId[1] + ">>>>>>>>>>>>>tradeId==" + modelTradeId + ", 绑定账号bindAcctNo==" + bindAcctNo);
                boolean fg = isIntercept(acctStatus, acctNoFlag, acctBit, statFlag, model);
                if (fg) {
                    showAuthError(mActivity, null);
                }
                return fg;
            }
        }
        return false;
    }

    // 检查标志是否为0
    private static boolean isZeroFlag(String flag) {
        return "0".equals(flag);
    }

    /**
     * acctStatus "3" uses menuAuthInActive as a whole. Otherwise statFlag "1" uses menuAuth1 as a
     * whole, and statFlag "2" or "3" picks the Face or NoFace string by faceBit. It then takes
     * character 0 for acctNoFlag "1" or character 1 for "2", returning false for any other
     * acctNoFlag. Any other statFlag leaves menuAuth empty, so nothing is blocked.
     */
    private static boolean isIntercept(String acctStatus, String acctNoFlag, String acctBit, String statFlag, AuthModel model) {
        // Empty when acctBit is null or shorter than two characters, which makes statFlag 2 and 3
        // return false.
        String faceBit = charAtOrEmpty(acctBit, 1);
        LogUtils.error("HttpManager",
                "isIntercept==>\n账户状态(3：待改密)" + "acctStatus==" + acctStatus +
                        "\n账户分类(1,2,3类)" + "statFlag==" + statFlag +
                        "\n是否面签(0-否；1-是)" + "bitFace==" + faceBit +
                        "\n是否为直销账户(1：为直销账户：2：为非直销账户)" + "acctNoFlag==" + acctNoFlag +
                        "\nauthModel==\n" + model.toString());
        String menuAuth = "";
        if ("3".equals(acctStatus)) {
            menuAuth = model.getMenuAuthInActive();
        } else if ("1".equals(statFlag)) {
            menuAuth = model.getMenuAuth1();
        } else if ("2".equals(statFlag)) {
            // Example: acctBit "10" gives faceBit "0"; with acctNoFlag "2" and menuAuth2NoFace
            // "10", character 1 is "0", so the trade is blocked.
            if ("0".equals(faceBit)) {
                menuAuth = model.getMenuAuth2NoFace();
                if ("1".equals(acctNoFlag)) {
                    menuAuth = charAtOrEmpty(menuAuth, 0);
                } else if ("2".equals(acctNoFlag)) {
                    menuAuth = charAtOrEmpty(menuAuth, 1);
                } else {
                    return false;
                }
            } else if ("1".equals(faceBit)) {
                menuAuth = model.getMenuAuth2Face();
                if ("1".equals(acctNoFlag)) {
                    menuAuth = charAtOrEmpty(menuAuth, 0);
                } else if ("2".equals(acctNoFlag)) {
                    menuAuth = charAtOrEmpty(menuAuth, 1);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else if ("3".equals(statFlag)) {
            if ("0".equals(faceBit)) {
                menuAuth = model.getMenuAuth3NoFace();
                if ("1".equals(acctNoFlag)) {
                    menuAuth = charAtOrEmpty(menuAuth, 0);
                } else if ("2".equals(acctNoFlag)) {
                    menuAuth = charAtOrEmpty(menuAuth, 1);
                } else {
                    return false;
                }
            } else if ("1".equals(faceBit)) {
                menuAuth = model.getMenuAuth3Face();
                if ("1".equals(acctNoFlag)) {
                    menuAuth = charAtOrEmpty(menuAuth, 0);
                } else if ("2".equals(acctNoFlag)) {
                    menuAuth = charAtOrEmpty(menuAuth, 1);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return isZeroFlag(menuAuth);
    }

    /**
     * 检查参数中是否有值等于绑定账号
     */
    private static boolean hasMatchParam(String bindAcctNo, Map<String, String> encryptMap) {
        if (StringUtil.isNullOrEmpty(bindAcctNo) || encryptMap == null) {
            return false;
        }
        // Only values are compared, not keys; a null value never matches.
        for (String key : encryptMap.keySet()) {
            String value = encryptMap.get(key);
            if (bindAcctNo.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查是否为本人操作
     * 参数：
     * FORWHO：FORMINE
     */
    private static boolean forMine(Map<String, String> encryptMap) {
        if (encryptMap == null) {
            return false;
        }
        String forWho = encryptMap.get("FORWHO");
        // Exact, case-sensitive match; a missing FORWHO key returns false.
        return "FORMINE".equals(forWho);
    }

    /**
     * 检查是否为他人操作
     * 参数：
     * FORWHO：FOROTHER
     */
    private static boolean forOther(Map<String, String> encryptMap) {
        if (encryptMap == null) {
            return false;
        }
        String forWho = encryptMap.get("FORWHO");
        return "FOROTHER".equals(forWho);
    }
}
