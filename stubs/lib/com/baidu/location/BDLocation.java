// Stand-in for the Baidu location SDK (not served; a location service: plain stand-in): one position fix.
package com.baidu.location;

public class BDLocation {
    private final double latitude, longitude;
    private final String province, city;

    public BDLocation(double latitude, double longitude, String province, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province == null ? "" : province;
        this.city = city == null ? "" : city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
