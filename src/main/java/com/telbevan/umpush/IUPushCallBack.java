/*
 * A callback that receives each custom push message as its type and its text.
 */
package com.telbevan.umpush;

/**
 * 推送自定义消息回调
 */
public interface IUPushCallBack {
    void dealWithCustomMessage(String type, String msg);
}
