/*
 * Parameterless hook registered through LiveDetectPreviewCallback.setAlgInitCallback.
 */
package com.ixlevia.landevio.modulelivedetect.callback;

public interface AlgInitCallback {
    void onAlgInitCallback();
}
