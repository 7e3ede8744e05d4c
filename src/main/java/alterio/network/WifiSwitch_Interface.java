/*
 * Callback contract for switch changes: wifiSwitchState receives one of the five constants below,
 * in this interface's own numbering, and gpsSwitchState receives whether location is on.
 */
package alterio.network;

public interface WifiSwitch_Interface {
    /**
     * Wi-Fi正在启用
     */
    int WIFI_STATE_ENABLING = 0;
    /**
     * Wi-Fi已启用
     */
    int WIFI_STATE_ENABLED = 1;
    /**
     * Wi-Fi芯片正在禁用
     */
    int WIFI_STATE_DISABLING = 2;
    /**
     * Wi-Fi已禁用
     */
    int WIFI_STATE_DISABLED = 3;
    /**
     * 未知的Wi-Fi状态
     */
    int WIFI_STATE_UNKNOWN = 4;

    void wifiSwitchState(int wifiState);

    /**
     *
     * @param gpsSwitchState GPS定位是否开启
     */
    void gpsSwitchState(boolean gpsSwitchState);
}
