/*
 * Holds one status report as plain mutable fields: an iotId, source and destination version
 * strings, a step number, a description and an upgradeStatus code, each with a getter and setter
 * that store and return the value unchanged.
 */
package com.aliyun.iot.ilop.demo;

public class DeviceOTAStatusRefresh {
    private String iotId;
    private String destVersion;
    private String srcVersion;
    private int step;
    private String desc;

    /**
     * Both int fields read 0 and the strings read null until set, and no setter checks ranges or
     * nulls.
     */
    private int upgradeStatus;

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getDestVersion() {
        return destVersion;
    }

    public void setDestVersion(String destVersion) {
        this.destVersion = destVersion;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getSrcVersion() {
        return srcVersion;
    }

    public void setSrcVersion(String srcVersion) {
        this.srcVersion = srcVersion;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
