/*
 * Tests the crash log path: an uncaught exception is written to the log file named in the
 * preferences, and the next login uploads that file to the test server, switches the stored name
 * to today's and deletes the file. The log name lives in the xh_homeschool_home preferences under
 * crash_name. A second test checks that a FileUtil path helper does not throw while the shadowed
 * SD card is removed.
 */
package com.xh.home.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.xh.home.Device;
import com.xh.home.ShadowSdCard;
import com.xh.home.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    @Test
    public void crashLogIsUploadedAtTheNextStart() throws Exception {
        Device d = new Device();
        // The log was named on an earlier day's start; a crash goes into it.
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("xh_homeschool_home", Context.MODE_PRIVATE);
        // BASIC_ISO_DATE gives yyyyMMdd, so the name is the day's eight digits plus .log.
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + ".log";
        sp.edit().putString("crash_name", yesterday).commit();
        // nanoTime makes the message unique, so a log left from another run cannot satisfy the
        // wait below.
        String boom = "boom " + System.nanoTime();
        Thread t = new Thread(() -> {
            throw new IllegalStateException(boom);
        }, "worker");
        t.start();
        // join returns only after the thread has died, by which time its uncaught exception has
        // been handled and written.
        t.join();
        File log = new File(FileUtil.getLocalFileCrashPath(), yesterday);
        assertTrue(log.exists());

        // Logging in is the next start that sends the old log.
        d.login("13900000001", "123456");
        d.waitFor("the uploaded log", () -> Device.SERVER.crashLogs().stream()
                .anyMatch(l -> l.contains("thread=worker") && l.contains("IllegalStateException: " + boom)));
        d.waitFor("today's log name", () -> sp.getString("crash_name", "").equals(
                LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + ".log"));
        // The uploaded file is removed.
        assertFalse(log.exists());
    }

    @Test
    public void pathHelpersWorkWithoutAnSdCard() {
        // The state is static, so finally puts it back for the tests that run after.
        ShadowSdCard.state = Environment.MEDIA_REMOVED;
        try {
            // The test passes as long as this does not throw.
            FileUtil.getDocumentPath();
        } finally {
            ShadowSdCard.state = Environment.MEDIA_MOUNTED;
        }
    }
}
