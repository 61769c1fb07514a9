/*
 * Builds the encrypted hex payloads sent to a paired device and hands received payloads to
 * parsers. Most builders follow the same path. They assemble a hex-text body from fixed-width
 * fields or caller text, compute CRC32Utils.CRC32 over that body, append the result, and pass body
 * plus CRC to AESUtils.AES128CBCEncryptHEX together with the UTF-8 charset, the caller's key and
 * the shared IV constant. Each parse method forwards the received payload, the same charset and
 * IV, and the key to BindUtils or CommonDataUtils. The class holds no state beyond constants, and
 * the key is supplied on every call, so calls are independent and can come in any order.
 */
package com.telbevan.library.utils;

import android.text.TextUtils;

import java.util.Date;
import java.util.List;

public class PlayLoadUtils {
    private static final String TAG = PlayLoadUtils.class.getSimpleName();

    /**
     * Passed unchanged to every encrypt call and to every BindUtils or CommonDataUtils parser that
     * takes an IV, so building and parsing always use the same value; changing it changes both
     * directions at once.
     */
    private static final String IV = "5051525354555657606162636465665a";
    /**
     * Charset name handed to every helper alongside the key and IV.
     */
    private static final String ENCODE_FORMAT = "UTF-8";

    /**
     * The body is the fixed text "a5". The CRC of "a5" is appended, and then the result is
     * encrypted. The auth, auth-result, negotiate, query-data, firmware-version and reset builders
     * pass exactly the same inputs to the helpers and differ only in their log text.
     */
    public static String getCmdBindSucPlayLoad(String key) {
        String bindCRC = CRC32Utils.CRC32("a5");
        LogUtils.getInstance().logd(TAG,"bindSuccess:crc的值：" + bindCRC);
        // The CRC is computed before concatenation, so it covers only the body and not itself.
        String bindPlayLoad = AESUtils.AES128CBCEncryptHEX("a5" + bindCRC,ENCODE_FORMAT,key,IV);
        LogUtils.getInstance().logd(TAG,"getCmdBindSucPlayLoad:bindPlayLoad：" + bindPlayLoad);
        return bindPlayLoad;
    }

    /**
     * Returns the key argument as it is, with no CRC and no call to the encryption helper.
     */
    public static String getCmdBindFailPlayLoad(String key) {
        return key;
    }

    /**
     * Same inputs as getCmdBindSucPlayLoad: "a5" plus its CRC, encrypted with the given key.
     */
    public static String getCmdAuthPlayLoad(String key) {
        String authCrc = CRC32Utils.CRC32("a5");
        LogUtils.getInstance().logd(TAG,"authCrc:" + authCrc);
        String authRequestPlayLoad = AESUtils.AES128CBCEncryptHEX("a5"+authCrc,ENCODE_FORMAT,key,IV);
        LogUtils.getInstance().logd(TAG,"authRequestPlayLoad：" + authRequestPlayLoad);
        return authRequestPlayLoad;
    }

    /**
     * Same "a5" plus CRC body as the other fixed-command builders.
     */
    public static String getAuthResultPlayLoad(String key) {
        String authResultCrc = CRC32Utils.CRC32("a5");
        LogUtils.getInstance().logd(TAG,"authResultCrc:" + authResultCrc);
        String authResultPlayLoad = AESUtils.AES128CBCEncryptHEX("a5"+authResultCrc,ENCODE_FORMAT,key,IV);
        LogUtils.getInstance().logd(TAG,"authResultPlayLoad：" + authResultPlayLoad);
        return authResultPlayLoad;
    }

    /**
     * Unlike the other fixed-command builders, no CRC is appended here. Only the two characters
     * "a5" go to the encryption helper.
     */
    public static String getCancelFirmwareUpdate(String key) {
        String playLoadString = AESUtils.AES128CBCEncryptHEX("a5",ENCODE_FORMAT,key,IV);
        LogUtils.getInstance().logd(TAG, "bind_suc_content:psdPlayLoad的值：" + playLoadString);
        return playLoadString;
    }

    /**
     * Same "a5" plus CRC body; only the log labels differ from the bind and auth builders.
     */
    public static String getNegotiate(String key) {
        String crc = CRC32Utils.CRC32("a5");
        LogUtils.getInstance().logd(TAG,"negotiateNormal:crc的值：" + crc);
        String negotiateValue = AESUtils.AES128CBCEncryptHEX("a5" + crc, ENCODE_FORMAT, key, IV);
        LogUtils.getInstance().logd(TAG,"negotiateNormalLoad:" + negotiateValue);
        return negotiateValue;
    }

    /**
     * Decoding and interpretation of the reply, including what the returned int means, live in
     * BindUtils; this method only supplies the shared charset and IV.
     */
    public static int parseParamNegotiate(String returnValue, String key) {
        return BindUtils.parseParamNegotiate(returnValue, ENCODE_FORMAT, key, IV);
    }

