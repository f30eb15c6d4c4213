/*
 * Receives the detected face rectangle, already scaled to screen coordinates.
 */
package com.ixlevia.landevio.modulelivedetect.callback;

public interface DetectFaceCallback {
    void onDetectFaceCallback(int left, int top, int width, int height);
}
