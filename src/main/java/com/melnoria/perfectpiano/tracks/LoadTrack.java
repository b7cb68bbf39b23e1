/*
 * Lists the saved tracks that TracksTools loads, in a fullscreen list. Tapping a track stores its
 * file in the static fTrack, sets bFileLoading and finishes, so the screen that resumes can read
 * those fields. Renaming and deleting run from row buttons in LoadTrackArray, which relaunch this
 * activity to reload the list.
 */
package com.melnoria.perfectpiano.tracks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.melnoria.perfectpiano.R;
import com.melnoria.perfectpiano.filemanage.TracksTools;

import java.io.File;
import java.util.Vector;

public class LoadTrack extends Activity implements AdapterView.OnItemClickListener {
	private static final String PREFERENCES_NAME = "myPreferences";
	
	private Context m_Context;
	
    private ImageView ic1, ic2, ic3, ic4, ic5, ic6;

    /**
     * Tells the screen that resumes after this one that fTrack holds a chosen file; it is set here
     * and never cleared here.
     */
    public static boolean bFileLoading = false;
	public static File fTrack = null;
	
	private Vector<LoadTrackItem> m_Tracks;
	
	ImageView imageBaner;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		m_Context = this;
		SetListView();
	}
		
	private void SetListView() {
		setContentView(R.layout.listview_main);
		// Copied into an array for the adapter, while m_Tracks is kept so onItemClick can map a
		// position back to a path.
		m_Tracks = new TracksTools(m_Context).LoadTracksList();		
		final LoadTrackItem[] ltData = new LoadTrackItem[m_Tracks.size()];
		int count = 0;		
		for( final LoadTrackItem iter : m_Tracks )
			ltData[count++] = iter;
		final LoadTrackArray tracks = new LoadTrackArray(m_Context, ltData);
		final ListView listView = (ListView) findViewById(R.id.listview_list);
		listView.setOnItemClickListener(this);
		listView.setAdapter(tracks);			
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		bFileLoading = true;
		// The list position indexes m_Tracks directly, because ltData was filled in the Vector's
		// own order.
		fTrack = new File(m_Tracks.elementAt(position).path);
		((Activity) m_Context).finish();
	}
	
	
}
