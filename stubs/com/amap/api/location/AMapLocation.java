// Stand-in for the AMap location SDK's AMapLocation: one location fix with its address parts.
package com.amap.api.location;

public class AMapLocation {
    /** Location type of a GPS fix. */
    public static final int LOCATION_TYPE_GPS = 1;

    private final double latitude;
    private final double longitude;
    /**
     * The error code is fixed at 0 and the info at "success" in this stub, while AMap reports
     * non-zero codes when a fix fails.
     */
    private final int errorCode = 0;
    private final String errorInfo = "success";
    private final int locationType = LOCATION_TYPE_GPS;
    private float accuracy;
    private String country = "";
    private final String province = "";
    private String city = "";
    private final String cityCode = "";
    /**
     * Province, district, street and the other address parts stay empty here, whereas AMap fills
     * them from its address lookup.
     */
    private final String district = "";
    private final String street = "";
    private final String streetNum = "";
    private final String adCode = "";
    private String address = "";
    private final String aoiName = "";
    private final String description = "";
    private final String poiName = "";

    AMapLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getDescription() {
        return description;
    }

    public String getPoiName() {
        return poiName;
    }

    void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    void setCountry(String country) {
        this.country = country;
    }

    void setCity(String city) {
        this.city = city;
    }

    void setAddress(String address) {
        this.address = address;
    }
}
