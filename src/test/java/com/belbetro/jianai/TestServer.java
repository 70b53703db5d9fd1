/*
 * Starts one StubServer per JVM in a static initializer and copies its addresses into system
 * properties: the base URL goes to the API and to all four media hosts, and the socket URL is set
 * separately. idleUntil is the polling loop that the other helpers use.
 */
package com.belbetro.jianai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the stand-in server once and points the app at it through the system properties jianai.baseUrl,
 * jianai.socketUrl and the image and voice hosts (jianai.mediaUrl, jianai.imgUrl, jianai.chatMediaUrl, jianai.staticUrl). Touch it (TestServer.get()) before any app class is loaded, e.g. in a @BeforeClass.
 */
public final class TestServer {
    private static final StubServer SERVER = start();

    private TestServer() { }

    private static StubServer start() {
        StubServer s = new StubServer();
        s.start(0);
        System.setProperty("jianai.baseUrl", s.baseUrl());
        System.setProperty("jianai.socketUrl", s.socketUrl());
        // All four image and voice hosts share the same base URL, so one server answers every
        // request.
        for (String host : new String[] {"jianai.mediaUrl", "jianai.imgUrl", "jianai.chatMediaUrl", "jianai.staticUrl"}) System.setProperty(host, s.baseUrl());
        return s;
    }

    public static StubServer get() { return SERVER; }

    /** Runs the main looper until condition holds; AssertionError after timeoutMs. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Idles before the first check, so the condition is tested at least once even with
            // timeoutMs 0; with 0 and a false condition, there is one pass and then the
            // AssertionError.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within " + timeoutMs + " ms");
            // 20 ms of real sleep between passes gives other threads time to post their results.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
