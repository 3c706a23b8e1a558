package com.fenmeno.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenmeno.bean.AppVersionStatusBean;

import org.junit.Test;

public class AppVersionStatusManagerTest {

    @Test
    public void readsTheServedMobileAndPcVersions() {
        // "-" splits the mobile part from the PC part, ";;" splits code, name and features, and
        // ";" splits the features.
        AppVersionStatusBean status = AppVersionStatusManager.getVerstionStatus("20;;2.0;;Dark theme;Widgets-17;;1.9;;Faster files;Tray menu");
        assertEquals(20, status.getMobileVersionCode());
        assertEquals("2.0", status.getMobileVersionName());
        assertArrayEquals(new String[] { "Dark theme", "Widgets" }, status.getMobileVersionFeatures());
        assertEquals(17, status.getPcVersionCode());
        assertEquals("1.9", status.getPcVersionName());
        assertArrayEquals(new String[] { "Faster files", "Tray menu" }, status.getPcVersionFeatures());
    }

    @Test
    public void aMalformedTextLeavesThePcVersionUnset() {
        // A text without these separators leaves the PC code at 0 and the name null, without
        // throwing.
        AppVersionStatusBean status = AppVersionStatusManager.getVerstionStatus("<html>Service unavailable</html>");
        assertEquals(0, status.getPcVersionCode());
        assertNull(status.getPcVersionName());
    }
}
