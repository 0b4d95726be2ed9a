/*
 * Stores read receipts as chat_message rows for the logged-in user, opens the main screen, and
 * checks what reaches the backend's readMsg endpoint and which rows remain in Room. Database work
 * runs on a fresh executor thread through onDb, and unsent() counts the rows still waiting. The
 * last test points Consts.BASE_URL_SERVER at a local NanoHTTPD server that fails every request and
 * swaps RxJava's computation scheduler for a TestScheduler. Both are global, so they are restored
 * in finally.
 */
package com.gj.rong.chat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.bc.voicceapp.AppDriver;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.db.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import fi.iki.elonen.NanoHTTPD;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * Read receipts kept in the local database go to the server once the main screen opens, a page of
 * 100 at a time, and leave the database once the server has them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadReceiptTest {
    private AppDriver app;
    private String uid;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        uid = app.logIn("13800000021", "Alice");
    }

    /** Room refuses the main thread, which is the test's. */
    private static <T> T onDb(Callable<T> work) throws Exception {
        // Each call creates a new single-thread executor and blocks up to 10 s for the result; an
        // exception inside work comes out of get() wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get(10, TimeUnit.SECONDS);
    }

    private void store(List<String> msgIds) throws Exception {
        onDb(() -> {
            SupportSQLiteDatabase db = AppDatabase.getInstance().getOpenHelper().getWritableDatabase();
            for (String msgId : msgIds) {
                // Only msgId and uid are set; rows are tied to the logged-in uid, which
                // queryUnsentCount filters on.
                db.execSQL("INSERT INTO chat_message (msgId, uid) VALUES (?, ?)", new Object[]{msgId, uid});
            }
            return null;
        });
    }

    private int unsent() throws Exception {
        return onDb(() -> AppDatabase.getInstance().messageDao().queryUnsentCount(uid));
    }

    private static List<String> ids(int from, int to) {
        List<String> ids = new ArrayList<>();
        for (int i = from; i < to; i++) {
            // from is inclusive and to exclusive, so ids(0, 150) gives msg0 to msg149, 150 ids in
            // all.
            ids.add("msg" + i);
        }
        return ids;
    }

    /**
     * Serves as an idleUntil predicate that cannot throw checked exceptions, so a database failure
     * is rethrown unchecked.
     */
    private boolean allSent() {
        try {
            return unsent() == 0;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void unsentReceiptsGoUpInPagesOf100AndAreDeletedOnceSent() throws Exception {
        store(ids(0, 150));

        app.mainScreen();
        // 150 receipts split into a page of 100 and a page of 50. The union check below confirms
        // that no id is lost or sent twice across the two requests.
        app.idleUntil(() -> app.backend.chat.readRequestsOf(uid).size() == 2);
        List<List<String>> requests = app.backend.chat.readRequestsOf(uid);
        assertEquals(100, requests.get(0).size());
        assertEquals(50, requests.get(1).size());
        Set<String> sent = new HashSet<>(requests.get(0));
        sent.addAll(requests.get(1));
        assertEquals(new HashSet<>(ids(0, 150)), sent);
        // Rows are deleted only after the server replies, so the test waits for the count to reach
        // 0 instead of checking at once.
        app.idleUntil(this::allSent);
    }

    @Test
    public void aReceiptTheServerRefusesCountsAsSentAndIsDeleted() throws Exception {
        // a receipt without a message id: the request carries no id and the server refuses it
        store(Collections.singletonList(""));

        app.mainScreen();
        app.idleUntil(this::allSent);
        // The backend recorded no request, yet the row is gone: a refused receipt is dropped
        // rather than kept for another attempt.
        assertTrue(app.backend.chat.readRequestsOf(uid).isEmpty());
    }

    @Test
    public void receiptsStayWhenTheServerCantBeReachedAfterThreeRetries() throws Exception {
        store(ids(0, 3));
        AtomicInteger attempts = new AtomicInteger();
        // Port 0 lets the OS pick a free port, read back later through getListeningPort(). Every
        // reply is a 500 with the connection closed, and only hits on readMsg are counted.
        NanoHTTPD down = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                if (session.getUri().equals("/mf/message/readMsg")) {
                    attempts.incrementAndGet();
                }
                Response failure = newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "down");
                failure.closeConnection(true);
                return failure;
            }
        };
        down.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        String server = Consts.BASE_URL_SERVER;
        TestScheduler clock = new TestScheduler();
        // Retry delays run on the computation scheduler, so routing it to clock lets the test move
        // time by hand.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            Consts.BASE_URL_SERVER = "http://127.0.0.1:" + down.getListeningPort();
            app.mainScreen();
            // The first attempt goes out as soon as the main screen opens, without advancing
            // clock.
            app.idleUntil(() -> attempts.get() == 1);
            // the retries come 10 seconds after each failure, three of them
            app.idleUntil(() -> {
                clock.advanceTimeBy(10, TimeUnit.SECONDS);
                return attempts.get() == 2;
            });
            // Counting from that retry, 9 s bring no new attempt and the tenth second brings the
            // third, so each delay starts at the previous failure.
            clock.advanceTimeBy(9, TimeUnit.SECONDS);
            assertEquals(2, attempts.get());
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            assertEquals(3, attempts.get());
            // Another 60 s yield only one more attempt, the fourth: the first try plus three
            // retries, and then no more.
            clock.advanceTimeBy(60, TimeUnit.SECONDS);
            assertEquals(4, attempts.get());
            // All three rows remain and the backend recorded nothing, since every request failed.
            assertEquals(3, unsent());
            assertTrue(app.backend.chat.readRequestsOf(uid).isEmpty());
        } finally {
            // Restored even when an assertion fails, because both settings are static and would
            // otherwise carry into later tests.
            Consts.BASE_URL_SERVER = server;
            RxJavaPlugins.setComputationSchedulerHandler(null);
            down.stop();
        }
    }
}
