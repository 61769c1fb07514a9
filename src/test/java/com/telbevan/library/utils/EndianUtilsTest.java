/*
 * Checks that both EndianUtils conversions reverse the order of byte pairs, for example 12345678
 * to 78563412, and that odd-length input gives null.
 */
package com.telbevan.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EndianUtilsTest {
    @Test
    public void bothDirectionsSwapBytePairs() {
        assertEquals("78563412", EndianUtils.Little2BigEndian("12345678"));
        assertEquals("7856ab12", EndianUtils.Big2LittleEndian("12ab5678"));
        assertNull(EndianUtils.Big2LittleEndian("123"));
    }
}
