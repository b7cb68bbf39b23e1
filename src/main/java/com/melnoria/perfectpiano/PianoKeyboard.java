/*
 * Maps the shown range of white keys to equal-width rectangles, draws the white keys and then the
 * black keys over them, and turns touch points into key numbers through keyAt. setKeys sets the
 * range. setKeyPressed and releaseAll change one pressed set, which both touches and the player
 * use, and each change redraws. whiteKey converts a white index to a key number, and hasBlackAfter
 * tells where a black key sits.
 */
package com.melnoria.perfectpiano;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * The keyboard of the piano screen, drawn in plain colours: white keys side by side, black keys on
 * top between them (none after E and B). Keys are numbered 0 = A0 to 87 = C8, white keys 0 to 51
 * from A0. A touched key goes to Piano.keyTouched and shows pressed while held.
 */
public class PianoKeyboard extends View {

	/**
	 * Key offsets of A, B, C, D, E, F and G within a twelve-key group that starts at A.
	 */
	private static final int[] WHITE_OFFSETS = { 0, 2, 3, 5, 7, 8, 10 };
	private static final String NAMES = "ABCDEFG";
	private static final float BLACK_HEIGHT = 0.6f;
	private static final float BLACK_HALFWIDTH = 0.3f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Set<Integer> pressed = new HashSet<Integer>();
	private final SparseIntArray touched = new SparseIntArray();
	int firstWhite;
	/**
	 * Starts at 1 so that the key width is finite before setKeys runs.
	 */
	int whiteCount = 1;
	boolean subtitles;

	public PianoKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeys(int first, int count, boolean showSubtitles) {
		firstWhite = first;
		whiteCount = count;
		subtitles = showSubtitles;
		invalidate();
	}

	public void setKeyPressed(int key, boolean down) {
		if (down) {
			pressed.add(key);
		} else {
			pressed.remove(key);
		}
		invalidate();
	}

	public void releaseAll() {
		pressed.clear();
		invalidate();
	}

	static int whiteKey(int white) {
		// Seven white keys per twelve keys: white 23 is 3 groups of 12 plus C's offset of 3,
		// giving 39 (C4), and white 51 gives 87.
		return 12 * (white / 7) + WHITE_OFFSETS[white % 7];
	}

	/** Whether a black key lies between this white key and the next. */
	static boolean hasBlackAfter(int white) {
		// Excludes B and E (positions 1 and 4 counted from A), the last white key and negative
		// indexes.
		return white >= 0 && white < Const.PIANOWHITEKEYSCOUNT - 1 && white % 7 != 1 && white % 7 != 4;
	}

	int keyAt(float x, float y) {
		float keyWidth = (float) getWidth() / whiteCount;
		// The nearest line between two keys; line n lies between shown white keys n-1 and n.
		int boundary = Math.round(x / keyWidth);
		// A black key wins in the top 60%, within 0.3 key widths of such a line. With the range at
		// C4, a tap at x = keyWidth near the top gives C#4, key 40.
		if (y < getHeight() * BLACK_HEIGHT && Math.abs(x - boundary * keyWidth) < keyWidth * BLACK_HALFWIDTH
				&& hasBlackAfter(firstWhite + boundary - 1)) {
			return whiteKey(firstWhite + boundary - 1) + 1;
		}
		// Otherwise the white key under x is used; the min keeps an x equal to the full width on
		// the last key.
		return whiteKey(firstWhite + Math.min((int) (x / keyWidth), whiteCount - 1));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float keyWidth = (float) getWidth() / whiteCount;
		float height = getHeight();
		paint.setTextSize(keyWidth / 3);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < whiteCount; i++) {
			int white = firstWhite + i;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(pressed.contains(whiteKey(white)) ? Color.rgb(144, 202, 249) : Color.WHITE);
			canvas.drawRect(i * keyWidth, 0, (i + 1) * keyWidth, height, paint);
			paint.setColor(Color.BLACK);
			if (subtitles) {
				// The octave number changes at C: white 0 shows A0, white 2 shows C1 and white 23
				// shows C4.
				canvas.drawText(NAMES.charAt(white % 7) + String.valueOf((white + 5) / 7),
						(i + 0.5f) * keyWidth, height - keyWidth / 3, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(i * keyWidth, 0, (i + 1) * keyWidth, height, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		// Runs up to whiteCount, so black keys at both edges are drawn half over the edge,
		// matching what keyAt accepts there.
		for (int i = 0; i <= whiteCount; i++) {
			int white = firstWhite + i - 1;
			if (hasBlackAfter(white)) {
				paint.setColor(pressed.contains(whiteKey(white) + 1) ? Color.rgb(21, 101, 192) : Color.BLACK);
				canvas.drawRect((i - BLACK_HALFWIDTH) * keyWidth, 0, (i + BLACK_HALFWIDTH) * keyWidth,
						height * BLACK_HEIGHT, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = event.getActionIndex();
		int pointer = event.getPointerId(index);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			int key = keyAt(event.getX(index), event.getY(index));
			// Remembers the key for each pointer, so its release unlights that key; moves are
			// ignored, so the key stays the one first touched.
			touched.put(pointer, key);
			setKeyPressed(key, true);
			((Piano) getContext()).keyTouched(key);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// For an unknown pointer the key is -1, which removes nothing.
			setKeyPressed(touched.get(pointer, -1), false);
			touched.delete(pointer);
			break;
		case MotionEvent.ACTION_CANCEL:
			touched.clear();
			releaseAll();
			break;
		}
		return true;
	}
}
