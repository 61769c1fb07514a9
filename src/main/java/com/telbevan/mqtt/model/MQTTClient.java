/*
 * Wraps a Paho MqttAndroidClient: the constructor stores the config and listeners and runs init,
 * which builds MqttConnectOptions from MQTTConfig, creates the client, registers the message
 * callback and starts connect on an RxJava io thread. A successful connect subscribes every
 * configured topic at QoS 0 and reports success; a failed one reports failure and starts another
 * connect, so attempts repeat while they fail. Incoming payloads reach IMQTTMsgCallBack as
 * strings, and a Paho automatic reconnect resubscribes in connectComplete. destroy disconnects,
 * unregisters resources and clears the client and options, after which connect, publish, subscribe
 * and unsubscribe do nothing.
 */
package com.telbevan.mqtt.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telbevan.library.utils.LogUtils;
import com.telbevan.mqtt.bean.MQTTConfig;
import com.telbevan.mqtt.interfaces.IMQTTConnectStatus;
import com.telbevan.mqtt.interfaces.IMQTTMsgCallBack;
import com.telbevan.mqtt.interfaces.IMQTTOperation;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * MQTT客户端 Model层
 */
public class MQTTClient implements IMQTTOperation {
    private static final String TAG = "MQTTClient";
    //mqtt客户端
    private MqttAndroidClient mMQTTAndroidClient;
    //mqtt客户端连接的配置
    private MqttConnectOptions mOptions;
    //mqtt配置
    private MQTTConfig mConfig;
    /**
     * Receives every lifecycle event; the constructor refuses to build a client without it.
     */
    private IMQTTConnectStatus mConnectStatus = null;
    /**
     * Set just before the constructor runs init and cleared again by destroy.
     */
    private boolean mInitialization = false;
    private IMQTTMsgCallBack mqttMsgcallBack;

    /**
     * With a null Context, config or status the constructor only logs and builds no client, so
     * later connect, publish, subscribe and unsubscribe calls do nothing; a null message callback
     * is allowed and only stops payload delivery.
     */
    public MQTTClient(Context ctx, MQTTConfig config, IMQTTConnectStatus status, IMQTTMsgCallBack mqttMsgcallBack) {
        if (ctx == null || config == null || status == null) {
            Log.e(TAG, "构造MQTTClient对象失败");
            return;
        }
        this.mConfig = config;
        this.mqttMsgcallBack = mqttMsgcallBack;
        this.mConnectStatus = status;
        if (!this.mInitialization) {
            this.mInitialization = true;
            init(ctx, config);
        }
    }

