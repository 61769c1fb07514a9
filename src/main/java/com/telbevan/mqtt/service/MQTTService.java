/*
 * A bound Android service that owns at most one MQTT client, built from a JSON settings string
 * passed in through its binder. A caller binds first, then calls setMqttMsgCallBack on the
 * returned MQTTBinder. That call turns the JSON into an MQTTConfig with fixed connection options,
 * replaces any earlier client and routes incoming messages to the caller's IMQTTMsgCallBack. Every
 * binder writes to the same mMQTTClient field, and onDestroy releases the client when the service
 * ends.
 */
package com.telbevan.mqtt.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.telbevan.library.utils.ConvertJSON;
import com.telbevan.mqtt.bean.MQConfig;
import com.telbevan.mqtt.bean.MQTTConfig;
import com.telbevan.mqtt.interfaces.IMQTTConnectStatus;
import com.telbevan.mqtt.interfaces.IMQTTMsgCallBack;
import com.telbevan.mqtt.model.MQTTClient;

/**
 *
 *   Mqtt连接的服务
 */
public class MQTTService extends Service {
    private static final String TAG = MQTTService.class.getSimpleName();
    /**
     * Stays null until setMqttMsgCallBack runs, is swapped on each later call, and is cleared in
     * onDestroy.
     */
    private MQTTClient mMQTTClient = null;



    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, " onBind ");
        // A new binder is made for every bind, but all of them act on this service's single client
        // field.
        return new MQTTBinder();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean stopService(Intent intent) {
        return super.stopService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service can be destroyed without setMqttMsgCallBack ever being called, so the client
        // may still be null here.
        if (mMQTTClient != null) {
            mMQTTClient.destroy();
            mMQTTClient = null;
        }
    }

    public class MQTTBinder extends Binder {
        public void setMqttMsgCallBack(Context context,
                                       String config,
                                       final IMQTTMsgCallBack mqttMsgCallBack) {
            MQConfig mqConfig = ConvertJSON.fromJson(config, new TypeToken<MQConfig>(){}.getType());
            final MQTTConfig mqttConfig = new MQTTConfig();
            // The host comes from the config and the scheme is added here; the port is set on its
            // own line and does not come from the JSON.
            mqttConfig.setUrl("tcp://" + mqConfig.getMqttUrl());
            mqttConfig.setPort("6300");
            mqttConfig.setClientId(mqConfig.getClientId());
            mqttConfig.setUsername(mqConfig.getUserName());
            mqttConfig.setPassword(mqConfig.getPsdToken());
            mqttConfig.setCleanSession(false);
            mqttConfig.setConnectionTimeout(20);
            mqttConfig.setKeepAliveInterval(30);
            mqttConfig.setAutomaticReconnect(true);
            // One topic is subscribed, with an MQTT single-level wildcard in front; for clientId
            // "abc" and userId "42" it becomes "+/App_abc/42".
            mqttConfig.setSubscribeTopics(new String[]{"+/App_" + mqConfig.getClientId() + "/" + mqConfig.getUserId()});

            // Destroying the current client first means a repeated call replaces it rather than
            // keeping two clients alive at once.
            if (mMQTTClient != null) {
                mMQTTClient.destroy();
            }
            // The status listener's bodies do nothing, so only received messages reach the caller,
            // through mqttMsgCallBack.
            mMQTTClient = new MQTTClient(context,
                    mqttConfig,
                    new IMQTTConnectStatus() {
                        @Override
                        public void onConnectionSuccess() {
                            //连接成功
                        }

                        @Override
                        public void onConnectionFailure() {
                            //连接失败
                        }

                        @Override
                        public void onConnectionLost() {
                            //连接断开
                        }

                        @Override
                        public void onConnectionDestroy() {
                            //连接销毁
                        }
                    },
                    mqttMsgCallBack);
        }
    }
}
