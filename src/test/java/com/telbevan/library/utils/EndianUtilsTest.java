package com.telbevan.library.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EndianUtilsTest {
    @Test
    public void littleToBigSwapsBytePairs() {
        assertEquals("78563412", EndianUtils.Little2BigEndian("12345678"));
    }
}