    /**
     * Builds the firmware-update start body: a type field, four version fields and an 8-character
     * file-length field, followed by their CRC and then encrypted.
     */
    public static String startUpdate(int typeByte, String lastVersionByte, String fileLen, String key) {
        String versionByte = lastVersionByte.replace("V", "").replace(".", "").trim();
        LogUtils.getInstance().logd(TAG,"startUpdate playloadNormal:typlastVersioneByte：" + versionByte);
        StringBuffer playloadNormal = new StringBuffer();
        String byte1 = HexUtil.parseInt2HexString(typeByte);
        // Each version field is a single character of the stripped text. If fewer than four
        // characters remain, substring throws. A non-digit character makes Integer.valueOf throw
        // NumberFormatException.
        String byte2 = HexUtil.parseInt2HexString(Integer.valueOf(versionByte.substring(0, 1)));
        String byte3 = HexUtil.parseInt2HexString(Integer.valueOf(versionByte.substring(1, 2)));
        String byte4 = HexUtil.parseInt2HexString(Integer.valueOf(versionByte.substring(2, 3)));
        String byte5 = HexUtil.parseInt2HexString(Integer.valueOf(versionByte.substring(3, 4)));
        String byte6;
        String fileLenStr;
        // A one-character result gets a leading zero, so each of the five single-value fields is
        // two characters wide. Longer results are left untouched.
        if (byte1.length() == 1) {
            byte1 = "0" + byte1;
        }
        if (byte2.length() == 1) {
            byte2 = "0" + byte2;
        }
        if (byte3.length() == 1) {
            byte3 = "0" + byte3;
        }
        if (byte4.length() == 1) {
            byte4 = "0" + byte4;
        }
        if (byte5.length() == 1) {
            byte5 = "0" + byte5;
        }
        // The file length must be decimal text, or Long.valueOf throws. Its converted form is
        // left-padded to 8 characters by addZeroForNum, which never shortens longer text.
        fileLenStr = HexUtil.parseLong2HexString(Long.valueOf(fileLen));
        LogUtils.getInstance().logd(TAG,"fileLenStr:" + fileLenStr);
        byte6 = addZeroForNum(fileLenStr, 8);

        // Order is type, version 1 to 4, then length. That makes 2+2+2+2+2+8 = 18 characters when
        // every field fits its width.
        playloadNormal = playloadNormal.append(byte1).append(byte2).append(byte3).append(byte4).append(byte5).append(byte6);
        LogUtils.getInstance().logd(TAG,"startUpdate playloadNormal:typeByte：" + byte1);
        LogUtils.getInstance().logd(TAG,"startUpdate playloadNormal:versionByte1：" + byte2);
        LogUtils.getInstance().logd(TAG,"startUpdate playloadNormal:versionByte2：" + byte3);
        LogUtils.getInstance().logd(TAG,"startUpdate playloadNormal:versionByte3：" + byte4);
        LogUtils.getInstance().logd(TAG,"startUpdate playloadNormal:versionByte4：" + byte5);
        LogUtils.getInstance().logd(TAG,"startUpdate playloadNormal:fileLenByte：" + byte6);
        // The CRC covers the full assembled body and is appended after it before encryption.
        String crc = CRC32Utils.CRC32(playloadNormal.toString());
        LogUtils.getInstance().logd(TAG,"startUpdate playloadNormal:crc的值：" + crc);
        String playLoad = AESUtils.AES128CBCEncryptHEX(playloadNormal.toString() + crc, ENCODE_FORMAT, key, IV);
        LogUtils.getInstance().logd(TAG,"playLoad:" + playLoad);
        return playLoad;
    }

    public static int parseStartUpdate(String returnValue, String key) {
        return BindUtils.parseStartUpdate(returnValue, ENCODE_FORMAT, key, IV);
    }

    /**
     * The caller's versionByte text is used as the whole body, so it must already be in the exact
     * form the device expects.
     */
    public static String getConcludeUpdate(String versionByte, String key) {
        String crc = CRC32Utils.CRC32(versionByte);
        LogUtils.getInstance().logd(TAG,"getConcludeUpdate:crc的值：" + crc);
        String concludeUpdateLoad = AESUtils.AES128CBCEncryptHEX(versionByte + crc,ENCODE_FORMAT,key,IV);
        LogUtils.getInstance().logd(TAG,"concludeUpdateLoad:" + concludeUpdateLoad);
        return concludeUpdateLoad;
    }

    /**
     * Reply parsing is delegated to BindUtils.getConcludeUpdate with the shared charset and IV.
     */
    public static int parseConcludeUpdate(String returnValue, String key) {
        return BindUtils.getConcludeUpdate(returnValue, ENCODE_FORMAT,key,IV);
    }

    /**
     * Same "a5" plus CRC body as the other fixed-command builders.
     */
    public static String getQueryData(String key) {
        String crc = CRC32Utils.CRC32("a5");
        LogUtils.getInstance().logd(TAG,"queryData:crc的值：" + crc);
        String queryDataPlayLoad = AESUtils.AES128CBCEncryptHEX("a5" + crc,ENCODE_FORMAT,key,IV);
        LogUtils.getInstance().logd(TAG,"queryDataPlayLoad：" + queryDataPlayLoad);
        return queryDataPlayLoad;
    }

    /**
     * The only parser here that takes no key. The raw value goes to BindUtils.getR2AndR2Sign
     * without charset or IV.
     */
    public static String[] parseR2PlayLoad(String r2Value) {
        return BindUtils.getR2AndR2Sign(r2Value);
    }

    /**
     * Forwards the R3 payload to BindUtils.getR3Value for decryption and extraction, using the
     * shared charset and IV.
     */
    public static String parseR3PlayLoad(String r3Value, String key) {
        return BindUtils.getR3Value(r3Value, ENCODE_FORMAT,key,IV);
    }

    /**
     * Each character of instant is prefixed with "0", so "123" becomes "010203" and the text
     * doubles in length. The CRC is taken over that expanded text.
     */
    public static String getTimeStampPlayLoad(String instant, String key){
        LogUtils.getInstance().logd(TAG,"Cmd37:当前时间秒值：" + instant);
        StringBuffer buffer = new StringBuffer();
        for(int j = 0; j < instant.length(); j++){
            buffer.append("0" + instant.charAt(j));
        }
        String timeStampHex = buffer.toString();
        LogUtils.getInstance().logd(TAG,"timeStampPlayLoad:hex时间戳：" + timeStampHex);
        String stampCRC = CRC32Utils.CRC32(timeStampHex);
        LogUtils.getInstance().logd(TAG,"timeStampCrc:" + stampCRC);
        String timeStampPlayLoad = AESUtils.AES128CBCEncryptHEX(timeStampHex + stampCRC,ENCODE_FORMAT,key,IV);
        LogUtils.getInstance().logd(TAG,"timeStampPlayLoad:playLoad：" + timeStampPlayLoad);
        return timeStampPlayLoad;
    }

