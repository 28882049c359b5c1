/*
 * Stand-in for the ArcGIS SDK's point geometry, written from this app's calls; not the SDK's code.
 */
package com.esri.core.geometry;

public class Point {
	private final double x;
	private final double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
