/*
 * Plays local media files through one MediaPlayer held in a field. Every startPlaying overload
 * ends in the File version, which resets the player for reuse or creates a new one if stopPlaying
 * released it, then prepares and starts it synchronously. Missing files and errors are only
 * logged, so callers get no failure signal.
 */
package com.beltanex.android.framework.media;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import com.beltanex.android.framework.log.MyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 播放器
 */
public class Player {

	private static final String TAG = "player";

	private MediaPlayer mediaPlayer = new MediaPlayer();

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	public void startPlaying(String fname) {
		startPlaying(fname, null);
	}

	public void startPlaying(File file) {
		startPlaying(file, null);
	}

	public void startPlaying(String fname, OnCompletionListener completionListener) {
		File file = new File(fname);
		startPlaying(file, completionListener);
	}
	
	public void startPlaying(File file, OnCompletionListener completionListener) {
		FileInputStream fis = null;
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			} else {
				// reset returns a used player to the idle state, which setDataSource requires.
				mediaPlayer.reset();
			}
			if (completionListener == null) {
				mediaPlayer.setOnCompletionListener(new DefaultCompletionListener());
			} else {
				mediaPlayer.setOnCompletionListener(completionListener);
			}
			if (file.exists()) {
				fis = new FileInputStream(file);
				// The player reads through the descriptor, so the stream is closed in finally
				// whether or not playback began.
				mediaPlayer.setDataSource(fis.getFD());
				mediaPlayer.prepare();
				mediaPlayer.start();
			} else {
				MyLog.e(TAG, file.getName() + "；file not exists!!!");
			}
		} catch (Exception e) {
			MyLog.e(TAG, "startPlaying failed: " + e, e);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止播放
	 */
	public void stopPlaying() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release(); // 释放资源
			// Nulling the field makes the next startPlaying build a fresh player instead of
			// reusing a released one.
			mediaPlayer = null;
		}
	}

	private class DefaultCompletionListener implements OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Used when the caller gives no listener, so a finished player drops its prepared
			// source.
			mp.reset();
		}
	}

}
