/*
 * Robolectric tests of the two config DAOs on the shared AppDatabase. User rows are saved as
 * whole-row replacements, have single flags updated, and are looked up by userId. Device rows
 * holding the K1 and the session key are inserted, updated and deleted by MAC.
 */
package com.telbevan.library.ble.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteConstraintException;

import androidx.room.rxjava3.EmptyResultSetException;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user-config and device-config / K1 tables through their DAOs. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTablesTest {
    /**
     * AppDatabase.getInstance returns a process-wide instance, so rows can outlive one test
     * method; each test works on its own keys.
     */
    private final AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void userConfigIsSavedReadAndSwitchedPerFlag() {
        UserConfigDao dao = db.getUserConfigDao();
        UserConfig config = new UserConfig();
        config.setUserId("u1");
        config.setUserName("Li");
        config.setWeChatOn(true);
        config.setQqOn(true);
        dao.saveUserConfig(config);

        // Only the WeChat flag changes: the name and QQ flag saved with the row are kept. An
        // unknown userId reads as null rather than throwing.
        dao.updateWeChatOn(false, "u1");
        UserConfig read = dao.getUserConfig("u1");
        assertEquals("Li", read.getUserName());
        assertFalse(read.isWeChatOn());
        assertTrue(read.isQqOn());
        assertNull(dao.getUserConfig("u2"));

        // save replaces the whole row; a plain insert of the same userId aborts.
        config.setUserName("Wang");
        dao.saveUserConfig(config);
        assertEquals("Wang", dao.getUserConfig("u1").getUserName());
        try {
            dao.insert(config);
            // This line is reached only if the insert succeeded. AssertionError is not caught
            // below, so the test then fails.
            throw new AssertionError("duplicate userId inserted");
        } catch (SQLiteConstraintException expected) {
        }
    }

    @Test
    public void deviceKeyIsStoredUpdatedAndDeleted() {
        DeviceConfigDao dao = db.getDeviceConfigDao();
        DeviceConfig config = new DeviceConfig();
        config.setMac("aabbccddeeff");
        config.setK1("00112233445566778899aabbccddeeff");
        dao.insert(config);
        // getDeviceConfig returns an Rx single, which blockingGet resolves here. getDeviceConfigs
        // returns the row itself.
        assertEquals("00112233445566778899aabbccddeeff", dao.getDeviceConfig("aabbccddeeff").blockingGet().getK1());

        config.setSessionKey("ffeeddccbbaa99887766554433221100");
        // update and delete return the number of rows they changed, which is one for this MAC.
        assertEquals(1, (int) dao.update(config));
        assertEquals("ffeeddccbbaa99887766554433221100", dao.getDeviceConfigs("aabbccddeeff").getSessionKey());

        assertEquals(1, (int) dao.delete(config));
        assertNull(dao.getDeviceConfigs("aabbccddeeff"));
        // Once the row is gone, the plain getter returns null, and the Rx getter signals
        // EmptyResultSetException instead of emitting a value.
        dao.getDeviceConfig("aabbccddeeff").test().assertError(EmptyResultSetException.class);
    }
}
