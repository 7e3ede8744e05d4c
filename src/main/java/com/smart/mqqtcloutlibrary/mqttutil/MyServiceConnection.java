package com.smart.mqqtcloutlibrary.mqttutil;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The app's binding to HLKAppExpressManager: holds the bound service and, once it is there, hands
 * it the listener that hears its connection and the packs' messages.
 */
public class MyServiceConnection implements ServiceConnection {
    private final HLKAppExpConnectListener listener;
    private HLKAppExpressManager mqttService;

    public MyServiceConnection(HLKAppExpConnectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast holds only for a local bind to HLKAppExpressManager; any other binder throws
        // ClassCastException here.
        mqttService = ((HLKAppExpressManager.CustomBinder) binder).getService();
        // The listener is set again on every connect, so a restarted service gets it too.
        mqttService.setIGetMessageCallBack(listener);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The system calls this when the service's process dies and may connect again later.
        mqttService = null;
    }

    /** The bound service, or null before the binding or after the service died. */
    public HLKAppExpressManager getMqttService() {
        return mqttService;
    }
}
