package com.telvelix.acl2.model;

/**
 * A device location fix, sent as the JSON body. time is epoch milliseconds, accuracy in metres.
 */
public class LocationDto {

    private double latitude;
    private double longitude;
    private float accuracy;
    private long time;

    public LocationDto() {
    }

    public LocationDto(double latitude, double longitude, float accuracy, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public long getTime() {
        return time;
    }
}