    public static String parseRecvCommon(String playLoad, String key) {
        return BindUtils.getRecvCommon(playLoad, ENCODE_FORMAT,key,IV);
    }

    public static String parseRecvRetry(String playLoad, String key) {
        return BindUtils.getRecvRetcy(playLoad, ENCODE_FORMAT,key,IV);
    }

    /**
     * The millisecond value is written with Long.toHexString, which has no padding, so the body
     * width varies with the value; 255 gives "ff". A negative value gives 16 characters in
     * two's-complement form.
     */
    public static String setTimeStamp(long timeMillis, String key){
        LogUtils.getInstance().logd(TAG,"当前时间戳毫秒值：" + timeMillis);
        StringBuffer buffer = new StringBuffer();
        buffer.append(Long.toHexString(timeMillis));
        String timeStampStr = buffer.toString();
        LogUtils.getInstance().logd(TAG,"timeStampStr：" + timeStampStr);
        String timeStampCRC = CRC32Utils.CRC32(timeStampStr);
        LogUtils.getInstance().logd(TAG,"timeStampCRC：" + timeStampCRC);
        String timeStampPlayLoad = AESUtils.AES128CBCEncryptHEX(timeStampStr + timeStampCRC,ENCODE_FORMAT,key, IV);
        LogUtils.getInstance().logd(TAG,"timestampPlayLoad：" + timeStampPlayLoad);
        return timeStampPlayLoad;
    }

    public static String getFirmwareVersion(String key) {
        String crc = CRC32Utils.CRC32("a5");
        LogUtils.getInstance().logd(TAG,"firmware:crc的值：" + crc);
        String firmPlayLoad = AESUtils.AES128CBCEncryptHEX("a5" + crc,ENCODE_FORMAT,key,IV);
        LogUtils.getInstance().logd(TAG,"firmware:firmPlayLoad：" + firmPlayLoad);
        return firmPlayLoad;
    }

    /**
     * Firmware version reply fields come back as an array built by BindUtils.getFirmwareVersion.
     */
    public static String[] parseFirmwareVersion(String playLoad, String key) {
        return BindUtils.getFirmwareVersion(playLoad, ENCODE_FORMAT,key,IV);
    }

    /**
     * Generic replies go to CommonDataUtils rather than BindUtils, still with the shared charset
     * and IV.
     */
    public static String parseCommonPlayLoad(String playLoad, String key) {
        return CommonDataUtils.parseCommonData(playLoad, ENCODE_FORMAT,key,IV);
    }

    /**
     * The body is "a5", then the file length and file count, each left-padded to 8 characters: 18
     * characters when both fit. The CRC covers all of it.
     */
    public static String getGalleryStart(String fileLen, String fileCounts, String key) {
        String fileLenStr, fileLenByte, fileCountsByte, fileCountsStr;
        // fileLen is not trimmed here, so surrounding spaces make Long.valueOf throw; fileCounts
        // is trimmed first.
        fileLenStr = HexUtil.parseLong2HexString(Long.valueOf(fileLen));
        LogUtils.getInstance().logd(TAG,"fileLenStr:" + fileLenStr);
        fileLenByte = addZeroForNum(fileLenStr, 8);
        fileCountsStr = HexUtil.parseLong2HexString(Long.valueOf(fileCounts.trim()));
        LogUtils.getInstance().logd(TAG,"dialIdStr:" + fileCountsStr);
        fileCountsByte = addZeroForNum(fileCountsStr, 8);
        String dialNormal = "a5"+fileLenByte+fileCountsByte;
        LogUtils.getInstance().logd(TAG,"dialNormal：" + dialNormal);
        String dialCRC = CRC32Utils.CRC32(dialNormal);
        LogUtils.getInstance().logd(TAG,"dialCRC：" + dialCRC);
        String dialPlayLoad = AESUtils.AES128CBCEncryptHEX(dialNormal+dialCRC,
                ENCODE_FORMAT, key, IV);
        LogUtils.getInstance().logd(TAG,"dialPlayLoad:" + dialPlayLoad);
        return dialPlayLoad;
    }

    public static int parseGalleryStart(String returnValue, String key) {
        return BindUtils.parseGalleryStart(returnValue, ENCODE_FORMAT, key, IV);
    }

    /**
     * Same construction as getConcludeUpdate: caller text as the body, its CRC appended, then
     * encrypted.
     */
    public static String getConcludeDial(String versionByte, String key) {
        String crc = CRC32Utils.CRC32(versionByte);
        LogUtils.getInstance().logd(TAG,"getConcludeUpdate:crc的值：" + crc);
        String concludeDialLoad = AESUtils.AES128CBCEncryptHEX(versionByte + crc,ENCODE_FORMAT,key,IV);
        LogUtils.getInstance().logd(TAG,"concludeDialLoad:" + concludeDialLoad);
        return concludeDialLoad;
    }

    /**
     * The acknowledgement body is the fixed "01" with no CRC appended.
     */
    public static String getAckPlayload(String key) {
        String ackPlayLoad = AESUtils.AES128CBCEncryptHEX("01",ENCODE_FORMAT,key, IV);
        LogUtils.getInstance().logd(TAG,"ackPlayLoad：" + ackPlayLoad);
        return ackPlayLoad;
    }

    /**
     * These parsers (step, sleep, heart, dial, sport mode and test decoding) each pass the
     * received payload, shared charset, key and IV to the matching BindUtils method and return its
     * result unchanged.
     */
    public static String[] parseStepValue(String playLoad, String key) {
        return BindUtils.parseStepValue(playLoad, ENCODE_FORMAT,key,IV);
    }

    public static String parseSleepValue(String playLoad, String key) {
        return BindUtils.parseSleepValue(playLoad, ENCODE_FORMAT,key,IV);
    }

    public static String[] parseHeartValue(String playLoad, String key) {
        return BindUtils.parseHeartValue(playLoad, ENCODE_FORMAT,key,IV);
    }

