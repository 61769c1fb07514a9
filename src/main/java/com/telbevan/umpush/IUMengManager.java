package com.telbevan.umpush;

import android.content.Context;

/**
 * 友盟推送管理
 */
public interface IUMengManager {
    /**
     * 注册推送，自定义消息交给 callBack
     */
    void initUMengSDK(Context context, IUPushCallBack callBack);
}
