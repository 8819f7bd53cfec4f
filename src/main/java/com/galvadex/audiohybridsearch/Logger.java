/*
 * Keeps one process-wide logger that, in debug mode only, mirrors each message to LogCat and to an
 * append-mode text file named after the package on external storage. instance(Context, boolean)
 * must be called first: it fixes the debug flag and builds the object, whose constructor creates
 * the file and installs itself as the default uncaught exception handler, keeping the earlier
 * handler to chain to. Each i/d/w/e call goes through printLine, which prefixes the caller's
 * class, method and line plus thread name and id, then through info, which recreates the file by
 * size and writes a device header once per fresh file.
 */
package com.galvadex.audiohybridsearch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utils for logging into a file on external storage and into LogCat.
 * In debug mode it registers itself as the default uncaught exception handler.
 */

public class Logger implements Thread.UncaughtExceptionHandler {

    private static String TAG;
    /**
     * Null until the first instance(Context, boolean) call sets it; later calls keep that value
     * until restart clears it. Logging methods unbox it, so it must be set before any of them
     * runs.
     */
    private static Boolean isDebug = null;
    private static final String THIS_NAME = Logger.class.getName();

    /**
     * Only assigned in debug mode; info is reached only on paths guarded by isDebug.
     */
    private File LOGFILE;


    /**
     * Slots are location, thread name, thread id and message, e.g. "[MainActivity.onCreate:42;
     * main(1)]: started".
     */
    private static final String MESSAGE_FORMAT = "[%s; %s(%s)]: %s";
    private static final String CLASS_LOCATION_FORMAT = "%s.%s:%s";
    private static final String EMPTY_STRING = "";


    private static final int SIZE_LIMIT = 1000000;      //size limit of the log file in bytes


    private static String URL = "http://logs.example/";

    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

    private Context context = null;
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    private BufferedWriter bw = null;
    /**
     * True for the first write after construction or after the file is recreated. Because an
     * existing file is appended to, a new Logger also adds a header in the middle of an older
     * file.
     */
    private boolean needToHead = true;

    private static Logger self;


    private Logger(Context c) {
        if (isDebug) {

            context = c;
            TAG = context.getPackageName();
            LOGFILE = new File(Environment.getExternalStorageDirectory() + File.separator + TAG + ".log");


            try {
                if (!LOGFILE.exists()) {
                    LOGFILE.createNewFile();
                }
            } catch (IOException e) {
                Log.e("LOGGER", "Log file create error: " + e.getLocalizedMessage());
            }

            defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            if (defaultExceptionHandler != null)
                info("current handler class = " + defaultExceptionHandler.getClass().getName());
            // If a Logger is already the default handler, as after restart(), this one does not
            // register; it keeps that earlier Logger as defaultExceptionHandler, so crashes are
            // handled by the earlier instance.
            if (!(defaultExceptionHandler instanceof Logger)) {
                Thread.setDefaultUncaughtExceptionHandler(this);
                info("handler registered\n");
            }
        }
    }

    /**
     * Returns the Logger that acts like Singleton for the whole Application
     */
    public static synchronized Logger instance(Context c, boolean DEBUG) {
        // The DEBUG argument only counts on the first call after start or restart; later values
        // are ignored.
        if (isDebug == null) {
            isDebug = DEBUG;
        }

        if (self == null) {
            self = new Logger(c);
        }
        if (isDebug) {
            Log.d("LOGGER", "THIS_NAME " + THIS_NAME);
        }
        return self;
    }

    /**
     * Returns the existing singleton or null and never creates one; the hint is logged only when
     * debug is on.
     */
    public static Logger instance() {
        if ((self == null) || (isDebug == null)) {
            if (isDebug != null && isDebug) {
                Log.d("LOGGER", "can not create Logger instance without context or isDebug flag");
            }
            return self;
        }
        return self;
    }

    public static void restart(Context context, boolean DEBUG) {
        // Clears the instance and flag so that instance builds a new Logger with the new DEBUG
        // value; an earlier Logger that registered stays the default exception handler.
        self = null;
        isDebug = null;
        instance(context, DEBUG);
    }

