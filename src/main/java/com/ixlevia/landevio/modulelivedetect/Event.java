package com.ixlevia.landevio.modulelivedetect;

/**
 * Event types
 */
public class Event {
	/**
	 * Model file copy finished event
	 */
	public static class ModelFileCopyFinishedEvent {
	}
}
