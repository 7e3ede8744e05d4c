/*
 * Stand-in for the AMap map SDK's Polyline (com.amap.api.maps.model): a line that AMap put on
 * the map. This app calls none of its members.
 */
package com.amap.api.maps.model;

public class Polyline {
}
