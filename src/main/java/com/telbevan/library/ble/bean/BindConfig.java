/*
 * Holds in one mutable object the state that Bluetooth LE pairing and later transfers share. This
 * covers the QR code, MAC and pid values, the scanned device, and the GATT UUIDs for pairing and
 * for OTA. It also holds key and random-number strings, two growing text buffers, MTU, file paths
 * and lengths, and a set of on/off flags. Every member is reached through a getter and setter pair
 * that stores or returns the value as is, with no checks and no required call order.
 */
package com.telbevan.library.ble.bean;

public class BindConfig {
    private String qrCode ;//二维码信息
    private String mac ;//二维码信息
    private String pid ; //二维码信息
    
    /**
     * The three pairing UUIDs are kept as plain text; nothing here checks their format, and each
     * stays null until its setter runs.
     */
    private String bingServiceUUID; //配网时数据写入的ServiceUUID
    private String bingCharacterUUidWrite; //配网时数据写入的UUid
    private String bingCharacterUUidNotify; //配网时数据监听的UUid

    /**
     * Held by reference; setBleDevice accepts null, and getBleDevice then returns null.
     */
    private BleDevice bleDevice;//扫描到的蓝牙设备
    /**
     * These values stay in memory for as long as this object lives; the class never clears them.
     * The keys are transient, so the debug lines that print this object as JSON leave them out.
     */
    private transient String Secret;//密钥
    /**
     * Unlike the fields marked transient, Random1, Random2, Random1Sign and Random3 are kept when
     * this object is serialized.
     */
    private String Random1;//r1加密后
    private String Random2;//r2加密后
    private String Random1Sign;//r1对应的随机数
    private String Random3;//rS3对应的随机数
    private transient String K1;//K1对应的随机数
    private transient String K2;//K2对应的随机数
    private transient String sessionKey;//消息加密的密钥
    /**
     * Created up front, so getStringBuffer returns null only after setStringBuffer(null). The
     * class never resets it, so text appended during one pairing stays until the buffer is
     * replaced.
     */
    private StringBuffer stringBuffer=new StringBuffer(); //配网时的数据积累
    /**
     * Stays 0 until setMtu runs, so 0 here cannot be told apart from a value explicitly set to 0.
     */
    private int mtu; //配网时获取的mtu

    private String otaServiceUUID; //OTA时数据写入的ServiceUUID
    private String otaCharacterUUidWrite; //OTA时数据写入的UUid
    private String otaCharacterUUidNotify; //OTA时数据监听的UUid
    private String otaPath;//OTA升级的地址
    /**
     * Held as a String rather than a number, like fileDialLength, so any arithmetic on either
     * length needs a parse first.
     */
    private String fileOtaLength;//OTA升级包的长度

    /**
     * Follows the same rules as stringBuffer but is a separate object, so pairing data and OTA
     * data never share one buffer.
     */
    private StringBuffer otaBuffer=new StringBuffer(); //Ota升级时的数据积累
    private String dialPath;//表盘推到手表的地址
    private String fileDialLength;//推送表盘地址的长度

    /**
     * 默认开关是：手机未配置参数，默认参数校验
     */
    private boolean callRemindFlag ; //开关总开关标记

    private boolean sedentaryRemindFlag ; //久坐提醒
    
    /**
     * Set and read on its own; nothing in this class derives switchOn from the per-app flags or
     * the reverse.
     */
    private boolean switchOn ;
    private boolean wechatOn ; //微信拦截开关标记
    private boolean qqOn ; //qq拦截开关标记
    private boolean mmsOn ; //短信拦截开关标记
    private boolean emailOn ; //电子邮件拦截开关标记
    private boolean alipayOn ; //支付宝拦截开关标记
    private boolean rimetOn ; //钉钉拦截开关标记
    private boolean taobaoOn ; //淘宝拦截开关标记
    private boolean otherOn ; //其他拦截拦截开关标记

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getBingServiceUUID() {
        return bingServiceUUID;
    }

    public void setBingServiceUUID(String bingServiceUUID) {
        this.bingServiceUUID = bingServiceUUID;
    }

    public String getBingCharacterUUidWrite() {
        return bingCharacterUUidWrite;
    }

    public void setBingCharacterUUidWrite(String bingCharacterUUidWrite) {
        this.bingCharacterUUidWrite = bingCharacterUUidWrite;
    }

    public String getBingCharacterUUidNotify() {
        return bingCharacterUUidNotify;
    }

