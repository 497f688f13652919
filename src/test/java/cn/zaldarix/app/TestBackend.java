package cn.zaldarix.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cn.zaldarix.app.net.JsonObjectPostRequest;
import java.net.URI;
import java.util.function.BooleanSupplier;
import stubs.Backend;

/**
 * The stand-in backend for tests. UrlValues reads BASE_URL once, so every backend of a test run
 * listens on the port of the first one; start() replaces the running one and forgets the session.
 */
public final class TestBackend {
    /** Over 21,474,836 bytes, so an update percentage computed in int would overflow. */
    public static final byte[] APK = new byte[24 * 1024 * 1024];
    private static int port;
    private static Backend backend;

    public static Backend start(int newestVersionCode, boolean forced) {
        try {
            if (backend != null) backend.stop();
            backend = new Backend(port, newestVersionCode, "0.9", "修复已知问题", forced, APK);
            if (port == 0) {
                port = URI.create(backend.baseUrl()).getPort();
                System.setProperty("BASE_URL", backend.baseUrl());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObjectPostRequest.sessionCookie = null;
        return backend;
    }

    /** Runs the main looper until the condition holds (10 s at most) and returns the condition. */
    public static boolean idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return done.getAsBoolean();
    }
}
