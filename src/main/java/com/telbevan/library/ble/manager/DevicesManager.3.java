package com.telbevan.library.ble.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telbevan.library.ble.bean.BindConfig;
import com.telbevan.library.ble.callback.BleOtaNotifyCallback;
import com.telbevan.library.ble.exception.BleException;
import com.telbevan.library.ble.interfaces.IBindDeviceCallBack;
import com.telbevan.library.ble.interfaces.IDeviceManager;
import com.telbevan.library.ble.interfaces.IDialCallBack;
import com.telbevan.library.ble.interfaces.IFirmwareCallBack;
import com.telbevan.library.utils.FileUtils;
import com.telbevan.library.utils.HexUtil;
import com.telbevan.library.utils.LogUtils;
import com.telbevan.library.utils.PlayLoadUtils;
import java.util.concurrent.ConcurrentHashMap;

public class DevicesManager implements IDeviceManager {

    static final String TAG;
    /**
     * Shared, static map of known devices keyed by lower-case MAC. Static, so all instances share
     * it.
     */
    public static  ConcurrentHashMap<String, BindConfig> mBleDevices;

    private static long MCU_START_INDEX;

    IBindDeviceCallBack mBindDevicesCallBack = null;
    IFirmwareCallBack mFirmwareVersionCallBack = null;
    IDialCallBack mGalleryCallBack = null;

    private Context mContext = null;

    // 标记是否在升级固件
    private boolean isFirmwareUpdating = false;
    // 标记是否在传输表盘
    private boolean isGallerying = false;

    int updateType = 0;
    private long dspStartIndex = 0X00000000;
    long fileOtaLength = 0;
    long fileDialLength = 0;
    // 表盘需要发送的总包数
    int totalDialSendCount = 0;
    // 表盘当前发送的包索引
    int currentDialSendIntex = 1;

    private String firmwareVersion = null;
    long fileDspLength = 0;

    // 需要发送的包数
    int totalOtaSendCount = 0;
    // APP当前发送的包的索引
    int currentOtaSendIntex = 1;
    // 当前升级文件路径
    private String currentOtaFilePath = null;
    private String currentDialFilePath = null;
    // 单次发送的升级帧最大长度
    int firmFrameSendLen = 0;

    private boolean cancelUpdateFlag = false;

    private String currentOtaRecvDataHex = null;
    private String currentOtaRecvTotalLength = null;
    private String curentOtaRecvValue = null;
    private int curentOtaRecvCount = 0;
    private int currentOtaRecvIndex = 0;
    private String currentOtaRecvCmd = null;

    int openOtaCount = 0;

