// Stand-in for the Baidu location SDK (not served; a location service: plain stand-in): request options.
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;

    /** true: fill province and city of the fix from the platform Geocoder. */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