    /**
     * mqtt 客户端连接动作监听
     */
    private IMqttActionListener mIMQTTConnectActionListener = new IMqttActionListener() {
        // Runs when an attempt started by connect succeeds, then subscribes and reports success.
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            Log.e(TAG, "连接成功" + Thread.currentThread().getName());
            //连接成功进行订阅操作
            String[] listTopic = mConfig.getSubscribeTopics();
            if (listTopic != null && listTopic.length > 0) {
                // One QoS entry per topic, all 0; three topics give {0, 0, 0}. With no topics
                // configured nothing is subscribed, yet success is still reported.
                int[] qos = new int[listTopic.length];
                for (int i = 0; i < qos.length; i++) {
                    qos[i] = 0;
                }
                // The subscription result is only logged; a failed subscription does not change
                // the reported connection status.
                subscribe(listTopic, qos, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Log.e(TAG, "订阅成功" + Thread.currentThread().getName());
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Log.e(TAG, "订阅失败" + Thread.currentThread().getName());
                    }
                });
            }
            // Called as soon as the subscribe request is issued, not after it completes.
            mConnectStatus.onConnectionSuccess();
        }

        // Each failure reports onConnectionFailure and schedules a fresh connect, which uses this
        // same listener, so a failing server is tried again and again.
        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            Log.e(TAG, "连接失败 尝试重新连接MQTT:" + Thread.currentThread().getName());
            mConnectStatus.onConnectionFailure();
            //连接失败后尝试重连
            Observable.just(1)
                    .observeOn(Schedulers.io())
                    .subscribe(integer -> {
                        // The retry runs on an RxJava io thread so that connect's blocking wait
                        // does not occupy the thread delivering this callback.
                        connect();
                    });
        }
    };

    /**
     * MQTT推送消息的回调
     */
    private MqttCallback mMQTTCallback = new MqttCallbackExtended() {

        // Decodes the payload with the default charset and forwards it unless it is empty;
        // duplicate messages are forwarded too, since isDuplicate is only logged. Any exception,
        // including one from the app callback, is caught here so it never leaves messageArrived.
        @Override
        public void messageArrived(String topicName, MqttMessage message) throws Exception {
            try {
                String playLoad = new String(message.getPayload());
                LogUtils.logd(TAG, "messageArrived playLoad==:" + playLoad + "==" + topicName + "==" + message
                        .isDuplicate() + " threadName:" + Thread.currentThread().getName());
                if (mqttMsgcallBack != null && !TextUtils.isEmpty(playLoad)) {
                    LogUtils.logd(TAG, "messageArrived playLoad upload");
                    mqttMsgcallBack.dealWithMqttMsg(playLoad);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only reports the loss; reconnecting is left to Paho's automatic reconnect, which init
        // enables only for non-clean sessions.
        @Override
        public void connectionLost(Throwable cause) {
            Log.e(TAG, "连接断开 connectionLost" + Thread.currentThread().getName());
            mConnectStatus.onConnectionLost();
        }

        // Logging only; reading the delivered message may throw MqttException, which is caught.
        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            try {
                Log.e(TAG, "deliveryComplete ==:" + new String(token.getMessage().getPayload()) + "===="
                        + token.isComplete() + "=====" + token.getMessageId() + "===" + token.getMessage()
                        .isDuplicate());
                Log.e(TAG, "deliveryComplete==" + Thread.currentThread().getName());
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

        // Only reconnects are handled here: the first connection subscribes in the connect
        // listener's onSuccess, so acting on reconnect false would subscribe twice.
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            if (reconnect) {
                Log.e(TAG, "connectComplete:" + reconnect + Thread.currentThread().getName());
                //订阅消息
                String[] listTopic = mConfig.getSubscribeTopics();
                if (listTopic != null && listTopic.length > 0) {
                    int[] qos = new int[listTopic.length];
                    for (int i = 0; i < qos.length; i++) {
                        qos[i] = 0;
                    }
                    subscribe(listTopic, qos, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            Log.e(TAG, "订阅成功" + Thread.currentThread().getName());
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            Log.e(TAG, "订阅失败" + Thread.currentThread().getName());
                        }
                    });
                }
                mConnectStatus.onConnectionSuccess();
            }
        }
    };

    /**
     * 初始化mqtt客户端
     */
    @Override
    public void init(Context ctx, MQTTConfig config) {
        //MQTT 连接服务参数配置
        mOptions = new MqttConnectOptions();
        mOptions.setCleanSession(config.isCleanSession());
        mOptions.setConnectionTimeout(config.getConnectionTimeout());
        mOptions.setKeepAliveInterval(config.getKeepAliveInterval());
        //非清理会话的情况下才配置重连
        mOptions.setAutomaticReconnect(!config.isCleanSession() && config.isAutomaticReconnect());
        mOptions.setUserName(config.getUsername());
        mOptions.setPassword(config.getPassword().toCharArray());
        mOptions.setSocketFactory(config.getSocketFactory());
        mOptions.setMqttVersion(config.getMqttVersion());

        // A will is set only when a will topic is configured, and its payload is encoded with the
        // default charset.
        if (!TextUtils.isEmpty(config.getWillTopic())) {
            mOptions.setWill(config.getWillTopic(), config.getWillPlayLoad().getBytes(), config.getWillQos(), config
                    .isWillRetained());
        }

        // The server URI is url + ':' + port, so the url must carry scheme and host; the
        // application context keeps the client from holding the Context passed in.
        mMQTTAndroidClient = new MqttAndroidClient(ctx.getApplicationContext(), config.getUrl() + ":" + config
                .getPort(), config.getClientId());
        Log.e(TAG, "======================" + config.getUrl() + ":" + config.getPort());
        //回调
        mMQTTAndroidClient.setCallback(mMQTTCallback);
        //连接
        Observable.just(1)
                .observeOn(Schedulers.io())
                .subscribe(integer -> {
                    // The first connect also runs on an io thread, so init and the constructor
                    // return without waiting for it.
                    connect();
                });
    }

    //是否连接
    @Override
    public boolean isConnected() {
        // False when there is no client, as after destroy or a rejected constructor.
        if (mMQTTAndroidClient != null) {
            return mMQTTAndroidClient.isConnected();
        }
        return false;
    }

    @Override
    public boolean isServerConnected(String serverUri) {
        // Compares against the exact url:port string built in init.
        return mMQTTAndroidClient.getServerURI().equals(serverUri) && isConnected();
    }

    /**
     * 发起连接，这个方法是阻塞的，别忘了加上waitForCompletion()
     */
    @Override
    public void connect() {
        // Blocks the calling thread until the attempt ends; the outcome goes to the connect
        // listener, and exceptions are logged and swallowed.
        try {
            Log.e(TAG, "======================connect()" + Thread.currentThread().getName());
            // Without a client or options, as after destroy, this does nothing.
            if (null != mMQTTAndroidClient && mOptions != null) {
                IMqttToken token = mMQTTAndroidClient.connect(mOptions, null, mIMQTTConnectActionListener);
                token.waitForCompletion();
            }
        } catch (Exception e) {
            Log.e(TAG, "======================" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void disconnect() {
        if (mMQTTAndroidClient != null) {
            try {
                mMQTTAndroidClient.disconnect();
                // Reported as soon as the disconnect call returns without throwing; a thrown
                // exception skips the report.
                mConnectStatus.onConnectionDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike disconnect, sends no status callback and does nothing when not connected.
     */
    public void disconnectIfConnected() {
        if (mMQTTAndroidClient != null && mMQTTAndroidClient.isConnected()) {
            try {
                mMQTTAndroidClient.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发布消息接口
     *
     * @param topic       消息主题
     * @param msg         消息内容
     * @param qos         服务质量
     * @param retension   保留消息：取值true,false（true:保留消息，false:不保留消息）
     */
    @Override
    public void publish(String topic, String msg, int qos, boolean retension, Object userContext,
                        IMqttActionListener callback) {
        try {
            if (null != mMQTTAndroidClient) {
                // The payload is sent as default-charset bytes; failures thrown here are only
                // printed, so callers learn results through the callback.
                mMQTTAndroidClient.publish(topic, msg.getBytes(), qos, retension, userContext, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 订阅消息接口
     *
     * @param topic       消息主题
     * @param qos         服务质量
     */
    @Override
    public void subscribe(String[] topic, int[] qos, Object userContext, IMqttActionListener callback) {
        try {
            if (null != mMQTTAndroidClient) {
                // topic and qos are parallel arrays, one QoS per topic.
                mMQTTAndroidClient.subscribe(topic, qos, userContext, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 取消订阅接口
     *
     * @param topic       消息主题
     */
    @Override
    public void unsubscribe(String[] topic, Object userContext, IMqttActionListener callback) {
        try {
            if (null != mMQTTAndroidClient) {
                mMQTTAndroidClient.unsubscribe(topic, userContext, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用来使用完MQTT客户端后，即移除生命周期结束以及相关的依赖
     */
    @Override
    public void destroy() {
        // disconnect must come first since it needs the client; once the client and options are
        // null, connect and the other calls are no-ops until init runs again.
        disconnect();
        if (mMQTTAndroidClient != null) {
            mMQTTAndroidClient.unregisterResources();
        }
        mInitialization = false;
        mMQTTAndroidClient = null;
        mOptions = null;
    }
}
