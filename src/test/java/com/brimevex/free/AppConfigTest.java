/*
 * Builds AppConfig from an inline JSON string and checks its static readers: a top-level int,
 * nested admob and custom_banner keys, and the server list. Absent keys answer -1, null or false
 * rather than throwing.
 */
package com.brimevex.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brimevex.free.util.AppConfig;

import org.junit.Test;

/** The config reads the jobs rest on: absent keys, nested keys, the server list's end. */
public class AppConfigTest {

    @Test
    public void readsNestedKeysAndServersAndAnswersAbsentKeysWithDefaults() {
        // The constructor fills static state that the static getters below read. The string holds
        // one server, so index 1 is past the list's end.
        new AppConfig("{\"timeout\": 5, \"admob\": {\"exit\": {\"status\": true, \"unit\": \"u\"}},"
                + " \"servers\": [{\"name\": \"Germany\", \"address\": \"vless://a@b:1\"}]}");
        assertEquals(5, AppConfig.getIntValue("timeout"));
        assertEquals(-1, AppConfig.getIntValue("connect_delay"));
        assertNull(AppConfig.getValue("review"));

        assertTrue(AppConfig.isEnabled("admob", "exit", "status"));
        assertEquals("u", AppConfig.getConfig("admob", "exit", "unit"));
        // A missing "connect" object reads as disabled, the same as a status of false.
        assertFalse(AppConfig.isEnabled("admob", "connect", "status"));
        assertNull(AppConfig.getConfig("custom_banner", "snack", "text"));
        assertEquals(-1, AppConfig.getInt("custom_banner", "snack", "expire"));

        assertEquals("Germany", AppConfig.getServerConfig(0, "name"));
        assertNull(AppConfig.getServerConfig(0, "no"));
        assertNull(AppConfig.getServerConfig(1, "address"));
    }
}
