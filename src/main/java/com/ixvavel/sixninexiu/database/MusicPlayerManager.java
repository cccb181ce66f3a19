/*
 * Keeps at most one MediaPlayer in a process-wide singleton. play releases any current player
 * before building a new one, and stop releases it and clears the field, so the other methods treat
 * null as nothing playing.
 */
package com.ixvavel.sixninexiu.database;

import android.media.MediaPlayer;

import com.ixvavel.sixninexiu.common.util.DebugLog;

/**
 * 背景音乐播放（单例，同一时刻只播一首）
 */
public class MusicPlayerManager {

	private static MusicPlayerManager instance;

	private MediaPlayer player;

	public static synchronized MusicPlayerManager getInstance() {
		if (instance == null) {
			instance = new MusicPlayerManager();
		}
		return instance;
	}

	/** 从 startMs 开始播放本地文件 */
	public void play(String path, long startMs, boolean loop) {
		// Releasing the previous player first stops its track before the new one starts.
		stop();
		try {
			player = new MediaPlayer();
			player.setDataSource(path);
			player.setLooping(loop);
			player.prepare();
			// prepare is synchronous, so the seek reaches a ready player; startMs is narrowed to
			// int milliseconds.
			player.seekTo((int) startMs);
			player.start();
		} catch (Exception e) {
			DebugLog.errorWithTag("MusicPlayerManager", "play " + path + " " + e);
			// Any failure during setup releases the half-built player and leaves the field null.
			stop();
		}
	}

	public void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	public void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				DebugLog.errorWithTag("MusicPlayerManager", "stop " + e);
			}
			player.release();
			player = null;
		}
	}

	/** 当前播放位置（毫秒），未播放时为 0 */
	public int getCurrentPosition() {
		return player == null ? 0 : player.getCurrentPosition();
	}
}