    public static String[] parseDiaValue(String playLoad, String key) {
        return BindUtils.parseDiaValue(playLoad, ENCODE_FORMAT,key,IV);
    }

    public static String[] parseSportModeValue(String playLoad, String key) {
        return BindUtils.parseSportModeValue(playLoad, ENCODE_FORMAT,key,IV);
    }

    public static String parseTestDecoding(String playLoad, String key) {
        return BindUtils.getDecodeContent(playLoad, ENCODE_FORMAT, key, IV);
    }

    /**
     * The weather text is used verbatim as the body, so the caller must supply it already encoded;
     * only the CRC is added here.
     */
    public static String setWeather(String weather, String key) {
        LogUtils.getInstance().logd(TAG,"weather：" + weather);
        String weatherCRC = CRC32Utils.CRC32(weather);
        LogUtils.getInstance().logd(TAG,"weatherCRC：" + weatherCRC);
        String weatherPlayLoad = AESUtils.AES128CBCEncryptHEX(weather + weatherCRC,ENCODE_FORMAT,key, IV);
        LogUtils.getInstance().logd(TAG,"weatherPlayLoad：" + weatherPlayLoad);
        return weatherPlayLoad;
    }

    /**
     * The body is the current time in seconds as unpadded hex, followed by either the encoded
     * contact name or, when the name is null or empty, the number converted from decimal.
     */
    public static String setPhoneNumber(String number, String name, String key) {
        LogUtils.getInstance().logd(TAG,"number：" + number + " name:" + name);
        String timeStampStr, timeStampCRC, phonePlayLoad;
        long time=new Date().getTime();
        // Integer division drops the milliseconds: 1700000000999 ms gives 1700000000 s.
        long instant=time/1000;
        LogUtils.getInstance().logd(TAG,"Cmd37:当前时间秒值：" + instant);
        StringBuffer buffer = new StringBuffer();
        buffer.append(Long.toHexString(instant));
        timeStampStr = buffer.toString();
        LogUtils.getInstance().logd(TAG,"timeStampStr：" + timeStampStr);
        String callName;
        if (!TextUtils.isEmpty(name)) {
            callName = HexUtil.unicodeToHexStr(name);
            LogUtils.getInstance().logd(TAG,"name:" + name.length());
        } else {
            // Long.parseLong accepts only an optional sign and digits. A number containing spaces,
            // dashes or parentheses throws NumberFormatException, and so does one too large for a
            // long.
            callName = HexUtil.parseLong2HexString(Long.parseLong(number));
        }
        LogUtils.getInstance().logd(TAG,"setPhoneNumber: callName:" + callName);
        // One CRC covers timestamp and caller text together. No separator or length field sits
        // between the two parts.
        timeStampCRC = CRC32Utils.CRC32(timeStampStr + callName);
        LogUtils.getInstance().logd(TAG,"callNumberCRC:" + timeStampCRC);
        phonePlayLoad = AESUtils.AES128CBCEncryptHEX(timeStampStr + callName + timeStampCRC,
                ENCODE_FORMAT, key,IV);
        LogUtils.getInstance().logd(TAG,"phonePlayLoad：" + phonePlayLoad);
        return phonePlayLoad;
    }

    public static String[] parseBatteryData(String playLoad, String key) {
        return BindUtils.parseBatteryData(playLoad, ENCODE_FORMAT, key, IV);
    }

    public static String[] parseHealthValue(String playLoad, String key) {
        return BindUtils.parseHealthValue(playLoad, ENCODE_FORMAT,key,IV);
    }

    /**
     * Unlike the other fixed commands, the body is "005d" rather than "a5", with its own CRC
     * appended.
     */
    public static String findDevice(String key) {
        String findDeviceCRC;
        findDeviceCRC = CRC32Utils.CRC32("005d");
        LogUtils.getInstance().logd(TAG,"findDeviceCRC:" + findDeviceCRC);
        String playload;
        playload = AESUtils.AES128CBCEncryptHEX("005d" + findDeviceCRC, ENCODE_FORMAT, key, IV);
        LogUtils.getInstance().logd(TAG,"findDevicePlayLoad：" + playload);
        return playload;
    }

    /**
     * Same "a5" plus CRC body as the bind, auth and query builders.
     */
    public static String resetDevicePlayLoad(String key) {
        String resetPlayLoadCRC, resetDevicePlayLoad;
        resetPlayLoadCRC = CRC32Utils.CRC32("a5");
        LogUtils.getInstance().logd(TAG,"resetPlayLoadCRC：" + resetPlayLoadCRC);
        resetDevicePlayLoad = AESUtils.AES128CBCEncryptHEX("a5" + resetPlayLoadCRC, ENCODE_FORMAT, key, IV);
        LogUtils.getInstance().logd(TAG,"resetDevicePlayLoad：" + resetDevicePlayLoad);
        return resetDevicePlayLoad;
    }

    /**
     * dateFormat is used verbatim as the body; the caller supplies the encoded setting.
     */
    public static String setTimeFormat(String dateFormat, String key) {
        String timeCRC, timeFormatPlayLoad;
        timeCRC = CRC32Utils.CRC32(dateFormat);
        LogUtils.getInstance().logd(TAG,"setTimeFormatCRC:" + timeCRC);
        timeFormatPlayLoad = AESUtils.AES128CBCEncryptHEX(dateFormat+timeCRC,ENCODE_FORMAT,key, IV);
        LogUtils.getInstance().logd(TAG,"timeFormatPlayLoad：" + timeFormatPlayLoad);
        return timeFormatPlayLoad;
    }

    /**
     * The time-format reply is decoded by BindUtils.parseTimeFormat into a string array.
     */
    public static String[] parseTimeFormat(String playLoad, String key) {
        return BindUtils.parseTimeFormat(playLoad, ENCODE_FORMAT, key, IV);
    }

