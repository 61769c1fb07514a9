package com.telbevan.library.ble.manager;

import com.telbevan.library.ble.callback.BleWriteCallback;
import com.telbevan.library.ble.exception.BleException;
import com.telbevan.library.utils.HexUtil;
import com.telbevan.library.utils.LogUtils;

/**
 * Write callback for one command frame, compared against hexMsg, the expected hex string of the
 * whole frame.
 */
class DevicesManager$6 extends BleWriteCallback {
    final DevicesManager outer;
    final String hexMsg;
    
    DevicesManager$6(final DevicesManager outer, final String s) {
        super();
        this.outer = outer;
        this.hexMsg = s;
    }

    @Override
    public void onWriteFailure(final BleException ex) {
        // The failure is fanned out to every registered callback with code "-6", because it is not
        // recorded which request this write belonged to.
        LogUtils.getInstance();
        LogUtils.logd(DevicesManager.TAG, ex.toString());
        // Clearing mSendStatus leaves the frame counted as unsent, so whatever checks this flag
        // will still treat it as pending.
        outer.mSendStatus = false;
        if (outer.mBindDevicesCallBack != null) {
            outer.mBindDevicesCallBack.bindFailed("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
        }
        if (outer.mSendR1AndSignCallback != null) {
            outer.mSendR1AndSignCallback.failed("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
        }
        if (outer.mSendR2CallBack != null) {
            outer.mSendR2CallBack.failed("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
        }
        if (outer.mSendAuthCallback != null) {
            outer.mSendAuthCallback.failed("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
        }
        if (outer.mAuthResultCallback != null) {
            outer.mAuthResultCallback.failed("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
        }
        if (outer.mQueryDataUpLoadCallBack != null) {
            outer.mQueryDataUpLoadCallBack.failed("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
        }
        if (outer.mFirmwareVersionCallBack != null) {
            outer.mFirmwareVersionCallBack.onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
        }
        if (outer.mGalleryCallBack != null) {
            outer.mGalleryCallBack.onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
        }
        if (outer.mGetAbilityCallback != null) {
            outer.mGetAbilityCallback.onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
        }
        if (outer.mWeatherCallback != null) {
            outer.mWeatherCallback.onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
        }
        if (outer.mCommonCallback != null) {
            outer.mCommonCallback.failed("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
        }
    }

    @Override
    public void onWriteSuccess(final int n, final int n2, final byte[] array) {
        LogUtils.getInstance();
        LogUtils.logd(DevicesManager.TAG, "write success, current: " + n + " total: " + n2 + " justWrite: " + HexUtil.formatHexString(array, true));
        final String formatHexString = HexUtil.formatHexString(array, false);
        // Unchecked offsets: the unspaced hex string needs at least 22 characters, which is 11
        // bytes, or substring throws. Characters 6-9 are bytes 3-4; characters 18-21 are bytes
        // 9-10, used as the command code.
        final String substring = formatHexString.substring(6, 10);
        final String substring2 = formatHexString.substring(18, 22);
        LogUtils.getInstance();
        LogUtils.logd(DevicesManager.TAG, "write success defaultValue:" + substring + " cmd:" + substring2);
        // For this "ffff" branch, callbacks fire only on the last packet (n == n2), so a frame
        // split into several BLE packets reports once.
        if (substring.equalsIgnoreCase("ffff")) {
            if (n == n2) {
                // Only an exact, case-insensitive match with the sent frame marks it delivered; a
                // packet holding only part of it leaves mSendStatus unchanged.
                if (formatHexString.equalsIgnoreCase(this.hexMsg)) {
                    LogUtils.getInstance();
                    LogUtils.logd(DevicesManager.TAG, "\u6570\u636e\u53d1\u9001\u6210\u529f,\u53d6\u6d88\u91cd\u8bd5");
                    outer.mSendStatus = true;
                }
                // These command codes are compared case-sensitively, so they match only lowercase
                // hex output from formatHexString.
                if ("8047".equals(substring2)) {
                    if (outer.mSendR1AndSignCallback != null) {
                        outer.mSendR1AndSignCallback.success(true);
                    }
                }
                else if ("804a".equals(substring2)) {
                    if (outer.mSendR2CallBack != null) {
                        outer.mSendR2CallBack.success("true");
                    }
                }
                else if ("804d".equals(substring2)) {
                    if (outer.mAuthResultCallback != null) {
                        outer.mAuthResultCallback.authResult("AuthResult", true);
                    }
                }
                else if ("8004".equalsIgnoreCase(substring2)) {}
            }
        }
        else if (substring.equalsIgnoreCase("0066")) {
            if ("0001".equalsIgnoreCase(substring2) && outer.mWeatherCallback != null) {
                outer.mWeatherCallback.onSuccess("true");
            }
        }
        else if (substring.equalsIgnoreCase("005d")) {
            if ("0002".equalsIgnoreCase(substring2) && outer.mCommonCallback != null) {
                outer.mCommonCallback.succes(1);
            }
        }
        else if (substring.equalsIgnoreCase("005f") && "0001".equalsIgnoreCase(substring2) && outer.mCommonCallback != null) {
            outer.mCommonCallback.succes(1);
        }
    }
}
