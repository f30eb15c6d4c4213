/*
 * Static helpers that hex-encode bytes, format an amount with its currency symbol, and parse JSON
 * from a raw resource or an open stream. binaryArrayToHexString builds its text from
 * byteAsHexString, one two-digit pair per byte. The two JSON readers share the same
 * read-every-line-then-parse steps and differ only in where the stream comes from and who closes
 * it.
 */
package com.tellanix.m.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;
import java.util.Locale;

import org.json.JSONObject;

public class HceUtil {
    static final String TAG = "HceUtil";

    /**
     * 将一个二进制数组转换为十六进制字符串输出
     */
    public static String binaryArrayToHexString(byte[] data, boolean space) {
        String result = null;
        // A null array gives a null result; three chars per byte cover two hex digits plus the
        // optional space.
        if (data != null) {
            StringBuffer sb = new StringBuffer(data.length * 3);
            for (int i = 0; i < data.length; i++) {
                sb.append(byteAsHexString(data[i]));
                if (space) {
                    // The space follows every byte, the last one included, so {0x0A, (byte) 0xFF}
                    // with space gives "0A FF ".
                    sb.append(' ');
                }
            }
            // byteAsHexString yields lowercase digits, so this upper-casing is what makes the
            // output uppercase.
            result = sb.toString().toUpperCase();
        }
        Log.v(TAG, "binaryArrayToHexString() end");
        return result;
    }

    /**
     * 将一个二进制byte转换成十六进制字符串
     */
    public static String byteAsHexString(byte num) {
        // Masking with 0xff maps the signed byte to 0..255, so (byte) -1 becomes "ff" rather than
        // "ffffffff"; a value under 16, such as 10, gives "a" and is padded to "0a".
        String hexString = Integer.toHexString(num & 0xff);
        if (hexString.length() == 1) {
            hexString = '0' + hexString;
        }
        return hexString;
    }

    /**
     * 支付金额以及货币单位
     */
    public static String formatPaymentAmountAndCurrency(BigDecimal paymentAmount, Currency currency) {
        Log.v(TAG, "formatPaymentAmountAndCurrency()");
        // paymentAmount must not be null; HALF_UP to two places turns 12.345 into 12.35 and 7 into
        // 7.00, and toPlainString keeps exponent notation out.
        paymentAmount = paymentAmount.setScale(2, RoundingMode.HALF_UP);
        // The symbol depends on the default locale, and a null currency leaves just the number.
        String result = paymentAmount.toPlainString() + (currency != null ? " " + currency.getSymbol(Locale.getDefault()) : "");
        return result;
    }

    /**
     * 从raw资源读取json文件
     */
    public static JSONObject readJsonFromInputStream(Context context, int pid) {
        JSONObject jsonObj = null;
        // try-with-resources closes both the reader and the stream; a missing resource or
        // malformed JSON is logged and null is returned.
        try (InputStream myInput = context.getResources().openRawResource(pid);
             BufferedReader reader = new BufferedReader(new InputStreamReader(myInput, "UTF-8"))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so the text is parsed as one joined line.
                builder.append(line);
            }
            jsonObj = new JSONObject(builder.toString());
        } catch (Exception exception) {
            Log.e(TAG, "readJsonFromInputStream() exception: " + exception);
        }
        Log.v(TAG, "readJsonFromInputStream() end");
        return jsonObj;
    }

    /**
     * 从InputStream读取json文件
     */
    public static JSONObject readJsonFromInputStream(Context context, InputStream myInput) {
        JSONObject jsonObj = null;
        try {
            // The stream is not closed here, so the caller keeps ownership of it; failures are
            // logged and yield null, as in the resource overload.
            BufferedReader reader = new BufferedReader(new InputStreamReader(myInput, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            jsonObj = new JSONObject(builder.toString());
        } catch (Exception exception) {
            Log.e(TAG, "readJsonFromInputStream() exception: " + exception);
        }
        Log.v(TAG, "readJsonFromInputStream() end");
        return jsonObj;
    }
}
