/*
 * Checks ReactIotPackage's module list in registration order, and that custom push messages reach
 * JavaScript as UmpushEvent events.
 */
package com.telbevan.react_native_jxiot_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telbevan.example.ReactHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The package's module list and push messages. */
@RunWith(RobolectricTestRunner.class)
public class ReactIotPackageTest {

    @Test
    public void packageListsFiveNamedModules() {
        ReactHost host = new ReactHost(null);
        // List.copyOf keeps the key set's iteration order, so this checks the order of the five
        // modules as well as their names.
        assertEquals(List.of("RNIotAppManager", "RNIotDevicesManager", "RNIotUPushManager", "RNIotMqttManager",
                "RNIotUShareManager"), List.copyOf(host.modules.keySet()));
        assertTrue(new ReactIotPackage().createViewManagers(host.context).isEmpty());
    }

    @Test
    public void pushedCustomMessagesReachJavaScript() throws Exception {
        ReactHost host = new ReactHost(null);
        assertEquals("true", host.run("RNIotUPushManager.initUPushSDK").value);
        // After "@push", the first word becomes the category and the rest of the line becomes the
        // message.
        host.run("@push notice your watch has new firmware");
        host.run("@push sport daily goal reached");
        List<Map<String, Object>> events = host.events("UmpushEvent");
        assertEquals(Map.of("category", "notice", "message", "your watch has new firmware"), events.get(0));
        assertEquals(Map.of("category", "sport", "message", "daily goal reached"), events.get(1));
    }
}
