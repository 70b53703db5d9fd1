/*
 * Asks the Baidu location SDK for a fix each time the service is started, then shuts itself down
 * after the first callback. A new client is created for each start and captured by its listener,
 * which stops the client before posting, so each client delivers only one result.
 */
package com.belbetro.jianai.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belbetro.jianai.utils.SpUtils;

import org.simple.eventbus.EventBus;

/**
 * Started once location permission is granted: gets one fix, posts it on TAG_LOCATION_CHANGE
 * (a String "" when there is none) and stops itself.
 */
public class LocationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read by Fragment_Tab1_TJ as "location permission granted".
        SpUtils.put(this, "jianai_quanxian_dingwei", "1");
        final LocationClient client = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        // Asks the SDK to include address details in the fix.
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.stop();
                // Subscribers to this tag must accept either a BDLocation or a String.
                EventBus.getDefault().post(location != null ? location : "", "TAG_LOCATION_CHANGE");
                stopSelf();
            }
        });
        client.start();
        // Not sticky: if the process is killed before a fix arrives, the start is not redelivered.
        return START_NOT_STICKY;
    }
}
