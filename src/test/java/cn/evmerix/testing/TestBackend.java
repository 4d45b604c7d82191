/*
 * The local backend shared by every test in the JVM, with waits for answers delivered on the main
 * looper. start() creates the server once and points the api.host property at it. await() idles
 * the main looper until a condition holds or ten seconds pass. deliverLateAnswers uses await to
 * wait until the app's OkHttp dispatcher is idle, then idles the looper again.
 */
package cn.evmerix.testing;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import cn.evmerix.backend.BackendServer;
import cn.evmerix.data.http.ApiClient;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getStaticField;

/**
 * The backend replacement shared by every test of this JVM (ApiClient builds Retrofit once), and a
 * wait for the answers Retrofit delivers on the main looper.
 */
public final class TestBackend {
    /**
     * Guarded by start()'s lock, so parallel first calls make only one server.
     */
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer start() {
        if (server == null) {
            // Port 0 lets the system choose a free port, read back through port().
            server = BackendServer.start(0);
            // The trailing slash matters for a Retrofit base URL, which must end in "/".
            System.setProperty("api.host", "http://127.0.0.1:" + server.port() + "/");
        }
        return server;
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void await(BooleanSupplier done) {
        // Wall-clock limit: every 10 ms the looper is idled and the condition checked again, so
        // work from other threads gets time to arrive.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the app's HTTP client has no call queued or running and delivers their answers
     * on the main looper, again for the calls those answers start.
     */
    public static void deliverLateAnswers() {
        // The static field is read by reflection; it is null when no request has built the client
        // yet, and then there is nothing to wait for.
        OkHttpClient client = getStaticField(ApiClient.class, "client");
        if (client == null) {
            return;
        }
        Dispatcher calls = client.dispatcher();
        do {
            await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
    }
}
