/*
 * Checks that choices in the settings list reach the piano screen. Each choice restarts the
 * settings screen, and a pause and resume of the piano makes it rebuild from the changed Options
 * fields. It also checks the about dialog, the market link when no app can open it, and exit.
 */
package com.melnoria.perfectpiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoria.perfectpiano.options.Options;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OptionsTest extends AppRun {

	static Options openSettings(Piano piano) {
		// Fails the test if the menu item is not handled.
		assertTrue(shadowOf(piano).clickMenuItem(Const.MENU_SETTINGS));
		return next(piano, Options.class).get();
	}

	/** Taps a row of the settings list and an item of its dialog; the list comes back anew. */
	static Options choose(Options options, int row, int item) {
		ListView listView = (ListView) options.findViewById(R.id.listview_list);
		// Clicks the row as the list would, which opens that setting's dialog.
		listView.performItemClick(listView.getAdapter().getView(row, null, listView), row, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Choosing a dialog item starts the settings screen again, and that new screen is
		// returned.
		return next(options, Options.class).get();
	}

	static String row(Options options, int row, int text) {
		ListView listView = (ListView) options.findViewById(R.id.listview_list);
		return ((TextView) listView.getAdapter().getView(row, null, listView).findViewById(text)).getText().toString();
	}

	static PianoKeyboard keyboard(Piano piano) {
		return (PianoKeyboard) piano.findViewById(R.id.keyboard);
	}

	@Test
	public void keysCountRowGivesThatManyWhiteKeys() throws Exception {
		ActivityController<Piano> controller = startPiano();
		// Row 1 is the keys count, and item 4 gives 12 keys.
		Options options = choose(openSettings(controller.get()), 1, 4);
		assertEquals("Keys: 12", row(options, 1, R.id.options_item_secondary));
		// The resume rebuilds the piano because the setting flagged a change, and the flag is
		// cleared.
		controller.pause().resume();
		assertEquals(12, keyboard(controller.get()).whiteCount);
		assertFalse(Options.bConfigurationChanged);
	}

	@Test
	public void subtitlesAndFullKeyboardRowsChangeTheKeyboard() throws Exception {
		ActivityController<Piano> controller = startPiano();
		// Item 0 of rows 2 and 3 turns on subtitles and the full keyboard.
		Options options = choose(choose(openSettings(controller.get()), 2, 0), 3, 0);
		assertEquals("Enabled", row(options, 2, R.id.options_item_secondary));
		assertEquals("Enabled", row(options, 3, R.id.options_item_secondary));
		controller.pause().resume();
		assertTrue(keyboard(controller.get()).subtitles);
		// The full keyboard shows all 52 white keys and hides the seek bar.
		assertEquals(52, keyboard(controller.get()).whiteCount);
		assertEquals(View.GONE, controller.get().findViewById(R.id.keys_seekbar).getVisibility());
	}

	@Test
	public void polishShowsOnSettingsAndPiano() throws Exception {
		ActivityController<Piano> controller = startPiano();
		// Row 0 is the language, and item 1 gives Polish.
		Options options = choose(openSettings(controller.get()), 0, 1);
		assertEquals("Język", row(options, 0, R.id.options_item_primary));
		assertEquals("Klawisze: 11", row(options, 1, R.id.options_item_secondary));
		controller.pause().resume();
		// The rebuild sets the title, layout and menu anew, so each shows the new language.
		assertEquals("Idealne Pianino", controller.get().getTitle());
		assertEquals("Nagraj", ((TextView) controller.get().findViewById(R.id.record_button)).getText().toString());
		// The menu is built directly here, since the rebuild only invalidates it.
		RoboMenu menu = new RoboMenu(controller.get());
		controller.get().onCreateOptionsMenu(menu);
		assertEquals("Ustawienia", menu.findItem(Const.MENU_SETTINGS).getTitle());
	}

	@Test
	public void menuItemsDoTheirJobs() throws Exception {
		SplashActivity splash = launch();
		Piano piano = next(splash, Piano.class).get();
		shadowOf(piano).clickMenuItem(Const.MENU_ABOUT);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Perfect Piano", shadowOf(about).getTitle());
		assertEquals("Version 1.0", shadowOf(about).getMessage());
		// Makes starting an activity that nothing matches fail, so the market link shows its
		// toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(piano).clickMenuItem(Const.MENU_OUR_APPLICTIONS);
		assertEquals("No app can open the link", ShadowToast.getTextOfLatestToast());
		shadowOf(piano).clickMenuItem(Const.MENU_EXIT);
		assertTrue(piano.isFinishing());
	}
}
