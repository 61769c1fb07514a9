package com.telbevan.library.ble.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.inuker.bluetooth.library.BluetoothClient;
import com.telbevan.library.ble.bean.BindConfig;
import com.telbevan.library.ble.bean.Condition;
import com.telbevan.library.ble.bean.Weather;
import com.telbevan.library.ble.bean.WeatherInfo;
import com.telbevan.library.ble.interfaces.CommonCallback;
import com.telbevan.library.ble.interfaces.IDeviceManager;
import com.telbevan.library.ble.interfaces.IDialCallBack;
import com.telbevan.library.ble.interfaces.IFirmwareCallBack;
import com.telbevan.library.ble.interfaces.IGetAbilityCallback;
import com.telbevan.library.ble.interfaces.IWeatherCallback;
import com.telbevan.library.utils.ConvertJSON;
import com.telbevan.library.utils.HexUtil;
import com.telbevan.library.utils.LogUtils;
import com.telbevan.library.utils.PlayLoadUtils;
import com.telbevan.library.utils.WeatherUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DevicesManager implements IDeviceManager {
    public static ConcurrentHashMap<String, BindConfig> mBleDevices;  //蓝牙连接列表
    static final String TAG;

    IFirmwareCallBack mFirmwareVersionCallBack = null;
    IDialCallBack mGalleryCallBack = null;
    IGetAbilityCallback mGetAbilityCallback = null;
    IWeatherCallback mWeatherCallback = null;
    CommonCallback mCommonCallback = null;

    private String mConnectMac = null;
    // 表盘相关的
    long fileDialLength = 0;
    private String currentDialFilePath = null;
    private boolean cancelUpdateFlag = false;
    private BluetoothClient mClient = null;
    /**
     * 取消升级
     * @param mac
     * @param mFirmwareVersionCallBack
     */
    @Override
    public void cancelFirmwareUpdate(String mac, IFirmwareCallBack mFirmwareVersionCallBack) {
        // Devices are keyed by lower-case MAC; every lookup and put must lowercase too or an
        // upper-case address would miss its entry. A null mac throws here before any callback.
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        // The cancel flag is set before any check, so it stays set even when the cancel request is
        // never sent because Bluetooth is off or the device is gone.
        cancelUpdateFlag = true;
        if(!BleManager.getInstance().isBlueEnable()){
            mFirmwareVersionCallBack.onFail("1", "请打开手机蓝牙");
            return;
        }
        if(config==null || config.getBleDevice() ==null){
            mFirmwareVersionCallBack.onFail("1", "未发现设备");
            return;
        }
        if(!isDeviceConnect(mac)){
            mFirmwareVersionCallBack.onFail("3", "设备未连接");
            return;
        }
        this.mFirmwareVersionCallBack = mFirmwareVersionCallBack;
        String cancelPlayload = PlayLoadUtils.getCancelFirmwareUpdate(config.getSessionKey());
        LogUtils.getInstance().logd(TAG, "cancelPlayload:"+ cancelPlayload);
        writeOtaValue(mac, "ffff", 0x01, 0x01,  "8043", cancelPlayload);
    }

    /**
     * An ack is a plain write with type code and no payload.
     */
    private void writeBleAck(String address, String characterUUID, String type) {
        writeBleValue(address, characterUUID, 0x01, 0x01, type, "");
    }

    @Override
    public void galleryStart(String mac,  String dialType, String dialId,  IDialCallBack mGalleryCallBack) {
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if(!BleManager.getInstance().isBlueEnable()){
            mGalleryCallBack.onFail("1", "请打开手机蓝牙");
            return;
        }
        if(config==null || config.getBleDevice() ==null){
            mGalleryCallBack.onFail("1", "未发现设备");
            return;
        }
        if(!isDeviceConnect(mac)){
            mGalleryCallBack.onFail("3", "设备未连接");
            return;
        }
        // 拿到表盘的路径
        currentDialFilePath = config.getDialPath();
        // File.length() returns 0 for a missing path, so a bad dial path still starts a transfer
        // announcing a length of 0.
        fileDialLength = new File(currentDialFilePath).length();
        this.mGalleryCallBack = mGalleryCallBack;
        // The announced size must be the exact byte count of the dial file that will be streamed
        // afterwards.
        String dialPlayLoad = PlayLoadUtils.getGalleryStart(this.fileDialLength + "",  dialId, config.getSessionKey());

        Log.e(TAG, "dialPlayLoad:" + dialPlayLoad + " fileDialLegth:" + fileDialLength);

        writeOtaValue(mac, "ffff", 0x01, 0x01,  "8044", dialPlayLoad);
    }

    @Override
    public void cancelScan() {
        BleManager.getInstance().cancelScan();
        // The client may never have been created, so the search is stopped only when it exists.
        if(mClient!=null){
            mClient.stopSearch();
        }
    }

    //手动获取手环功能
    @Override
    public void getAbilityData(String mac, String writeCharacterUUID, IGetAbilityCallback mGetAbilityCallback) {
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if(!BleManager.getInstance().isBlueEnable()){
            mGetAbilityCallback.onFail("1", "请打开手机蓝牙");
            return;
        }
        if(config==null || config.getBleDevice() ==null){
            mGetAbilityCallback.onFail("1", "未发现设备");
            return;
        }
        if(!isDeviceConnect(mac)){
            mGetAbilityCallback.onFail("3", "设备未连接");
            return;
        }
        // Clearing the connected MAC means sendCallMessage returns early until it is set again.
        mConnectMac = null;
        this.mGetAbilityCallback = mGetAbilityCallback;
        writeBleAck(mac, writeCharacterUUID, "0002");
    }

    @Override
    public void sendWeather(String mac,  String weatherData, IWeatherCallback mWeatherCallback) {
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if(!BleManager.getInstance().isBlueEnable()){
            mWeatherCallback.onFail("1", "请打开手机蓝牙");
            return;
        }
        if(config==null || config.getBleDevice() ==null){
            mWeatherCallback.onFail("1", "未发现设备");
            return;
        }
        // Weather is the only command here that rejects an empty session key before encrypting the
        // payload.
        if(TextUtils.isEmpty(config.getSessionKey())){
            mWeatherCallback.onFail("10","秘钥为空");
            return;
        }

        if(!isDeviceConnect(mac)){
            mWeatherCallback.onFail("3", "设备未连接");
            return;
        }
        this.mWeatherCallback = mWeatherCallback;
        // A JSON string that fails to parse or lacks fields leads to failures inside
        // parseWeatherInfo.
        WeatherInfo weatherInfo = ConvertJSON.fromJson(weatherData, WeatherInfo.class);


        String playload =  PlayLoadUtils.setWeather(parseWeatherInfo( weatherInfo),config.getSessionKey());

        // Writes to the stored config MAC, not the caller's string, so it depends on the
        // lower-cased value saved by setOtaFilePath or setDialFilePath.
        writeBleValue(config.getMac(),"0066", 0x01, 0x01, "0001", playload);

    }

    @Override
    public boolean setOtaFilePath(String mac, String filePath, String fileLength) {
        if(TextUtils.isEmpty(mac)){
            LogUtils.getInstance().logd(TAG, "MAC为空");
            return false;
        }
        if(TextUtils.isEmpty(filePath)){
            LogUtils.getInstance().logd(TAG, "filePath为空");
            return false;
        }
        LogUtils.getInstance().logd(TAG, "setOtaFilePath:mBleDevices:"+new Gson().toJson(mBleDevices));
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if(config == null){
            LogUtils.getInstance().logd(TAG, "config为空");
            return  false;
        }
        // The MAC is stored lower-cased to match the map key used by every lookup.
        config.setMac(mac.toLowerCase());
        config.setPid("391975958");
        config.setOtaPath(filePath);
        // The length is stored as given and not checked against the file on disk.
        config.setFileOtaLength(fileLength);
        // The config object is already in the map and mutated in place; the put keeps the entry
        // under the lower-case key.
        mBleDevices.put(mac.toLowerCase(), config);

        return  true;
    }

    @Override
    public boolean setDialFilePath(String mac, String filePath) {
        if(TextUtils.isEmpty(mac)){
            LogUtils.getInstance().logd(TAG, "MAC为空");
            return false;
        }

        if(TextUtils.isEmpty(filePath)){
            LogUtils.getInstance().logd(TAG, "filePath为空");
            return false;
        }
        LogUtils.getInstance().logd(TAG, "setDialFilePath:mBleDevices:"+new Gson().toJson(mBleDevices));
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if(config == null){
            LogUtils.getInstance().logd(TAG, "config为空");
            return  false;
        }
        config.setMac(mac.toLowerCase());
        config.setPid("391975958");
        config.setDialPath(filePath);
        mBleDevices.put(mac.toLowerCase(), config);

        return  true;
    }

    @Override
    public boolean deleteFile(String mac, String filePath) {
        if(TextUtils.isEmpty(mac)){
            LogUtils.getInstance().logd(TAG, "MAC为空");
            return false;
        }
        if(TextUtils.isEmpty(filePath)){
            LogUtils.getInstance().logd(TAG, "filePath为空");
            return false;
        }
        File file = new File(filePath);
        // Returns true whenever the file existed, even if delete() itself failed.
        if(file.exists()){
            file.delete();
            return  true;
        }else{
            return false;
        }

    }

    // 将天气信息编码为十六进制字符串，缺失的字段以 FF 填充
    private String parseWeatherInfo(WeatherInfo info){

        // Layout per forecast entry is condition, temp, day temp, night temp, humidity, AQI, UVI,
        // wind, one byte each, then per hourly condition temp and condition, then the city name;
        // the watch reads fields by position, so order must not change.
        StringBuffer buffer  = new StringBuffer();
        List<Weather> weathers = info.getWeathers();
        List<Condition> conditions = info.getConditions();

        if(weathers != null && weathers.size()>0){
            int size = weathers.size();
            for(int i=0; i<size; i++){

                if(!TextUtils.isEmpty(weathers.get(i).getCondition())){
                    String string = WeatherUtils.WEATHER_CON.get(weathers.get(i).getCondition());
                    if(TextUtils.isEmpty(string)){
                        // A condition text with no entry in WEATHER_CON is sent as FF, the same
                        // marker as a missing field.
                        buffer.append("FF");
                    }else{
                        buffer.append(string);
                    }

                }else{
                    buffer.append("FF");
                }

                if(!TextUtils.isEmpty(weathers.get(i).getTemp())){

                    // Temperatures are sent offset by 100 so negatives fit an unsigned byte: -5
                    // becomes 95, hex "5F"; 30 becomes 130, hex "82". Integer.valueOf throws on
                    // non-numeric text, which aborts the whole weather payload.
                    String tempHex = HexUtil.parseInt2HexString(Integer.valueOf(weathers.get(i).getTemp())+100);
                    // Pads to two hex digits so each field is exactly one byte; values above 255
                    // would produce three digits and shift every later field.
                    tempHex = PlayLoadUtils.addZeroForNum(tempHex, 2);
                    buffer.append(tempHex );
                }else{
                    buffer.append("FF");
                }

                if(!TextUtils.isEmpty(weathers.get(i).getTempDay())){

                    String tempDay = HexUtil.parseInt2HexString(Integer.valueOf(weathers.get(i).getTempDay())+100);
                    tempDay = PlayLoadUtils.addZeroForNum(tempDay, 2);
                    buffer.append(tempDay);
                }else{
                    buffer.append("FF");
                }

                if(!TextUtils.isEmpty(weathers.get(i).getTempNight())){

                    String tempNight = HexUtil.parseInt2HexString(Integer.valueOf(weathers.get(i).getTempNight())+100);
                    tempNight = PlayLoadUtils.addZeroForNum(tempNight, 2);
                    buffer.append(tempNight);
                }else{
                    buffer.append("FF");
                }


                if(!TextUtils.isEmpty(weathers.get(i).getHumidity())){

                    // Humidity, AQI and UVI carry no offset, so they must stay within 0 to 255 to
                    // fit one byte; AQI above 255 overflows the field width.
                    String humidity = HexUtil.parseInt2HexString(Integer.valueOf(weathers.get(i).getHumidity())+0);
                    humidity = PlayLoadUtils.addZeroForNum(humidity, 2);
                    buffer.append(humidity);
                }else{
                    buffer.append("FF");
                }


                if(!TextUtils.isEmpty(weathers.get(i).getAqi())){

                    String aqi = HexUtil.parseInt2HexString(Integer.valueOf(weathers.get(i).getAqi())+0);
                    aqi = PlayLoadUtils.addZeroForNum(aqi, 2);
                    buffer.append(aqi);
                }else{
                    buffer.append("FF");
                }

                if(!TextUtils.isEmpty(weathers.get(i).getUvi())){

                    String uvi = HexUtil.parseInt2HexString(Integer.valueOf(weathers.get(i).getUvi())+0);
                    uvi = PlayLoadUtils.addZeroForNum(uvi, 2);
                    buffer.append(uvi);
                }else{
                    buffer.append("FF");
                }


                if(!TextUtils.isEmpty(weathers.get(i).getWindLevel())){

                    // A range such as "3-4" sends only the lower bound, 3 becomes "03"; any text
                    // after the dash is ignored.
                    if(weathers.get(i).getWindLevel().contains("-")){
                        String[] windLevels =  weathers.get(i).getWindLevel().split("-");
                        String windLevel = HexUtil.parseInt2HexString(Integer.valueOf(windLevels[0])+0);
                        windLevel = PlayLoadUtils.addZeroForNum(windLevel, 2);
                        buffer.append(windLevel);
                    }else{
                        String windLevel = HexUtil.parseInt2HexString(Integer.valueOf(weathers.get(i).getWindLevel())+0);
                        windLevel = PlayLoadUtils.addZeroForNum(windLevel, 2);
                        buffer.append(windLevel);
                    }

                }else{
                    buffer.append("FF");
                }
            }
        }

        if(conditions!=null && conditions.size()>0){
            int size = conditions.size();
            for(int i=0; i<size; i++){
                if(!TextUtils.isEmpty(conditions.get(i).getTemp())){
                    // Hourly temperatures use the same +100 offset as the daily ones.
                    String conTemp = HexUtil.parseInt2HexString(Integer.valueOf(conditions.get(i).getTemp())+100);
                    conTemp = PlayLoadUtils.addZeroForNum(conTemp, 2);
                    buffer.append(conTemp );
                }else{
                    buffer.append("FF");
                }
                if(!TextUtils.isEmpty(conditions.get(i).getCondition())){
                    String string = WeatherUtils.WEATHER_CON.get(conditions.get(i).getCondition());
                    if(TextUtils.isEmpty(string)){
                        buffer.append("FF");
                    }else{
                        buffer.append(string);
                    }
                }else{
                    buffer.append("FF");
                }
            }
        }


        String zoneName = info.getZoneName();
        String cityName = info.getCityName();
        String hexCity ;
        // Zone name wins over city name when both are present; the chosen name is hex-encoded as
        // Unicode text.
        if(!TextUtils.isEmpty(zoneName)){
            hexCity = HexUtil.unicodeToHexStr(zoneName);
        }else{
            hexCity = HexUtil.unicodeToHexStr(cityName);
        }


        LogUtils.getInstance().logd(TAG, "parseWeather: hexCity:"+hexCity);


        if(TextUtils.isEmpty(hexCity)){
            // No usable name is sent as 32 bytes of FF, so the name block keeps a fixed width the
            // device can detect as absent.
            buffer.append("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
        }else{
            buffer.append(hexCity);
        }


        LogUtils.getInstance().logd(TAG, "parseWeatherInfo:"+buffer.toString());

        return buffer.toString();


    }


    // 设置手环的时间格式
    @Override
    public void setTimeFormat(String mac, String format, CommonCallback callback){

        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if(!BleManager.getInstance().isBlueEnable()){
            callback.failed("1", "未开启蓝牙");
            return;
        }

        if(config==null || config.getBleDevice() ==null){
            callback.failed("2", "未找到设备");
            return;
        }

        if(!isDeviceConnect(mac)){
            callback.failed("3", "设备未连接");
            return;
        }

        this.mCommonCallback = callback;
        String timeFormatPlayLoad = PlayLoadUtils.setTimeFormat(format, config.getSessionKey());
        LogUtils.getInstance().logd(TAG, "timeFormatPlayLoad:"+timeFormatPlayLoad);
        // The stored callback is replaced on every call, so two overlapping commands report only
        // to the later caller.
        writeBleValue(mac,"005f", 0x01, 0x01, "0001", timeFormatPlayLoad);
    }

    /**
     * 来电接听开关
     * @param mac
     * @param flag
     * @param callback
     */
    @Override
    public void setCallRemind(String mac, Boolean flag, CommonCallback callback) {
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if(!BleManager.getInstance().isBlueEnable()){
            callback.failed("1", "未开启蓝牙");
            return;
        }
        if(config==null || config.getBleDevice() ==null){
            callback.failed("2", "未找到设备");
            return;
        }
        LogUtils.getInstance().logd(TAG, "mac:" + mac + " flag:" + flag);
        // Unreachable in practice, since a null config already failed above.
        if(config == null){
            LogUtils.getInstance().logd(TAG, "config为空");
            return ;
        }
        // Only stores the flag; nothing is sent to the device, and the callback is never called on
        // success.
        config.setCallRemindFlag(flag);
        mBleDevices.put(mac.toLowerCase(), config);
    }

    /**
     * 来电提醒
     * @param callerName
     * @param phoneNumber
     */
    public void sendCallMessage(String callerName, String phoneNumber){

        LogUtils.getInstance().logd(TAG, "sendCallMessage phoneNumber:"+phoneNumber);

        // Incoming calls are forwarded only to the device recorded in mConnectMac; with none
        // recorded the call is dropped silently.
        if(TextUtils.isEmpty(mConnectMac)){
            return;
        }

        BindConfig config = mBleDevices.get(mConnectMac.toLowerCase());

        if(!BleManager.getInstance().isBlueEnable()){
            return ;
        }

        if(config==null || config.getBleDevice() ==null){
            return ;
        }

        if(!isDeviceConnect(mConnectMac)){
            return ;
        }

        LogUtils.getInstance().logd(TAG, "sendCallMessage config.isCallRemindFlag():"+config.isCallRemindFlag());

        // Only devices whose call reminder was switched on through setCallRemind get the caller's
        // number and name.
        if(config.isCallRemindFlag()){
            String playload = PlayLoadUtils.setPhoneNumber(phoneNumber, callerName, config.getSessionKey());
            LogUtils.getInstance().logd(TAG, "phonePlayLoad:"+playload);
            writeBleValue(mConnectMac,"0064", 0x01, 0x01, "0001", playload);
        }

    }

    // 查找设备
    @Override
    public void findDevice(String mac, CommonCallback callback){
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if(!BleManager.getInstance().isBlueEnable()){
            callback.failed("1", "未开启蓝牙");
            return;
        }

        if(config==null || config.getBleDevice() ==null){
            callback.failed("2", "未找到设备");
            return;
        }

        if(!isDeviceConnect(mac)){
            callback.failed("3", "设备未连接");
            return;
        }
        this.mCommonCallback = callback;

        LogUtils.getInstance().logd(TAG, "findDevice mac:"+mac);
        // Find-device sends an empty payload; the result arrives later through the stored common
        // callback.
        writeBleValue(mac,"005d", 0x01, 0x01, "0001", "");
    }


}
