/*
 * Binds to MQTTService and, once the binding connects, hands the binder the stored Context, the
 * serialized config string and the message callback. initMqttSDK first runs disconnectMqtt to drop
 * any earlier binding and then binds with BIND_AUTO_CREATE; disconnectMqtt unbinds. getInstance
 * shares one instance that keeps the first Context it was given.
 */
package com.telbevan.mqtt.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.telbevan.mqtt.interfaces.IMQTTManager;
import com.telbevan.mqtt.interfaces.IMQTTMsgCallBack;
import com.telbevan.mqtt.service.MQTTService;

/**
 * Mqtt代理对象
 */
public class MQTTManager implements IMQTTManager {

    private static volatile MQTTManager instance;
    private Context mContext = null;
    private static final String TAG = "MQTTManager";

    public MQTTManager(Context context) {
        this.mContext = context;
    }


    /**
     * Synchronized so two first calls cannot create two instances; later calls ignore their
     * Context argument.
     */
    public static synchronized MQTTManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new MQTTManager(ctx);
        }
        return instance;
    }

    private MQTTClient mMQTTClient = null;
    private ServiceConnection mqttConn = null;
    private MQTTService.MQTTBinder mqttBinder = null;

    /**
     * 初始化MQTTSDK
     *
     * @param mqttConfigStr MQTTConfig对象序列化的字符串
     * @param callBack      mqtt消息回调
     */
    @Override
    public void initMqttSDK(String mqttConfigStr, IMQTTMsgCallBack callBack) {
        // An earlier binding is unbound first, so each call leaves one binding, which disconnectMqtt
        // ends.
        disconnectMqtt();
        mqttConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The config reaches the service only here, after initMqttSDK has already
                // returned.
                mqttBinder = (MQTTService.MQTTBinder) service;
                mqttBinder.setMqttMsgCallBack(mContext, mqttConfigStr, callBack);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        Intent intent = new Intent(mContext, MQTTService.class);
        // BIND_AUTO_CREATE starts the service if needed and keeps it alive while this binding
        // exists.
        mContext.bindService(intent, mqttConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 允许在Activity的onDestroy方法中销毁mqtt
     */
    @Override
    public void disconnectMqtt(){
        if (mMQTTClient != null) {
            mMQTTClient.destroy();
            mMQTTClient = null;
        }
        // The connection is forgotten once unbound, since Android rejects unbinding it again.
        if (mContext != null && mqttConn != null) {
            mContext.unbindService(mqttConn);
            mqttConn = null;
        }
    }

}
