/*
 * Tests the frame headers built by BindUtils, the text form of CRC32, the sealing and opening of
 * payloads with K1, and the isolation of transaction ids between threads.
 */
package com.telbevan.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frame, CRC32 and AES rules every watch command rests on. */
@RunWith(RobolectricTestRunner.class)
public class FrameCryptoTest {
    /**
     * Hex AES key used by every sealing and opening call in these tests.
     */
    private static final String K1 = "00112233445566778899aabbccddeeff";

    /**
     * The header in hex is f5, then a two-byte payload length, value, count, index and cmd. The
     * query payload is 32 hex chars, 16 bytes, so its length field is 0010. An empty payload gives
     * 0000, and the one-byte OTA payload 12 gives 0001.
     */
    @Test
    public void headerCarriesPayloadLengthValueCountIndexAndCmd() {
        String payload = PlayLoadUtils.getQueryData(K1);
        assertEquals(32, payload.length());
        assertEquals("f50010ffff000100018005" + payload, BindUtils.getHeaderValue("ffff", 1, 1, "8005", payload));
        assertEquals("f50000005c000100010002", BindUtils.getHeaderValue("005c", 1, 1, "0002", ""));
        // OTA frames add the payload's CRC32
        assertEquals("f50001004400010001804412" + CRC32Utils.CRC32("12"), BindUtils.getOtaHeaderValue("0044", 1, 1, "8044", "12"));
    }

    @Test
    public void crc32IsByteSwappedUpperCase() {
        // zlib crc32(0xa5) = 0x74beb8ea
        assertEquals("EAB8BE74", CRC32Utils.CRC32("a5"));
    }

    @Test
    public void sealedPayloadsOpenOnlyWithMatchingCrc() {
        // The query payload opens to a5 under the same key. A 16-byte r3 sealed by setWeather
        // opens through both parseR3PlayLoad and parseRecvCommon.
        assertEquals("a5", PlayLoadUtils.parseCommonPlayLoad(PlayLoadUtils.getQueryData(K1), K1));
        String r3 = "0123456789abcdef0123456789abcdef";
        String sealed = PlayLoadUtils.setWeather(r3, K1);
        assertEquals(r3, PlayLoadUtils.parseR3PlayLoad(sealed, K1));
        assertEquals(r3, PlayLoadUtils.parseRecvCommon(sealed, K1));
        // the same AES-CBC sealing (protocol IV) with a wrong CRC32 is rejected
        String badCrc = AESUtils.AES128CBCEncryptHEX("a5" + "00000000", "UTF-8", K1, "5051525354555657606162636465665a");
        assertNull(PlayLoadUtils.parseCommonPlayLoad(badCrc, K1));
    }

    /**
     * The id read after execute is unchanged after another thread runs its own TransactionIDUtils,
     * so one request's id is not overwritten by another's.
     */
    @Test
    public void requestKeepsItsTransactionIdWhileAnotherThreadTakesOne() throws Exception {
        TransactionIDUtils request = new TransactionIDUtils();
        request.execute();
        int id = request.getTID();
        Thread other = new Thread(() -> new TransactionIDUtils().execute());
        other.start();
        other.join();
        assertEquals(id, request.getTID());
    }
}
