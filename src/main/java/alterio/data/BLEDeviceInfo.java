/*
 * Pairs how a device was found (a DiscoveryType) with the device-center DeviceInfo describing it,
 * so both travel as one value that the setters can update.
 */
package alterio.data;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;

public class BLEDeviceInfo {

    private DiscoveryType discoveryType;
    /**
     * Stored by reference with no null check, so a null shows up only when a caller reads it.
     */
    private com.aliyun.alink.business.devicecenter.api.add.DeviceInfo deviceInfo;

    public BLEDeviceInfo(DiscoveryType discoveryType, com.aliyun.alink.business.devicecenter.api.add.DeviceInfo deviceInfo) {
        this.discoveryType = discoveryType;
        this.deviceInfo = deviceInfo;
    }

    public DiscoveryType getDiscoveryType() {
        return discoveryType;
    }

    public void setDiscoveryType(DiscoveryType discoveryType) {
        this.discoveryType = discoveryType;
    }

    public com.aliyun.alink.business.devicecenter.api.add.DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(com.aliyun.alink.business.devicecenter.api.add.DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
