/*
 * Checks the failure path of the content client and the sticky-report queue. A tab request against
 * an address other than the stub's ends in a non-200 result, and a click report sent meanwhile is
 * kept as exactly one sticky file. With the stub's address restored and the main looper moved past
 * the start-up replay, the report arrives and the file is gone. Waits sleep and idle the main
 * looper because the work crosses a background thread and main-thread callbacks.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import unnamed.CacheFileUtils;
import unnamed.StickyRequestManager;

@RunWith(RobolectricTestRunner.class)
public class ContentServiceErrorTest extends AppWithStubs {
    @Test
    public void serverDownReachesTheErrorBranchAndStickyReportsWaitForA200() throws Exception {
        // The stub's address is saved first so it can be put back after the server property is
        // overridden.
        String up = AppRun.stub.base();
        System.setProperty("kids.server", "http://127.0.0.1:9");
        ContentServiceTest.Result down = new ContentServiceTest.Result();
        CacheFileUtils.getTabList(1, 0, down);
        assertNotEquals(200, down.await().code);

        CacheFileUtils.reportClick(5, "洗手歌");
        // Polls up to 250 rounds of 20 ms for the first sticky file. The half-second wait after it
        // gives a second write time to appear, so the count of exactly one also rules out a
        // duplicate.
        for (int i = 0; i < 250 && stickyFiles().length == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stickyFiles().length);

        // back up: the app's start-up replay (5 s after start) sends it again and clears it on 200
        System.setProperty("kids.server", up);
        // Six seconds of looper time covers the five-second replay delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        for (int i = 0; i < 250 && (AppRun.stub.reports.isEmpty() || stickyFiles().length > 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, AppRun.stub.reports.size());
        assertTrue(AppRun.stub.reports.get(0).contains("contentId=5"));
        assertEquals(0, stickyFiles().length);
    }

    private static File[] stickyFiles() {
        // listFiles returns null when the directory is missing or unreadable. That case becomes an
        // empty array so callers can always read length.
        File[] files = StickyRequestManager.stickyDir.listFiles((dir, name) -> name.startsWith("kids_sticky"));
        return files == null ? new File[0] : files;
    }
}
