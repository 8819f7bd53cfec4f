/*
 * Pins the output of three Utils helpers. They cover the device id built from the IMEI that
 * Robolectric's TelephonyManager shadow reports, hex encoding of bytes, and durations in
 * milliseconds shown as minutes and seconds.
 */
package com.galvadex.audiohybridsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void deviceIdIsTheImeiHashedBehindTheSdkPrefix() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's shadow supplies the IMEI that a real TelephonyManager would read from the
        // device.
        shadowOf(context.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        assertEquals("356938035643809", Utils.getDeviceStringId(context));
        // md5("356938035643809") is af2d48f2495881aed1737bb21017f9b6; SDK 35 gives "a23"
        assertEquals("a23af2d48f2495881aed1737bb21017f", Utils.getDeviceId(context));
    }

    @Test
    public void bytesToHex() {
        // Each byte becomes two lowercase digits with leading zeros kept, and -1 becomes "ff". An
        // empty array gives null rather than "".
        assertEquals("003fff", Utils.byteArrayToHex(new byte[]{0, 0x3f, -1}));
        assertNull(Utils.byteArrayToHex(new byte[0]));
    }

    @Test
    public void minutesAndSeconds() {
        // 3725000 ms is 3725 s, or 62 minutes and 5 seconds, so minutes do not wrap at 60. 999 ms
        // is expected to show as "--:--".
        assertEquals("62:05", Utils.getMMssTime(3725000));
        assertEquals("--:--", Utils.getMMssTime(999));
    }
}
