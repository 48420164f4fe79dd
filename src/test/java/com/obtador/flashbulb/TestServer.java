package com.obtador.flashbulb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import accountserver.AccountServer;

/** The account-server stand-in at the scyh.server address (one at a time in the test JVM), and a wait that runs the main looper. */
public final class TestServer {
    private static final String STOP = "accountserver.stop";
    private static AccountServer server;
    private static Runnable stop;

    /** Each Robolectric sandbox has its own classes: the last one to ask stops the other's server and starts its own. */
    public static synchronized AccountServer get() throws Exception {
        Object running = System.getProperties().get(STOP);
        if (server == null || running != stop) {
            if (running instanceof Runnable) ((Runnable) running).run();
            server = AccountServer.start(URI.create(System.getProperty("scyh.server")).getPort());
            stop = server::stop;
            System.getProperties().put(STOP, stop);
        }
        return server;
    }

    /** Runs the main looper, 100 ms of its clock a step, until the condition holds (network and Rx answers arrive from other threads). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
