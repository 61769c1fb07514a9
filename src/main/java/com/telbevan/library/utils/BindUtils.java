/*
 * Builds outgoing hex frame strings for a device and decodes the device's encrypted hex replies.
 * getHeaderValue and getOtaHeaderValue join a fixed "f5" marker, zero-padded four-character count
 * fields, the command, the kind and the payload into one string. The binding helpers make a random
 * r1 with a SHA-256 signature, split the device's 96-character r2 reply, and hash r1 and r2 into a
 * 32-character session key. Most reply parsers decrypt with AESUtils using the charset, key and iv
 * the caller passes, treat the last 8 characters as a CRC32 of the rest, and recompute it with
 * CRC32Utils. Only when the two match do they slice the content into fields; otherwise they return
 * null or -1.
 */
package com.telbevan.library.utils;

import android.text.TextUtils;

/**
 * Every method is static and the only field is the log tag, so a result depends only on the
 * arguments and on the helper utilities each method calls.
 */
public class BindUtils {
    /**
     * Tag passed to every LogUtils logd call in this class.
     */
    private static String TAG = "BindUtils";

    public static String getHeaderValue(String deviceCmd, int totalNum, int currentNum, String cmdKind, String playLoad) {
        // Pads the count to a fixed four-character field: a 1-, 2- or 3-character result gets
        // three, two or one leading zeros, so "1a" becomes "001a". A result of four or more
        // characters is kept as returned, and an empty one stays empty.
        String totalNumHex = HexUtil.parseInt2HexString(totalNum);
        if (totalNumHex.length() == 1) {
            totalNumHex = "000" + totalNumHex;
        } else if (totalNumHex.length() == 2) {
            totalNumHex = "00" + totalNumHex;
        } else if (totalNumHex.length() == 3) {
            totalNumHex = "0" + totalNumHex;
        }
        // currentNum gets the same four-character padding, so "3" becomes "0003".
        String currentNumHex = HexUtil.parseInt2HexString(currentNum);
        if (currentNumHex.length() == 1) {
            currentNumHex = "000" + currentNumHex;
        } else if (currentNumHex.length() == 2) {
            currentNumHex = "00" + currentNumHex;
        } else if (currentNumHex.length() == 3) {
            currentNumHex = "0" + currentNumHex;
        }
        // The length field starts as "0000". TextUtils.isEmpty is true for both null and "", so
        // either kind of payload skips the block below and keeps this value.
        String playLoadLenHex = "0000";
        if (!TextUtils.isEmpty(playLoad)) {
            LogUtils.getInstance().logd(TAG, "getHeaderValue: playLoad.length():" + playLoad.length());
            // The payload is a hex string with two characters per byte, so halving its length
            // gives the byte count. A 12-character payload gives 6. Integer division rounds an odd
            // length down, so 13 characters also give 6.
            String lenHex = HexUtil.parseInt2HexString(playLoad.length() / 2);
            // An empty hex result leaves the "0000" default in place. A result of four or more
            // characters is used unpadded.
            if (lenHex.length() != 0)
                if (lenHex.length() == 1) {
                    playLoadLenHex = "000" + lenHex;
                } else if (lenHex.length() == 2) {
                    playLoadLenHex = "00" + lenHex;
                } else if (lenHex.length() == 3) {
                    playLoadLenHex = "0" + lenHex;
                } else {
                    playLoadLenHex = lenHex;
                }
        }
        // Frame layout is "f5", then the 4-character payload byte count, the command, the
        // 4-character totalNum, the 4-character currentNum, the kind and the payload. The receiver
        // reads these fields at fixed offsets, so the order must not change.
        return "f5" + playLoadLenHex + deviceCmd + totalNumHex + currentNumHex + cmdKind + playLoad;
    }

    // 与 getHeaderValue 相同，但在末尾附加 playLoad 的 CRC32
    public static String getOtaHeaderValue(String deviceCmd, int totalNum, int currentNum, String cmdKind, String playLoad) {
        // Unlike getHeaderValue, this method makes no empty check on playLoad. A null payload
        // throws NullPointerException at playLoad.length(). An empty payload still gets a length
        // field built from 0 and a CRC32 computed over the empty string.
        String totalNumHex = HexUtil.parseInt2HexString(totalNum);
        if (totalNumHex.length() == 1) {
            totalNumHex = "000" + totalNumHex;
        } else if (totalNumHex.length() == 2) {
            totalNumHex = "00" + totalNumHex;
        } else if (totalNumHex.length() == 3) {
            totalNumHex = "0" + totalNumHex;
        }
        String currentNumHex = HexUtil.parseInt2HexString(currentNum);
        if (currentNumHex.length() == 1) {
            currentNumHex = "000" + currentNumHex;
        } else if (currentNumHex.length() == 2) {
            currentNumHex = "00" + currentNumHex;
        } else if (currentNumHex.length() == 3) {
            currentNumHex = "0" + currentNumHex;
        }

        LogUtils.getInstance().logd(TAG, "getHeaderValue: playLoad.length():" + playLoad.length());
        // The byte count is padded like the count fields above. This makes the length field four
        // characters whenever the hex result has one to four characters.
        String playLoadLenHex = HexUtil.parseInt2HexString(playLoad.length() / 2);
        if (playLoadLenHex.length() == 1) {
            playLoadLenHex = "000" + playLoadLenHex;
        } else if (playLoadLenHex.length() == 2) {
            playLoadLenHex = "00" + playLoadLenHex;
        } else if (playLoadLenHex.length() == 3) {
            playLoadLenHex = "0" + playLoadLenHex;
        }

        // The checksum covers only the payload, not the header fields. It is appended after the
        // payload, so it is the last field of the returned frame.
        String crc32 = CRC32Utils.CRC32(playLoad);
        LogUtils.getInstance().logd(TAG, "getHeaderValue playLoad:crc32的值：" + crc32);

        return "f5" + playLoadLenHex + deviceCmd + totalNumHex + currentNumHex + cmdKind + playLoad + crc32;
    }

