/*
 * Sends a text command over UDP to port 988 on a broadcast address, retrying on a timer until
 * stopped, and waits briefly for a reply after each send. startConfiguration stores the command
 * and posts runnableTimeSend to the caller's Handler. That runnable sends every 2 seconds and
 * gives up after 5 sends with a UDP_Result_Fail message. Each send runs on its own thread, waits
 * up to 2 seconds for one datagram, and posts UDP_Result with the sender's IP and reply text. A
 * reply does not cancel the timer; stopConfig does.
 */
package com.smart.mqqtcloutlibrary.udppackage;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.smart.mqqtcloutlibrary.mqttutil.HLKAppExpressManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UDPApplyDeviceByCommand {

    private final int DEFAULT_PORT = 988;
    private String strNowCommand = "";
    private DatagramSocket udpSocket;
    private static UDPApplyDeviceByCommand udpApplyDeviceByCommand;
    private Handler mHandler = null;
    private final String TAG = "UDPApplyDeviceByCommand";


    public static final int UDP_Result = 9999;
    public static final int UDP_Result_Fail = 3333;

    /**
     * The handler both runs the retry timer and receives result messages, so the timer runs on
     * that handler's thread.
     */
    public UDPApplyDeviceByCommand(Handler handler) {
        mContext = HLKAppExpressManager.getcontext();
        mHandler = handler;
    }

    /**
     * Only the handler from the first call is kept; handlers passed in later calls are ignored.
     */
    public static UDPApplyDeviceByCommand getInstance(Handler handler) {
        if (udpApplyDeviceByCommand == null) {
            udpApplyDeviceByCommand = new UDPApplyDeviceByCommand(handler);
        }
        return udpApplyDeviceByCommand;
    }

    /**
     * sendCount climbs 1 to 5 over sends at 0, 2, 4, 6 and 8 seconds; at 10 seconds it is 5, so
     * the fail message carrying the command is posted instead.
     */
    Runnable runnableTimeSend = new Runnable() {
        @Override
        public void run() {

            if (sendCount >= 5) {
                mHandler.removeCallbacks(runnableTimeSend);
                Message msg = new Message();
                msg.what = UDP_Result_Fail;
                msg.obj = strNowCommand;
                mHandler.sendMessage(msg);
            } else {
                sendCount++;
                sendUdpCommand();
                mHandler.postDelayed(runnableTimeSend, 2000);
            }

        }
    };


    private int sendCount = 0;

    //开始配置设备
    public void startConfiguration(String strCmd) {
        // Removing before posting keeps a restart from running two timers at once.
        strNowCommand = strCmd;
        sendCount = 0;
        mHandler.removeCallbacks(this.runnableTimeSend);
        mHandler.post(this.runnableTimeSend);
    }

    //停止配置设备
    public void stopConfig() {
        mHandler.removeCallbacks(this.runnableTimeSend);
    }

    private void sendUdpCommand() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                // A null result means there is no WIFI address, so it falls back to the limited
                // broadcast address. A non-192 address returns "", which also falls back to the
                // limited broadcast address.
                String udpServiceIP = getUdpServiceIP(mContext);

                if (udpServiceIP == null || udpServiceIP.isEmpty()) {
                    udpServiceIP = "255.255.255.255";
                }

                DatagramPacket datagramPacket;
                byte[] sendData;
                try {

                    // One socket is created on first use and reused by every later send.
                    if (udpSocket == null) {
                        udpSocket = new DatagramSocket();
                    }
                    InetAddress server = InetAddress.getByName(udpServiceIP);
                    Log.e(TAG, "UDP发送数据：" + strNowCommand + "+++" + udpServiceIP);

                    sendData = strNowCommand.getBytes("utf8");
                    datagramPacket = new DatagramPacket(sendData, sendData.length, server, DEFAULT_PORT);
                    udpSocket.send(datagramPacket);

                    byte[] receData = new byte[256];
                    DatagramPacket packet = new DatagramPacket(receData, receData.length);
                    // A reply not received within 2 s throws SocketTimeoutException, an
                    // IOException, which is only printed; the retry timer covers it.
                    udpSocket.setSoTimeout(2000);
                    udpSocket.receive(packet);
                    // Decoded with the platform default charset, while the command is encoded as
                    // UTF-8.
                    String recvStr = new String(packet.getData(), packet.getOffset(), packet.getLength());

                    String strIp = packet.getAddress().getHostAddress();

                    Log.e(TAG, "UDP返回数据：" + recvStr + "+++" + strIp);

                    Message msg = new Message();
                    msg.what = UDP_Result;
                    Bundle bundle = new Bundle();
                    bundle.putString("IP", strIp);
                    bundle.putString("udpresult", recvStr);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        });
        t.start();
    }

    private Context mContext;


    //取最后一个"("之后第4个字符起到")"为止的内容
    private String getDeivceNameByUDPData(String strUDPInfo) {
        String strTag = "(";
        String strSubString = strUDPInfo.substring(strUDPInfo.lastIndexOf(strTag));
        String strTag2 = ")";
        return strSubString.substring(4, strSubString.indexOf(strTag2));
    }


    private String getUdpServiceIP(Context context) {

        String ip = getIP(context);
        if (ip == null) {
            return ip;
        }

        String udpServiceIP = "";

        if (ip != null && ip.startsWith("192.")) {
            String[] sip = ip.split("\\.");
            for (int i = 0; i < sip.length - 1; i++) {
                udpServiceIP += sip[i] + ".";
            }
            udpServiceIP += "255";
        }

        return udpServiceIP;
    }


    private String getIP(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // A value of 0 means WiFi has no address, reported as null.
        if (ipAddress == 0) return null;
        return intToIp(ipAddress);
    }

    /**
     * Takes the lowest byte as the first octet: 0x1701A8C0 gives C0, A8, 01, 17, i.e.
     * 192.168.1.23.
     */
    private String intToIp(int paramInt) {
        return (paramInt & 0xFF) + "." + (0xFF & paramInt >> 8) + "."
                + (0xFF & paramInt >> 16) + "." + (paramInt >> 24 & 0xFF);
    }
}
