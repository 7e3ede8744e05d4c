/*
 * Watches the Wi-Fi and location switches and forwards their changes to a WifiSwitch_Interface.
 * Construction registers a broadcast receiver for Wi-Fi state changes, which translates each
 * WifiManager state into this package's constants, stores it and reports it. Construction also
 * starts a timer that polls the location providers every 500 ms and reports only when the on/off
 * result changes. Both keep running until onDestroy cancels the timer, unregisters the receiver
 * and drops the context, so the owner must call it when finished.
 */
package alterio.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import java.util.Timer;
import java.util.TimerTask;

public class WifiSwitch_Presenter {
    private Context mContext;
    private WifiSwitch_Interface mInterface;

    public WifiSwitch_Presenter(Context context,
                                WifiSwitch_Interface wifiSwitch_interface) {
        this.mContext = context;
        this.mInterface = wifiSwitch_interface;
        // Field initializers have already run at this point, so startGPSEnable finds the initial
        // timer, cancels it and replaces it with a new one.
        observeWifiSwitch();
        startGPSEnable(true);
    }

    private Receiver receiver;

    class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The switch maps each framework state onto the interface constants, whose numbering
            // differs from WifiManager's, so callers compare against WifiSwitch_Interface values.
            // Any state not listed is ignored and leaves iNowWifiState unchanged.
            int wifi_state = intent.getIntExtra(
                    WifiManager.EXTRA_WIFI_STATE, 0);
            switch (wifi_state) {
                case WifiManager.WIFI_STATE_DISABLED: {
                    iNowWifiState = WifiSwitch_Interface.WIFI_STATE_DISABLED;
                    if (mInterface != null)
                        mInterface.wifiSwitchState(WifiSwitch_Interface.WIFI_STATE_DISABLED);
                    break;
                }
                case WifiManager.WIFI_STATE_DISABLING: {
                    iNowWifiState = WifiSwitch_Interface.WIFI_STATE_DISABLING;
                    if (mInterface != null)
                        mInterface.wifiSwitchState(WifiSwitch_Interface.WIFI_STATE_DISABLING);
                    break;
                }
                case WifiManager.WIFI_STATE_ENABLED: {
                    iNowWifiState = WifiSwitch_Interface.WIFI_STATE_ENABLED;
                    if (mInterface != null)
                        mInterface.wifiSwitchState(WifiSwitch_Interface.WIFI_STATE_ENABLED);
                    break;
                }
                case WifiManager.WIFI_STATE_ENABLING: {
                    iNowWifiState = WifiSwitch_Interface.WIFI_STATE_ENABLING;
                    if (mInterface != null)
                        mInterface.wifiSwitchState(WifiSwitch_Interface.WIFI_STATE_ENABLING);
                    break;
                }
                case WifiManager.WIFI_STATE_UNKNOWN: {
                    iNowWifiState = WifiSwitch_Interface.WIFI_STATE_UNKNOWN;
                    if (mInterface != null)
                        mInterface.wifiSwitchState(WifiSwitch_Interface.WIFI_STATE_UNKNOWN);
                    break;
                }
            }
        }

    }

    /**
     * Updated by the receiver on each Wi-Fi state broadcast; starts as WIFI_STATE_ENABLED.
     */
    private int iNowWifiState = WifiSwitch_Interface.WIFI_STATE_ENABLED;

    public int getiNowWifiState() {
        return iNowWifiState;
    }

    /**
     * 上次获取获取GPS是否启动
     */
    private boolean isLastGPSEnable = false;

    public boolean isLastGPSEnable() {
        return isLastGPSEnable;
    }

    /**
     * 监听Wi-Fi是否开启
     */
    private void observeWifiSwitch() {
        IntentFilter it = new IntentFilter();
        it.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        receiver = new Receiver();
        // RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver, while the system's
        // Wi-Fi broadcast still arrives.
        mContext.registerReceiver(receiver, it, Context.RECEIVER_NOT_EXPORTED);
    }

    private Timer timerCheckGPSEnable = new Timer();

    /**
     * Any running poll is stopped first, so passing true restarts polling and passing false only
     * stops it.
     */
    private void startGPSEnable(boolean isStart) {
        if (timerCheckGPSEnable != null) {
            timerCheckGPSEnable.cancel();
            timerCheckGPSEnable = null;
        }

        if (isStart) {
            timerCheckGPSEnable = new Timer();

            // The task runs on the Timer's own thread, first at once and then every 500 ms, so
            // gpsSwitchState is called off the main thread. Because isLastGPSEnable starts false,
            // the first tick reports only if location is already on. After that a callback fires
            // only on a change: readings of off, on, on, off give two calls, true and then false.
            timerCheckGPSEnable.schedule(new TimerTask() {
                @Override
                public void run() {
                    Context context = mContext;
                    // Returns early once onDestroy has cleared the context.
                    if (context == null) return;
                    boolean isOpen = gpsIsOpen(context);
                    if (isLastGPSEnable != isOpen) {
                        isLastGPSEnable = isOpen;

                        mInterface.gpsSwitchState(isLastGPSEnable);
                    }
                }
            }, 0, 500);
        }
    }

    /**
     * 用来判断服务是否运行.
     *
     * @param context
     * @return 判断定位服务是否开启
     */
    public boolean gpsIsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Either provider is enough: with GPS off but network location on, this returns true.
        if (gps || network) {
            return true;
        }

        return false;
    }

    public void onDestroy() {
        startGPSEnable(false);

        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }

        if (mContext != null) {
            mContext = null;
        }
    }

}
