/*
 * Checks touches on the default 11-key range from C4, and the seek bar that moves the range, by
 * reading the pressed set and the sound pool's playbacks.
 */
package com.melnoria.perfectpiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.SeekBar;

import org.junit.Test;

public class PianoTest extends AppRun {

	@Test
	public void touchedKeysSoundAndShowPressedWhileHeld() throws Exception {
		Piano piano = startPiano().get();
		PianoKeyboard keyboard = (PianoKeyboard) piano.findViewById(R.id.keyboard);
		float keyWidth = keyboard.getWidth() / 11f;
		// The shown range starts at C4 (key 39); C#4 lies over the line between C4 and D4.
		touch(keyboard, keyWidth / 2, keyboard.getHeight() - 1, MotionEvent.ACTION_DOWN);
		assertTrue(keyboard.pressed.contains(39));
		touch(keyboard, keyWidth / 2, keyboard.getHeight() - 1, MotionEvent.ACTION_UP);
		assertFalse(keyboard.pressed.contains(39));
		// At the line between C4 and D4 near the top this hits C#4 (key 40), while key 39 has
		// sounded only once, from the press above.
		tap(keyboard, keyWidth, 1);
		assertEquals(1, sounds().getResourcePlaybacks(R.raw.key39).size());
		assertEquals(1, sounds().getResourcePlaybacks(R.raw.key40).size());
		// No black key lies between E4 and F4.
		tap(keyboard, keyWidth * 3, 1);
		assertTrue(sounds().wasResourcePlayed(R.raw.key44));
	}

	@Test
	public void seekBarMovesTheShownRange() throws Exception {
		Piano piano = startPiano().get();
		PianoKeyboard keyboard = (PianoKeyboard) piano.findViewById(R.id.keyboard);
		SeekBar seekBar = (SeekBar) piano.findViewById(R.id.keys_seekbar);
		assertEquals(52 - 11, seekBar.getMax());
		// The maximum, 41, shows white keys 41 to 51, so the bottom right corner is C8, key 87.
		seekBar.setProgress(seekBar.getMax());
		tap(keyboard, keyboard.getWidth() - 1, keyboard.getHeight() - 1);
		assertTrue(sounds().wasResourcePlayed(R.raw.key87));
	}
}
