/*
 * Adapter that fills each options_item row with one OptionsItem's two strings. A holder stored on
 * the row's tag lets a recycled row skip the findViewById lookups.
 */
package com.melnoria.perfectpiano.options;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnoria.perfectpiano.R;

class OptionsArray extends ArrayAdapter< OptionsItem > {

	/**
	 * A reference to the array passed in, so getView can index it directly by position.
	 */
	private OptionsItem[] m_Elements = null;
	
	private final Context m_Context;
	private final int m_nLayoutID;

	/**
	 * Caches a row's two text views; it is stored as the row's tag.
	 */
	static class OptionsHolder {
		TextView primary;
		TextView secondary;
	}

	public OptionsArray(final Context c, final OptionsItem[] d) {
		super(c, R.layout.options_item, d);
		m_nLayoutID = R.layout.options_item;
		m_Context = c;
		m_Elements = d;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View elem = convertView;
		final OptionsHolder holder;
		// A new row is inflated with attachToRoot false because the ListView attaches it; a
		// recycled row reuses the holder from its tag.
		if (elem == null) {
			final LayoutInflater layoutInflater = ((Activity) m_Context).getLayoutInflater();
			elem = layoutInflater.inflate(m_nLayoutID, parent, false);
			holder = new OptionsHolder();
			holder.primary = (TextView) elem.findViewById(R.id.options_item_primary);
			holder.secondary = (TextView) elem.findViewById(R.id.options_item_secondary);
			elem.setTag(holder);
		} else {
			holder = (OptionsHolder) elem.getTag();
		}
		final OptionsItem element = m_Elements[position];
		holder.primary.setText(element.primary);
		holder.secondary.setText(element.secondary);
		return elem;
	}

}
