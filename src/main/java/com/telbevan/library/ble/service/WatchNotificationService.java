/*
 * Listens for posted status-bar notifications and forwards each one to the connected device as a
 * message payload through the DevicesManager singleton. The payload is built from the post time in
 * seconds, a length-prefixed title cut to 20 characters, and body text trimmed so that it fits the
 * stored MTU. A more flag is set when the body was cut. The source package maps to an app type
 * code, and nothing is sent while the stored MTU is 0. Removed notifications are only passed to
 * the superclass.
 */
package com.telbevan.library.ble.service;

import android.app.Notification;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.telbevan.library.ble.manager.DevicesManager;
import com.telbevan.library.utils.HexUtil;
import com.telbevan.library.utils.LogUtils;
import com.telbevan.library.utils.PlayLoadUtils;

import java.util.Objects;

public class WatchNotificationService extends NotificationListenerService {
    private static final String TAG = WatchNotificationService.class.getSimpleName();

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        LogUtils.logd(TAG, "setMsgSwitch mesage:" + sbn.getNotification().extras.get(Notification.EXTRA_TEXT));
        if (!TextUtils.isEmpty(sbn.getPackageName())) {
            // getPostTime is in milliseconds, so dividing by 1000 gives Unix seconds, which are
            // converted and then padded to 8 characters.
            String msgDateTime = PlayLoadUtils.addZeroForNum(HexUtil.parseLong2HexString(sbn.getPostTime() / 1000), 8);
            String msgTitle = "";
            // When the notification has no title, the length stays 00 and msgTitle stays empty.
            String msgTitleLenHex = "00";
            if (!TextUtils.isEmpty(sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE))) {
                msgTitle = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
                if (msgTitle.length() > 20) {
                    msgTitle = msgTitle.substring(0, 20);
                }
                msgTitle = HexUtil.unicodeToHexStr(msgTitle);
                // Half the encoded title's length is used as its byte count, then padded to two
                // characters, e.g. an encoded length of 40 gives 20.
                msgTitleLenHex = PlayLoadUtils.addZeroForNum(HexUtil.parseInt2HexString(msgTitle.length() / 2), 2);
            }
            // An MTU of 0 stops here, before the sizing below subtracts from it.
            if (DevicesManager.getInstance(getApplicationContext()).getmRealMtu() == 0) {
                return;
            }
            //可发送长度
            int totalLength = DevicesManager.getInstance(getApplicationContext()).getmRealMtu() - 11 - 4;
            // Subtracts 7 and the title's byte count, then rounds down to a multiple of 16, e.g.
            // 232 with a 20-byte title gives 205, which becomes 192.
            int totalStrLength = (totalLength - 7 - msgTitle.length() / 2) / 16 * 16;
            // The body gets a third of that space in characters, e.g. 192 allows 64 characters.
            int correctLength = totalStrLength / 3;
            LogUtils.logd(TAG, "totalMsgLen:" + totalLength + " totalStrLen:" + totalStrLength + " strLen:" + correctLength);
            String strMsg = "";
            String moreFlag = "00";
            String appMsgType = "FF";
            // Yields null when the notification has no text, and the emptiness check below then
            // leaves strMsg empty.
            String msgContent = Objects.toString(sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT), null);
            msgContent = HexUtil.replaceAllBlank(msgContent);
            if (!TextUtils.isEmpty(msgContent)) {
                // Longer bodies are cut to correctLength characters and flagged 01; shorter ones
                // are sent whole with 00.
                if (msgContent.length() > correctLength) {
                    strMsg = HexUtil.unicodeToHexStr(msgContent.substring(0, correctLength));
                    moreFlag = "01";
                } else {
                    strMsg = HexUtil.unicodeToHexStr(msgContent);
                }
            }
            // Exact package names map to codes 00 to 06. Any other package containing mail also
            // maps to 03, because the earlier exact matches are checked first. Everything else
            // keeps FF.
            if (sbn.getPackageName().equals("com.android.mms")) {//信息
                appMsgType = "00";
            } else if (sbn.getPackageName().equals("com.tencent.mm")) {//微信
                appMsgType = "01";
            } else if (sbn.getPackageName().equals("com.tencent.mobileqq")) {//QQ
                appMsgType = "02";
            } else if (sbn.getPackageName().equals("com.google.android.gm") || sbn.getPackageName().contains("mail")) {//邮件
                appMsgType = "03";
            } else if (sbn.getPackageName().equals("com.eg.android.AlipayGphone")) {//支付宝
                appMsgType = "04";
            } else if (sbn.getPackageName().equals("com.alibaba.android.rimet")) {//钉钉
                appMsgType = "05";
            } else if (sbn.getPackageName().equals("com.taobao.taobao")) {//淘宝
                appMsgType = "06";
            } else {
                appMsgType = "FF";
            }
            // The payload is ordered as time, title length, title, then body; the type code and
            // more flag are passed separately.
            DevicesManager.getInstance(getApplicationContext()).sendMsgPlayLoad(appMsgType, moreFlag, msgDateTime + msgTitleLenHex + msgTitle + strMsg);
        }
    }

    /**
     * Removal is only passed to the superclass, and nothing is sent to the device.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }
}
