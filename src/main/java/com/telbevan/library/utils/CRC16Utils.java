/*
 * Computes CRC-16/CCITT-FALSE bit by bit, most significant bit first: it starts at 0xFFFF, XORs in
 * 0x1021 whenever the bit shifted out differs from the data bit, and applies no final XOR.
 */
package com.telbevan.library.utils;

public class CRC16Utils {
    /**
     * crc16 CCITT FALSE，多项式固定为 0x1021
     *
     * @param data 计算校验的前的数据
     * @param mask 未使用
     * @return crc
     */
    public static int crc_16_CCITT_False(byte[] data, int mask) {
        int crc = 0xFFFF & 0xFFFF;

        for (int i = 0; i < data.length; i++) {
            byte c = data[i];
            for (int j = 0; j < 8; j++) {
                boolean bit = (((c >> (7 - j)) & 1) == 1);
                boolean c15 = (((crc >> 15) & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit) {
                    crc ^= 0x1021;
                }
            }
        }
        // Bits above 16 pile up during shifting and are cut off only here.
        return crc & 0xffff;
    }
}