    /*
     * writes information into the log file, recreating it when it is missing or too large
     */
    private synchronized void info(String desc) {
        boolean canRecord = true;

        try {
            // A file over SIZE_LIMIT (1,000,000 bytes), or one deleted from outside, is recreated
            // empty and gets a fresh header. The writer is closed and dropped so that it reopens on
            // the new file.
            if (!LOGFILE.exists() || LOGFILE.length() > SIZE_LIMIT) {
                // resDeleteFile starts true so a missing file goes straight to creation; if delete
                // or create fails, canRecord turns false and nothing is written on this call.
                boolean resDeleteFile = true;
                boolean resCreateFile = false;
                if (bw != null)
                    bw.close();
                bw = null;
                if (LOGFILE.exists()) {
                    resDeleteFile = LOGFILE.delete();
                }
                if (resDeleteFile) {
                    resCreateFile = LOGFILE.createNewFile();
                }

                if (resCreateFile) {
                    canRecord = true;
                    needToHead = true;
                } else {
                    canRecord = false;
                    needToHead = false;
                }
            }

            // Append mode keeps content from earlier runs until the size limit triggers
            // recreation.
            if (bw == null && LOGFILE.exists()) {
                bw = new BufferedWriter(new FileWriter(LOGFILE, true));
            }

            if (canRecord && bw != null) {
                if (needToHead) {
                    try {
                        bw.write(String.format("%1$tF %1$tT --------------------------------------------------\n",
                                Calendar.getInstance()));
                        PackageManager pm = context.getPackageManager();
                        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                        bw.write("APP_VERSION: " + pi.versionName + "\n");
                        bw.write("APP_PACKAGE: " + pi.packageName + "\n");
                        bw.write("FILES_PATH: " + context.getFilesDir().getAbsolutePath() + "\n");
                        try {
                            // Any failure reading the device id, such as a missing permission, is
                            // written as not available instead of ending the header.
                            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            bw.write("IMEI: " + telephony.getDeviceId() + "\n");
                        } catch (Exception e1) {
                            bw.write("IMEI: not available\n");
                        }
                        bw.write("BOARD: " + Build.BOARD + "\n");
                        bw.write("BOOTLOADER: " + Build.BOOTLOADER + "\n");
                        bw.write("BRAND: " + Build.BRAND + "\n");
                        bw.write("CPU_ABI: " + Build.CPU_ABI + "\n");
                        bw.write("CPU_ABI2: " + Build.CPU_ABI2 + "\n");
                        bw.write("DEVICE: " + Build.DEVICE + "\n");
                        bw.write("DISPLAY: " + Build.DISPLAY + "\n");
                        bw.write("FINGERPRINT: " + Build.FINGERPRINT + "\n");
                        bw.write("HARDWARE: " + Build.HARDWARE + "\n");
                        bw.write("HOST: " + Build.HOST + "\n");
                        bw.write("ID: " + Build.ID + "\n");
                        bw.write("MANUFACTURER: " + Build.MANUFACTURER + "\n");
                        bw.write("MODEL: " + Build.MODEL + "\n");
                        bw.write("PRODUCT: " + Build.PRODUCT + "\n");
                        bw.write("TAGS: " + Build.TAGS + "\n");
                        bw.write("TIME: " + Build.TIME + "\n");
                        bw.write("TYPE: " + Build.TYPE + "\n");
                        bw.write("USER: " + Build.USER + "\n");
                        bw.write("VERSOIN_CODENAME: " + Build.VERSION.CODENAME + "\n");
                        bw.write("VERSION_INCREMENTAL: " + Build.VERSION.INCREMENTAL + "\n");
                        bw.write("VERSION_RELEASE: " + Build.VERSION.RELEASE + "\n");
                        bw.write("VERSION_SDK_INT: " + Build.VERSION.SDK_INT + "\n");
                    } catch (PackageManager.NameNotFoundException e1) {
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        e1.printStackTrace(pw);
                        bw.write("NameNotFoundException: " + sw.toString() + "\n");
                    } catch (Exception e1) {
                        bw.write("Ups...\n");
                    }
                    bw.write("\n");
                    needToHead = false;
                }
                // Each entry starts with the sdf timestamp (date, time to milliseconds, zone
                // offset), then a space and the message.
                bw.write(sdf.format(Calendar.getInstance().getTime()));
                bw.write(" ");
                bw.write(desc);
                bw.write("\n");
                bw.flush();
            }
        } catch (IOException e) {
            //can do nothing
        }
    }

    private void printLine(int priority, String msg) {
        // getLocation can return null, which String.format prints as "null" in the location slot.
        String s = String.format(MESSAGE_FORMAT, getLocation(), Thread.currentThread().getName(), Thread.currentThread().getId(), msg);
        info(s);    //add line to logfile
        Log.println(priority, TAG, s);
    }


    /**
     * Same as the String version, with the full stack trace as the message text.
     */
    private void printLine(int priority, Exception e) {
        String s = String.format(MESSAGE_FORMAT, getLocation(), Thread.currentThread().getName(), Thread.currentThread().getId(), Log.getStackTraceString(e));
        info(s);    //add line to logfile
        Log.println(priority, TAG, s);
    }


