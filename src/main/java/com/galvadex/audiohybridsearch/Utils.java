/*
 * Groups helpers for a device identifier, hex encoding, a one-line HTTP GET and mm:ss formatting.
 * getDeviceId builds on getDeviceStringId, which falls back from the telephony device id to the
 * system serial property to a random UUID, and hashes the result with MD5 encoded by
 * byteArrayToHex.
 */
package com.galvadex.audiohybridsearch;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Describes generally useful functions
 */

public class Utils {
    public static final String TAG = "AudiosearchUtils";


    /**
     * Returns device IMEI, or the serial number if IMEI is unavailable,
     * or a random UUID as the last fallback
     */
    public static String getDeviceStringId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDeviceId = tm.getDeviceId();
        if (TextUtils.isEmpty(tmDeviceId)) {
            Log.e(TAG, "Could not read device IMEI, trying to read device serial number");

            String serial = null;
            try {
                // The serial is read by reflection on the system properties class; any failure is
                // swallowed and leaves serial null.
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);

                serial = (String) get.invoke(c, "ro.serialno");
            } catch (Exception e) {
            }

            if (TextUtils.isEmpty(serial)) {
                // A random UUID differs on every call, so ids built from it are not stable across
                // calls.
                UUID uuid = UUID.randomUUID();
                return uuid.toString();
            }
            return serial;
        }
        return tmDeviceId;
    }

    public static final int MAX_DEVICE_ID_STRING_LENGTH = 32;

    public static String getDeviceId(Context context) {
        String stringId = getDeviceStringId(context);

        String id;

        // Convert stringId to id by md5
        // Fallback in case there is no java.security.MessageDigest in current Android implementation
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(stringId.getBytes("iso-8859-1"));
            byte[] md5sum = digest.digest();
            id = Utils.byteArrayToHex(md5sum);
        } catch (Exception e) {
            id = stringId;
        }

        // Add prefix for different versions
        id = String.format("a%02x", Build.VERSION.SDK_INT) + id;

        // Max string length restriction
        if (id.length() > MAX_DEVICE_ID_STRING_LENGTH) {
            // MD5 gives 32 hex chars and the prefix adds 3, e.g. "a17" for SDK_INT 23, so 35 chars
            // are cut to 32, dropping the digest's last 3; without MessageDigest the raw string id
            // is prefixed and cut the same way.
            id = id.substring(0, MAX_DEVICE_ID_STRING_LENGTH);
        }

        return id;
    }

    public static String byteArrayToHex(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }

        StringBuilder buffer = new StringBuilder();

        // Each byte emits its high nibble, then its low one on the second loop pass; the mask
        // after >>> drops the sign bits, e.g. byte -1 (0xFF) gives "ff" and 0x0A gives "0a". Null
        // or empty input returns null, not an empty string.
        for (byte aData : data) {
            int halfbyte = (aData >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9)) {
                    buffer.append((char) ('0' + halfbyte));
                } else {
                    buffer.append((char) ('a' + (halfbyte - 10)));
                }
                halfbyte = aData & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buffer.toString();
    }


    public static String doGet(URL url) {

        String result = "";
        try {
            HttpURLConnection connection;
            connection = (HttpURLConnection) url.openConnection();
            InputStreamReader is = new InputStreamReader(connection.getInputStream());
            BufferedReader br = new BufferedReader(is, 8912);
            // Only the first line of the body is returned; readLine gives null for an empty body,
            // and any IOException leaves the empty string.
            result = br.readLine();
            br.close();
            is.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static CharSequence getMMssTime(long time) {
        // time is in milliseconds; e.g. 125000 gives sec 5 and min 2, "02:05". Minutes do not wrap
        // at an hour, so 3725000 gives "62:05", and anything below 1000 shows as "--:--".
        int sec = (int) (time / 1000) % 60;
        int min = (int) ((time / 1000) / 60);
        String result = String.format("%02d", min) + ":" + String.format("%02d", sec);
        if (result.equals("00:00")) {
            result = "--:--";
        }
        return result;
    }

}
