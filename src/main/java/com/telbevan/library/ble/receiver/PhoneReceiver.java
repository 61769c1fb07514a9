/*
 * Reacts to phone-state broadcasts. When the state is ringing and an incoming number is present,
 * it looks up the caller's display name in the contacts provider and hands the name and number to
 * the DevicesManager singleton through sendCallMessage. The lookup queries PhoneLookup by number.
 * If that query throws, it retries against the older Contacts phones filter URI, and it falls back
 * to a default label when no row is found. The PhoneStateListener field only logs call state
 * changes.
 */
package com.telbevan.library.ble.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telbevan.library.ble.manager.DevicesManager;
import com.telbevan.library.utils.LogUtils;

/**
 * 监听来电
 */
public class PhoneReceiver extends BroadcastReceiver {
    private static final String TAG = PhoneReceiver.class.getSimpleName();
    /**
     * Set again on every onReceive and used only within that call.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logd(TAG, "action:" + intent.getAction());
        this.mContext = context;
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            // Only this action is acted on; any other action is just logged above.
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                    LogUtils.logd(TAG, "phoneNumber:" + incomingNumber);
                    // A ring with no number in the extra skips the lookup, and nothing is sent.
                    if (!TextUtils.isEmpty(incomingNumber)) {
                        String callName = getContactName(mContext, incomingNumber);
                        DevicesManager.getInstance(mContext).sendCallMessage(callName, incomingNumber);
                    }
                }
            }
        }
    }

    /**
     * 根据号码获取号码对应的联系人信息
     */
    public static String getContactName(Context context, String phoneNum) {
        // Returns null, not the default label, for an empty number; onReceive never calls this
        // with one.
        if (TextUtils.isEmpty(phoneNum)) {
            return null;
        }
        Cursor cursor = null;
        // Default label returned when no contact matches or both queries fail.
        String contactName = "未知来电";
        ContentResolver cr = context.getContentResolver();
        // Index 1 of this projection is DISPLAY_NAME, which the getString(1) read below relies on.
        String[] projection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME};
        try {
            cursor = cr.query(
                    Uri.withAppendedPath(
                            ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNum)),
                    projection,
                    null,
                    null,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback query through the older Contacts API; if it also throws, cursor stays null
            // and the default label is returned.
            try {
                cursor = cr.query(
                        Uri.withAppendedPath(android.provider.Contacts.Phones.CONTENT_FILTER_URL, Uri.encode(phoneNum)),
                        projection,
                        null,
                        null,
                        null);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        if (null != cursor && cursor.getCount() > 0) {
            // Only the first matching row is used when several contacts share the number.
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(1);
            }
        }
        // Closed after the name is read, whichever query produced the cursor.
        if (null != cursor) {
            cursor.close();
        }
        LogUtils.logd(TAG, "phoneName:" + contactName);
        return contactName;
    }

    /**
     * Logs the ringing, answered and idle states with the number and takes no other action.
     */
    PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            LogUtils.logd(TAG, "挂断 state:" + state + " incomingNumber:" + incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtils.logd(TAG, "响铃:incomingNumber:" + incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogUtils.logd(TAG, "接听 incomingNumber:" + incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    LogUtils.logd(TAG, "挂断 incomingNumber:" + incomingNumber);
                    break;
            }
        }
    };
}
