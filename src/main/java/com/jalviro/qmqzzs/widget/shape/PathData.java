/*
 * Holds an optional Path together with two lists, points and markers; the getters hand out the
 * lists themselves, so callers fill them in place.
 */
package com.jalviro.qmqzzs.widget.shape;

import android.graphics.Path;

import java.util.ArrayList;

public class PathData {
	private Path path;
	private ArrayList points = new ArrayList();
	private ArrayList markers = new ArrayList();

	public PathData() {}
	public PathData(Path path) {
		this.path = path;
	}

	public Path getPath() {
		return path;
	}

	public ArrayList getPoints() {
		return points;
	}

	public ArrayList getMarkers() {
		return markers;
	}
}
