package com.telbevan.library.ble.manager;

import com.telbevan.library.ble.callback.BleWriteCallback;
import com.telbevan.library.ble.exception.BleException;
import com.telbevan.library.utils.HexUtil;
import com.telbevan.library.utils.LogUtils;

/**
 * Write callback for OTA firmware and dial frames; failures are sent only to the upload, firmware
 * and gallery callbacks.
 */
class DevicesManager$7 extends BleWriteCallback {
    final DevicesManager outer;
    final String hexMsg;
    
    DevicesManager$7(final DevicesManager outer, final String s) {
        super();
        this.outer = outer;
        this.hexMsg = s;
    }

    @Override
    public void onWriteFailure(final BleException ex) {
        LogUtils.getInstance();
        LogUtils.logd(DevicesManager.TAG, "writeOtaData:" + ex.toString());
        outer.mSendStatus = false;
        if (outer.mQueryDataUpLoadCallBack != null) {
            outer.mQueryDataUpLoadCallBack.failed("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
        }
        if (outer.mFirmwareVersionCallBack != null) {
            outer.mFirmwareVersionCallBack.onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
        }
        if (outer.mGalleryCallBack != null) {
            outer.mGalleryCallBack.onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
        }
    }

    @Override
    public void onWriteSuccess(final int n, final int n2, final byte[] array) {
        LogUtils.getInstance();
        LogUtils.logd(DevicesManager.TAG, "writeOtaData success, current: " + n + " total: " + n2);
        final String formatHexString = HexUtil.formatHexString(array, false);
        final String substring = formatHexString.substring(6, 10);
        final String substring2 = formatHexString.substring(18, 22);
        LogUtils.getInstance();
        LogUtils.logd(DevicesManager.TAG, "writeOtaData success defaultVaue:" + substring + " cmd:" + substring2);
        LogUtils.getInstance();
        LogUtils.logd(DevicesManager.TAG, "writeOtaData success dataHex:" + formatHexString);
        // Progress is reported only when the last packet of a frame has been written.
        if (n == n2) {
            if (formatHexString.equalsIgnoreCase(this.hexMsg)) {
                LogUtils.getInstance();
                LogUtils.logd(DevicesManager.TAG, "\u6570\u636e\u53d1\u9001\u6210\u529f,\u53d6\u6d88\u91cd\u8bd5");
                outer.mSendStatus = true;
            }
            // OTA progress uses the combined DSP plus OTA length as its total. updateType 2 counts
            // from 0 and updateType 1 counts from fileDspLength. For example, with
            // fileDspLength=1000, index 3 and firmFrameSendLen 200, type 1 reports 1600.
            if ("8042".equalsIgnoreCase(substring2)) {
                if (outer.mFirmwareVersionCallBack != null) {
                    if (outer.currentOtaSendIntex < outer.totalOtaSendCount) {
                        if (outer.updateType == 2) {
                            outer.mFirmwareVersionCallBack.updatingProgress("updating", outer.currentOtaSendIntex * outer.firmFrameSendLen, outer.fileDspLength + outer.fileOtaLength, 0);
                        }
                        else if (outer.updateType == 1) {
                            outer.mFirmwareVersionCallBack.updatingProgress("updating", outer.fileDspLength + outer.currentOtaSendIntex * outer.firmFrameSendLen, outer.fileDspLength + outer.fileOtaLength, 0);
                        }
                    }
                    else if (outer.updateType == 2) {
                        outer.mFirmwareVersionCallBack.updatingProgress("updating", outer.fileDspLength, outer.fileDspLength + outer.fileOtaLength, 0);
                    }
                    else if (outer.updateType == 1) {
                        outer.mFirmwareVersionCallBack.updatingProgress("updating", outer.fileDspLength + outer.fileOtaLength, outer.fileDspLength + outer.fileOtaLength, 0);
                    }
                }
            }
            else if ("8046".equalsIgnoreCase(substring2) && outer.mGalleryCallBack != null) {
                // currentDialSendIntex * firmFrameSendLen can exceed fileDialLength on the final
                // frame, so the exact length is reported once the index reaches the total.
                if (outer.currentDialSendIntex < outer.totalDialSendCount) {
                    outer.mGalleryCallBack.dialUpdatingProgress("dialing", outer.currentDialSendIntex * outer.firmFrameSendLen, outer.fileDialLength, 0);
                }
                else {
                    outer.mGalleryCallBack.dialUpdatingProgress("dialing", outer.fileDialLength, outer.fileDialLength, 0);
                }
            }
        }
    }
}
