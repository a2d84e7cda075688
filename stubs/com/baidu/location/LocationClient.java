// Plain stand-in for the Baidu location SDK's LocationClient. There is no location device and no
// network here: start() answers each registered listener once, on the main thread, with a result
// of type BDLocation.TypeServerError that has no address and no city.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        final List<BDLocationListener> targets = new ArrayList<>(listeners);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                BDLocation none = new BDLocation(BDLocation.TypeServerError, null, null);
                for (BDLocationListener l : targets) l.onReceiveLocation(none);
            }
        });
    }

    public void stop() {
        started = false;
    }
}