    /**
     * Opens the OTA notify channel for the device and handles every reply that arrives on it. Each
     * reply is reassembled across packets, then dispatched by its command code.
     */
    private void openOtaNotify(final String mac) {

        // The counter is incremented before any check, so each early return below also uses up one
        // of the three attempts. It is only reset to 0 when mBindDevicesCallBack is non-null, so
        // with no callback the count carries over into later calls.
        openOtaCount++;
        if (!BleManager.getInstance().isBlueEnable()) {
            if(mBindDevicesCallBack!=null){
                mBindDevicesCallBack.bindFailed("1","请打开手机蓝牙");
            }
            return;
        }

        LogUtils.logd(TAG,"openOtaNotify mBleDevices:"+new Gson().toJson(mBleDevices));
        // Devices are looked up by the lower-cased MAC, so entries in mBleDevices must be stored
        // under lower-case keys or this lookup always misses.
        final BindConfig model = mBleDevices.get(mac.toLowerCase());
        if(model==null){
            if(mBindDevicesCallBack!=null){
                mBindDevicesCallBack.bindFailed("2","notify未发现设备");
            }
            return;
        }

        if(model.getBleDevice()==null){
            if(mBindDevicesCallBack!=null){
                mBindDevicesCallBack.bindFailed("2","notify未发现设备");
            }
            return;
        }
        BleManager.getInstance().notifyOta(model.getBleDevice(),
                model.getOtaServiceUUID(),
                model.getOtaCharacterUUidNotify(), new BleOtaNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        LogUtils.logd(TAG, "openOtaNotify 打开成功");
                        if (mBindDevicesCallBack != null) {
                            mBindDevicesCallBack.bindSuccess();
                            openOtaCount = 0;
                        }
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        LogUtils.logd(TAG, " openOtaNotify："+exception.toString());

                        // This retries the notify open recursively until openOtaCount reaches 3.
                        // Counting the first attempt, that gives at most three tries before
                        // bindFailed("8") is reported.
                        if(openOtaCount<3){
                            openOtaNotify(mac);
                        }else{
                            if (mBindDevicesCallBack != null) {
                                mBindDevicesCallBack.bindFailed("8", "打开升级通道失败");
                                openOtaCount = 0;
                            }
                        }


                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {

                        try {
                            LogUtils.logd(TAG, "openOtaNotify 当前接收到的数据：" + HexUtil.formatHexString(data, true));
                            currentOtaRecvDataHex = HexUtil.formatHexString(data, false);
                            // The notify frame is parsed as a hex string, two characters per byte.
                            // Characters 2-6 hold the total length, 6-10 the value field (ffff
                            // marks the last packet), 10-14 the packet count and 14-18 the packet
                            // index, both read as hex. Characters 18-22 hold the command and the
                            // rest is payload. A frame shorter than 11 bytes makes substring
                            // throw, which lands in the catch below.
                            currentOtaRecvTotalLength = currentOtaRecvDataHex.substring(2, 6);
                            curentOtaRecvValue = currentOtaRecvDataHex.substring(6, 10);
                            curentOtaRecvCount = Integer.valueOf(currentOtaRecvDataHex.substring(10, 14), 16);
                            currentOtaRecvIndex = Integer.valueOf(currentOtaRecvDataHex.substring(14, 18), 16);
                            currentOtaRecvCmd = currentOtaRecvDataHex.substring(18, 22);
                            // Payloads from every packet are appended to the per-device buffer.
                            // They are only decoded once the packet with value ffff arrives, after
                            // which the buffer is cleared.
                            model.getOtaBuffer().append(currentOtaRecvDataHex.substring(22));
                            LogUtils.logd(TAG, "currentOtaRecvTotalLength：" + currentOtaRecvTotalLength);
                            LogUtils.logd(TAG, "curentOtaRecvValue：" + curentOtaRecvValue);
                            LogUtils.logd(TAG, "curentOtaRecvCount：" + curentOtaRecvCount+" currentOtaRecvIndex:"+currentOtaRecvIndex);
                            LogUtils.logd(TAG, "currentOtaRecvCmd：" + currentOtaRecvCmd);
                            // 只有最后一包(ffff)到达后才解析缓存的完整数据
                            if (curentOtaRecvValue.equalsIgnoreCase("ffff")) {
                                // 协商
                                if (currentOtaRecvCmd.equalsIgnoreCase("0052")) {
                                    // This decodes the negotiation reply using the device session
                                    // key. sendSuccess(1) is reported whatever the parse returns.
                                    PlayLoadUtils.parseParamNegotiate(model.getOtaBuffer().toString(), model.getSessionKey());
                                    if(mFirmwareVersionCallBack!=null){
                                        mFirmwareVersionCallBack.sendSuccess(1);
                                    }
                                } else if (currentOtaRecvCmd.equalsIgnoreCase("0040")) {
                                    //启动升级
                                    int startUpdate = PlayLoadUtils.parseStartUpdate(model.getOtaBuffer().toString(), model.getSessionKey());
                                    LogUtils.logd(TAG, "openOtaNotify startUpdate:" + startUpdate);
                                    // Once a cancel has been flagged, start-update replies are
                                    // ignored, so no data is sent.
                                    if (!cancelUpdateFlag) {
                                        if (startUpdate == 1) {
                                            if(mFirmwareVersionCallBack!=null){
                                                mFirmwareVersionCallBack.sendSuccess(0);
                                            }
                                            isFirmwareUpdating = true;
                                            //根据MTU获取升级单次帧长度
                                            firmFrameSendLen = model.getMtu() - 15 - 16;
                                            LogUtils.logd(TAG, "config.getMtu():" + model.getMtu() + " firmFrameSendLen:" + firmFrameSendLen);
                                            // Packet indexes are 1-based, so the first data packet
                                            // is always index 1.
                                            currentOtaSendIntex = 1;
                                            // updateType 2 sends the DSP image, read from
                                            // dspStartIndex. updateType 1 sends the MCU image,
                                            // read from MCU_START_INDEX. Both images come from the
                                            // same file, currentOtaFilePath.
                                            if (updateType == 2) {
                                                if (isFirmwareUpdating) {
                                                    // This is a ceiling division. For example, 1000
                                                    // bytes at 216 per frame is 4 full frames plus 1,
                                                    // giving 5 packets.
                                                    if (fileDspLength % firmFrameSendLen == 0) {
                                                        totalOtaSendCount = (int) (fileDspLength / firmFrameSendLen);
                                                    } else {
                                                        totalOtaSendCount = (int) (fileDspLength / firmFrameSendLen) + 1;
                                                    }

                                                    String firmData = null;
                                                    // A single-packet image is sent whole. Otherwise
                                                    // only the first full frame is sent here, and each
                                                    // later frame is sent on receipt of the 0042
                                                    // acknowledgement.
                                                    if (totalOtaSendCount == 1) {
                                                        firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, dspStartIndex, (int) fileDspLength);
                                                    } else {
                                                        firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, dspStartIndex, firmFrameSendLen);
                                                    }
                                                    LogUtils.logd(TAG, "totalOtaSendCount:" + totalOtaSendCount + " currentSendIntex:" + currentOtaSendIntex);
                                                    writeOtaFileValue(model.getMac(), "ffff", totalOtaSendCount, currentOtaSendIntex, "8042", firmData);
                                                }
                                            } else if (updateType == 1) {
                                                if (isFirmwareUpdating) {
                                                    if (fileOtaLength % firmFrameSendLen == 0) {
                                                        totalOtaSendCount = (int) (fileOtaLength / firmFrameSendLen) ;
                                                    } else {
                                                        totalOtaSendCount = (int) (fileOtaLength / firmFrameSendLen) + 1;
                                                    }

                                                    String firmData = null;
                                                    if (totalOtaSendCount == 1) {
                                                        firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, MCU_START_INDEX, (int) fileOtaLength);
                                                    } else {
                                                        firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, MCU_START_INDEX, firmFrameSendLen);
                                                    }
                                                    LogUtils.logd(TAG, "toatlSendCount:" + totalOtaSendCount + " currentSendIntex:" + currentOtaSendIntex);
                                                    writeOtaFileValue(model.getMac(), "ffff", totalOtaSendCount, currentOtaSendIntex, "8042", firmData);
                                                }
                                            }
                                        } else if (startUpdate == 2) {
                                            isFirmwareUpdating = false;
                                            if(mFirmwareVersionCallBack!=null){
                                                mFirmwareVersionCallBack.onFail("2","设备电量过低");
                                            }
                                        } else if (startUpdate == 3) {
                                            isFirmwareUpdating = false;
                                            if(mFirmwareVersionCallBack!=null){
                                                mFirmwareVersionCallBack.onFail("3","固件类型错误");
                                            }
                                        } else if (startUpdate == 4) {
                                            isFirmwareUpdating = false;
                                            if(mFirmwareVersionCallBack!=null){
                                                mFirmwareVersionCallBack.onFail("4","文件长度错误");
                                            }
                                        } else if (startUpdate == 10) {
                                            isFirmwareUpdating = false;
                                            if(mFirmwareVersionCallBack!=null){
                                                mFirmwareVersionCallBack.onFail("10","其他错误");
                                            }
                                        }
                                    }
                                } else if (currentOtaRecvCmd.equalsIgnoreCase("0042")) {
                                    //升级数据包应答
                                    if (!cancelUpdateFlag) {
                                        String recvdata = PlayLoadUtils.parseRecvCommon(model.getOtaBuffer().toString(), model.getSessionKey());
                                        LogUtils.logd(TAG, "openOtaNotify recvdata:" + recvdata);
                                        // Only an acknowledgement decoding to 5a advances the
                                        // transfer. Any other value sends nothing, so the transfer
                                        // stalls until the device asks for a resend.
                                        if (!TextUtils.isEmpty(recvdata) && recvdata.equalsIgnoreCase("5a") && isFirmwareUpdating) {
                                            // A multi-packet transfer steps through indexes. A
                                            // single-packet transfer goes straight to the conclude
                                            // command in the else branch.
                                            if (totalOtaSendCount > 1) {
                                                currentOtaSendIntex = currentOtaSendIntex + 1;
                                                LogUtils.logd(TAG, "currentOtaSendIntex:" + currentOtaSendIntex + " toatlOtaSendCount:" + totalOtaSendCount);
                                                String firmData = null;
                                                if (currentOtaSendIntex < totalOtaSendCount) {
                                                    if (updateType == 2) {
                                                        // Frame n starts at start + (n-1) * frameLen. For
                                                        // example, frame 3 at 216 bytes per frame starts 432
                                                        // bytes past the image start.
                                                        firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, dspStartIndex + (currentOtaSendIntex - 1) * firmFrameSendLen, firmFrameSendLen);
                                                    } else if (updateType == 1) {
                                                        firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, MCU_START_INDEX + (currentOtaSendIntex - 1) * firmFrameSendLen, firmFrameSendLen);
                                                    }
                                                    writeOtaFileValue(model.getMac(), "ffff", totalOtaSendCount, currentOtaSendIntex, "8042", firmData);
                                                } else if (currentOtaSendIntex == totalOtaSendCount) {
                                                    if (updateType == 2) {
                                                        int dsplastLen = 0;
                                                        // The last frame carries the remainder. For example,
                                                        // 1000 bytes in 5 frames of 216 leaves 1000 - 4*216
                                                        // = 136 bytes. The guard is always true given the
                                                        // ceiling count, so the length is always the
                                                        // remainder.
                                                        if ((fileDspLength - totalOtaSendCount * firmFrameSendLen) <= 0) {
                                                            dsplastLen = (int)(fileDspLength - (totalOtaSendCount - 1) * firmFrameSendLen);
                                                        }
                                                        LogUtils.logd(TAG, "dsplastLen:" + dsplastLen);
                                                        firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, dspStartIndex + (currentOtaSendIntex - 1) * firmFrameSendLen, dsplastLen);
                                                    } else if (updateType == 1) {
                                                        int mculastLen = 0;
                                                        if ((fileOtaLength - totalOtaSendCount * firmFrameSendLen) <= 0) {
                                                            mculastLen = (int)(fileOtaLength - (totalOtaSendCount - 1) * firmFrameSendLen);
                                                        }
                                                        LogUtils.logd(TAG, "mculastLen:" + mculastLen);
                                                        firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, MCU_START_INDEX + (currentOtaSendIntex - 1) * firmFrameSendLen, mculastLen);
                                                    }
                                                    // The final frame is sent with index equal to the
                                                    // total count.
                                                    writeOtaFileValue(model.getMac(), "ffff", totalOtaSendCount, totalOtaSendCount, "8042", firmData);
                                                } else if (currentOtaSendIntex > totalOtaSendCount) {
                                                    //发送结束升级命令
                                                    String checkSum = PlayLoadUtils.getConcludeUpdate("a5", model.getSessionKey());
                                                    writeOtaFileValue(model.getMac(), "ffff", 1, 1, "8041", checkSum);
                                                }
                                            } else {
                                                //发送结束升级命令
                                                String fileLength = Long.toHexString(fileOtaLength);
                                                String concludeUpdate = PlayLoadUtils.getConcludeUpdate(fileLength, model.getSessionKey());
                                                writeOtaFileValue(model.getMac(), "ffff", 1, 1, "8041", concludeUpdate);
                                            }
                                        }
                                    }
                                } else if (currentOtaRecvCmd.equalsIgnoreCase("0041")) {
                                    //结束升级
                                    LogUtils.logd(TAG, "openOtaNotify updateType:" + updateType);
                                    int concludeUpdate = PlayLoadUtils.parseConcludeUpdate(model.getOtaBuffer().toString(), model.getSessionKey());
                                    // Conclude results are dropped entirely when no firmware
                                    // callback is set or a cancel is flagged, so the transfer
                                    // state is then left uncleared.
                                    if(mFirmwareVersionCallBack!=null&&!cancelUpdateFlag){
                                        if (concludeUpdate == 1) {
                                            // After a successful DSP conclude, the code switches
                                            // to updateType 1 and issues a new start (8040) for
                                            // the MCU image. Its reply arrives as another 0040 and
                                            // restarts the frame loop. Only an MCU conclude
                                            // reports "updated".
                                            if (updateType == 2) {
                                                updateType = 1;
                                                totalOtaSendCount = 0;
                                                currentOtaSendIntex = 0;
                                                String startUpdate = PlayLoadUtils.startUpdate(updateType, firmwareVersion, fileOtaLength + "", model.getSessionKey());
                                                if(TextUtils.isEmpty(startUpdate)){
                                                    // An empty startUpdate payload means encryption
                                                    // failed. Returning here skips the buffer clear at
                                                    // the end of the ffff branch.
                                                    mFirmwareVersionCallBack.onFail("11","加密出错");
                                                    return;
                                                }
                                                writeOtaValue(mac, "ffff", 1, 1, "8040", startUpdate);
                                            } else if (updateType == 1) {
                                                isFirmwareUpdating = false;
                                                fileOtaLength = 0;
                                                fileDspLength = 0;
                                                totalOtaSendCount = 0;
                                                currentOtaSendIntex = 0;
                                                currentOtaFilePath = null;
                                                firmFrameSendLen = 0;
                                                mFirmwareVersionCallBack.updatingProgress("updated", 0, 0,concludeUpdate);
                                            }
                                        } else if (concludeUpdate == 2) {
                                            isFirmwareUpdating = false;
                                            fileOtaLength = 0;
                                            fileDspLength = 0;
                                            totalOtaSendCount = 0;
                                            currentOtaSendIntex = 0;
                                            currentOtaFilePath = null;
                                            firmFrameSendLen = 0;
                                            mFirmwareVersionCallBack.updatingProgress("updated", 0, 0,concludeUpdate);
                                        } else if (concludeUpdate == 10) {
                                            isFirmwareUpdating = false;
                                            fileOtaLength = 0;
                                            fileDspLength = 0;
                                            totalOtaSendCount = 0;
                                            currentOtaSendIntex = 0;
                                            currentOtaFilePath = null;
                                            firmFrameSendLen = 0;
                                            mFirmwareVersionCallBack.updatingProgress("updated", 0, 0,concludeUpdate);
                                        }
                                    }
                                } else if (currentOtaRecvCmd.equalsIgnoreCase("0043")) {
                                    //取消升级
                                    LogUtils.logd(TAG, "openOtaNotify cancelupdate");
                                    String cancleupdatedata = PlayLoadUtils.parseRecvCommon(model.getOtaBuffer().toString(), model.getSessionKey());
                                    // This compares case-sensitively, unlike the other 5a checks.
                                    // Transfer state is reset whatever the cancel result, but
                                    // fileDspLength is kept.
                                    if (!TextUtils.isEmpty(cancleupdatedata) && cancleupdatedata.equals("5a")) {
                                        isFirmwareUpdating = false;
                                        if(mFirmwareVersionCallBack!=null){
                                            mFirmwareVersionCallBack.cancel(2);
                                        }
                                    }
                                    isFirmwareUpdating = false;
                                    fileOtaLength = 0;
                                    totalOtaSendCount = 0;
                                    currentOtaSendIntex = 0;
                                    currentOtaFilePath = null;
                                    firmFrameSendLen = 0;
                                } else if (currentOtaRecvCmd.equalsIgnoreCase("0003")) {
                                    //设备请求重发
                                    currentOtaSendIntex = currentOtaRecvIndex;
                                    LogUtils.logd(TAG, "openOtaNotify currentOtaRecvIndex:" + currentOtaSendIntex);
                                    String resendfirm = PlayLoadUtils.parseRecvRetry(model.getOtaBuffer().toString(), model.getSessionKey());
                                    if (!TextUtils.isEmpty(resendfirm) && resendfirm.equalsIgnoreCase("01")) {
                                        if (isFirmwareUpdating) {
                                            if (currentOtaSendIntex < totalOtaSendCount) {
                                                String firmData = null;
                                                if (updateType == 2) {
                                                    firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, dspStartIndex + (currentOtaSendIntex - 1) * firmFrameSendLen, firmFrameSendLen);
                                                } else if (updateType == 1) {
                                                    firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, MCU_START_INDEX + (currentOtaSendIntex - 1) * firmFrameSendLen, firmFrameSendLen);
                                                }
                                                writeOtaFileValue(model.getMac(), "ffff", totalOtaSendCount, currentOtaSendIntex, "8042", firmData);
                                                LogUtils.logd(TAG, "currentOtaSendIntex:" + currentOtaSendIntex + " toatlOtaSendCount:" + totalOtaSendCount);
                                            } else if (currentOtaSendIntex == totalOtaSendCount) {
                                                String firmData = null;
                                                if (updateType == 2) {
                                                    int dsplastLen = 0;
                                                    if ((fileDspLength - totalOtaSendCount * firmFrameSendLen) <= 0) {
                                                        dsplastLen = (int)(fileDspLength - (totalOtaSendCount - 1) * firmFrameSendLen);
                                                    }
                                                    LogUtils.logd(TAG, "dsplastLen:" + dsplastLen);
                                                    firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, dspStartIndex + (currentOtaSendIntex - 1) * firmFrameSendLen, dsplastLen);
                                                } else if (updateType == 1) {
                                                    int mculastLen = 0;
                                                    if ((fileOtaLength - totalOtaSendCount * firmFrameSendLen) <= 0) {
                                                        mculastLen = (int)(fileOtaLength - (totalOtaSendCount - 1) * firmFrameSendLen);
                                                    }
                                                    LogUtils.logd(TAG, "mculastLen:" + mculastLen);
                                                    firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, MCU_START_INDEX + (currentOtaSendIntex - 1) * firmFrameSendLen, mculastLen);
                                                }
                                                writeOtaFileValue(model.getMac(), "ffff", totalOtaSendCount, totalOtaSendCount, "8042", firmData);
                                                LogUtils.logd(TAG, "currentOtaSendIntex:" + currentOtaSendIntex + " toatlOtaSendCount:" + totalOtaSendCount);
                                            }
                                        }
                                        // A resend request may also be for the dial transfer,
                                        // which uses its own counters. The else-if here compares
                                        // the OTA index and count, not the dial ones.
                                        if (isGallerying) {
                                            if (currentDialSendIntex < totalDialSendCount) {
                                                LogUtils.logd(TAG, "currentDialSendIntex:" + currentDialSendIntex + " totalDialSendCount:" + totalDialSendCount);
                                                String firmData = FileUtils.readFirmwareFile(mContext,currentDialFilePath, (currentDialSendIntex - 1) * firmFrameSendLen, firmFrameSendLen);
                                                writeOtaFileValue(model.getMac(), "ffff", totalDialSendCount, currentDialSendIntex, "8046", firmData);
                                            } else if (currentOtaSendIntex == totalOtaSendCount) {
                                                LogUtils.logd(TAG, "currentDialSendIntex:" + currentDialSendIntex + " totalDialSendCount:" + totalDialSendCount);
                                                int dsplastLen = 0;
                                                if ((fileDialLength - totalDialSendCount * firmFrameSendLen) <= 0) {
                                                    dsplastLen = (int)(fileDialLength - (totalDialSendCount - 1) * firmFrameSendLen);
                                                }
                                                LogUtils.logd(TAG, "lastLen:" + dsplastLen);
                                                String firmData = FileUtils.readFirmwareFile(mContext,currentDialFilePath, (currentOtaSendIntex - 1) * firmFrameSendLen, dsplastLen);
                                                writeOtaFileValue(model.getMac(), "ffff", totalDialSendCount, totalDialSendCount, "8046", firmData);
                                            }
                                            LogUtils.logd(TAG, "currentDialSendIntex:" + currentDialSendIntex + " totalDialSendCount:" + totalDialSendCount);
                                        }
                                    }
                                } else if (currentOtaRecvCmd.equalsIgnoreCase("0044")) {
                                    //启动图盘
                                    int resultData = PlayLoadUtils.parseGalleryStart(model.getOtaBuffer().toString(), model.getSessionKey());
                                    LogUtils.logd(TAG, "galleryResult:" + resultData);
                                    if (resultData == 1) {
                                        if(mGalleryCallBack!=null) {
                                            mGalleryCallBack.sendSuccess(resultData);
                                        }
                                        // Setting the flag just before the check means the block
                                        // below always runs when the start result is 1.
                                        isGallerying = true;

                                        if (isGallerying) {
                                            // Dial frames use the same MTU-based length as
                                            // firmware frames and share firmFrameSendLen. That is
                                            // why finishing the dial resets it to 0.
                                            firmFrameSendLen = model.getMtu() - 15 - 16;
                                            if (fileDialLength % firmFrameSendLen == 0) {
                                                totalDialSendCount = (int) (fileDialLength / firmFrameSendLen);
                                            } else {
                                                totalDialSendCount = (int) (fileDialLength / firmFrameSendLen) + 1;
                                            }
                                            LogUtils.logd(TAG, "fileDialLength:" + fileDialLength + " totalDialSendCount" + totalDialSendCount);
                                            currentDialSendIntex = 1;
                                            String dial = null;
                                            if (totalDialSendCount == 1) {
                                                dial = FileUtils.readFirmwareFile(mContext,currentDialFilePath, 0, (int) fileDialLength);
                                            } else {
                                                dial = FileUtils.readFirmwareFile(mContext,currentDialFilePath, 0, firmFrameSendLen);
                                            }
                                            writeOtaFileValue(model.getMac(), "ffff", totalDialSendCount, currentDialSendIntex, "8046", dial);
                                        }

                                    } else if (resultData == 2) {
                                        if(mGalleryCallBack!=null){
                                            mGalleryCallBack.onFail("2","设备电量过低");
                                        }
                                    } else if (resultData == 3) {
                                        if(mGalleryCallBack!=null){
                                            mGalleryCallBack.onFail("3","固件类型错误");
                                        }
                                    } else if (resultData == 10) {
                                        if(mGalleryCallBack!=null){
                                            mGalleryCallBack.onFail("10","其他未知错误");
                                        }
                                    }

                                } else if (currentOtaRecvCmd.equalsIgnoreCase("0045")) {
                                    //结束图盘
                                    int concludeDial = PlayLoadUtils.parseStartUpdate(model.getOtaBuffer().toString(), model.getSessionKey());
                                    // Dial state is only reset when a gallery callback is set.
                                    // Results other than 1, 2 and 10 still reset it but report
                                    // nothing.
                                    if(mGalleryCallBack!=null){
                                        if (concludeDial == 1) {
                                            mGalleryCallBack.finish(concludeDial);
                                            mGalleryCallBack.dialUpdatingProgress("dialed",0,0,concludeDial);
                                        } else if (concludeDial == 2) {
                                            mGalleryCallBack.dialUpdatingProgress("dialed",0,0,concludeDial);
                                        } else if (concludeDial == 10) {
                                            mGalleryCallBack.dialUpdatingProgress("dialed",0,0,concludeDial);
                                        }

                                        isGallerying = false;
                                        fileDialLength = 0;
                                        totalDialSendCount = 0;
                                        currentDialSendIntex = 0;
                                        currentDialFilePath = null;
                                        firmFrameSendLen = 0;
                                    }

                                } else if (currentOtaRecvCmd.equalsIgnoreCase("0046")) {
                                    //发送DIAL数据
                                    String dialResult = PlayLoadUtils.parseRecvCommon(model.getOtaBuffer().toString(), model.getSessionKey());
                                    // This mirrors the 0042 firmware acknowledgement, with dial
                                    // offsets starting at byte 0 of the dial file.
                                    if (!TextUtils.isEmpty(dialResult) && dialResult.equalsIgnoreCase("5a") && isGallerying) {
                                        if (totalDialSendCount > 1) {
                                            currentDialSendIntex = currentDialSendIntex + 1;
                                            LogUtils.logd(TAG, "currentDialSendIntex:" + currentDialSendIntex + " totalDialSendCount:" + totalDialSendCount);
                                            if (currentDialSendIntex < totalDialSendCount) {
                                                String firmData = FileUtils.readFirmwareFile(mContext,currentDialFilePath, (currentDialSendIntex - 1) * firmFrameSendLen, firmFrameSendLen);
                                                writeOtaFileValue(model.getMac(), "ffff", totalDialSendCount, currentDialSendIntex, "8046", firmData);
                                            } else if (currentDialSendIntex == totalDialSendCount) {
                                                int lastLen = 0;
                                                if ((fileDialLength - totalDialSendCount * firmFrameSendLen) <= 0) {
                                                    lastLen = (int) (fileDialLength - (totalDialSendCount - 1) * firmFrameSendLen);
                                                }
                                                LogUtils.logd(TAG, "lastLen:" + lastLen);
                                                String firmData = FileUtils.readFirmwareFile(mContext,currentDialFilePath, (currentDialSendIntex - 1) * firmFrameSendLen, lastLen);
                                                writeOtaFileValue(model.getMac(), "ffff", totalDialSendCount, totalDialSendCount, "8046", firmData);
                                            } else if (currentDialSendIntex > totalDialSendCount) {
                                                String dialData = PlayLoadUtils.getConcludeDial("a5", model.getSessionKey());
                                                LogUtils.logd(TAG, "concludeDial:" + dialData);
                                                writeOtaFileValue(model.getMac(), "ffff", 1, 1, "8045", dialData);
                                            }
                                        } else {
                                            String fileLength = Long.toHexString(fileDialLength);
                                            // A single-packet dial is concluded with command 8045
                                            // carrying the dial length in hex, built by the update
                                            // conclude helper.
                                            String concludeUpdate = PlayLoadUtils.getConcludeUpdate(fileLength, model.getSessionKey());
                                            writeOtaFileValue(model.getMac(), "ffff", 1, 1, "8045", concludeUpdate);
                                        }
                                    }
                                }
                                // The reassembly buffer is cleared after every complete message so
                                // the next message starts empty. Packets not marked ffff leave it
                                // growing.
                                model.getOtaBuffer().setLength(0);
                            }
                        } catch (Exception e) {
                            // Any parse or IO exception drops the partial message and reports -6
                            // to both the bind and dial callbacks, if they are set.
                            model.getOtaBuffer().setLength(0);
                            if (mBindDevicesCallBack != null) {
                                mBindDevicesCallBack.bindFailed("-6", "数据解析失败");
                            }
                            if(mGalleryCallBack !=null){
                                mGalleryCallBack.onFail("-6","数据解析失败");
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {}
                });
    }
}
