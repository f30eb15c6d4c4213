package com.ixlevia.landevio.modulelivedetect.recorder;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

/**
 * Plays the voice guides of the liveness screen (raw resources), one at a time.
 */
public class LiveSoundPlayer {

	private final Context context;
	private final Handler handler;
	private MediaPlayer mediaPlayer;

	/**
	 * @param handler handler of the screen's main thread; playSound(.., .., true) posts the
	 *                playback to it, for callers on other threads (the camera preview callback)
	 */
	public LiveSoundPlayer(Context context, Handler handler) {
		this.context = context.getApplicationContext();
		this.handler = handler;
	}

	/**
	 * Plays the raw resource now. With stopPrevious a sound still playing is cut off; without it
	 * the new sound is skipped while another plays. A resource that cannot be played is skipped.
	 */
	public void playSound(int rawId, boolean stopPrevious) {
		if (mediaPlayer != null) {
			if (!stopPrevious && isPlaying()) {
				return;
			}
			releaseMediaPlayer();
		}
		if (rawId == 0) {
			return;
		}
		mediaPlayer = MediaPlayer.create(context, rawId);
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mp == mediaPlayer) {
					releaseMediaPlayer();
				}
			}
		});
		mediaPlayer.start();
	}

	/**
	 * As playSound(rawId, stopPrevious), run on the handler's thread when viaHandler is true.
	 */
	public void playSound(final int rawId, final boolean stopPrevious, boolean viaHandler) {
		if (viaHandler && handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					playSound(rawId, stopPrevious);
				}
			});
		} else {
			playSound(rawId, stopPrevious);
		}
	}

	/** Stops and frees the sound being played, if any. */
	public void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// not started or already stopped
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private boolean isPlaying() {
		try {
			return mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}
}
