// Stand-in for the AMap search SDK's PoiItem: one place found by a PoiSearch.
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String snippet;
    private final LatLonPoint latLonPoint;
    private final String cityName;
    private final String adName;
    private final String businessArea;
    private final String direction;
    private int distance = -1;

    public PoiItem(String title, String snippet, LatLonPoint latLonPoint, String cityName, String adName,
                   String businessArea, String direction) {
        this.title = title;
        this.snippet = snippet;
        this.latLonPoint = latLonPoint;
        this.cityName = cityName;
        this.adName = adName;
        this.businessArea = businessArea;
        this.direction = direction;
    }

    public String getTitle() {
        return title;
    }

    /** The place's address. */
    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getCityName() {
        return cityName;
    }

    /** The district name. */
    public String getAdName() {
        return adName;
    }

    public String getBusinessArea() {
        return businessArea;
    }

    public String getDirection() {
        return direction;
    }

    /** Distance in metres from the search centre, as the app works it out. */
    public void setDistance(int distance) {
        this.distance = distance;
    }
}
