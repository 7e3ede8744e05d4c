/*
 * Stand-in for BluetoothKit (com.inuker.bluetooth.library), written from this app's calls. The
 * app's own copy of the library had added to SearchResult the pack's type, state and record
 * fields below, so they are here as the callers use them.
 */
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

/** A pack seen by a scan (or remembered from an earlier one: the (mac, name) constructor). */
public class SearchResult {
    public int rssi;
    /** The whole advertising record as hex. */
    public String versions = "";
    /** The product id the pack gives for AT+PRODUCTINFO=?. */
    public String pid = "";

    private final BluetoothDevice device;
    private final String address;
    private String name;
    private boolean ispuredevice;
    private int devicetype;
    private boolean record;
    private int state;
    private boolean isb40;
    private boolean changeName;
    private boolean needClear;

    public SearchResult(BluetoothDevice device) {
        this.device = device;
        this.address = device.getAddress();
    }

    public SearchResult(String address, String name) {
        this.device = null;
        this.address = address;
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    /** The name set last, else the device's own, else "". */
    public String getName() {
        if (name == null && device != null) {
            name = device.getName();
        }
        return name == null ? "" : name;
    }

    /** The whole name (the list shows it; getName gives the same). */
    public String getNameLong() {
        return getName();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersions() {
        return versions;
    }

    public boolean isIspuredevice() {
        return ispuredevice;
    }

    public void setIspuredevice(boolean ispuredevice) {
        this.ispuredevice = ispuredevice;
    }

    /** 0 "DL", 1 "JHB", 2 "PU" (the tag in the advertising record). */
    public int getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    /** Remembered from an earlier session rather than seen by this scan. */
    public boolean isRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    /** The list's connect state of this pack. */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** The pack has the fe00 service. */
    public boolean isIsb40() {
        return isb40;
    }

    public void setIsb40(boolean isb40) {
        this.isb40 = isb40;
    }

    /** A rename was sent and the pack must be reconnected to show it. */
    public boolean isChangeName() {
        return changeName;
    }

    public void setChangeName(boolean changeName) {
        this.changeName = changeName;
    }

    /** Drop the pack from the list when its link goes down. */
    public boolean isNeedClear() {
        return needClear;
    }

    public void setNeedClear(boolean needClear) {
        this.needClear = needClear;
    }
}
