/*
 * Stand-in for the AMap map SDK's AMap (com.amap.api.maps): the map controller that MapView
 * hands out. This app calls none of its members.
 */
package com.amap.api.maps;

public class AMap {
}
