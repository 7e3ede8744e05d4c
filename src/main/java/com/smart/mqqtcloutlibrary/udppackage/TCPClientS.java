/*
 * Keeps one shared TCP connection to a host and port, opened and read on a background thread, and
 * sends commands to it as the bytes of a hex string. SocketThread opens the socket and then loops
 * on blocking reads. It reports connected, disconnected and received-data events as Messages to
 * uiHandler, which alone moves iConnectionState to CONNECTED and calls the single static listener.
 * sendHexCmd stores the command first, so a call made while connecting or disconnected is replayed
 * once the connected message is handled. On a disconnect that was not manual, reConnectTCPRunnable
 * is scheduled; it checks the active network and reposts itself every 2 seconds.
 */
package com.smart.mqqtcloutlibrary.udppackage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.smart.mqqtcloutlibrary.mqttutil.HLKAppExpressManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class TCPClientS {

    /**
     * These values are both connection states and Message.what codes for uiHandler; RECEIVE_DATA
     * is only ever a message code and is never stored in iConnectionState.
     */
    public static final int TCP_CONNECT_STATE_CONNECTTING = 0;
    public static final int TCP_CONNECT_STATE_CONNECTED = 1;
    public static final int TCP_CONNECT_STATE_DISCONNECT = -1;
    public static final int TCP_CONNECT_STATE_RECEIVE_DATA = 100;

    /**
     * Host and port from the last connect call, reused by sendHexCmd to reconnect; "" and -1 until
     * connect is first called.
     */
    private String TCP_IP = "";
    private int TCP_PORT = -1;
    /**
     * Starts as DISCONNECT (-1), becomes CONNECTING in connect, CONNECTED only in uiHandler, and
     * returns to -1 in disconnectTCP.
     */
    private int iConnectionState = -1;
    private Socket mSocket;
    private OutputStream mOutputStream;
    private InputStream mInputStream;
    private SocketThread mSocketThread;
    private static TCPClientS mSocketClient;

    String TAG_log = "Socket";
    /**
     * Read-loop stop flag: set by disconnectTCP, cleared by SocketThread just before it reports a
     * successful connect.
     */
    private boolean isStop = false;
    /**
     * Set by manuallyDisconnect and cleared only when a connection succeeds; it decides whether a
     * disconnect message schedules reConnectTCPRunnable.
     */
    private boolean isManuallyDisc = false;
    private String strWillSendHexData = "";//将要发送的HEX格式，连接后发送，
    /**
     * Reposts itself after 2000 ms when there is no usable network or the active network is WiFi,
     * and stops on any other network type; connect removes any pending post.
     */
    private Runnable reConnectTCPRunnable = new Runnable() {
        @Override
        public void run() {
            ConnectivityManager conn = (ConnectivityManager) HLKAppExpressManager.getcontext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conn.getActiveNetworkInfo();
            if (info == null || !info.isAvailable()) {
                //当前网络不可用，不能去连接TCP/IP
                Log.e(TAG_log, "uiHandler,当前不是设备wifi，不能连接，延时2秒后，再试一下吧！");
                uiHandler.postDelayed(reConnectTCPRunnable, 2000);
            } else {
                // 判断当前网络是否是WIFI网络
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    //WIFI网络，2秒后再检查
                    uiHandler.postDelayed(reConnectTCPRunnable, 2000);
                }
            }
        }
    };

    private int iAutoConnectCount = -1;


    private TCPClientS() {

    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static TCPClientS getInstance() {
        if (mSocketClient == null) {
            synchronized (TCPClientS.class) {
                mSocketClient = new TCPClientS();
            }
        }

        return mSocketClient;
    }

    public int getConnectionState() {
        return iConnectionState;
    }

    /**
     * A connect made while CONNECTED goes through manuallyDisconnect, so isManuallyDisc stays true
     * until the new socket connects; if that attempt fails, no recheck is scheduled.
     */
    public void connect(String strHost, int iPort) {
        if (TCP_CONNECT_STATE_CONNECTTING == iConnectionState) {
            Log.e(TAG_log, "正在连接，没必要一直请求吧，耐心等待结果....");
            return;
        }

        if (TCP_CONNECT_STATE_CONNECTED == iConnectionState) {
            this.manuallyDisconnect();
        }

        uiHandler.removeCallbacks(this.reConnectTCPRunnable);

        iConnectionState = TCP_CONNECT_STATE_CONNECTTING;

        TCP_IP = strHost;
        TCP_PORT = iPort;

        mSocketThread = new SocketThread();
        mSocketThread.start();
    }

    /**
     * mSocket is nulled by disconnectTCP, so after a disconnect this returns false even though
     * Socket.isConnected stays true after close.
     */
    private boolean isConnect() {
        return mSocket != null ? mSocket.isConnected() : false;
    }

    public void manuallyDisconnect() {

        isManuallyDisc = true;

        disconnectTCP();
    }

    /**
     * Sets isStop and the state before closing, so the read loop and new sends see a closed
     * client. Closing the socket makes a read blocked in SocketThread throw, which posts another
     * DISCONNECT message. If a close throws, the fields after it keep their old values.
     */
    private void disconnectTCP() {
        isStop = true;
        iConnectionState = -1;

        try {
            if (mOutputStream != null) {
                mOutputStream.close();
                mOutputStream = null;
            }
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (null != mSocketThread) {
            mSocketThread.interrupt();
        }
    }

    //发送Hex类型
    public void sendHexCmd(final String strHexCmd) {
        strWillSendHexData = strHexCmd;
        switch (iConnectionState) {
            case TCP_CONNECT_STATE_CONNECTTING:
                Log.e(TAG_log, "run: send error:正在连接中，请稍后...");
                break;
            case TCP_CONNECT_STATE_DISCONNECT://连接断开需要重新连接
                Log.e(TAG_log, "run: send error:连接已经断开，需要重新连接！");
                this.connect(TCP_IP, TCP_PORT);
                break;
            case TCP_CONNECT_STATE_CONNECTED://正常连接状态，直接发送吧

                Thread pp = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (null != mOutputStream) {
                                //发送逻辑
                                byte[] sendByte = util.Utils.hexStringToBytes(strHexCmd);
                                mOutputStream.write(sendByte);
                                mOutputStream.flush();

                                // Cleared only after a successful write, so a failed command stays
                                // pending and is resent after the next successful connect.
                                strWillSendHexData = "";

                                //发送成功回调
                                if (onDataReceiveListener != null) {
                                    onDataReceiveListener.onDataResultInfo(true, "");
                                }

                            } else {
                                //发送失败回调
                                if (onDataReceiveListener != null) {
                                    onDataReceiveListener.onDataResultInfo(false, "发送异常");
                                }
                            }
                        } catch (IOException e1) {
                            Log.e(TAG_log, "run: send error:" + e1.getMessage());

                            e1.printStackTrace();
                            // Only these two messages are treated as a lost connection and routed
                            // through uiHandler; any other IOException is reported to the listener
                            // as a send failure carrying the exception's message.
                            if (e1.getMessage().equalsIgnoreCase("Broken pipe")
                                    || e1.getMessage().equalsIgnoreCase("Socket closed")) {
                                Message msg = new Message();
                                msg.what = TCP_CONNECT_STATE_DISCONNECT;
                                Bundle bundle = new Bundle();
                                bundle.putString("error", "连接断开");
                                msg.setData(bundle);
                                uiHandler.sendMessage(msg);
                            } else {
                                //发送失败回调
                                if (onDataReceiveListener != null) {
                                    onDataReceiveListener.onDataResultInfo(false, e1.getMessage());
                                }
                            }
                        }
                    }
                });
                pp.start();
                break;
        }

    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, i.e. the
     * first caller of getInstance; worker threads post here so state changes and most callbacks
     * run on that thread.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TCP_CONNECT_STATE_CONNECTED://成功回调

                    isManuallyDisc = false;
                    iAutoConnectCount = 0;
                    iConnectionState = TCP_CONNECT_STATE_CONNECTED;
                    if (onDataReceiveListener != null) {
                        onDataReceiveListener.onConnectSuccess();
                    }

                    // sendHexCmd now sees CONNECTED, so the pending command is written on a send
                    // thread.
                    if (!strWillSendHexData.equalsIgnoreCase("")) {
                        //有要发送的数据，连接成功，该发送了.
                        sendHexCmd(strWillSendHexData);
                    }
                    break;
                case TCP_CONNECT_STATE_DISCONNECT:
                    Log.e(TAG_log, "uiHandler,收到连接异常的回调啦！");
                    Bundle bundleDis = msg.getData();
                    String strErrorInfo = bundleDis.getString("error");

                    // Runs before the listener is told, so the state is already DISCONNECT and the
                    // streams closed inside onConnectFail.
                    disconnectTCP();

                    if (isManuallyDisc) {
                        Log.e(TAG_log, "手动断开的，则不再重连");

                        if (onDataReceiveListener != null) {
                            onDataReceiveListener.onConnectFail(strErrorInfo);
                        }

                    } else {
                        Log.e(TAG_log, "非手动断开，2秒后继续重连");

                        if (onDataReceiveListener != null) {
                            onDataReceiveListener.onConnectFail(strErrorInfo);
                        }

                        uiHandler.postDelayed(reConnectTCPRunnable, 2000);
                    }

                    break;
                case TCP_CONNECT_STATE_RECEIVE_DATA:
                    Bundle bundle = msg.getData();
                    byte[] bData = bundle.getByteArray("data");
                    int len = bundle.getInt("size");
                    // Copies only the bytes actually read: a read of 5 bytes into the 1024-byte
                    // buffer gives a 5-byte array.
                    byte[] rData = new byte[len];
                    System.arraycopy(bData, 0, rData, 0, len);
                    //收到服务器返回的回调啦！
                    if (onDataReceiveListener != null) {
                        onDataReceiveListener.onDataReceive(rData);
                    }
                    break;
            }
        }
    };


    /**
     * Runs once per connect call, first connecting and then reading until the socket closes,
     * isStop is set, or the thread is interrupted.
     */
    private class SocketThread extends Thread {
        @Override
        public void run() {
            Log.e(TAG_log, "SocketThread start...");
            super.run();
            try {
                // Closes any socket left from an earlier attempt before replacing it.
                if (null != mSocket) {
                    mSocket.close();
                    mSocket = null;
                }
                InetAddress ipAddress = InetAddress.getByName(TCP_IP);
                // No timeout is given, so this blocks until the connection is made or fails with
                // an IOException.
                mSocket = new Socket(ipAddress, TCP_PORT);
                if (!isConnect()) {
                    Log.e(TAG_log, "SocketThread connect fail");
                    Message msg = new Message();
                    msg.what = TCP_CONNECT_STATE_DISCONNECT;
                    Bundle bundle = new Bundle();
                    bundle.putString("error", "连接断开");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                    return;
                }

                mOutputStream = mSocket.getOutputStream();
                mInputStream = mSocket.getInputStream();
                // disconnectTCP leaves isStop true, so it must be reset here or the read loop
                // below would exit at once.
                isStop = false;
                uiHandler.sendEmptyMessage(TCP_CONNECT_STATE_CONNECTED);
            } catch (IOException e) {
                Log.e(TAG_log, "SocketThread connect io exception = " + e.getMessage());
                Message msg = new Message();
                msg.what = TCP_CONNECT_STATE_DISCONNECT;
                Bundle bundle = new Bundle();
                bundle.putString("error", "连接断开");
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
                e.printStackTrace();
                return;
            }
            Log.d(TAG_log, "SocketThread connect over ");

            while (isConnect() && !isStop && !isInterrupted()) {
                try {
                    // A fresh buffer for each read keeps an array already put in a Bundle from
                    // being overwritten before uiHandler copies it.
                    byte[] buffer = new byte[1024];
                    if (mInputStream == null) {
                        return;
                    }
                    int readSize = mInputStream.read(buffer);
                    // Only positive read counts are posted as data.
                    if (readSize > 0) {
                        Message msg = new Message();
                        msg.what = TCP_CONNECT_STATE_RECEIVE_DATA;
                        Bundle bundle = new Bundle();
                        bundle.putByteArray("data", buffer);
                        bundle.putInt("size", readSize);
                        msg.setData(bundle);
                        uiHandler.sendMessage(msg);
                    }
                    Log.e(TAG_log, "SocketThread read listening");
                } catch (IOException e) {
                    Log.e(TAG_log, "SocketThread read io exception = " + e.getMessage());
                    Message msg = new Message();
                    msg.what = TCP_CONNECT_STATE_DISCONNECT;
                    Bundle bundle = new Bundle();
                    bundle.putString("error", "连接断开");
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                    e.printStackTrace();
                    break;
                }
            }
        }
    }


    /**
     * Methods are called on uiHandler's thread, except the send-result callbacks, which run on the
     * send thread.
     */
    public interface OnDataReceiveListener {
        /**
         * 收到数据回调
         *
         * @param bytes
         */
        void onDataReceive(final byte[] bytes);

        /**
         * 连接异常回调
         */
        void onConnectFail(String strInfo);

        /**
         * 连接成功回调
         */
        void onConnectSuccess();

        /**
         * 数据发送结果回调
         *
         * @param bSuccess 是否发送成功
         * @param info     其他信息
         */
        void onDataResultInfo(boolean bSuccess, String info);


    }

    /**
     * Static and shared by every caller; each call to the setter replaces the previous listener.
     */
    private static OnDataReceiveListener onDataReceiveListener;

    public static void setOnDataReceiveListener(OnDataReceiveListener listener) {
        onDataReceiveListener = listener;
    }

}
