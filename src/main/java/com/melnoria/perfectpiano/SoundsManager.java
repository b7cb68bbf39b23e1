package com.melnoria.perfectpiano;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Holds one sound per piano key, 0 = A0 to 87 = C8, loaded from res/raw (key0 to key87) into one
 * SoundPool.
 */
public class SoundsManager {

	public interface LoadSoundsListener {
		void onLoadProgress(String progressText);

		void onFinishLoading();
	}

	private static SoundsManager instance;

	private final int[] soundIds = new int[Const.PIANOWHITEKEYSCOUNT + Const.PIANOBLACKKEYSCOUNT];
	SoundPool soundPool;

	public static synchronized SoundsManager getInstance() {
		if (instance == null) {
			instance = new SoundsManager();
		}
		return instance;
	}

	/**
	 * Loads the sounds off the main thread and reports to the listener on the main thread. A sound
	 * counts as loaded once load() has returned its id.
	 */
	public void loadSounds(final Activity activity, final LoadSoundsListener listener) {
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < soundIds.length; i++) {
					int resource = activity.getResources().getIdentifier("key" + i, "raw",
							activity.getPackageName());
					soundIds[i] = soundPool.load(activity, resource, 1);
					final String text = activity.getString(R.string.loading_sounds, i + 1, soundIds.length);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onLoadProgress(text);
						}
					});
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onFinishLoading();
					}
				});
			}
		}).start();
	}

	public void play(int key) {
		soundPool.play(soundIds[key], 1, 1, 1, 0, 1);
	}
}
