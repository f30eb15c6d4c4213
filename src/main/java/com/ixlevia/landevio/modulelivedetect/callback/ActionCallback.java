/*
 * Receives the current action prompt, its repetition progress, and sound cues.
 */
package com.ixlevia.landevio.modulelivedetect.callback;

public interface ActionCallback {
    void onActionCallback(int actionType,int repeatTimes, int actionCount);
    void onActionCallbackPlaySound(int actionType);
}