    /**
     * The body is steps (8 characters), distance (8) and calories (4): 20 characters when each
     * fits. It is followed by its CRC and then encrypted.
     */
    public static String setSportTarget(String stepTarget, String distanceTarget, String calory, String key) {
        String stepByte, distanceByte, caloryByte, targetCRC;
        StringBuffer buffer = new StringBuffer();
        String stepStr = HexUtil.parseLong2HexString(Long.valueOf(stepTarget));
        LogUtils.getInstance().logd(TAG,"stepStr:" + stepStr);
        stepByte = addZeroForNum(stepStr, 8);
        // Distance is multiplied by 1000 and the cast truncates: "2.5" becomes 2500, and "0.0015"
        // becomes about 1.5, which truncates to 1.
        String distanceStr = HexUtil.parseLong2HexString((long)(Float.valueOf(distanceTarget)*1000));
        LogUtils.getInstance().logd(TAG,"distanceStr:" + distanceStr);
        distanceByte = addZeroForNum(distanceStr, 8);
        String caloryStr = HexUtil.parseLong2HexString(Long.valueOf(calory));
        LogUtils.getInstance().logd(TAG,"caloryStr:" + caloryStr);
        caloryByte = addZeroForNum(caloryStr, 4);
        buffer.append(stepByte);
        buffer.append(distanceByte);
        buffer.append(caloryByte);
        LogUtils.getInstance().logd(TAG,"targetByte:" + buffer.toString());
        targetCRC = CRC32Utils.CRC32(buffer.toString());
        LogUtils.getInstance().logd(TAG,"targetCRC:" + targetCRC);
        return AESUtils.AES128CBCEncryptHEX(buffer.toString()+targetCRC,ENCODE_FORMAT,key, IV);
    }

    public static String[] parseSportTarget(String playLoad, String key) {
        return BindUtils.parseSportTarget(playLoad, ENCODE_FORMAT, key, IV);
    }

    /**
     * Type, title and content are concatenated without separators or length fields, so each must
     * already be in its final encoded width.
     */
    public static String setMsgPlayLoad(String type, String title, String content, String key) {
        String msgNormal, msgPlayLoadCRC, msgPlayLoad;
        msgNormal = type + title + content;
        LogUtils.getInstance().logd(TAG,"msgNormal:" + msgNormal);
        msgPlayLoadCRC = CRC32Utils.CRC32(msgNormal);
        LogUtils.getInstance().logd(TAG,"msgPlayLoadCRC：" + msgPlayLoadCRC);
        msgPlayLoad = AESUtils.AES128CBCEncryptHEX(msgNormal+msgPlayLoadCRC,ENCODE_FORMAT,key, IV);
        LogUtils.getInstance().logd(TAG,"msgPlayLoad：" + msgPlayLoad);
        return msgPlayLoad;
    }

    /**
     * Left-pads with "0" until the length reaches strLength, so ("1f", 8) gives "0000001f" and
     * ("", 64) gives 64 zeros. Text already at least strLength long comes back unchanged and is
     * never truncated. A null str throws on length().
     */
    public static String addZeroForNum(String str, int strLength) {
        int strLen = str.length();
        if (strLen < strLength) {
            while (strLen < strLength) {
                StringBuffer sb = new StringBuffer();
                sb.append("0").append(str);
                str = sb.toString();
                strLen = str.length();
            }
        }
        return str;
    }

    /**
     * The body is "01" or "00" for the flag, then the interval as an integer padded to 4
     * characters. time must be decimal integer text, such as "30".
     */
    public static String sedenAndWaterPlayLoad(boolean isNotification, String time, String key) {
        String drinkTimeStr, drinkTimeByte, msgSedenAndWater, sedenAndWaterCRC, drinkPlayLoad;
        drinkTimeStr = HexUtil.parseInt2HexString(Integer.valueOf(time));
        LogUtils.getInstance().logd(TAG,"drinkTime:" + drinkTimeStr);
        drinkTimeByte = addZeroForNum(drinkTimeStr, 4);
        msgSedenAndWater = (isNotification ? "01" : "00") + drinkTimeByte;
        LogUtils.getInstance().logd(TAG,"msgSedenAndWater:" + msgSedenAndWater);
        sedenAndWaterCRC = CRC32Utils.CRC32(msgSedenAndWater);
        LogUtils.getInstance().logd(TAG,"SedenAndWaterPlayLoadCRC：" + sedenAndWaterCRC);
        drinkPlayLoad = AESUtils.AES128CBCEncryptHEX(msgSedenAndWater + sedenAndWaterCRC,ENCODE_FORMAT,key, IV);
        LogUtils.getInstance().logd(TAG,"drinkPlayLoad：" + drinkPlayLoad);
        return drinkPlayLoad;
    }

    /**
     * Decoded by BindUtils.parseSedenAndWater with the shared charset and IV.
     */
    public static String[] parseSedenAndWater(String playLoad, String key) {
        return BindUtils.parseSedenAndWater(playLoad, ENCODE_FORMAT, key, IV);
    }

    /**
     * The caller's value is used as the body, with its CRC appended inline before encryption.
     */
    public static String setOpenOrCloseCamera(String value, String key) {
        String openOrClosePlayLoad = AESUtils.AES128CBCEncryptHEX(value + CRC32Utils.CRC32(value),ENCODE_FORMAT,key, IV);
        LogUtils.getInstance().logd(TAG,"openOrClosePlayLoad：" + openOrClosePlayLoad);
        return openOrClosePlayLoad;
    }

    /**
     * Both this parser and parseFindPhone call BindUtils.getTakePhoto, so the two kinds of payload
     * are decoded the same way.
     */
    public static String parseTakePhoto(String playLoad, String key) {
        return BindUtils.getTakePhoto(playLoad, ENCODE_FORMAT, key, IV);
    }

    public static String parseFindPhone(String playLoad, String key) {
        return BindUtils.getTakePhoto(playLoad, ENCODE_FORMAT, key, IV);
    }

