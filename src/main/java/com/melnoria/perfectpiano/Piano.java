/*
 * Runs the piano screen around one state, IDLE, RECORDING or PLAYING, which decides what the
 * record button does. Touched keys come in through keyTouched and sound through SoundsManager.
 * While recording, each key is also stored with its delay since the previous note, and stopping
 * asks for a name and saves through TracksTools. onResume rebuilds the screen when Options flags a
 * change. When LoadTrack flags a file, onResume loads it and plays it by posting timed runnables
 * on playerHandler.
 */
package com.melnoria.perfectpiano;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnoria.perfectpiano.filemanage.RecordItem;
import com.melnoria.perfectpiano.filemanage.TracksTools;
import com.melnoria.perfectpiano.options.Options;
import com.melnoria.perfectpiano.tracks.LoadTrack;

import java.util.Locale;
import java.util.Vector;

/**
 * Piano screen: the keyboard, the recorder, the player of saved tracks and the menu.
 */
public class Piano extends Activity implements Const {

	/** White key index of C4, where the shown range starts. */
	private static final int MIDDLE_C = 23;

	private PianoKeyboard keyboard;
	private Button recordButton;
	private TextView trackName;

	/**
	 * Kept apart from playerHandler so that stopPlaying, which clears every message of
	 * playerHandler, cannot cancel the blinking.
	 */
	private final Handler blinkHandler = new Handler();
	private final Handler playerHandler = new Handler();
	private int state = IDLE;
	private boolean blinkOn;
	/**
	 * A new Vector is made for each recording, so a name dialog still holding the previous one
	 * keeps its notes when recording starts again.
	 */
	private Vector<RecordItem> recorded;
	private long recordStart;
	private long lastNoteTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		buildScreen();
	}

	/**
	 * Lays out the screen from the settings that Options holds: the number of white keys, their
	 * note names, and whether all 52 show.
	 */
	private void buildScreen() {
		setContentView(R.layout.activity_piano);
		setTitle(R.string.app_name);
		keyboard = (PianoKeyboard) findViewById(R.id.keyboard);
		trackName = (TextView) findViewById(R.id.track_name);
		recordButton = (Button) findViewById(R.id.record_button);
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRecordClick();
			}
		});
		findViewById(R.id.tracks_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Piano.this, LoadTrack.class));
			}
		});

		// With the full keyboard every white key shows from the first one, so the seek bar is
		// hidden and first stays 0.
		final int count = Options.bShowFullKeyboard ? PIANOWHITEKEYSCOUNT : Options.nOptionsKeysCount;
		int first = 0;
		SeekBar seekBar = (SeekBar) findViewById(R.id.keys_seekbar);
		if (Options.bShowFullKeyboard) {
			seekBar.setVisibility(View.GONE);
		} else {
			// The range first..first+count-1 must stay inside the white keys. With 11 keys the max
			// is 52 - 11 = 41, and progress 41 shows white keys 41 to 51, the last being key 87.
			seekBar.setMax(PIANOWHITEKEYSCOUNT - count);
			// Starts at C4 when the range allows it. With 40 keys the max is 12, so the range
			// starts at white key 12 instead.
			first = Math.min(MIDDLE_C, seekBar.getMax());
			seekBar.setProgress(first);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
					keyboard.setKeys(progress, count, Options.bOptionsSubtitles);
				}

				@Override
				public void onStartTrackingTouch(SeekBar bar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar bar) {
				}
			});
		}
		// Needed for the first layout, because the listener is attached after setProgress and
		// never sees the starting value.
		keyboard.setKeys(first, count, Options.bOptionsSubtitles);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Options.bConfigurationChanged) {
			// Cleared before rebuilding so each change causes one rebuild.
			Options.bConfigurationChanged = false;
			buildScreen();
			// Makes onCreateOptionsMenu run again, so the menu titles follow the rebuilt screen,
			// for example after a language change.
			invalidateOptionsMenu();
		}
		if (LoadTrack.bFileLoading) {
			// Cleared first so that a file which fails to load is not tried again on every resume.
			LoadTrack.bFileLoading = false;
			TracksTools tools = new TracksTools(this);
			if (tools.LoadTrack()) {
				trackName.setText(tools.g_loadedTrackName);
				play(tools.g_loadedTrackData);
			}
		}
	}

	/** Called by the keyboard for each key touched. */
	void keyTouched(int key) {
		// The sound plays in every state, but the key is stored only while recording.
		SoundsManager.getInstance().play(key);
		if (state == RECORDING) {
			long now = SystemClock.uptimeMillis();
			// Stores the delay since the previous note, or since recording began for the first
			// one: taps at 500, 1000 and 1500 ms give 500, 500 and 500.
			recorded.add(new RecordItem(key, now - lastNoteTime));
			lastNoteTime = now;
		}
	}

	private void onRecordClick() {
		if (state == IDLE) {
			state = RECORDING;
			recorded = new Vector<RecordItem>();
			recordStart = lastNoteTime = SystemClock.uptimeMillis();
			blinkOn = false;
			// Removing any pending blink keeps a single blink chain when recording restarts before
			// the old chain's last turn has run. blinkOn false makes the first run turn the text
			// red.
			blinkHandler.removeCallbacks(blinker);
			blinkHandler.post(blinker);
		} else if (state == RECORDING) {
			state = IDLE;
			// A recording without notes ends with no dialog, and nothing is saved.
			if (!recorded.isEmpty()) {
				// Whole seconds, formatted as m:ss: 1500 ms gives 1 and "0:01", and 75000 ms gives
				// "1:15".
				long seconds = (SystemClock.uptimeMillis() - recordStart) / 1000;
				askTrackName(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60), recorded);
			}
		} else {
			stopPlaying();
		}
	}

	/** Switches the record button's look while recording; once stopped it shows normal again. */
	private final Runnable blinker = new Runnable() {
		@Override
		public void run() {
			// Once recording has stopped, blinkOn becomes false, so this last run leaves the text
			// black and posts nothing more.
			blinkOn = state == RECORDING && !blinkOn;
			recordButton.setTextColor(blinkOn ? Color.RED : Color.BLACK);
			if (state == RECORDING) {
				blinkHandler.postDelayed(this, RECORDER_BLINKINGTIME);
			}
		}
	};

	/**
	 * Saves only on OK, with the typed name, the computed duration and these notes, then shows a
	 * toast saying whether TracksTools saved them; cancel drops the notes.
	 */
	private void askTrackName(final String duration, final Vector<RecordItem> notes) {
		final EditText et = new EditText(this);
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(getString(R.string.msg_savetitle));
		dlg.setMessage(getString(R.string.msg_save));
		dlg.setView(et);
		dlg.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				boolean saved = new TracksTools(Piano.this).SaveTrackToFile(et.getText().toString(),
						duration, notes);
				Utils.showShortToast(Piano.this, getString(saved ? R.string.msg_saved : R.string.msg_notsaved));
			}
		});
		dlg.setNegativeButton(getString(R.string.cancel), null);
		dlg.create().show();
	}

	/** Plays each note its time after the one before, lighting its key for PLAYER_KEYSFADINGTIME. */
	private void play(Vector<RecordItem> notes) {
		stopPlaying();
		state = PLAYING;
		long time = 0;
		for (final RecordItem note : notes) {
			// Each stored time is relative to the note before, so the running sum gives the
			// absolute delay: times 100 and 300 play at 100 and 400 ms.
			time += note.time;
			playerHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					SoundsManager.getInstance().play(note.id);
					keyboard.setKeyPressed(note.id, true);
					playerHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							keyboard.setKeyPressed(note.id, false);
						}
					}, PLAYER_KEYSFADINGTIME);
				}
			}, time);
		}
		// Posted after every note with the last note's delay, so it runs after the last note and
		// puts the state back to IDLE. With no notes the delay is 0.
		playerHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				state = IDLE;
			}
		}, time);
	}

	private void stopPlaying() {
		playerHandler.removeCallbacksAndMessages(null);
		// This also unlights keys held by a finger, because the keyboard keeps one pressed set for
		// both touches and playback.
		keyboard.releaseAll();
		state = IDLE;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SETTINGS, 0, R.string.menu_settings);
		menu.add(0, MENU_OUR_APPLICTIONS, 0, R.string.menu_our_applications);
		menu.add(0, MENU_ABOUT, 0, R.string.menu_about);
		menu.add(0, MENU_EXIT, 0, R.string.menu_exit);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SETTINGS:
			startActivity(new Intent(this, Options.class));
			return true;
		case MENU_OUR_APPLICTIONS:
			Utils.openMarketLink(this, getPackageName());
			return true;
		case MENU_ABOUT:
			showAbout();
			return true;
		case MENU_EXIT:
			// Closes this screen and the splash under it.
			finishAffinity();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showAbout() {
		// Stays empty if the lookup fails, so the about dialog still shows.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(getString(R.string.app_name));
		dlg.setMessage(getString(R.string.about_version, version));
		dlg.setPositiveButton(getString(R.string.ok), null);
		dlg.create().show();
	}
}
