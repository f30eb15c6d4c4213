package com.ixlevia.landevio.modulelivedetect.recorder;

/**
 * Receives each camera preview frame (NV21 bytes) with its width and height.
 */
public interface IPreviewCamera {
	void onPreviewFrame(byte[] data, int width, int height);
}
