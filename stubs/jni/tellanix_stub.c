/*
 * Stand-in for the app's native key library (libtellanix.so), which is not part of this tree.
 * Built for the host with gcc by build/android-prep.sh; it answers JNIApi.get3DESKey() with the
 * 24-byte 3DES key that the stand-in bank server (stubs/mbs-server) shares.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_tellanix_m_jni_JNIApi_get3DESKey(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return (*env)->NewStringUTF(env, "StandInKey3DES0123456789");
}
