/*
 * Mutable holder for one device record: identity strings such as iotId, productKey and deviceName,
 * category fields, network fields, and a nested status object carrying a time and an integer
 * value. Each private field is read and written only through its getter and setter, which store
 * and return the value unchanged with no checks. Nothing is derived or validated, so callers may
 * fill the fields in any order.
 */
package com.aliyun.iot.ilop.demo.page.bean;

public class ResultStatus {

    private String tenantId;
    /**
     * Primitive int, so it reads 0 until set, and an unset value cannot be told apart from a real
     * 0.
     */
    private int categoryId;
    private String categoryKey;
    private String aliyunCommodityCode;
    private String nodeType;
    /**
     * Stays null until setStatus is called, so code calling getStatus().getValue() must check for
     * null first.
     */
    private StatusBean status;
    private String namespace;
    private String ip;
    private String iotId;
    /**
     * Kept apart from the nested status object; like the other ints, it defaults to 0.
     */
    private int statusLast;
    private String productKey;
    private String thingType;
    private String deviceName;
    private String netType;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getAliyunCommodityCode() {
        return aliyunCommodityCode;
    }

    public void setAliyunCommodityCode(String aliyunCommodityCode) {
        this.aliyunCommodityCode = aliyunCommodityCode;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public int getStatusLast() {
        return statusLast;
    }

    public void setStatusLast(int statusLast) {
        this.statusLast = statusLast;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getThingType() {
        return thingType;
    }

    public void setThingType(String thingType) {
        this.thingType = thingType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    /**
     * Static nested class, so it can be created without an enclosing ResultStatus; both fields
     * default to 0 when unset.
     */
    public static class StatusBean {

        /**
         * Held as a long, so values above the int limit of 2147483647 fit.
         */
        private long time;
        private int value;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }


    }


}
