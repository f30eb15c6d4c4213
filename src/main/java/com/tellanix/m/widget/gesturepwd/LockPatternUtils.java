package com.tellanix.m.widget.gesturepwd;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.crypto.CodecUtil;
import com.tellanix.m.log.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Utilities for the lock pattern and its settings.
 */
public class LockPatternUtils {


    /**
     * preference is static, so each new instance replaces the preferences used by every instance.
     */
    private static SharedPreferences preference;
    private Context mContext;

    public LockPatternUtils(Context context) {
        mContext = context;
        preference = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * Deserialize a pattern.
     *
     * @param string The pattern serialized with {@link #patternToString}
     * @return The pattern.
     */
    public static List<LockPatternView.Cell> stringToPattern(String string) {
        List<LockPatternView.Cell> result = new ArrayList<LockPatternView.Cell>();

        final String[] parts = string.replace("[", "").replace("]", "").split(",");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].trim().length() == 0) {
                continue;
            }
            int b = Integer.parseInt(parts[i].trim());

            // Each index is split back into row b / 3 and column b % 3; index 7 gives row 2, column
            // 1.
            result.add(LockPatternView.Cell.of(b / 3, b % 3));
        }
        return result;
    }

    /**
     * Serialize a pattern.
     *
     * @param pattern The pattern.
     * @return The pattern in string form.
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();

        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // A cell becomes the single index row * 3 + column; row 2, column 1 gives 7.
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        // Arrays.toString gives a bracketed list, so cells 0, 4, 8 produce "[0, 4, 8]" and an
        // empty list produces "[]".
        return Arrays.toString(res);
    }

    /**
     * Serialize a pattern into an array of cell indices.
     *
     * @param pattern The pattern.
     * @return The pattern as bytes, or null if the pattern is null.
     */
    public byte[] patternToArrays(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return null;
        }
        final int patternSize = pattern.size();
        byte[] bytes = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell ca = pattern.get(i);
            bytes[i] = (byte) (ca.getRow() * 3 + ca.getColumn());
        }
        return bytes;
    }

    public void clearLock() {
        // Clearing writes the encoded form of patternToString(null) under the key rather than
        // removing it.
        saveLockPattern(null);
    }

    /**
     * 获取手势字符串
     */
    public String getLockPaternString(){
        // Patterns are stored per certNo. When nothing is stored, the default is the same encoded
        // empty string that clearLock writes.
        return preference.getString(""+SellingBankInfo.getInstance().getResponseData().get("certNo"), CodecUtil.digestAndEncode(""));
    }

    /**
     * Save a lock pattern.
     *
     * @param pattern The new pattern to save.
     */
    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        SharedPreferences.Editor edit = preference.edit();
        String keyValue = patternToString(pattern);

        edit.putString(""+SellingBankInfo.getInstance().getResponseData().get("certNo"), CodecUtil.digestAndEncode(keyValue));
        // commit writes synchronously before returning, so a following read sees the new value.
        edit.commit();

    }

    /**
     * Returns -1 when no pattern is stored (the stored value trims to empty), 1 when it matches,
     * and 0 otherwise. Both sides are trimmed before comparing.
     */
    public int checkPattern(List<LockPatternView.Cell> pattern) {
        String storedPattern = getLockPaternString().trim();
        if(storedPattern.length() == 0){
            return -1;
        } else {
            LogUtils.info("GESTRUE1", storedPattern.length()+"");
            LogUtils.info("GESTRUE2", CodecUtil.digestAndEncode(patternToString(pattern)).length()+"");
            if (storedPattern.equals(CodecUtil.digestAndEncode(patternToString(pattern)).trim())) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
