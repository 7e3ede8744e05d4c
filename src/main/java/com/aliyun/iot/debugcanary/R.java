package com.aliyun.iot.debugcanary;

/**
 * auto generated Resource classes
 */
public final class R {

    /**
     * auto generated
     */
    private R() {
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 0x7f1001eb;

    }

}