    /**
     * The body is a sex field and a height field, a constant "FF" field, and then the unit text
     * verbatim, followed by a CRC.
     */
    public static String setUserInfo(String sex, String height, String weight, String unit, String key) {
        String sexByte, heightByte, unitByte, userInfoCRC, userPlayLoad;
        StringBuffer buffer = new StringBuffer();
        // The text "0" for sex or height becomes "FF". Any other value is parsed and padded to at
        // least two characters.
        sexByte = "0".equals(sex) ? "FF" : addZeroForNum(HexUtil.parseInt2HexString(Integer.valueOf(sex)), 2);
        // Height is parsed as a float and cast to int, so "170.6" becomes 170.
        heightByte = "0".equals(height) ? "FF" : addZeroForNum(HexUtil.parseInt2HexString((int)Float.parseFloat(height)), 2);
        unitByte = "FF";
        buffer.append(sexByte);
        buffer.append(heightByte);
        buffer.append(unitByte);
        buffer.append(unit);
        LogUtils.getInstance().logd(TAG,"userInfoByte:" + buffer.toString());
        userInfoCRC = CRC32Utils.CRC32(buffer.toString());
        LogUtils.getInstance().logd(TAG,"userInfoCRC:" + userInfoCRC);
        userPlayLoad = AESUtils.AES128CBCEncryptHEX(buffer.toString() + userInfoCRC,ENCODE_FORMAT,key, IV);
        return userPlayLoad;
    }

