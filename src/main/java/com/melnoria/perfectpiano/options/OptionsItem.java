/*
 * Pairs a setting's label (primary) with its current value text (secondary).
 */
package com.melnoria.perfectpiano.options;

class OptionsItem {
	public String primary;
	public String secondary;
	
	public OptionsItem(final String txt1, final String txt2) {
		primary = txt1;
		secondary = txt2;
	}
}