    public static String[] getR1AndR1Sign(String bindId) {
        // The signature is the SHA-256 of r1 followed directly by bindId, with no separator. The
        // pair is returned as [r1, signature], and r1 is what createSessionKey later expects as
        // its first argument.
        String r1 = UUIDUtils.getUUID();
        String r1Sign = SHA256Utils.getSHA256(r1 + bindId);
        return new String[]{r1, r1Sign};
    }

    public static String[] getR2AndR2Sign(String playLoad) {
        // The reply must be exactly 96 characters, or the method returns null. The first 32
        // characters become r2 and the remaining 64 its signature. The signature is only split off
        // here; nothing in this method verifies it.
        if (TextUtils.isEmpty(playLoad)) return null;
        if (playLoad.length() != 96) {
            return null;
        }
        String r2Big = playLoad.substring(0, 32);
        String r2SignBig = playLoad.substring(32);
        LogUtils.getInstance().logd(TAG, "R2小端格式的值：" + r2Big + ",R2Sign小端格式的签名" + r2SignBig);

        return new String[]{r2Big, r2SignBig};
    }

    public static String getR3Value(String playLoadCipher, String charset, String key, String iv) {

        // The reply parsers below follow this pattern. An empty cipher or an empty decryption
        // result returns null. Otherwise the last 8 characters are the received CRC32 and
        // everything before them is the content. The CRC is recomputed over the content and
        // compared ignoring case, so "AB12CD34" matches "ab12cd34".
        if (TextUtils.isEmpty(playLoadCipher)) return null;
        String random3PlayLoadDecrypt = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);
        if (TextUtils.isEmpty(random3PlayLoadDecrypt)) return null;
        LogUtils.getInstance().logd(TAG, "random3PlayLoadDecrypt：" + random3PlayLoadDecrypt);

        // A decrypted string shorter than 8 characters makes these substring calls throw
        // StringIndexOutOfBoundsException instead of returning null. Exactly 8 characters gives
        // empty content.
        String random3 = random3PlayLoadDecrypt.substring(0, random3PlayLoadDecrypt.length() - 8);

        String receiveCmdCrc32 = random3PlayLoadDecrypt.substring(random3PlayLoadDecrypt.length() - 8);
        String crc32 = CRC32Utils.CRC32(random3);//再次进行计算crc32

