package com.telbevan.library.utils;

import java.util.zip.CRC32;

/**
 * entity and crc32 util
 */
public class CRC32Utils {

    /**
     * CRC32校验码
     *
     * @param dataToCheck 需要校验的十六进制格式数据
     * @return 字节序翻转后的8位大写十六进制校验码
     */
    public static String CRC32(String dataToCheck) {
        CRC32 crc32 = new CRC32();
        crc32.update(HexUtil.hexStringToBytes(dataToCheck));
        String crc32Str = HexUtil.parseLong2HexString(crc32.getValue());
        // The value is left-padded to 8 hex characters before the byte swap. For example, a CRC of
        // 0x00ABCDEF gives "abcdef", then "00abcdef", then "EFCDAB00".
        if (crc32Str.length() < 8) {
            StringBuffer temp = new StringBuffer();
            for (int i = 0; i < 8 - crc32Str.length(); i++) {
                temp.append("0");
            }
            crc32Str = temp.toString() + crc32Str;
        }
        crc32Str = EndianUtils.Little2BigEndian(crc32Str);
        return crc32Str;
    }

}