    public void setBingCharacterUUidNotify(String bingCharacterUUidNotify) {
        this.bingCharacterUUidNotify = bingCharacterUUidNotify;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    /**
     * Returns the transient key; after a serialize and restore round trip it comes back null.
     */
    public String getSecret() {
        return Secret;
    }

    public void setSecret(String secret) {
        Secret = secret;
    }

    public String getRandom1() {
        return Random1;
    }

    public void setRandom1(String random1) {
        Random1 = random1;
    }

    public String getRandom2() {
        return Random2;
    }

    public void setRandom2(String random2) {
        Random2 = random2;
    }

    public String getRandom3() {
        return Random3;
    }

    public void setRandom3(String random3) {
        Random3 = random3;
    }

    public String getK1() {
        return K1;
    }

    public void setK1(String k1) {
        K1 = k1;
    }

    public String getK2() {
        return K2;
    }

    public void setK2(String k2) {
        K2 = k2;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * Returns the live buffer, not a copy, so text a caller appends is seen by every holder of
     * this object. StringBuffer methods are synchronized, so appends from several threads do not
     * interleave mid-call.
     */
    public StringBuffer getStringBuffer() {
        return stringBuffer;
    }

    /**
     * Swaps the buffer object; anyone still holding the old one keeps appending to a buffer this
     * object no longer returns.
     */
    public void setStringBuffer(StringBuffer stringBuffer) {
        this.stringBuffer = stringBuffer;
    }

    public String getRandom1Sign() {
        return Random1Sign;
    }

    public void setRandom1Sign(String random1Sign) {
        Random1Sign = random1Sign;
    }

    public int getMtu() {
        return mtu;
    }

    /**
     * Accepts any int, including zero or negative values, without a check.
     */
    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public String getOtaServiceUUID() {
        return otaServiceUUID;
    }

    public void setOtaServiceUUID(String otaServiceUUID) {
        this.otaServiceUUID = otaServiceUUID;
    }

    public String getOtaCharacterUUidWrite() {
        return otaCharacterUUidWrite;
    }

    public void setOtaCharacterUUidWrite(String otaCharacterUUidWrite) {
        this.otaCharacterUUidWrite = otaCharacterUUidWrite;
    }

    public String getOtaCharacterUUidNotify() {
        return otaCharacterUUidNotify;
    }

    public void setOtaCharacterUUidNotify(String otaCharacterUUidNotify) {
        this.otaCharacterUUidNotify = otaCharacterUUidNotify;
    }

    public String getOtaPath() {
        return otaPath;
    }

    public void setOtaPath(String otaPath) {
        this.otaPath = otaPath;
    }

    public String getFileOtaLength() {
        return fileOtaLength;
    }

    public void setFileOtaLength(String fileOtaLength) {
        this.fileOtaLength = fileOtaLength;
    }

    public StringBuffer getOtaBuffer() {
        return otaBuffer;
    }

    /**
     * Same behaviour as setStringBuffer, applied to the OTA buffer.
     */
    public void setOtaBuffer(StringBuffer otaBuffer) {
        this.otaBuffer = otaBuffer;
    }

    public boolean isCallRemindFlag() {
        return callRemindFlag;
    }

    public void setCallRemindFlag(boolean callRemindFlag) {
        this.callRemindFlag = callRemindFlag;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public boolean isWechatOn() {
        return wechatOn;
    }

    public void setWechatOn(boolean wechatOn) {
        this.wechatOn = wechatOn;
    }

    public boolean isQqOn() {
        return qqOn;
    }

    public void setQqOn(boolean qqOn) {
        this.qqOn = qqOn;
    }

    public boolean isMmsOn() {
        return mmsOn;
    }

    public void setMmsOn(boolean mmsOn) {
        this.mmsOn = mmsOn;
    }

    public boolean isEmailOn() {
        return emailOn;
    }

    public void setEmailOn(boolean emailOn) {
        this.emailOn = emailOn;
    }

    public boolean isAlipayOn() {
        return alipayOn;
    }

    public void setAlipayOn(boolean alipayOn) {
        this.alipayOn = alipayOn;
    }

    public boolean isRimetOn() {
        return rimetOn;
    }

    public void setRimetOn(boolean rimetOn) {
        this.rimetOn = rimetOn;
    }

    public boolean isTaobaoOn() {
        return taobaoOn;
    }

    public void setTaobaoOn(boolean taobaoOn) {
        this.taobaoOn = taobaoOn;
    }

    public boolean isOtherOn() {
        return otherOn;
    }

    public void setOtherOn(boolean otherOn) {
        this.otherOn = otherOn;
    }

    public boolean isSedentaryRemindFlag() {
        return sedentaryRemindFlag;
    }

    public void setSedentaryRemindFlag(boolean sedentaryRemindFlag) {
        this.sedentaryRemindFlag = sedentaryRemindFlag;
    }

    public String getDialPath() {
        return dialPath;
    }

    public void setDialPath(String dialPath) {
        this.dialPath = dialPath;
    }

    public String getFileDialLength() {
        return fileDialLength;
    }

    /**
     * Stores the length text unchecked, as every setter in the class does.
     */
    public void setFileDialLength(String fileDialLength) {
        this.fileDialLength = fileDialLength;
    }
}
