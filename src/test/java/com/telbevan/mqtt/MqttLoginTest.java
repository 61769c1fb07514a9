package com.telbevan.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.telbevan.example.ReactHost;
import com.telbevan.mqtt.service.MQTTService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * RNIotMqttManager.initMqttSDK → MQTTManager → MQTTService → MQTTClient (paho) against mosquitto
 * on 127.0.0.1:6300; every message on the user's topic reaches JavaScript as LoginEvent, until
 * disConnectMqtt unbinds the service and its destruction ends the client.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttLoginTest {

    /**
     * Collects, in order, the value field of every LoginEvent the host has emitted so far.
     */
    private static List<Object> logins(ReactHost host) {
        List<Object> values = new ArrayList<>();
        for (Map<String, Object> map : host.events("LoginEvent")) {
            values.add(map.get("value"));
        }
        return values;
    }

    @Test
    public void loginMessagesOfThisUserArriveUntilDisconnect() throws Exception {
        ReactHost host = new ReactHost(null);
        // A new clientId each run: the broker keeps the non-clean session, subscription included.
        String clientId = "c" + System.nanoTime();
        host.run("RNIotMqttManager.initMqttSDK {\"mqttUrl\":\"127.0.0.1\",\"clientId\":\"" + clientId
                + "\",\"userName\":\"u\",\"psdToken\":\"t\",\"userId\":\"7\"}");
        // The topic is built from the config's clientId and userId.
        String mine = "x/App_" + clientId + "/7";

        // The publisher uses its own client id, because an MQTT broker drops an existing session
        // when another client connects with the same id.
        MqttClient pub = new MqttClient("tcp://127.0.0.1:6300", clientId + "-pub", new MemoryPersistence());
        pub.connect();
        try {
            // The subscription is in place once a message on the user's topic gets through.
            host.settle(() -> {
                try {
                    pub.publish(mine, "ping".getBytes(), 0, false);
                    Thread.sleep(40);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return !logins(host).isEmpty();
            }, 8000);
            assertTrue(logins(host).contains("ping"));
            // The message for user 8 is published before this user's message. Once this user's
            // message has arrived, the other one is checked to be absent.
            pub.publish("x/App_" + clientId + "/8", "other user".getBytes(), 0, false);
            pub.publish(mine, "{\"login\":1}".getBytes(), 0, false);
            host.settle(() -> logins(host).contains("{\"login\":1}"), 3000);
            assertTrue(logins(host).contains("{\"login\":1}"));
            assertFalse(logins(host).contains("other user"));

            host.run("RNIotMqttManager.disConnectMqtt");
            // The condition is never true, so settle simply waits one second for the disconnect to
            // take effect.
            host.settle(() -> false, 1000);
            int before = logins(host).size();
            pub.publish(mine, "after".getBytes(), 0, false);
            // Waits up to 1.5 s for any new event; none may arrive after the disconnect.
            host.settle(() -> logins(host).size() > before, 1500);
            assertEquals(before, logins(host).size());
            // A second disConnectMqtt (e.g. a second onDestroy): Android rejects unbinding what is no
            // longer bound.
            shadowOf(host.app).setUnbindServiceShouldThrowIllegalArgument(true);
            // A null error means the second call returns normally even though the unbind throws.
            assertEquals(null, host.run("RNIotMqttManager.disConnectMqtt").error);
        } finally {
            pub.disconnect();
            pub.close();
        }
    }

    /** Publishes "ping" on topic until got holds a message (the subscription is in place). */
    private static void reach(ReactHost host, MqttClient pub, String topic, List<String> got) {
        host.settle(() -> {
            try {
                pub.publish(topic, "ping".getBytes(), 0, false);
                Thread.sleep(40);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return !got.isEmpty();
        }, 8000);
        assertTrue(got.contains("ping"));
    }

    @Test
    public void aSecondConfigOnTheBoundServiceEndsTheFirstClient() throws Exception {
        ReactHost host = new ReactHost(null);
        // A one-element array lets the anonymous ServiceConnection hand the binder back to the
        // test.
        MQTTService.MQTTBinder[] binder = new MQTTService.MQTTBinder[1];
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = (MQTTService.MQTTBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        host.app.bindService(new Intent(host.app, MQTTService.class), conn, Context.BIND_AUTO_CREATE);
        host.settle(() -> binder[0] != null, 1000);
        String first = "c" + System.nanoTime(), second = first + "b";
        // Thread-safe lists, because paho delivers messages on its own thread while the test reads
        // them.
        List<String> firstGot = new CopyOnWriteArrayList<>(), secondGot = new CopyOnWriteArrayList<>();
        MqttClient pub = new MqttClient("tcp://127.0.0.1:6300", first + "-pub", new MemoryPersistence());
        pub.connect();
        try {
            binder[0].setMqttMsgCallBack(host.app, "{\"mqttUrl\":\"127.0.0.1\",\"clientId\":\"" + first
                    + "\",\"userName\":\"u\",\"psdToken\":\"t\",\"userId\":\"7\"}", firstGot::add);
            reach(host, pub, "x/App_" + first + "/7", firstGot);
            // The same binding, given another user's config: only the new client stays.
            binder[0].setMqttMsgCallBack(host.app, "{\"mqttUrl\":\"127.0.0.1\",\"clientId\":\"" + second
                    + "\",\"userName\":\"u\",\"psdToken\":\"t\",\"userId\":\"7\"}", secondGot::add);
            reach(host, pub, "x/App_" + second + "/7", secondGot);
            // Pings for the first topic may still be arriving, so the list is emptied before the
            // final check that the first client no longer receives anything.
            firstGot.clear();
            pub.publish("x/App_" + first + "/7", "after".getBytes(), 0, false);
            host.settle(() -> !firstGot.isEmpty(), 1500);
            assertEquals(List.of(), firstGot);
        } finally {
            host.app.unbindService(conn);
            pub.disconnect();
            pub.close();
        }
    }
}
