/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): the
 * scheme of an IoT API request.
 */
package com.aliyun.iot.aep.sdk.apiclient.emuns;

public enum Scheme {
    HTTPS
}