    /**
     * The format work is skipped entirely when debug is off.
     */
    void printLine(int priority, String format, Object... args) {
        if (isDebug) {
            printLine(priority, String.format(format, args));
        }
    }

    /**
     * i logs at DEBUG priority, the same as d, not at INFO.
     */
    public void i(String message) {
        if (isDebug) {
            printLine(Log.DEBUG, message);
        }
    }

    public void i(String format, Object... args) {
        if (isDebug) {
            printLine(Log.DEBUG, format, args);
        }
    }

    public void d(String message) {
        if (isDebug) {
            printLine(Log.DEBUG, message);
        }
    }

    public void d(String format, Object... args) {
        if (isDebug) {
            printLine(Log.DEBUG, format, args);
        }
    }

    public void w(String message) {
        if (isDebug) {
            printLine(Log.WARN, message);
        }
    }

    public void w(String format, Object... args) {
        if (isDebug) {
            printLine(Log.WARN, format, args);
        }
    }

    public void e(String message) {
        if (isDebug) {
            printLine(Log.ERROR, message);
        }
    }

    public void e(Exception e) {
        if (isDebug) {
            printLine(Log.ERROR, e);
        }
    }

    public void e(String format, Object... args) {
        if (isDebug) {
            printLine(Log.ERROR, format, args);
        }
    }

    private static String getLocation() {
        // Frames before the first Logger frame, those of the stack capture itself, are skipped;
        // then the first frame whose class name does not start with Logger's name is returned,
        // which also passes over nested classes such as Logger$1. E.g. getStackTrace,
        // Logger.getLocation, Logger.printLine, Logger.d, MainActivity.onCreate gives
        // "MainActivity.onCreate:<line>".
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        boolean found = false;
        for (StackTraceElement trace : traces) {
            try {
                if (found) {
                    if (!trace.getClassName().startsWith(THIS_NAME)) {
                        Class<?> clazz = Class.forName(trace.getClassName());
                        return String.format(CLASS_LOCATION_FORMAT, getClassName(clazz), trace.getMethodName(), trace.getLineNumber());
                    }
                } else {
                    if (trace.getClassName().startsWith(THIS_NAME)) {
                        found = true;
                        continue;
                    }
                }
            } catch (ClassNotFoundException e) {
                //simply skip if class not exist
            }
        }

        // Reached when no frame outside Logger follows a Logger frame.
        return null;
    }

    private static String getClassName(Class<?> c) {
        if (c == null) {
            return EMPTY_STRING;
        }

        String name = c.getSimpleName();
        // Anonymous classes have an empty simple name, so the enclosing class is tried, recursing
        // outward; with no enclosing class left the result is the empty string.
        return TextUtils.isEmpty(name) ? getClassName(c.getEnclosingClass()) : name;
    }

    /*
     * application error handler, logging horrible mistakes
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {

        if (isDebug) {
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            e.printStackTrace(printWriter);
            // Three info calls put the trace between marker lines in the file.
            info("!!!!!!! uncaughtException");
            info(result.toString());
            info("!!!!!!!!!!!!!!!!!!!!!!!!!");
            Log.e(TAG, "!!!!!!! uncaughtException\n" + result.toString());

            SimpleDateFormat gmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            gmt.setTimeZone(TimeZone.getTimeZone("GMT+00"));
            // The name is package, underscore, a 14-digit GMT timestamp and .log, the pattern
            // searchLogs matches.
            File SAVEDLOGFILE = new File(Environment.getExternalStorageDirectory() + File.separator + TAG + "_" + gmt.format(Calendar.getInstance().getTime()) + ".log");
            if (LOGFILE.exists() && !SAVEDLOGFILE.equals(LOGFILE)) {
                LOGFILE.renameTo(SAVEDLOGFILE);
                // From here LOGFILE names the saved copy, so later size checks in info apply to
                // it.
                LOGFILE = SAVEDLOGFILE;
            }
        }

        // Passing the exception to the previous handler keeps the platform's normal crash
        // handling, also when a restart() has turned debug off since this Logger registered.
        if (defaultExceptionHandler != null)
            defaultExceptionHandler.uncaughtException(t, e);
    }

    /*
     * Search for files with logs. Such logs appear after crashes.
     *
     * @return file list with logs (if they exist), else - zero length string array
     */
    private static String[] searchLogs() {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator);
        if (!dir.exists()) {
            Log.e(TAG, "there is no directory " + File.separator);
            return new String[0];
        }

        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Matches only crash copies named by uncaughtException, not the live TAG.log file.
                return name.startsWith(TAG + "_") && name.endsWith(".log");
            }
        };

        return dir.list(filter);
    }


}
