package com.utils;

import com.baidu.location.BDLocation;

/** Location for the older screens. */
public class GpsUtils {
	/** Receives the position found (address and city). */
	public interface OnLocationListener {
		void onLocation(BDLocation location);
	}
}
