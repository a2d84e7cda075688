package com.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quametor.app.ShareApplication;

/** Location for the older screens, through the Baidu location client. */
public class GpsUtils {
	/** Receives the position found (address and city). */
	public interface OnLocationListener {
		void onLocation(BDLocation location);
	}

	/** Asks once for the current position with its address; the answer goes to listener. */
	public static void baiduLocation(final OnLocationListener listener) {
		final LocationClient client = new LocationClient(ShareApplication.share);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll");
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				client.unRegisterLocationListener(this);
				client.stop();
				listener.onLocation(location);
			}
		});
		client.start();
	}
}
