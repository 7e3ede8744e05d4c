package com.smart.mqtt;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The app's MQTT client, with the calls of Paho's Android client that HLKAppExpressManager makes,
 * over Paho's MqttAsyncClient with its state in memory. The service that owns it keeps it alive,
 * so no Android service of its own is needed. Callbacks run on Paho's threads, not the main
 * thread.
 */
public class MqttAndroidClient {
    private final MqttAsyncClient client;

    /**
     * Paho's Android client needs the context to reach its own service; this one does not use it.
     * A server URI without a port (tcp://host) means port 1883.
     */
    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        try {
            // With memory persistence, QoS 1 and 2 messages still in flight are lost when the
            // process ends.
            client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            // Thrown for a server URI or client id that Paho rejects, so the constructor does not
            // declare MqttException.
            throw new IllegalStateException(e);
        }
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener callback)
            throws MqttException {
        return client.connect(options, userContext, callback);
    }

    public IMqttDeliveryToken publish(String topic, byte[] payload, int qos, boolean retained) throws MqttException {
        return client.publish(topic, payload, qos, retained);
    }

    public IMqttToken subscribe(String topic, int qos) throws MqttException {
        return client.subscribe(topic, qos);
    }

    public IMqttToken unsubscribe(String topic) throws MqttException {
        return client.unsubscribe(topic);
    }

    public void setCallback(MqttCallback callback) {
        client.setCallback(callback);
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    /** Drops the connection (without waiting for the broker) and frees the client. */
    public void close() {
        try {
            if (client.isConnected()) {
                // Quiesce time 0 ms: work in progress is not finished. The client then waits at
                // most 1000 ms for the disconnect.
                client.disconnectForcibly(0, 1000);
            }
            // Paho's close throws while the client is still connected, so the disconnect has to
            // come first.
            client.close();
        } catch (MqttException e) {
            // Failures are only printed, so close never throws.
            e.printStackTrace();
        }
    }

    /** Paho's Android client unregisters its broadcast receivers here; this one has none. */
    public void unregisterResources() {
    }
}
