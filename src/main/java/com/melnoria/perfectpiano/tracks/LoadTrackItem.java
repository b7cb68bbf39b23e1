/*
 * One saved track: display name, file path and duration text, which may be null.
 */
package com.melnoria.perfectpiano.tracks;

public class LoadTrackItem {
    public String name;
    public String path;
    public String duration;
}
