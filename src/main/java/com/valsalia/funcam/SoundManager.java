/*
 * Holds one lazily created SoundPool with up to four streams on the music stream. init must run
 * before addSound or play, because both use soundPool. addSound maps an index chosen by the caller
 * to the pool's sound ID, and play looks it up, getting 0 for an index that was never added.
 */
package com.valsalia.funcam;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * One SoundPool for the app: sounds are loaded under an index and played by it.
 */
public class SoundManager {

	private static SoundManager instance;
	SoundPool soundPool;
	private Context context;
	private final SparseIntArray soundIds = new SparseIntArray();

	public static synchronized SoundManager getInstance() {
		if (instance == null)
			instance = new SoundManager();
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	}

	public void addSound(int index, int resId) {
		soundIds.put(index, soundPool.load(context, resId, 1));
	}

	public void play(int index) {
		soundPool.play(soundIds.get(index), 1f, 1f, 1, 0, 1f);
	}
}
