/*
 * Adapter for the track list that shows each track's name and duration and wires two icons on each
 * row: one opens a rename dialog and the other a delete confirmation. Each icon shows its "on"
 * image for 80 ms when pressed. A confirmed rename (saved through TracksTools) or delete (the file
 * removed) ends in RestartActivity. That relaunches LoadTrack, which reloads the list from storage
 * rather than editing this adapter's array in place.
 */
package com.melnoria.perfectpiano.tracks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoria.perfectpiano.R;
import com.melnoria.perfectpiano.filemanage.TracksTools;

import java.io.File;

class LoadTrackArray extends ArrayAdapter< LoadTrackItem > {
	
	private final Context m_Context;
	
	private LoadTrackItem[] m_Data = null;
	private final int m_nLayoutID;
	
	/**
	 * Holds one row's views and is stored on the row's tag, so a recycled row skips the lookups.
	 */
	private static class LoadTrackContainer {
		public TextView primary;
		public TextView secondary;
		public ImageView removeBar;
		public ImageView changeBar;
	}
	
	public LoadTrackArray(final Context c, final LoadTrackItem[] d) {
		super(c, R.layout.loadtrack_item, d);
		m_Context = c;
		m_nLayoutID = R.layout.loadtrack_item;
		m_Data = d;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View v = convertView;
		LoadTrackContainer container;
		if ( v == null) {
			final LayoutInflater inflater = ((Activity) m_Context).getLayoutInflater();
			v = inflater.inflate(m_nLayoutID, parent, false);
			container = new LoadTrackContainer();
			if( v != null ) {
				container.primary = (TextView) v.findViewById(R.id.loadtrack_item_primary);			
				v.setTag(container);			
			}
			container.secondary = (TextView) ( v != null ? v.findViewById(R.id.loadtrack_item_secondary) : null  );
			container.removeBar = (ImageView) ( v != null ? v.findViewById(R.id.loadtrack_item_removebar) : null  );
			container.changeBar = (ImageView) ( v != null ? v.findViewById(R.id.loadtrack_item_changebar) : null );
		} else {
			container = (LoadTrackContainer) v.getTag();
		}
		final LoadTrackItem data = m_Data[position];
		container.primary.setText(data.name);
		// With no duration the text is blanked, so a recycled row does not keep the previous
		// track's duration.
		if( data.duration != null )
			container.secondary.setText(m_Context.getResources().getString(R.string.duration) + " " + data.duration);
		else
			container.secondary.setText("");
		// The listeners are replaced on every bind, because a recycled row may have shown a
		// different track before.
		container.changeBar.setOnClickListener(new OnChangeTrackName(data));
		container.removeBar.setOnClickListener(new OnRemoveTrack(data));
		return v;
	}
	
	private class OnChangeTrackName implements View.OnClickListener {
		
		private final LoadTrackItem track;		
		
		public OnChangeTrackName(final LoadTrackItem t) {
			track = t;
		}
		
		@Override
		public void onClick(final View v) {
			((ImageView)v).setImageResource(R.drawable.loadtracks_changeon);
			// The Handler is bound to the thread running the click; after 80 ms it swaps the icon
			// back to its "off" image, giving brief press feedback.
			new Handler().postDelayed(new Runnable() {
			    public void run() {
			        ((ImageView)v).setImageResource(R.drawable.loadtracks_changeoff);
			    }
			}, 80);
			ChangeName(track);
		}
	}
	
	private void ChangeName(final LoadTrackItem data) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(m_Context);
		dlg.setTitle(m_Context.getString(R.string.msg_edittitle));
		dlg.setMessage(m_Context.getString(R.string.msg_edit));
		// The edit field starts with the current name.
		final EditText et = new EditText(m_Context);
		et.setText(data.name);
		dlg.setView(et);
		dlg.setPositiveButton(m_Context.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				// The item's name is changed in place before TracksTools saves it; Cancel leaves
				// both unchanged.
				data.name = et.getText().toString();
				new TracksTools(m_Context).ChangeTrackName(data);
				RestartActivity();
			}
		});
		// A null listener means Cancel only closes the dialog.
		dlg.setNegativeButton(m_Context.getString(R.string.cancel), null);
		dlg.create().show();
	}
	
	private void RemoveTrack(final LoadTrackItem data) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(m_Context);
		dlg.setTitle(m_Context.getString(R.string.msg_deletetitle));
		dlg.setMessage(m_Context.getString(R.string.msg_delete));
		dlg.setPositiveButton(m_Context.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				// The result of delete is not checked; the list is reloaded either way.
				new File(data.path).delete();
				RestartActivity();
			}
		});
		dlg.setNegativeButton(m_Context.getString(R.string.cancel), null);
		dlg.create().show();
	}
	
	private class OnRemoveTrack implements View.OnClickListener {
		
		private final LoadTrackItem track;
		
		public OnRemoveTrack(final LoadTrackItem t) {
			track = t;
		}
		
		@Override
		public void onClick(final View v) {
			((ImageView)v).setImageResource(R.drawable.loadtracks_removeon);
			new Handler().postDelayed(new Runnable() {
			    public void run() {
			        ((ImageView)v).setImageResource(R.drawable.loadtracks_removeoff);
			    }
			}, 80);
			RemoveTrack(track);
		}
	}
	
	/**
	 * Starts a new LoadTrack with no transition animation and finishes the current one, so the
	 * fresh instance rebuilds its list from storage.
	 */
	private void RestartActivity() { 
		final Intent i = new Intent(m_Context, LoadTrack.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		m_Context.startActivity(i);	
		((Activity) m_Context).overridePendingTransition(0, 0);
		((Activity) m_Context).finish();
	}
}
