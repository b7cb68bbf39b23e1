/*
 * Immutable pair of an id and a time, one entry of a saved track.
 */
package com.melnoria.perfectpiano.filemanage;

public class RecordItem {
	public final int id;
	public final long time;

	public RecordItem(int id, long time) {
		this.id = id;
		this.time = time;
	}
}
