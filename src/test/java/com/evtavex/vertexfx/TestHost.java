package com.evtavex.vertexfx;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.WebServiceStandIn;

/**
 * What every test needs: the stand-in web service, started once and set as the app's server, and
 * a wait that runs the main looper until the app has handled the replies.
 */
public class TestHost {

    static {
        try {
            WebServiceStandIn.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void start() {
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
