// Stand-in for the Baidu location SDK (not served; a location service: plain stand-in): receives a fix.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    /** Called on the main thread; location is null when the device has no fix. */
    public abstract void onReceiveLocation(BDLocation location);
}
