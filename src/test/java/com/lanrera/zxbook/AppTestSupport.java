package com.lanrera.zxbook;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrera.stub.server.StubServer;

import org.junit.rules.ExternalResource;

/**
 * What the job tests share: the stand-in API server on the port the app's setting names, started
 * before the app (use as a {@code @ClassRule}), and a way to let the app's threads finish their work.
 */
public class AppTestSupport extends ExternalResource {

    public static final int PORT = 18080;

    private StubServer server;

    @Override
    protected void before() {
        // The server starts in before(), so as a class rule it is listening before any activity of
        // the test class is built.
        server = StubServer.start(PORT);
    }

    @Override
    protected void after() {
        server.stop();
    }

    public StubServer server() {
        return server;
    }

    /** Runs the main looper while the app's background threads work, for the given time. */
    public static void settle(long millis) {
        // The loop runs on wall-clock time because the app's background threads run in real time,
        // not on the paused looper's clock.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 20 ms pause lets background threads post their results before the next
                // idle() runs them.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restore the interrupt flag and stop settling early instead of swallowing the
                // interrupt.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // A last idle() runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
