/*
 * Stand-in for the AMap map SDK's PolylineOptions (com.amap.api.maps.model): the points of a line
 * to put on the map.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }
}
