/*
 * Stand-in for the AMap map SDK's AMap (com.amap.api.maps): the map controller that MapView
 * hands out, with the members this app calls. It draws nothing.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

public class AMap {
    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline();
    }
}
