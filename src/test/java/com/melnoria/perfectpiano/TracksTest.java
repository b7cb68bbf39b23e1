/*
 * Checks the recording, saving, listing, playing, renaming and deleting of tracks through the
 * piano screen, the LoadTrack list and TracksTools. Timing rests on AppRun.idle, which advances
 * the paused main looper, so recorded delays and playback times come out exact. Lists are read
 * through their adapter and sorted.
 */
package com.melnoria.perfectpiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoria.perfectpiano.filemanage.RecordItem;
import com.melnoria.perfectpiano.filemanage.TracksTools;
import com.melnoria.perfectpiano.tracks.LoadTrack;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class TracksTest extends AppRun {

	/** Presses record, plays three keys over 1.5 s and presses record again. */
	static void record(Piano piano) {
		PianoKeyboard keyboard = (PianoKeyboard) piano.findViewById(R.id.keyboard);
		piano.findViewById(R.id.record_button).performClick();
		for (int i = 0; i < 3; i++) {
			idle(500);
			// Bottom taps on the first three white keys from C4 give keys 39, 41 and 43 (C4, D4,
			// E4), each 500 ms after the previous one.
			tap(keyboard, keyboard.getWidth() * (i + 0.5f) / 11, keyboard.getHeight() - 1);
		}
		// 1500 ms in all, which is saved as 0:01.
		piano.findViewById(R.id.record_button).performClick();
	}

	static void answer(String text, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (text != null) {
			((EditText) shadowOf(dialog).getView()).setText(text);
		}
		dialog.getButton(button).performClick();
		// Runs what the click posted.
		idle(0);
	}

	/** Each row's two texts, as the list's adapter shows them. */
	static List<String> rows(LoadTrack list) {
		ListView listView = (ListView) list.findViewById(R.id.listview_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < listView.getCount(); i++) {
			android.view.View row = listView.getAdapter().getView(i, null, listView);
			rows.add(((TextView) row.findViewById(R.id.loadtrack_item_primary)).getText() + " / "
					+ ((TextView) row.findViewById(R.id.loadtrack_item_secondary)).getText());
		}
		// Sorted so the checks do not depend on the order in which files are listed.
		Collections.sort(rows);
		return rows;
	}

	static LoadTrack openList(Piano piano) {
		piano.findViewById(R.id.tracks_button).performClick();
		return next(piano, LoadTrack.class).get();
	}

	@Test
	public void recordedTracksAreSavedAndListedWithTheirDurations() throws Exception {
		Piano piano = startPiano().get();
		record(piano);
		answer("Song", AlertDialog.BUTTON_POSITIVE);
		assertEquals("Track saved", ShadowToast.getTextOfLatestToast());
		// Each note keeps its key and the time since the note before, or since recording began.
		LoadTrack.fTrack = new File(piano.getFilesDir(), "tracks").listFiles()[0];
		TracksTools saved = new TracksTools(piano);
		saved.LoadTrack();
		String notes = "";
		for (RecordItem note : saved.g_loadedTrackData) {
			notes += note.id + "@" + note.time + " ";
		}
		assertEquals("39@500 41@500 43@500 ", notes);
		record(piano);
		answer("Song", AlertDialog.BUTTON_POSITIVE);
		// A second track with the same name is listed with " (1)" added.
		assertEquals(List.of("Song (1) / Duration: 0:01", "Song / Duration: 0:01"), rows(openList(piano)));
	}

	@Test
	public void nothingIsKeptOnCancelOrWithoutNotes() throws Exception {
		Piano piano = startPiano().get();
		record(piano);
		// Cancelling the name dialog saves nothing.
		answer(null, AlertDialog.BUTTON_NEGATIVE);
		// Clears the last dialog so the null check below sees only dialogs opened after this.
		ShadowAlertDialog.reset();
		Button button = (Button) piano.findViewById(R.id.record_button);
		button.performClick();
		// The first blink runs at once and turns the text red; it then switches colour every blink
		// time.
		idle(0);
		assertEquals(Color.RED, button.getCurrentTextColor());
		idle(Const.RECORDER_BLINKINGTIME);
		assertEquals(Color.BLACK, button.getCurrentTextColor());
		idle(Const.RECORDER_BLINKINGTIME);
		assertEquals(Color.RED, button.getCurrentTextColor());
		// Stopping without notes opens no dialog, and the next blink leaves the text black and
		// ends.
		button.performClick();
		idle(Const.RECORDER_BLINKINGTIME);
		assertEquals(Color.BLACK, button.getCurrentTextColor());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Nothing was saved in either case.
		assertTrue(rows(openList(piano)).isEmpty());
	}

	@Test
	public void tappedTrackPlaysItsNotesInOrderAtTheirTimes() throws Exception {
		ActivityController<Piano> controller = startPiano();
		Piano piano = controller.get();
		PianoKeyboard keyboard = (PianoKeyboard) piano.findViewById(R.id.keyboard);
		Vector<RecordItem> notes = new Vector<RecordItem>();
		// Key 40 plays at 100 ms, and key 52 plays 300 ms after it, at 400 ms.
		notes.add(new RecordItem(40, 100));
		notes.add(new RecordItem(52, 300));
		new TracksTools(piano).SaveTrackToFile("Tune", "0:00", notes);
		for (int run = 0; run < 2; run++) {
			LoadTrack list = openList(piano);
			// The piano is paused, as it would be behind the list, so that the resume below runs
			// onResume.
			controller.pause();
			ListView listView = (ListView) list.findViewById(R.id.listview_list);
			// Tapping the track closes the list; the resume then loads and plays it.
			listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
			assertTrue(list.isFinishing());
			controller.resume();
			assertEquals("Tune", ((TextView) piano.findViewById(R.id.track_name)).getText().toString());
			// One ms before the first note's time, nothing has sounded.
			idle(99);
			assertFalse(sounds().wasResourcePlayed(R.raw.key40));
			idle(1);
			assertTrue(sounds().wasResourcePlayed(R.raw.key40) && keyboard.pressed.contains(40));
			// After PLAYER_KEYSFADINGTIME the key is unlit.
			idle(Const.PLAYER_KEYSFADINGTIME);
			assertFalse(keyboard.pressed.contains(40));
			if (run == 1) {
				// While playing, the record button stops the playback and records nothing.
				piano.findViewById(R.id.record_button).performClick();
			}
			// Reaches 400 ms: key 52 sounds only in the first run, because the second run was
			// stopped.
			idle(300 - Const.PLAYER_KEYSFADINGTIME);
			assertEquals(run == 0, sounds().wasResourcePlayed(R.raw.key52));
			// Clears the playbacks so the second run checks only its own.
			sounds().clearPlayed();
		}
		// Neither this press nor the press during playback has opened a save dialog.
		piano.findViewById(R.id.record_button).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void listRenamesAndDeletesTracks() throws Exception {
		Piano piano = startPiano().get();
		// A track without notes is still saved, with the duration given.
		new TracksTools(piano).SaveTrackToFile("Old", "0:02", new Vector<RecordItem>());
		LoadTrack list = openList(piano);
		ListView listView = (ListView) list.findViewById(R.id.listview_list);
		// The change bar opens a name dialog, and saving the new name restarts the list.
		listView.getAdapter().getView(0, null, listView).findViewById(R.id.loadtrack_item_changebar).performClick();
		answer("New", AlertDialog.BUTTON_POSITIVE);
		list = next(list, LoadTrack.class).get();
		assertEquals(List.of("New / Duration: 0:02"), rows(list));
		listView = (ListView) list.findViewById(R.id.listview_list);
		// The remove bar asks for confirmation; OK deletes the track and restarts the list.
		listView.getAdapter().getView(0, null, listView).findViewById(R.id.loadtrack_item_removebar).performClick();
		answer(null, AlertDialog.BUTTON_POSITIVE);
		assertTrue(rows(next(list, LoadTrack.class).get()).isEmpty());
	}

	@Test
	public void emptyFilesAndFilesWithoutTheTagAreLeftOut() throws Exception {
		Piano piano = startPiano().get();
		// An empty file in the folder does not stop a track from being saved.
		new File(piano.getFilesDir(), "tracks").mkdirs();
		new File(piano.getFilesDir(), "tracks/empty.snd").createNewFile();
		assertTrue(new TracksTools(piano).SaveTrackToFile("Kept", "0:03", new Vector<RecordItem>()));
		FileWriter other = new FileWriter(new File(piano.getFilesDir(), "tracks/other.snd"));
		// A file whose first line lacks the tag is left out of the list, as is the empty file.
		other.write("notATrack\nName\n0:04\n");
		other.close();
		assertEquals(List.of("Kept / Duration: 0:03"), rows(openList(piano)));
	}
}
