/*
 * A singleton that registers with the push service and hands every custom message, with its type
 * and text unchanged, to the IUPushCallBack given to initUMengSDK.
 */
package com.telbevan.umpush;

import android.content.Context;

import com.telbevan.library.utils.LogUtils;
import com.umeng.push.PushService;

/**
 * 友盟推送：注册后每条自定义消息交给 IUPushCallBack
 */
public class UMengManager implements IUMengManager {
    private static final String TAG = UMengManager.class.getSimpleName();
    private static volatile UMengManager instance = null;

    /**
     * Creates the instance lazily under the class lock. The Context argument is not used, and
     * every call returns the one instance.
     */
    public static synchronized UMengManager getInstance(Context context) {
        if (instance == null) {
            instance = new UMengManager();
        }
        return instance;
    }

    @Override
    public void initUMengSDK(Context context, final IUPushCallBack callBack) {
        LogUtils.logd(TAG, "initUMengSDK");
        // The lambda captures callBack and forwards each message's type and text to it as
        // received.
        PushService.getInstance().register((type, text) -> callBack.dealWithCustomMessage(type, text));
    }
}
