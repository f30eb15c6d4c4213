/*
 * Loads the native "tellanix" library and exposes its 3DES key accessor to Java.
 */
package com.tellanix.m.jni;

public class JNIApi {

    static {
        System.loadLibrary("tellanix");
    }
    public static native String get3DESKey();
}
