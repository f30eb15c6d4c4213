/*
 * Null-tolerant size and emptiness checks for strings, collections, maps, JSON arrays and
 * primitive or object arrays, where each length overload counts null as 0. Most isEmpty and
 * isNotEmpty overloads just compare that length with zero; the Collection and Map variants test
 * null and isEmpty directly. The string helpers at the end convert between null and empty values
 * in both directions.
 */
package com.tellanix.m.utils;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;

public final class LengthUtils {

    private static final String SAFE_STRING = "";

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private LengthUtils() {
        super();
    }

    /**
     * Null hashes to 0; anything else uses the object's own hashCode.
     */
    public static int hashCode(final Object obj) {
        return obj != null ? obj.hashCode() : 0;
    }

    /**
     * True only when every string is null or zero-length; with no arguments the loop never runs
     * and the result is true.
     */
    public static boolean isAllEmpty(final String... strs) {
        for (final String str : strs) {
            if (length(str) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when each string has at least one character; with no arguments it also returns true.
     */
    public static boolean isAllNotEmpty(final String... strs) {
        for (final String str : strs) {
            if (length(str) == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops at the first null or zero-length string; with no arguments it returns false.
     */
    public static boolean isAnyEmpty(final String... strs) {
        for (final String str : strs) {
            if (length(str) == 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(final String str) {
        return length(str) == 0;
    }

    public static boolean isEmpty(final Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(final Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(final JSONArray array) {
        return length(array) == 0;
    }

    public static boolean isEmpty(final byte[] array) {
        return length(array) == 0;
    }

    public static boolean isEmpty(final double[] array) {
        return length(array) == 0;
    }

    public static boolean isEmpty(final float[] array) {
        return length(array) == 0;
    }

    public static boolean isEmpty(final int[] array) {
        return length(array) == 0;
    }

    public static boolean isEmpty(final long[] array) {
        return length(array) == 0;
    }

    public static boolean isEmpty(final Object[] array) {
        return length(array) == 0;
    }

    public static boolean isEmpty(final short[] array) {
        return length(array) == 0;
    }

    public static boolean isEmpty(final boolean[] array) {
        return length(array) == 0;
    }

    public static boolean isNotEmpty(final String str) {
        return length(str) > 0;
    }

    public static boolean isNotEmpty(final Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isNotEmpty(final Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static boolean isNotEmpty(final JSONArray array) {
        return length(array) > 0;
    }

    public static boolean isNotEmpty(final byte[] array) {
        return length(array) > 0;
    }

    public static boolean isNotEmpty(final double[] array) {
        return length(array) > 0;
    }

    public static boolean isNotEmpty(final float[] array) {
        return length(array) > 0;
    }

    public static boolean isNotEmpty(final int[] array) {
        return length(array) > 0;
    }

    public static boolean isNotEmpty(final long[] array) {
        return length(array) > 0;
    }

    public static boolean isNotEmpty(final Object[] array) {
        return length(array) > 0;
    }

    public static boolean isNotEmpty(final short[] array) {
        return length(array) > 0;
    }

    public static boolean isNotEmpty(final boolean[] array) {
        return length(array) > 0;
    }

    /**
     * This is the base case for the string checks: null maps to 0, so isEmpty(null) is true and
     * isNotEmpty(null) is false.
     */
    public static int length(final String str) {
        return str != null ? str.length() : 0;
    }

    public static int length(final Collection<?> collection) {
        return collection != null ? collection.size() : 0;
    }

    public static int length(final Map<?, ?> map) {
        return map != null ? map.size() : 0;
    }

    public static int length(final JSONArray array) {
        return array != null ? array.length() : 0;
    }

    public static int length(final byte[] array) {
        return array != null ? array.length : 0;
    }

    public static int length(final double[] array) {
        return array != null ? array.length : 0;
    }

    public static int length(final float[] array) {
        return array != null ? array.length : 0;
    }

    public static int length(final int[] array) {
        return array != null ? array.length : 0;
    }

    public static int length(final long[] array) {
        return array != null ? array.length : 0;
    }

    public static int length(final Object[] array) {
        return array != null ? array.length : 0;
    }

    public static int length(final short[] array) {
        return array != null ? array.length : 0;
    }

    public static int length(final boolean[] array) {
        return array != null ? array.length : 0;
    }

    public static String safeString() {
        return SAFE_STRING;
    }

    /**
     * Falls back to safeString() when the input is null or zero-length.
     */
    public static String safeString(final String str) {
        return safeString(str, safeString());
    }

    public static String safeString(final String str, final String defaultString) {
        // Returns defaultString when str is null or has length 0, and otherwise returns str
        // unchanged; for example, safeString(null, "n/a") gives "n/a".
        return !isNotEmpty(str) ? defaultString : str;
    }

    /**
     * Returns the varargs array itself, so toArray("a", "b") is a String[] of two elements built
     * inline.
     */
    public static <T> T[] toArray(final T... varargs) {
        return varargs;
    }

    /**
     * Null becomes safeString() rather than the text "null" that concatenation would produce.
     */
    public static String toString(final Object obj) {
        return obj != null ? obj.toString() : safeString();
    }

    /**
     * This is the inverse of safeString(String): null or zero-length input gives null, and any
     * other string is returned as is.
     */
    public static String unsafeString(final String str) {
        return length(str) == 0 ? null : str;
    }
}
