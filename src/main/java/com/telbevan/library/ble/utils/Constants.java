/*
 * Holds shared static values: packet and transfer sizes, request codes with matching action-style
 * strings, key strings, blood pressure field names, and two sets of string error codes.
 */
package com.telbevan.library.ble.utils;

public class Constants {
    /**
     * 设备识别码
     **/
    public static final int DEVICE_PID = 391975958;
    /**
     * 最大传播单元
     */

    public static final int MTU_LOLLIPOP = 511;

    public static final int MTU_JELLYBEAN = 247;


    public static final String JX_IWD = "JX-IWD";

    public static final String JX_OTA_MARK = "TelbeVanIntelligentWearableDevice";

    /**
     * This is the same charset name that AESUtils uses to turn key and IV strings into bytes.
     */
    public static final String ENCODING = "UTF-8";

    /**
     * With DEFAULT_TOTAL and DEFAULT_INDEX both at 1, a default message counts as one packet whose
     * index is both the first and the last.
     */
    public static final int DEFAULT_TOTAL = 1;//默认总包数

    public static final int DEFAULT_INDEX = 1;

    public static final int COMMAND_CRC_LEN = 15;
    /**
     * 前台步数长度标识
     */
    public final static int COMMAND_BEYOND_LEN = 16;
    /**
     *  启动连接
     * */
    public static final int CODE_SETUP = 531;
    /**
     * 启动训练
     */
    public static final int CODE_TRAINING = 532;
    /**
     * 额温枪连接
     */
    public static final int CODE_TEMPERATURE = 533;
    /**
     *体温枪连接
     * */
    public static final int CODE_OBJECT_TEMPERATURE = 534;
    /**
     *血压连接
     * */
    public static final int CODE_BLOOD_PRESSURE = 535;
    /**
     *血氧连接
     * */
    public static final int CODE_SPO2 = 536;

    public static final String EXTRA_PROTOCOL_VERSION = "com.echeckup.protocolVersion";
    public static final String EXTRA_DRIVER_VERSION = "com.echeckup.driverVersion";
    public static final String EXTRA_ECHECKUP_VERSION = "com.echeckup.echeckupVersion";
    public static final String EXTRA_CONNECTION_TYPE = "com.echeckup.connectionType";
    public static final String EXTRA_CHIP_ID = "com.echeckup.chipId";
    public static final String EXTRA_BP_INTERFACES = "com.echeckup.bpInterfaces";
    public static final String EXTRA_BATTERY_LEVEL = "com.echeckup.battery";

    public static final String EXTRA_ERROR = "com.echeckup.error";

    /**
     * These are field names for blood pressure values, and unlike the EXTRA_ keys they carry no
     * dotted prefix.
     */
    public static final String BP_DIASTOLIC = "BPDiastolic";
    public static final String BP_SYSTOLIC = "BPSystolic";
    public static final String BP_PULSERATE = "PulseRate";
    public static final String BP_RESPIRATION = "Respiration";


    /**
     * The ACTIVITY_ strings follow the same order as CODE_SETUP to CODE_SPO2 (531 to 536), so each
     * code has one matching string with the same suffix.
     */
    public static final String ACTIVITY_SETUP = "com.echeckup.setup";
    public static final String ACTIVITY_TRAINING = "com.echeckup.training";
    public static final String ACTIVITY_TEMPERATURE = "com.echeckup.temperature";
    public static final String ACTIVITY_OBJECT_TEMPERATURE = "com.echeckup.objecttemperature";
    public static final String ACTIVITY_BLOOD_PRESSURE = "com.echeckup.bloodpressure";
    public static final String ACTIVITY_SPO2 = "com.echeckup.spo2";

    /**
     * 升级包校验
     */
    public static final String ERROR_CODE_1 = "1";//升级成功
    /**
     * Compare these codes with equals on strings, because "10" and "11" are two characters long
     * and code that reads only the first character would confuse them with "1".
     */
    public static final String ERROR_CODE_2 = "2";//升级异常 长度异常
    public static final String ERROR_CODE_3 = "3";//升级异常 Crc异常
    public static final String ERROR_CODE_4 = "4";//升级异常 H不匹配
    public static final String ERROR_CODE_5 = "5";//升级异常  身份证过滤失败（双证通过才能升级）、
    public static final String ERROR_CODE_6 = "6";//升级异常  空闲时进行升级
    public static final String ERROR_CODE_7 = "7";//升级异常  服务器异常
    public static final String ERROR_CODE_8 = "8";//升级异常   Aes解密失败
    public static final String ERROR_CODE_9 = "9";//升级异常   文件名称不一致
    public static final String ERROR_CODE_10 = "10";//升级异常  超过一周
    public static final String ERROR_CODE_11 = "11";//升级异常  固件包获取异常
    /**
     * 升级
     */
    public static final String ERROR_UPDATE_2 = "2";//接收数据包字节数异常
    /**
     * The ERROR_UPDATE_ set reuses strings from ERROR_CODE_ ("2", "3", "4", "10", "11"), so a
     * value alone does not tell which set it came from; the caller must know whether it is reading
     * a package check result or an update result.
     */
    public static final String ERROR_UPDATE_3 = "3";//帧序异常
    public static final String ERROR_UPDATE_4 = "4";//偏移地址异常
    public static final String ERROR_UPDATE_10 = "10";//升级异常  超过一周
    /**
     * This has the same value as ERROR_CODE_11.
     */
    public static final String ERROR_UPDATE_FILE_ERROR = "11";//固件包获取异常


}
