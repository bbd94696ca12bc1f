/*
 * Loads the given raw sounds into a SoundPool that plays up to 11 streams at once, and maps each
 * raw resource id to its sample id. Callers play by resource id and use the returned stream id to
 * stop the sound.
 */
package com.jallevan.schoolring;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;

import java.util.Random;

public class SoundPoolManager {

	private Random mRandom = new Random();
	private int mSize;
	private SoundPool mSoundPool;
	private SparseArray<Integer> mSampleIds;
	
	public SoundPoolManager(Context context, int... sounds) {
		mSize = sounds.length;
		mSoundPool = new SoundPool(11, AudioManager.STREAM_MUSIC, 0);
		mSampleIds = new SparseArray<Integer>();
		for (int i = 0; i < mSize; i++) {
			int sampleId = mSoundPool.load(context, sounds[i], 1);
			mSampleIds.put(sounds[i], sampleId);
		}
	}
	
	public int size() {
		return mSize;
	}
	
	public int play(int soundId) {
		// A loop value of 0 plays the sound once, and the -1 in playLoop repeats it until stop is
		// called.
		return mSoundPool.play(mSampleIds.get(soundId), 1.0f, 1.0f, 1, 0, 1.0f);
	}
	
	public int playLoop(int soundId) {
		return mSoundPool.play(mSampleIds.get(soundId), 1.0f, 1.0f, 1, -1, 1.0f);
	}

	public void stop(int streamId) {
		mSoundPool.stop(streamId);
	}
	
	public void release() {
		mSoundPool.release();
	}
	
	
}
