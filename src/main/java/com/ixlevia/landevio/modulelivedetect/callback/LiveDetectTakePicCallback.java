/*
 * Receives a picture's file path together with its action type.
 */
package com.ixlevia.landevio.modulelivedetect.callback;

public interface LiveDetectTakePicCallback {
    void onTakePic(String filePath, int actionType);
}
