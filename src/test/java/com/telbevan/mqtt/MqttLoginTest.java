package com.telbevan.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.telbevan.mqtt.service.MQTTService;
import com.telbevan.react_native_jxiot_v3.IotMqttManagerModule;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * J32: RNIotMqttManager.initMqttSDK → MQTTManager → MQTTService → MQTTClient (paho) against mosquitto
 * on 127.0.0.1:6300; every message on the user's topic reaches JavaScript as LoginEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttLoginTest {

    /** Idles the main looper (paho's callbacks arrive there) until done or ms pass. */
    private static boolean await(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    @Test
    public void loginMessagesOfThisUserArriveUntilDisconnect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates each service on bindService and hands its onBind binder to the caller.
        ServiceController<MQTTService> mqttService = Robolectric.buildService(MQTTService.class).create();
        ServiceController<MqttService> pahoService = Robolectric.buildService(MqttService.class).create();
        for (ServiceController<?> s : new ServiceController<?>[]{mqttService, pahoService}) {
            Intent intent = new Intent(app, s.get().getClass());
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                    s.get().onBind(intent));
        }
        ReactApplicationContext context = new ReactApplicationContext(app);
        List<String> logins = new CopyOnWriteArrayList<>();
        context.setJSReceiver((module, method, args) -> {
            if ("LoginEvent".equals(args[0])) {
                logins.add((String) ((WritableMap) args[1]).toHashMap().get("value"));
            }
        });
        IotMqttManagerModule module = new IotMqttManagerModule(context);

        // A new clientId each run: the broker keeps the non-clean session, subscription included.
        String clientId = "c" + System.nanoTime();
        module.initMqttSDK("{\"mqttUrl\":\"127.0.0.1\",\"clientId\":\"" + clientId
                + "\",\"userName\":\"u\",\"psdToken\":\"t\",\"userId\":\"7\"}");
        String mine = "x/App_" + clientId + "/7";

        MqttClient pub = new MqttClient("tcp://127.0.0.1:6300", clientId + "-pub", new MemoryPersistence());
        pub.connect();
        try {
            // The subscription is in place once a message on the user's topic gets through.
            assertTrue(await(() -> {
                try {
                    pub.publish(mine, "ping".getBytes(), 0, false);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return !logins.isEmpty();
            }, 8000));
            logins.clear();
            pub.publish("x/App_" + clientId + "/8", "other user".getBytes(), 0, false);
            pub.publish(mine, "{\"login\":1}".getBytes(), 0, false);
            assertTrue(await(() -> logins.contains("{\"login\":1}"), 3000));
            assertFalse(logins.contains("other user"));

            module.disConnectMqtt();
            mqttService.destroy(); // its last binding is gone, so Android destroys the service
            await(() -> false, 1000);
            logins.clear();
            pub.publish(mine, "after".getBytes(), 0, false);
            await(() -> !logins.isEmpty(), 1500);
            assertEquals(0, logins.size());
        } finally {
            pub.disconnect();
            pub.close();
        }
    }
}
