/*
 * Exercises Logger under Robolectric and inspects the log file named after the package in external
 * storage. The tests cover its header, the caller tag and message on each line, rotation past a
 * size limit, and how an uncaught exception is copied and passed on. Each test begins with
 * Logger.restart and the debug flag it needs.
 */
package com.galvadex.audiohybridsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private File logFile() {
        // The tests read the log file directly from the root of external storage, as
        // <package>.log, rather than going through Logger.
        return new File(Environment.getExternalStorageDirectory(), context.getPackageName() + ".log");
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void debugLogHasAHeaderAndLocatedLines() throws IOException {
        Logger.restart(context, true);
        // Messages take format arguments, so "hello %d" with 42 should appear as "hello 42".
        Logger.instance().i("hello %d", 42);
        Logger.instance().e("failed");
        String log = read(logFile());
        assertTrue(log.contains("APP_PACKAGE: " + context.getPackageName() + "\n"));
        // Each line is expected to carry a [Class.method:...] tag for its caller, here this test
        // method, ahead of "]: " and the message.
        assertTrue(log.contains("[DebugLogTest.debugLogHasAHeaderAndLocatedLines:"));
        assertTrue(log.contains("]: hello 42\n"));
        assertTrue(log.contains("]: failed\n"));
    }

    @Test
    public void debugOffWritesNothingUntilRestart() {
        Logger.restart(context, false);
        // Debug was turned off through restart, and the later instance(context, true) is expected
        // not to turn it back on, so the file is never created.
        Logger.instance(context, true).i("hidden");
        assertFalse(logFile().exists());
    }

    @Test
    public void rotatesPastTheSizeLimit() throws IOException {
        Logger.restart(context, true);
        // A one-million-character message pushes the file past its limit. Afterwards no run of x's
        // may remain, while a header and the later "after" line are present.
        char[] big = new char[1000000];
        Arrays.fill(big, 'x');
        Logger.instance().d(new String(big));
        Logger.instance().d("after");
        String log = read(logFile());
        assertFalse(log.contains("xxxxxxxxxx"));
        assertTrue(log.contains("APP_PACKAGE"));
        assertTrue(log.contains("]: after\n"));
    }

    @Test
    public void uncaughtExceptionKeepsACrashCopyAndIsPassedOn() throws Exception {
        // Swaps the default handler for one that records what Logger passes on. The finally block
        // restores the previous handler so other tests keep the normal one.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        try {
            Logger.restart(context, true);
            crash("boom");
            // A crash is expected to leave exactly one <package>_*.log copy holding the crash
            // marker and the stack trace, and to remove the plain log file.
            File[] copies = Environment.getExternalStorageDirectory().listFiles(
                    (dir, name) -> name.startsWith(context.getPackageName() + "_") && name.endsWith(".log"));
            assertEquals(1, copies.length);
            String log = read(copies[0]);
            assertTrue(log.contains("!!!!!!! uncaughtException"));
            assertTrue(log.contains("java.lang.IllegalStateException: boom"));
            assertFalse(logFile().exists());

            // With debug off, the exception must still reach the previous handler, which makes two
            // passed on in total.
            Logger.restart(context, false);
            crash("debug off");
            assertEquals(2, passedOn.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /**
     * Throws on a new thread and joins it. The uncaught-exception handlers run before the thread
     * ends, so they have finished before the caller checks any files.
     */
    private static void crash(String message) throws InterruptedException {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        crashing.start();
        crashing.join();
    }
}
