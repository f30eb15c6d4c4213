/*
 * Receives the raw return code from each analysed preview frame.
 */
package com.ixlevia.landevio.modulelivedetect.callback;

public interface ResultCallback {
    void onResultCallback(int result);
}
