/*
 * Derives a phone id from build properties alone, so it needs no permission and survives
 * reinstalls.
 */
package com.dalvovex.smartime.util;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** The phone's id for anonymous login and verify codes: a UUID of the build properties, the same on every run. */
public class DeviceIdUtil {

    public static String getUniqueId() {
        String source = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.ID
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        // nameUUIDFromBytes gives a name-based (type 3) UUID, so the same concatenated text always
        // yields the same id. An update that changes Build.ID or FINGERPRINT yields a new one.
        return UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
