/*
 * Package-private constants shared by the package's classes: piano key counts (52 white plus 36
 * black, 88 keys), timing values, button image states, recorder modes and menu item ids.
 */
package com.melnoria.perfectpiano;

interface Const {

	int PIANOWHITEKEYSCOUNT = 52;
	int PIANOBLACKKEYSCOUNT = 36;

	int RECORDER_BLINKINGTIME = 250;

	int SCALED_BUTTON_OFF = 0;
	int SCALED_BUTTON_ON = 1;
	int SCALED_SMALLBUTTON_OFF = 2;
	int SCALED_SMALLBUTTON_ON = 3;
	int SCALED_BUTTON_WRONG = 4;
	int SCALED_SMALLBUTTON_WRONG = 5;

	int PLAYER_KEYSFADINGTIME = 80;

	String TAG = "pianotag";
	boolean GOOGLE = true;

	int IDLE = 0;
	int RECORDING = 1;
	int PLAYING = 2;

	int MENU_SETTINGS = 1;
	int MENU_OUR_APPLICTIONS = 2;
	int MENU_ABOUT = 3;
	int MENU_EXIT = 4;

}
