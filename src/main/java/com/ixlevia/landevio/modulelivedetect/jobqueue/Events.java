package com.ixlevia.landevio.modulelivedetect.jobqueue;

/**
 * Events posted on the EventBus by the module's background jobs.
 */
public class Events {

	/** Posted when a recorded detection video has been encoded. */
	public static class VideoEncodeFinishedEvent {
	}
}
