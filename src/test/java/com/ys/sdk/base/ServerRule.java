package com.ys.sdk.base;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ys.stub.server.StubServer;

import org.junit.rules.ExternalResource;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Starts the stand-in of the game's server (stubs/server) before each test and stops it after,
 * so every test begins with an empty server. Server replies come back on worker threads (and some
 * then post to the main looper), so waits poll with a timeout while idling the main looper.
 */
public class ServerRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start();
    }

    @Override
    protected void after() {
        StubServer.stop();
    }

    /** Waits until the stand-in has received n requests on path and returns the n-th one's parameters. */
    public Map<String, String> await(final String path, final int n) {
        return waitFor(path + " x" + n, new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() {
                List<Map<String, String>> calls = server.calls(path);
                return calls.size() >= n ? calls.get(n - 1) : null;
            }
        });
    }

    /** Polls value (idling the main looper) until it is non-null, for up to 10 s. */
    public static <T> T waitFor(String what, Callable<T> value) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                T result = value.call();
                if (result != null) {
                    return result;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting for " + what);
        return null;
    }
}