        LogUtils.getInstance().logd(TAG, "收到的CRC32：" + receiveCmdCrc32 + " 计算得到的CRC32:" + crc32);
        if (receiveCmdCrc32.equalsIgnoreCase(crc32)) {
            LogUtils.getInstance().logd(TAG, "random3的值：" + random3);
            return random3;
        }
        return null;
    }

    public static String createSessionKey(String r1Big, String r2Big) {
        // The order is r1 then r2, and swapping the arguments changes the hash and so the key. If
        // getSHA256 returns 64 hex characters, the 32 kept are the first 16 bytes, the size of an
        // AES-128 key.
        String temp = SHA256Utils.getSHA256(r1Big + r2Big);
        temp = temp.substring(0, 32);
        return temp;
    }

    public static String[] getFirmwareVersion(String playLoadCipher, String charset, String key, String iv) {

        if (TextUtils.isEmpty(playLoadCipher)) return null;
        String firmVersionPlayDecrypt = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);
        if (TextUtils.isEmpty(firmVersionPlayDecrypt)) return null;
        LogUtils.getInstance().logd(TAG, "firmwareVersionPlay:" + firmVersionPlayDecrypt);

        // After a CRC match, the content must be exactly 8 characters. It is read as four
        // two-character fields, each parsed base 16 and returned as a decimal string: "01020a0f"
        // gives ["1", "2", "10", "15"]. A non-hex character makes Integer.parseInt throw
        // NumberFormatException.
        String firmVersion = firmVersionPlayDecrypt.substring(0, firmVersionPlayDecrypt.length() - 8);

        String receiveCmdCrc32 = firmVersionPlayDecrypt.substring(firmVersionPlayDecrypt.length() - 8);
        String crc32 = CRC32Utils.CRC32(firmVersion);

        LogUtils.getInstance().logd(TAG, "receiveCmd firmVersion:" + firmVersion);
        LogUtils.getInstance().logd(TAG, "receiveCmd的CRC32:" + receiveCmdCrc32 + " 计算得到的CRC32:" + crc32);
        if (receiveCmdCrc32.equalsIgnoreCase(crc32)) {
            if (!TextUtils.isEmpty(firmVersion) && firmVersion.length() == 8) {
                LogUtils.getInstance().logd(TAG, "firmVersion：" + firmVersion);
                String one = firmVersion.substring(0, 2);
                String two = firmVersion.substring(2, 4);
                String three = firmVersion.substring(4, 6);
                String four = firmVersion.substring(6, 8);
                return new String[]{Integer.parseInt(one, 16) + "", Integer.parseInt(two, 16) + "", Integer.parseInt(three, 16) + "", Integer.parseInt(four, 16) + ""};
            } else {
                LogUtils.getInstance().logd(TAG, "firmwareVersion：获取失败");
            }
        }
        return null;
    }


    /**
     * Returns -1 for an empty cipher, a failed decryption or a CRC mismatch; otherwise it returns
     * the content read as a hex int. For example, "01" gives 1 and "ff" gives 255. Empty content,
     * or content too large for an int such as "ffffffff", makes Integer.valueOf throw
     * NumberFormatException rather than return -1.
     */
    public static int parseParamNegotiate(String playLoadCipher, String charset, String key, String iv) {
        if (TextUtils.isEmpty(playLoadCipher)) return -1;
        String receiveCmd = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);
        if (TextUtils.isEmpty(receiveCmd)) return -1;
        LogUtils.getInstance().logd(TAG, "negotiateRecv：" + receiveCmd);

        String nagotiateResult = receiveCmd.substring(0, receiveCmd.length() - 8);
        String receiveCmdCrc32 = receiveCmd.substring(receiveCmd.length() - 8);
        String crc32 = CRC32Utils.CRC32(nagotiateResult);

        LogUtils.getInstance().logd(TAG, "nagotiateResult的CRC32:" + receiveCmdCrc32 + " 计算得到的CRC32:" + crc32);
        if (receiveCmdCrc32.equalsIgnoreCase(crc32)) {
            return Integer.valueOf(nagotiateResult, 16);
        }
        return -1;
    }

    /**
     * Follows the same -1 and hex rules as parseParamNegotiate for the start-update reply, so
     * content "0a" returns 10.
     */
    public static int parseStartUpdate(String playLoadCipher, String charset, String key, String iv) {
        if (TextUtils.isEmpty(playLoadCipher)) return -1;

        String receiveCmd = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);
        if (TextUtils.isEmpty(receiveCmd)) return -1;
        LogUtils.getInstance().logd(TAG, "startUpdateRecv：" + receiveCmd);

        String bleStartUpdate = receiveCmd.substring(0, receiveCmd.length() - 8);
        String receiveCmdCrc32 = receiveCmd.substring(receiveCmd.length() - 8);
        String crc32 = CRC32Utils.CRC32(bleStartUpdate);

        LogUtils.getInstance().logd(TAG, "receiveCmd的CRC32:" + receiveCmdCrc32 + " 计算得到的CRC32:" + crc32);
        if (receiveCmdCrc32.equalsIgnoreCase(crc32)) {
            LogUtils.getInstance().logd(TAG, "receiveCmd：" + bleStartUpdate);
            return Integer.valueOf(bleStartUpdate, 16);
        }
        return -1;
    }

    /**
     * Returns -1 for an empty cipher, an empty decryption result or a CRC mismatch. The full
     * decrypted string, CRC included, is logged before it is split.
     */
    public static int getConcludeUpdate(String playLoadCipher, String charset, String key, String iv) {
        if (TextUtils.isEmpty(playLoadCipher)) return -1;
        String receiveCmd = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);
        if (TextUtils.isEmpty(receiveCmd)) return -1;
        LogUtils.getInstance().logd(TAG, "concludeUpdateRecv：" + receiveCmd);
        String bleConcludeUpdate = receiveCmd.substring(0, receiveCmd.length() - 8);
        String receiveCmdCrc32 = receiveCmd.substring(receiveCmd.length() - 8);
        String crc32 = CRC32Utils.CRC32(bleConcludeUpdate);

        LogUtils.getInstance().logd(TAG, "receiveCmd的CRC32:" + receiveCmdCrc32 + " 计算得到的CRC32:" + crc32);
        LogUtils.getInstance().logd(TAG, "计算得到的CRC32:" + crc32);
        if (receiveCmdCrc32.equalsIgnoreCase(crc32)) {

            // Like the negotiate and start replies, the result is read as hex.
            return Integer.valueOf(bleConcludeUpdate, 16);
        }
        return -1;
    }

    //持续接收操作的回值
    public static String getRecvCommon(String playLoadCipher, String charset, String key, String iv) {

        // Returns the content before the trailing CRC32 as a raw hex string, unparsed, when the
        // checksums match. Returns null on an empty cipher, an empty decryption result or a
        // mismatch.
        if (TextUtils.isEmpty(playLoadCipher)) return null;
        String onLinePlayLoadDecrypt = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);
        if (TextUtils.isEmpty(onLinePlayLoadDecrypt)) return null;
        LogUtils.getInstance().logd(TAG, "onLinePlayLoadDecrypt：" + onLinePlayLoadDecrypt);
        String recvComonPlayLoad = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);
        if (TextUtils.isEmpty(recvComonPlayLoad)) return null;
        LogUtils.getInstance().logd(TAG, "recvComonPlayLoad：" + recvComonPlayLoad);

        String recvContent = recvComonPlayLoad.substring(0, recvComonPlayLoad.length() - 8);

        String receiveCmdCrc32 = recvComonPlayLoad.substring(recvComonPlayLoad.length() - 8);
        String crc32 = CRC32Utils.CRC32(recvContent);//再次进行计算crc32

        LogUtils.getInstance().logd(TAG, "receiveCmd的CRC32:" + recvContent + " 计算得到的CRC32:" + crc32);
        if (receiveCmdCrc32.equalsIgnoreCase(crc32)) {
            LogUtils.getInstance().logd(TAG, "random3的值：" + recvContent);
            return recvContent;
        }
        return null;
    }

    public static String getRecvRetcy(String playLoadCipher, String charset, String key, String iv) {
        // Handles the retry reply the same way: null on an empty cipher, an empty decryption
        // result or a mismatch, otherwise the raw content without its 8-character CRC.
        if (TextUtils.isEmpty(playLoadCipher)) return null;
        String recyRetryPlayload = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);
        if (TextUtils.isEmpty(recyRetryPlayload)) return null;
        LogUtils.getInstance().logd(TAG, "recyRetryPlayload：" + recyRetryPlayload);

        String retryPlayload = recyRetryPlayload.substring(0, recyRetryPlayload.length() - 8);
        String retryCmdCrc32 = recyRetryPlayload.substring(recyRetryPlayload.length() - 8);
        String crc32 = CRC32Utils.CRC32(retryPlayload);//进行crc32计算

        LogUtils.getInstance().logd(TAG, "retryCmd的CRC计算：" + retryPlayload + " 计算得到的CRC32:" + crc32);
        if (retryCmdCrc32.equalsIgnoreCase(crc32)) {
            LogUtils.getInstance().logd(TAG, "random3的值：" + retryPlayload);
            return retryPlayload;
        }
        return null;
    }


    public static int parseGalleryStart(String playLoadCipher, String charset, String key, String iv) {
        // After the CRC match, Integer.valueOf is called with no radix, so the content is read as
        // base 10: "12" gives 12. A mismatch or an empty decryption result returns -1.
        String playLoadHexStr = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);
        if (TextUtils.isEmpty(playLoadHexStr)) return -1;
        LogUtils.getInstance().logd(TAG, "galleryStartRecv：" + playLoadHexStr);

        String bleGallaryStart = playLoadHexStr.substring(0, playLoadHexStr.length() - 8);

        String receiveCmdCrc32 = playLoadHexStr.substring(playLoadHexStr.length() - 8);
        String crc32 = CRC32Utils.CRC32(bleGallaryStart);

        LogUtils.getInstance().logd(TAG, "receiveGalleryStart的CRC32:" + receiveCmdCrc32 + " 计算得到的CRC32:" + crc32);
        if (receiveCmdCrc32.equalsIgnoreCase(crc32)) {
            LogUtils.getInstance().logd(TAG, "receiveGalleryStart：" + bleGallaryStart);
            return Integer.valueOf(bleGallaryStart);
        }
        return -1;
    }

    public static String[] parseDiaValue(String playLoadCipher, String charset, String key, String iv) {
        //收到表盘配置回复：表盘风格1字节，其余为表盘颜色
        if (TextUtils.isEmpty(playLoadCipher)) return null;

        String diaPlay = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);
        if (TextUtils.isEmpty(diaPlay)) return null;
        LogUtils.getInstance().logd(TAG, "diaPlay:" + diaPlay);
        // The content splits after its first two characters into [style, colour], both kept as hex
        // strings. For example, "03ff0000" gives ["03", "ff0000"]. Empty content logs and returns
        // null, and one-character content makes substring(0, 2) throw.
        String diaValue = diaPlay.substring(0, diaPlay.length() - 8);

        String receiveCmdCrc32 = diaPlay.substring(diaPlay.length() - 8);
        String crc32 = CRC32Utils.CRC32(diaValue);
        LogUtils.getInstance().logd(TAG, "diaValue的CRC32:" + receiveCmdCrc32 + " 计算得到的CRC32:" + crc32);
        if (receiveCmdCrc32.equalsIgnoreCase(crc32)) {
            if (!TextUtils.isEmpty(diaValue)) {
                LogUtils.getInstance().logd(TAG, "diaValue：" + diaValue);
                String dialStyle = diaValue.substring(0, 2);
                String dialColor = diaValue.substring(2);
                return new String[]{dialStyle, dialColor};
            } else {
                LogUtils.getInstance().logd(TAG, "diaValue：获取失败");
            }
        }
        return null;
    }

    public static String[] parseHeartValue(String playLoadCipher, String charset, String key, String iv) {
        if (TextUtils.isEmpty(playLoadCipher)) return null;
        LogUtils.getInstance().logd(TAG, "parseHeart ValueplayLoad：" + playLoadCipher);
        String heartValuePlayLoad = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);
        if (TextUtils.isEmpty(heartValuePlayLoad)) return null;
        LogUtils.getInstance().logd(TAG, "heartValuePlayLoad：" + heartValuePlayLoad);

        // The verified content is cut into 16-character groups by stringToStringArray. A
        // 40-character content gives groups of 16, 16 and 8, and empty content gives null.
        String heartValue = heartValuePlayLoad.substring(0, heartValuePlayLoad.length() - 8);
        String receiveCmdCrc32 = heartValuePlayLoad.substring(heartValuePlayLoad.length() - 8);
        String crc32 = CRC32Utils.CRC32(heartValue);
        LogUtils.getInstance().logd(TAG, "receiveCmd的CRC32:" + receiveCmdCrc32 + " 计算得到的CRC32:" + crc32);
        if (receiveCmdCrc32.equalsIgnoreCase(crc32)) {
            return stringToStringArray(heartValue, 16);
        }
        return null;
    }

    public static String[] parseStepValue(String playLoadCipher, String charset, String key, String iv) {
        if (TextUtils.isEmpty(playLoadCipher)) return null;

        String stepValuePlayLoad = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);
        if (TextUtils.isEmpty(stepValuePlayLoad)) return null;
        LogUtils.getInstance().logd(TAG, "stepValuePlayLoad：" + stepValuePlayLoad);
        // Step data is cut into 64-character groups, so a 150-character content gives groups of
        // 64, 64 and 22. Empty content gives null.
        String stepValue = stepValuePlayLoad.substring(0, stepValuePlayLoad.length() - 8);
        String receiveCmdCrc32 = stepValuePlayLoad.substring(stepValuePlayLoad.length() - 8);
        String crc32 = CRC32Utils.CRC32(stepValue);
        LogUtils.getInstance().logd(TAG, "receiveCmd的CRC32:" + receiveCmdCrc32 + " 计算得到的CRC32:" + crc32);
        if (receiveCmdCrc32.equalsIgnoreCase(crc32)) {
            return stringToStringArray(stepValue, 64);
        }
        return null;
    }

    public static String parseSleepValue(String playLoadCipher, String charset, String key, String iv) {
        if (TextUtils.isEmpty(playLoadCipher)) return null;
        String sleepValuePlayLoad = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);

        if (TextUtils.isEmpty(sleepValuePlayLoad)) return null;
        LogUtils.getInstance().logd(TAG, "sleepValuePlayLoad：" + sleepValuePlayLoad);

        // Sleep data is returned whole as the verified hex content, without splitting.
        String sleepValue = sleepValuePlayLoad.substring(0, sleepValuePlayLoad.length() - 8);

        String receiveCmdCrc32 = sleepValuePlayLoad.substring(sleepValuePlayLoad.length() - 8);
        String crc32 = CRC32Utils.CRC32(sleepValue);

        LogUtils.getInstance().logd(TAG, "receiveCmd的CRC32:" + receiveCmdCrc32 + " 计算得到的CRC32:" + crc32);
        if (receiveCmdCrc32.equalsIgnoreCase(crc32)) {
            return sleepValue;
        }
        return null;
    }

    public static String[] parseSportModeValue(String playLoadCipher, String charset, String key, String iv) {
        if (TextUtils.isEmpty(playLoadCipher)) return null;

        String sportmodeValuePlayLoad = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);
        if (TextUtils.isEmpty(sportmodeValuePlayLoad)) return null;
        LogUtils.getInstance().logd(TAG, "sportmodeValuePlayLoad：" + sportmodeValuePlayLoad);
        // Sport-mode data is grouped like step data, into 64-character slices, with the final
        // slice holding any remainder.
        String sportModeValue = sportmodeValuePlayLoad.substring(0, sportmodeValuePlayLoad.length() - 8);
        String receiveCmdCrc32 = sportmodeValuePlayLoad.substring(sportmodeValuePlayLoad.length() - 8);
        String crc32 = CRC32Utils.CRC32(sportModeValue);
        LogUtils.getInstance().logd(TAG, "receiveCmd的CRC32:" + receiveCmdCrc32 + " 计算得到的CRC32:" + crc32);
        if (receiveCmdCrc32.equalsIgnoreCase(crc32)) {
            return stringToStringArray(sportModeValue, 64);
        }
        return null;
    }

    public static String[] parseBatteryData(String playLoadCipher, String charset, String key, String iv) {
        //收到电量：电量1字节，充电状态1字节
        if (TextUtils.isEmpty(playLoadCipher)) return null;
        String batteryPlay = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);
        if (TextUtils.isEmpty(batteryPlay)) return null;
        LogUtils.getInstance().logd(TAG, "batteryPlay:" + batteryPlay);
        // The verified content must be exactly 4 characters. It is returned as two unparsed
        // two-character hex strings, so "6401" gives ["64", "01"]; any other length logs and
        // returns null.
        String batteryValue = batteryPlay.substring(0, batteryPlay.length() - 8);

        String receiveCmdCrc32 = batteryPlay.substring(batteryPlay.length() - 8);
        String crc32 = CRC32Utils.CRC32(batteryValue);
        LogUtils.getInstance().logd(TAG, "battery的CRC32:" + receiveCmdCrc32 + " 计算得到的CRC32:" + crc32);
        if (receiveCmdCrc32.equalsIgnoreCase(crc32)) {
            if (!TextUtils.isEmpty(batteryValue) && batteryValue.length() == 4) {
                LogUtils.getInstance().logd(TAG, "battery：" + batteryValue);
                String batteryLevel = batteryValue.substring(0, 2);
                String chargeState = batteryValue.substring(2, 4);
                return new String[]{batteryLevel, chargeState};
            } else {
                LogUtils.getInstance().logd(TAG, "battery：获取失败");
            }
        }
        return null;
    }

    /**
     * Splits str into slices of gap characters; only the last slice may be shorter. The count is a
     * ceiling division: length 40 with gap 16 gives (40 + 15) / 16 = 3 slices, [0,16), [16,32) and
     * [32,40). A null or empty str, or a gap of zero or less, returns null.
     */
    public static String[] stringToStringArray(String str, int gap) {
        if (str == null || str.equals("")) return null;
        if (gap <= 0) return null;
        int subCount = (str.length() + gap - 1) / gap;
        String[] subs = new String[subCount];
        for (int i = 0; i < subCount; i++) {
            if (i < (subCount - 1)) {
                subs[i] = str.substring(i * gap, ((i + 1) * gap));
            } else {
                subs[i] = str.substring((i * gap));
            }
        }
        return subs;
    }

    public static String getDecodeContent(String playLoadCipher, String charset, String key, String iv) {
        // Returns the decrypted string exactly as AESUtils gives it, with no CRC split or check,
        // so the trailing 8 CRC characters are still included.
        return AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);
    }

    public static String getTakePhoto(String playLoadCipher, String charset, String key, String iv) {
        if (TextUtils.isEmpty(playLoadCipher)) return null;
        String takePhotoPlay = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);
        if (TextUtils.isEmpty(takePhotoPlay)) return null;
        LogUtils.getInstance().logd(TAG, "takePhoto:" + takePhotoPlay);
        // Returns the raw content before the 8-character CRC when the checksums match, and null
        // otherwise or on empty input.
        String takePhotoContent = takePhotoPlay.substring(0, takePhotoPlay.length() - 8);

        String receiveTakePhotoCrc32 = takePhotoPlay.substring(takePhotoPlay.length() - 8);
        String crc32 = CRC32Utils.CRC32(takePhotoContent);

        LogUtils.getInstance().logd(TAG, "receiveCmd takePhotoContent:" + takePhotoContent);
        LogUtils.getInstance().logd(TAG, "receiveCmd 的CRC32:" + receiveTakePhotoCrc32 + " 计算得到的CRC32:" + crc32);
        if (receiveTakePhotoCrc32.equalsIgnoreCase(crc32)) {
            return takePhotoContent;
        }
        return null;
    }

    public static String getFindPhone(String playLoadCipher, String charset, String key, String iv) {
        if (TextUtils.isEmpty(playLoadCipher)) return null;
        String findPhonePlay = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);
        if (TextUtils.isEmpty(findPhonePlay)) return null;
        LogUtils.getInstance().logd(TAG, "findPhone:" + findPhonePlay);
        // Same handling as getTakePhoto for the find-phone reply: raw verified content, or null.
        String findPhoneContent = findPhonePlay.substring(0, findPhonePlay.length() - 8);
        String receiveFindPhoneCrc32 = findPhonePlay.substring(findPhonePlay.length() - 8);


        String crc32 = CRC32Utils.CRC32(findPhoneContent);
        LogUtils.getInstance().logd(TAG, "receiveCmd findPhoneContent:" + findPhoneContent);
        LogUtils.getInstance().logd(TAG, "receiveCmd 的CRC32:" + receiveFindPhoneCrc32 + " 计算得到的CRC32:" + crc32);
        if (receiveFindPhoneCrc32.equalsIgnoreCase(crc32)) {
            return findPhoneContent;
        }
        return null;
    }

    public static String[] parseHealthValue(String playLoadCipher, String charset, String key, String iv) {

        if (TextUtils.isEmpty(playLoadCipher)) return null;
        String healthPlayLoad = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);

        if (TextUtils.isEmpty(healthPlayLoad)) return null;
        LogUtils.getInstance().logd(TAG, "healthPlayLoad：" + healthPlayLoad);

        // The verified content must be exactly 4 characters and is returned as two two-character
        // hex strings; for example, "0100" gives ["01", "00"].
        String healthValue = healthPlayLoad.substring(0, healthPlayLoad.length() - 8);

        String receiveCmdCrc32 = healthPlayLoad.substring(healthPlayLoad.length() - 8);
        String crc32 = CRC32Utils.CRC32(healthValue);
        LogUtils.getInstance().logd(TAG, "healthValue的CRC32:" + receiveCmdCrc32 + " 计算得到的CRC32:" + crc32);
        if (receiveCmdCrc32.equalsIgnoreCase(crc32)) {
            if (!TextUtils.isEmpty(healthValue) && healthValue.length() == 4) {
                LogUtils.getInstance().logd(TAG, "healthValue：" + healthValue);
                String a = healthValue.substring(0, 2);
                String b = healthValue.substring(2, 4);
                return new String[]{a, b};
            } else {
                LogUtils.getInstance().logd(TAG, "healthValue：获取失败");
            }
        }
        return null;
    }

    public static String[] parseSportTarget(String playLoadCipher, String charset, String key, String iv) {

        if (TextUtils.isEmpty(playLoadCipher)) return null;
        String sportTargetPlayLoad = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);

        if (TextUtils.isEmpty(sportTargetPlayLoad)) return null;
        LogUtils.getInstance().logd(TAG, "sportTargetPlayLoad：" + sportTargetPlayLoad);

        // The verified content must be exactly 20 characters. Characters 0 to 7 form the step
        // target, 8 to 15 the distance target, and 16 to 19 the calorie target, all returned as
        // unparsed hex strings.
        String sportTarget = sportTargetPlayLoad.substring(0, sportTargetPlayLoad.length() - 8);

        String receiveCmdCrc32 = sportTargetPlayLoad.substring(sportTargetPlayLoad.length() - 8);
        String crc32 = CRC32Utils.CRC32(sportTarget);

        LogUtils.getInstance().logd(TAG, "sportTarget的CRC32:" + receiveCmdCrc32 + " 计算得到的CRC32:" + crc32);
        if (receiveCmdCrc32.equalsIgnoreCase(crc32)) {
            if (!TextUtils.isEmpty(sportTarget) && sportTarget.length() == 20) {
                LogUtils.getInstance().logd(TAG, "sportTarget：" + sportTarget);
                String stepTarget = sportTarget.substring(0, 8);
                String distanceTarget = sportTarget.substring(8, 16);
                String calorieTarget = sportTarget.substring(16, 20);
                return new String[]{stepTarget, distanceTarget, calorieTarget};
            } else {
                LogUtils.getInstance().logd(TAG, "sportTarget：获取失败");
            }
        }
        return null;
    }

    /**
     * 收到24/12小时设置回复:时间格式（1字节）
     */
    public static String[] parseTimeFormat(String playLoadCipher, String charset, String key, String iv) {

        if (TextUtils.isEmpty(playLoadCipher)) return null;
        String timeFormatPlayLoad = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);

        if (TextUtils.isEmpty(timeFormatPlayLoad)) return null;
        LogUtils.getInstance().logd(TAG, "timeFormatPlayLoad：" + timeFormatPlayLoad);

        // The verified content must be exactly 2 characters, one byte, and is returned as a
        // one-element array. Any other length logs and returns null.
        String timeFormat = timeFormatPlayLoad.substring(0, timeFormatPlayLoad.length() - 8);

        String receiveCmdCrc32 = timeFormatPlayLoad.substring(timeFormatPlayLoad.length() - 8);
        String crc32 = CRC32Utils.CRC32(timeFormat);

        LogUtils.getInstance().logd(TAG, "timeFormat的CRC32:" + receiveCmdCrc32 + " 计算得到的CRC32:" + crc32);
        if (receiveCmdCrc32.equalsIgnoreCase(crc32)) {
            if (!TextUtils.isEmpty(timeFormat) && timeFormat.length() == 2) {
                LogUtils.getInstance().logd(TAG, "timeFormat：" + timeFormat);
                return new String[]{timeFormat};
            } else {
                LogUtils.getInstance().logd(TAG, "timeFormat：获取失败");
            }
        }
        return null;
    }

    public static String[] parseDisturbData(String playLoadCipher, String charset, String key, String iv) {

        if (TextUtils.isEmpty(playLoadCipher)) return null;
        String disturbPlayLoad = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);

        if (TextUtils.isEmpty(disturbPlayLoad)) return null;
        LogUtils.getInstance().logd(TAG, "disturbPlayLoad：" + disturbPlayLoad);

        // As with parseTimeFormat, only 2-character content is accepted, and it is returned as a
        // one-element array.
        String disturbValue = disturbPlayLoad.substring(0, disturbPlayLoad.length() - 8);

        String receiveCmdCrc32 = disturbPlayLoad.substring(disturbPlayLoad.length() - 8);
        String crc32 = CRC32Utils.CRC32(disturbValue);

        LogUtils.getInstance().logd(TAG, "disturb的CRC32:" + receiveCmdCrc32 + " 计算得到的CRC32:" + crc32);
        if (receiveCmdCrc32.equalsIgnoreCase(crc32)) {
            if (!TextUtils.isEmpty(disturbValue) && disturbValue.length() == 2) {
                LogUtils.getInstance().logd(TAG, "disturb：" + disturbValue);
                return new String[]{disturbValue};
            } else {
                LogUtils.getInstance().logd(TAG, "disturb：获取失败");
            }
        }
        return null;
    }

    public static String[] parseHealthData(String playLoadCipher, String charset, String key, String iv) {

        if (TextUtils.isEmpty(playLoadCipher)) return null;
        String healthPlayLoad = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);

        if (TextUtils.isEmpty(healthPlayLoad)) return null;
        LogUtils.getInstance().logd(TAG, "healthPlayLoad：" + healthPlayLoad);

        // Two content lengths are accepted after the CRC match. A 4-character content gives two
        // two-character fields. A 16-character content gives 2, 2 and 12 characters, so
        // "0102aabbccddeeff" gives ["01", "02", "aabbccddeeff"]. Any other length logs and returns
        // null.
        String healthValue = healthPlayLoad.substring(0, healthPlayLoad.length() - 8);

        String receiveCmdCrc32 = healthPlayLoad.substring(healthPlayLoad.length() - 8);
        String crc32 = CRC32Utils.CRC32(healthValue);

        LogUtils.getInstance().logd(TAG, "health的CRC32:" + receiveCmdCrc32 + " 计算得到的CRC32:" + crc32);
        if (receiveCmdCrc32.equalsIgnoreCase(crc32)) {
            if ((!TextUtils.isEmpty(healthValue)&&healthValue.length() == 4)) {
                return new String[]{healthValue.substring(0, 2), healthValue.substring(2, 4)};
            } else if (!TextUtils.isEmpty(healthValue) && healthValue.length() == 4) {
                LogUtils.getInstance().logd(TAG, "disturb：" + healthValue);
                return new String[]{healthValue.substring(0, 2), healthValue.substring(2, 4)};
            } else if(!TextUtils.isEmpty(healthValue) && healthValue.length() == 16){
                LogUtils.getInstance().logd(TAG, "disturb：" + healthValue);
                return new String[]{healthValue.substring(0, 2), healthValue.substring(2, 4),healthValue.substring(4, 16)};
            } else {
                LogUtils.getInstance().logd(TAG, "disturb：获取失败");
            }
        }
        return null;
    }


    public static String[] parseSedenAndWater(String playLoadCipher, String charset, String key, String iv) {

        if (TextUtils.isEmpty(playLoadCipher)) return null;
        String sedenAndWaterPlayLoad = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);

        if (TextUtils.isEmpty(sedenAndWaterPlayLoad)) return null;
        LogUtils.getInstance().logd(TAG, "sedenAndWaterPlayLoad：" + sedenAndWaterPlayLoad);

        // A 2-character content gives one field, and a 6-character content gives a two-character
        // and a four-character field, so "01003c" gives ["01", "003c"]. Other lengths return null.
        String sedenAndWaterValue = sedenAndWaterPlayLoad.substring(0, sedenAndWaterPlayLoad.length() - 8);

        String receiveCmdCrc32 = sedenAndWaterPlayLoad.substring(sedenAndWaterPlayLoad.length() - 8);
        String crc32 = CRC32Utils.CRC32(sedenAndWaterValue);

        LogUtils.getInstance().logd(TAG, "sedenAndWater的CRC32:" + receiveCmdCrc32 + " 计算得到的CRC32:" + crc32);
        if (receiveCmdCrc32.equalsIgnoreCase(crc32)) {
            if (!TextUtils.isEmpty(sedenAndWaterValue) && sedenAndWaterValue.length() == 2) {
                return new String[]{sedenAndWaterValue.substring(0, 2)};
            } else if (!TextUtils.isEmpty(sedenAndWaterValue) && sedenAndWaterValue.length() == 6) {
                LogUtils.getInstance().logd(TAG, "sedenAndWater：" + sedenAndWaterValue);
                return new String[]{sedenAndWaterValue.substring(0, 2), sedenAndWaterValue.substring(2, 6)};
            } else {
                LogUtils.getInstance().logd(TAG, "sedenAndWater：获取失败");
            }
        }
        return null;
    }

    public static String[] parseAlarmClock(String playLoadCipher, String charset, String key, String iv) {

        if (TextUtils.isEmpty(playLoadCipher)) return null;
        String alarmClockPlayLoad = AESUtils.AES128CBCDecryptHEX(playLoadCipher, charset, key, iv);

        if (TextUtils.isEmpty(alarmClockPlayLoad)) return null;
        LogUtils.getInstance().logd(TAG, "alarmClockPlayLoad：" + alarmClockPlayLoad);

        // Alarm content must be a non-empty multiple of 40 characters and is cut into 40-character
        // records. An 80-character content gives two records, while 60 characters or a CRC
        // mismatch returns null.
        String alarmClockValue = alarmClockPlayLoad.substring(0, alarmClockPlayLoad.length() - 8);

        String receiveCmdCrc32 = alarmClockPlayLoad.substring(alarmClockPlayLoad.length() - 8);
        String crc32 = CRC32Utils.CRC32(alarmClockValue);

        LogUtils.getInstance().logd(TAG, "sedenAndWater的CRC32:" + receiveCmdCrc32 + " 计算得到的CRC32:" + crc32);
        if (receiveCmdCrc32.equalsIgnoreCase(crc32)) {
            if (!TextUtils.isEmpty(alarmClockValue) && alarmClockValue.length() % 40 == 0) {
                return stringToStringArray(alarmClockValue, 40);
            }
        }
        return null;
    }


}
