/*
 * Immutable coordinate pair, fixed at construction and only read afterward.
 */
package com.jalviro.qmqzzs.model;

/**
 * 经纬度
 */
public class LatLng {
	private final double latitude;
	private final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
