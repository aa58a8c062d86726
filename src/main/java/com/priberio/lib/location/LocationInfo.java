/*
 * Plain holder of an address and its coordinates, kept as text unlike the doubles in
 * Constants.Location.
 */
package com.priberio.lib.location;

/**
 * 位置信息
 */
public class LocationInfo {
    private String addr;
    private String latitude;
    private String longtitude;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(String longtitude) {
        this.longtitude = longtitude;
    }
}