    /**
     * Each alarm adds: time of day in seconds (8 characters), id verbatim, switch "01"/"00",
     * repeat mask (2), reserved text verbatim, and label (64). A single CRC covers the
     * concatenation of every entry.
     */
    public static String setAlarmClockData(List<AlarmClockConfig> dataList, String key) {
        String timeByte,idByte,switcherByte,repeatByte,labelByte,alarmClockCRC, alarmClockPlayLoad;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < dataList.size(); i++){
            // getSeconds turns "07:30" into 27000, which is then converted and padded to 8
            // characters.
            timeByte = addZeroForNum(HexUtil.parseLong2HexString(getSeconds(dataList.get(i).getTime())),8);
            idByte = dataList.get(i).getId();
            switcherByte = dataList.get(i).isSwitcher() ? "01" : "00";
            repeatByte = "00";
            // The repeat period is read as a binary string, so "1111100" gives 124. A null or
            // empty value leaves "00". A mask longer than 8 bits produces more than two
            // characters, which addZeroForNum does not cut.
            if (!TextUtils.isEmpty(dataList.get(i).getRepeatPriod())) {
                repeatByte = addZeroForNum(HexUtil.parseInt2HexString(Integer.parseInt(dataList.get(i).getRepeatPriod(), 2)),2);
            }
            LogUtils.getInstance().logd(TAG,"timeByte:" + timeByte + " idByte:" + idByte + " switcherByte:" + switcherByte + " repeatByte:" + repeatByte);

            String reservedByte = dataList.get(i).getReserved();
            labelByte = dataList.get(i).getLabel();
            if (!TextUtils.isEmpty(labelByte)) {
                // Labels longer than 8 characters are cut to their first 8 before being converted.
                if (labelByte.length() > 8) {
                    labelByte = HexUtil.unicodeToHexStr(labelByte.substring(0, 8));
                } else {
                    labelByte = HexUtil.unicodeToHexStr(labelByte);
                }
            } else {
                // An empty or null label becomes 64 zero characters.
                labelByte = addZeroForNum("", 64);
            }
            // Converted labels are left-padded to 64 characters or cut to their first 64, so every
            // entry's label field is exactly 64 wide.
            if (!TextUtils.isEmpty(labelByte)) {
                if (labelByte.length() < 64)
                    labelByte = addZeroForNum(labelByte, 64);
                else
                    labelByte = labelByte.substring(0, 64);
                LogUtils.getInstance().logd(TAG,"labelByte:" + labelByte);
            }

            buffer.append(timeByte).append(idByte).append(switcherByte).append(repeatByte).append(reservedByte).append(labelByte);
        }
        LogUtils.getInstance().logd(TAG,"alarmClockByte:" + buffer.toString());
        alarmClockCRC = CRC32Utils.CRC32(buffer.toString());
        LogUtils.getInstance().logd(TAG,"alarmClockCRC:" + alarmClockCRC);
        alarmClockPlayLoad = AESUtils.AES128CBCEncryptHEX(buffer.toString() + alarmClockCRC,ENCODE_FORMAT,key, IV);
        return alarmClockPlayLoad;
    }

    /**
     * The alarm list reply is decoded by BindUtils.parseAlarmClock into an array.
     */
    public static String[] getAlarmClocks(String playLoad, String key) {
        return BindUtils.parseAlarmClock(playLoad,ENCODE_FORMAT,key,IV);
    }

    /**
     * Reads only the hour and minute parts of an "HH:mm" string: "07:30" gives 7*3600 + 30*60 =
     * 27000, and a seconds part is ignored. Without a colon, timeStrs[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    private static long getSeconds(String time) {
        String timeStrs[] = time.split(":");
        int hour = Integer.parseInt(timeStrs[0]);
        int min = Integer.parseInt(timeStrs[1]);
        return (hour*3600) + (min*60);
    }

    /**
     * The body is the single flag "01" or "00", followed by its CRC.
     */
    public static String setDisturbPlayLoad(boolean isDisturb, String key) {
        String disturbByte, disturbCRC, disturbPlayLoad;
        disturbByte = isDisturb ? "01" : "00";
        LogUtils.getInstance().logd(TAG,"msgDisturb:" + disturbByte);
        disturbCRC = CRC32Utils.CRC32(disturbByte);
        LogUtils.getInstance().logd(TAG,"disturbPlayLoadCRC：" + disturbCRC);
        disturbPlayLoad = AESUtils.AES128CBCEncryptHEX(disturbByte + disturbCRC,ENCODE_FORMAT,key, IV);
        LogUtils.getInstance().logd(TAG,"disturbPlayLoad：" + disturbPlayLoad);
        return disturbPlayLoad;
    }

    public static String[] parseDisturbData(String playLoad, String key) {
        return BindUtils.parseDisturbData(playLoad, ENCODE_FORMAT, key, IV);
    }

    /**
     * The body is function code, switch flag and optional mode code, e.g. ("heartRateDetect",
     * true, null) gives "0101". Names are trimmed and compared ignoring case.
     */
    public static String healthFunctionPlayLoad(String mainFunction, boolean isOpen, String model, String key) {
        String functionByte, functionModelByte, switchByte, functionCRC, healthFunctionPlayLoad;
        // An unrecognised function name gives an empty code, so the body shrinks to the switch and
        // mode fields instead of failing.
        functionByte = mainFunction.trim().equalsIgnoreCase("heartRateDetect") ? "01"
                : (mainFunction.trim().equalsIgnoreCase("oxygenDetect") ? "02"
                : (mainFunction.trim().equalsIgnoreCase("sportDetect") ? "03" : ""));
        switchByte = isOpen ? "01" : "00";
        functionModelByte = "";
        if (!TextUtils.isEmpty(model)) {
            // The mode mapping matches setPhoneSportData: outdoorWalk 01, outdoorRun 02, indoorRun
            // 03, mountaineer 04, outdoorRide 05, indoorRide 0D. An unknown mode adds nothing.
            functionModelByte = model.trim().equalsIgnoreCase("outdoorWalk") ? "01"
                    : (model.trim().equalsIgnoreCase("indoorRun") ? "03"
                    : (model.trim().equalsIgnoreCase("outdoorRun") ? "02"
                    : (model.trim().equalsIgnoreCase("mountaineer") ? "04"
                    : (model.trim().equalsIgnoreCase("outdoorRide") ? "05"
                    : (model.trim().equalsIgnoreCase("indoorRide") ? "0D" : "")))));
        }
        functionByte = functionByte + switchByte + functionModelByte;
        LogUtils.getInstance().logd(TAG,"healthFunctionByte:" + functionByte);
        functionCRC = CRC32Utils.CRC32(functionByte);
        LogUtils.getInstance().logd(TAG,"healthFunctionCRC:" + functionCRC);
        healthFunctionPlayLoad = AESUtils.AES128CBCEncryptHEX(functionByte + functionCRC,ENCODE_FORMAT,key, IV);
        LogUtils.getInstance().logd(TAG,"healthFunctionPlayLoad：" + healthFunctionPlayLoad);
        return healthFunctionPlayLoad;
    }

    /**
     * 解析健康数据
     */
    public static String[] parseHealthData(String playLoad, String key) {
        // The health reply is decoded with the shared charset and IV by BindUtils.parseHealthData.
        return BindUtils.parseHealthData(playLoad, ENCODE_FORMAT, key, IV);
    }

    /**
     * The body is start time (8), duration (8), type (2), a constant "FF", calories (4), steps
     * (8), distance (8) and a constant "FFFFFFFF": 48 characters when every value fits its width.
     */
    public static String setPhoneSportData(long startTime, long duration, String type, long calory, long steps, long distance, String key) {
        String startTimeByte, durationByte, typeByte, caloryByte, distanceByte, stepsByte, sportPlayLoad;
        StringBuffer buffer = new StringBuffer();
        startTimeByte = addZeroForNum(HexUtil.parseLong2HexString(startTime), 8);
        durationByte = addZeroForNum(HexUtil.parseLong2HexString(duration), 8);
        typeByte = "";
        // An empty or unknown type adds no characters, which shifts every later field two places
        // earlier in the body.
        if (!TextUtils.isEmpty(type)) {
            typeByte = type.trim().equalsIgnoreCase("outdoorWalk") ? "01"
                    : (type.trim().equalsIgnoreCase("indoorRun") ? "03"
                    : (type.trim().equalsIgnoreCase("outdoorRun") ? "02"
                    : (type.trim().equalsIgnoreCase("mountaineer") ? "04"
                    : (type.trim().equalsIgnoreCase("outdoorRide") ? "05"
                    : (type.trim().equalsIgnoreCase("indoorRide") ? "0D" : "")))));
        }
        caloryByte = addZeroForNum(HexUtil.parseLong2HexString(calory), 4);
        stepsByte = addZeroForNum(HexUtil.parseLong2HexString(steps), 8);
        distanceByte = addZeroForNum(HexUtil.parseLong2HexString(distance), 8);
        LogUtils.getInstance().logd(TAG,"startTimeByte 11:" + startTimeByte);
        LogUtils.getInstance().logd(TAG,"totalTimeByte 11:" + durationByte);
        LogUtils.getInstance().logd(TAG,"sportTypeByte 11:" + typeByte);
        LogUtils.getInstance().logd(TAG,"heartValueByte 11:" + "FF");
        LogUtils.getInstance().logd(TAG,"caloryByte 11:" + caloryByte);
        LogUtils.getInstance().logd(TAG,"stepByte 11:" + stepsByte);
        LogUtils.getInstance().logd(TAG,"distanceByte 11:" + distanceByte);
        LogUtils.getInstance().logd(TAG,"averageSpeedByte 11:" + "FFFFFFFF");

        // Each padded numeric field goes through EndianUtils.Little2BigEndian before assembly. The
        // logs before and after show both forms. Type and the two constant fields are not
        // converted.
        startTimeByte = EndianUtils.Little2BigEndian(startTimeByte);
        durationByte = EndianUtils.Little2BigEndian(durationByte);
        caloryByte = EndianUtils.Little2BigEndian(caloryByte);
        stepsByte = EndianUtils.Little2BigEndian(stepsByte);
        distanceByte = EndianUtils.Little2BigEndian(distanceByte);
        buffer.append(startTimeByte);
        buffer.append(durationByte);
        buffer.append(typeByte);
        buffer.append("FF");
        buffer.append(caloryByte);
        buffer.append(stepsByte);
        buffer.append(distanceByte);
        buffer.append("FFFFFFFF");//averageSpeedByte
        LogUtils.getInstance().logd(TAG,"startTimeByte 2:" + startTimeByte);
        LogUtils.getInstance().logd(TAG,"totalTimeByte 22:" + durationByte);
        LogUtils.getInstance().logd(TAG,"sportTypeByte 2:" + typeByte);
        LogUtils.getInstance().logd(TAG,"heartValueByte 22:" + "FF");
        LogUtils.getInstance().logd(TAG,"caloryByte 2:" + caloryByte);
        LogUtils.getInstance().logd(TAG,"stepByte 22:" + stepsByte);
        LogUtils.getInstance().logd(TAG,"distanceByte 22:" + distanceByte);
        LogUtils.getInstance().logd(TAG,"averageSpeedByte 22:" + "FFFFFFFF");
        // The CRC is taken over the converted body, not the padded values logged first.
        String sportCRC = CRC32Utils.CRC32(buffer.toString());
        LogUtils.getInstance().logd(TAG,"phoneSportBuffer:" + buffer.toString() + "phoneSportCRC:" + sportCRC);
        sportPlayLoad = AESUtils.AES128CBCEncryptHEX(buffer.toString() + sportCRC,ENCODE_FORMAT,key, IV);
        return sportPlayLoad;
    }

    /**
     * 获取健康数据
     */
    public static String getHealthData(String healthType, String key) {
        String healthByte, healthCRC, healthPlayLoad;
        // Uses the same function-name mapping as healthFunctionPlayLoad. An unknown name leaves an
        // empty body, so only the CRC of empty text is encrypted.
        healthByte = healthType.trim().equalsIgnoreCase("heartRateDetect") ? "01"
                : (healthType.trim().equalsIgnoreCase("oxygenDetect") ? "02"
                : (healthType.trim().equalsIgnoreCase("sportDetect") ? "03" : ""));
        LogUtils.getInstance().logd(TAG,"healthByte:" + healthByte);
        healthCRC = CRC32Utils.CRC32(healthByte);
        LogUtils.getInstance().logd(TAG,"healthFunctionCRC:" + healthCRC);
        healthPlayLoad = AESUtils.AES128CBCEncryptHEX(healthByte + healthCRC,ENCODE_FORMAT,key, IV);
        LogUtils.getInstance().logd(TAG,"healthPlayLoad：" + healthPlayLoad);
        return healthPlayLoad;
    }

    public static String setDialChangeData(String dialType, String key) {
        String typeByte, crc, playLoad;
        // dialType must be decimal text. It is converted and padded to at least 2 characters;
        // larger values are not truncated.
        typeByte = addZeroForNum(HexUtil.parseLong2HexString(Long.parseLong(dialType)), 2);
        LogUtils.getInstance().logd(TAG,"typeByte:" + typeByte);
        crc = CRC32Utils.CRC32(typeByte);
        LogUtils.getInstance().logd(TAG,"dialChangeCRC:" + crc);
        playLoad = AESUtils.AES128CBCEncryptHEX(typeByte + crc,ENCODE_FORMAT,key, IV);
        LogUtils.getInstance().logd(TAG,"dialChangePlayLoad：" + playLoad);
        return playLoad;
    }

    /**
     * Max, min and average are each padded to at least two characters and sent in that order.
     * Values needing more characters widen the body.
     */
    public static String syncHeartRate(int maxValue, int minValue, int averageValue, String key) {
        String maxByte, minByte, averageByte, crc, playLoad;
        maxByte = addZeroForNum(HexUtil.parseInt2HexString(maxValue), 2);
        LogUtils.getInstance().logd(TAG,"highByte:" + maxByte);
        minByte = addZeroForNum(HexUtil.parseInt2HexString(minValue), 2);
        LogUtils.getInstance().logd(TAG,"lowByte:" + minByte);
        averageByte = addZeroForNum(HexUtil.parseInt2HexString(averageValue), 2);
        LogUtils.getInstance().logd(TAG,"averageByte:" + averageByte);
        crc = CRC32Utils.CRC32(maxByte + minByte + averageByte);
        LogUtils.getInstance().logd(TAG,"syncHeartCRC:" + crc);
        playLoad = AESUtils.AES128CBCEncryptHEX(maxByte + minByte + averageByte + crc, ENCODE_FORMAT, key, IV);
        LogUtils.getInstance().logd(TAG,"syncHeartPlayLoad：" + playLoad);
        return playLoad;
    }

    /**
     * The timestamp is unpadded hex, while systolic and diastolic are padded to 4 characters. Each
     * field is passed through EndianUtils.Big2LittleEndian, and the CRC covers the converted
     * concatenation.
     */
    public static String setBloodPressure(long timeMillis, long systolic, long diastolic, String key) {
        String bloodPressureStr;
        String bloodPressureCRC;
        String bloodPressurePlayLoad;
        LogUtils.getInstance().logd(TAG,"当前时间戳毫秒值：" + timeMillis);
        bloodPressureStr = new StringBuffer().append(EndianUtils.Big2LittleEndian(Long.toHexString(timeMillis)))
                .append(EndianUtils.Big2LittleEndian(addZeroForNum(Long.toHexString(systolic),4)))
                .append(EndianUtils.Big2LittleEndian(addZeroForNum(Long.toHexString(diastolic),4))).toString();
        LogUtils.getInstance().logd(TAG,"bloodPressure：" + bloodPressureStr);
        bloodPressureCRC = CRC32Utils.CRC32(bloodPressureStr);
        LogUtils.getInstance().logd(TAG,"bloodPressureCRC：" + bloodPressureCRC);
        bloodPressurePlayLoad = AESUtils.AES128CBCEncryptHEX(bloodPressureStr + bloodPressureCRC,ENCODE_FORMAT,key, IV);
        LogUtils.getInstance().logd(TAG,"timestampPlayLoad：" + bloodPressurePlayLoad);
        return bloodPressurePlayLoad;
    }
}
