/*
 * Shows a fullscreen list of four settings (language, key count, subtitles, full keyboard), each
 * with its current value, and opens a choice dialog when a row is tapped. A dialog choice writes
 * one of the public static fields, sets bConfigurationChanged and relaunches this activity without
 * animation. The static fields outlive the restart, so the rebuilt list shows the new values. The
 * language choice also replaces the default locale and the resources' configuration before the
 * restart, so every label is loaded in the new language.
 */
package com.melnoria.perfectpiano.options;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnoria.perfectpiano.R;

import java.util.Locale;

public class Options extends Activity implements AdapterView.OnItemClickListener {
	private Context m_Context;
	
	/**
	 * Every accepted dialog choice sets this to true and nothing in this class sets it back, so
	 * whoever reads it must reset it.
	 */
	public static boolean bConfigurationChanged = false;
	
	/**
	 * The key count dialog only offers values from 8 to 21.
	 */
	public static int nOptionsKeysCount = 11;
	public static boolean bOptionsSubtitles = false;	
	public static boolean bShowFullKeyboard = false;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Kept so the inner listener classes and RestartActivity can reach this activity.
		m_Context = this;
		SetListView();
	}

	private void SetListView() {
		setContentView(R.layout.listview_main);
		// The language row shows the default locale's language name, which LanguageListener
		// replaces before restarting.
		String language = Locale.getDefault().getDisplayLanguage();
		String keyscount = getString(R.string.options_keyscount_text) + " " + nOptionsKeysCount;
		String subtitles;
		if( bOptionsSubtitles )
			subtitles = getString(R.string.enabled);
		else
			subtitles = getString(R.string.disabled);
		String fullkeyboard;
		if( bShowFullKeyboard )
			fullkeyboard = getString(R.string.enabled);
		else
			fullkeyboard = getString(R.string.disabled);
		// The row order here must match the position cases in onItemClick.
		final OptionsArray adapter = new OptionsArray(this, new OptionsItem[] {
				new OptionsItem(getString(R.string.options_lang), language),
				new OptionsItem(getString(R.string.options_keyscount), keyscount),
				new OptionsItem(getString(R.string.options_subtitles), subtitles),
				new OptionsItem(getString(R.string.options_fullkey) , fullkeyboard),
		});
		final ListView listView = (ListView) findViewById(R.id.listview_list);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view,
			final int position, final long id) {
		if (view != null) {
			// Positions 0 to 3 follow the row order built in SetListView; any other position does
			// nothing.
			switch (position) {
			case 0:
				SetLanguage();
				break;
			case 1:
				SetKeysCount();
				break;
			case 2:
				SetSubtitles();
				break;
			case 3:
				SetFullKeyboard();
				break;
			}
		}
	}

	private void SetLanguage() {
		final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(getString(R.string.options_lang));
		// The order of these names must match the which cases in LanguageListener, for example
		// index 1 gives "pl".
		dlg.setItems(new String[] { getString(R.string.options_lang_english), getString(R.string.options_lang_polish), getString(R.string.options_lang_japanese),
				getString(R.string.options_lang_korean), getString(R.string.options_lang_chinese) }, new LanguageListener());
		dlg.create().show();
	}

	class LanguageListener implements DialogInterface.OnClickListener {

		public void onClick(final DialogInterface dialog, final int which) {
			// A fresh Configuration whose only field set here is the locale.
			final Configuration config = new Configuration();
			Locale locale;
			switch (which) {
				case 0:
					locale = new Locale("en");
					break;
				case 1:
					locale = new Locale("pl");
					break;
				case 2:
					locale = new Locale("ja");
					break;
				case 3:
					locale = new Locale("ko");
					break;
				case 4:
					locale = new Locale("zh");
					break;
				// An unknown index returns without marking a change or restarting.
				default:
					return;
			}
			// Both the default locale and the resources' locale are set, so after the restart
			// getString and getDisplayLanguage both use the new language.
			Locale.setDefault(locale);
			config.locale = locale;
			m_Context.getResources().updateConfiguration(config, null);
			bConfigurationChanged = true;
			RestartActivity();
		}

	}

	private void SetKeysCount() {
		final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(getString(R.string.options_alertkeys_title));
		// The which index maps to a key count in KeysCountListener; index 0 gives 8 and index 13
		// gives 21.
		dlg.setItems(new String[] { "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21" }, new KeysCountListener());
		dlg.create().show();
	}

	class KeysCountListener implements DialogInterface.OnClickListener {
		public void onClick(final DialogInterface dialog, final int which) {
			// For example, tapping "12" at index 4 gives 4 + 8 = 12.
			nOptionsKeysCount = which + 8;
			bConfigurationChanged = true;
			RestartActivity();
		}
	}
	
	private void SetSubtitles() {
		final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(getString(R.string.options_subtitles));
		dlg.setItems(new String[] { getString(R.string.enabled), getString(R.string.disabled) }, new SubtitlesListener());
		dlg.create().show();
	}
	
	class SubtitlesListener implements DialogInterface.OnClickListener {
		public void onClick(final DialogInterface dialog, final int which) {
			// Index 0 is the enabled entry and index 1 the disabled entry, in the item order of
			// SetSubtitles.
			switch( which ) {
			case 0:
				bOptionsSubtitles = true;
				break;
			case 1:
				bOptionsSubtitles = false;
				break;
			default:
				return;
			}					
			bConfigurationChanged = true;
			RestartActivity();
		}
	}
	
	private void SetFullKeyboard() {
		final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(getString(R.string.options_fullkey));
		dlg.setItems(new String[] { getString(R.string.enabled) , getString(R.string.disabled)}, new FullKeyboardListener());
		dlg.create().show();
	}
	
	class FullKeyboardListener implements DialogInterface.OnClickListener {
		public void onClick(final DialogInterface dialog, final int which) {
			// Same index rule as SubtitlesListener: 0 enables, 1 disables, and anything else
			// returns without a restart.
			switch( which ) {
				case 0:
					bShowFullKeyboard = true;
					break;
				case 1:
					bShowFullKeyboard = false;
					break;
				default:
					return;
			}		
			bConfigurationChanged = true;
			RestartActivity();
		}
	}


	/**
	 * Starts a new Options instance, suppresses the transition with overridePendingTransition(0,
	 * 0) and finishes this one, so the stack holds only the new copy, built from the static
	 * fields.
	 */
	private void RestartActivity() {
		final Intent i = new Intent(m_Context, Options.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		m_Context.startActivity(i);
		((Activity) m_Context).overridePendingTransition(0, 0);
		((Activity) m_Context).finish();
	}

}
