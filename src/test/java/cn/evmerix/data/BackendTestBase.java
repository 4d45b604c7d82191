/*
 * Provides the shared harness for the repository tests. Before each test it initialises the data
 * layer with the Robolectric application, clears the session and starts a TestBackend server.
 * Tests hand a Got or Page to a repository as its callback, then call value(), list() or error(),
 * which block in TestBackend.await until the callback has answered. register chains the code and
 * register calls so a test starts logged in, and rows and num read the server's tables to check
 * effects directly.
 */
package cn.evmerix.data;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import cn.evmerix.backend.BackendServer;
import cn.evmerix.data.data.DataInitializer;
import cn.evmerix.data.data.account.Session;
import cn.evmerix.data.data.bean.user.CodeBean;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.callback.ListCallback;
import cn.evmerix.data.data.callback.ResultCallback;
import cn.evmerix.data.data.generalProvider.UserRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.MetaBean;
import cn.evmerix.testing.TestBackend;

/**
 * Repository tests against the backend replacement: each test calls the repositories as the app
 * does and waits on the main looper for what the callback delivers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
    /**
     * Counter for newPhone, seeded from System.nanoTime() modulo 9,000,000 so separate runs start
     * at different numbers. incrementAndGet then gives each call within a run its own value.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 9_000_000));
    protected BackendServer server;

    @Before
    public void startBackend() {
        DataInitializer.init(RuntimeEnvironment.getApplication());
        Session.clearSession();
        server = TestBackend.start();
    }

    /** What a ResultCallback received. */
    protected static final class Got<T> implements ResultCallback<T> {
        T value;
        ApiErrorBean error;
        /**
         * succeeded is kept apart from value so that a null bean still ends the wait. value() and
         * error() poll this flag, not the value.
         */
        boolean succeeded;
        int completes;

        @Override
        public void onSuccess(T bean) {
            value = bean;
            succeeded = true;
        }

        @Override
        public void onError(ApiErrorBean e) {
            error = e;
        }

        @Override
        public void onComplete() {
            completes++;
        }

        /** The delivered value; fails on an error. */
        T value() {
            // If both an error and a success arrived, the error wins and the test fails.
            TestBackend.await(() -> succeeded || error != null);
            if (error != null) throw new AssertionError("error: " + error.getInfo());
            return value;
        }

        /** The delivered error's text; fails on a success. */
        String error() {
            TestBackend.await(() -> succeeded || error != null);
            if (succeeded) throw new AssertionError("succeeded: " + value);
            return error.getInfo();
        }
    }

    /** What a ListCallback received. */
    protected static final class Page<T> implements ListCallback<T> {
        /**
         * Page has no success flag: the wait ends only when list becomes non-null or an error
         * arrives. Tests read meta straight off the field after list() returns.
         */
        List<T> list;
        MetaBean meta;
        ApiErrorBean error;

        @Override
        public void onSuccess(List<T> list, MetaBean meta) {
            this.list = list;
            this.meta = meta;
        }

        @Override
        public void onError(ApiErrorBean e) {
            error = e;
        }

        @Override
        public void onComplete() {
        }

        List<T> list() {
            TestBackend.await(() -> list != null || error != null);
            if (error != null) throw new AssertionError("error: " + error.getInfo());
            return list;
        }

        String error() {
            TestBackend.await(() -> list != null || error != null);
            if (list != null) throw new AssertionError("succeeded: " + list);
            return error.getInfo();
        }
    }

    protected static String newPhone() {
        // Gives eleven digits: 139 followed by the counter zero-padded to eight, so a counter of
        // 1234567 gives 13901234567.
        return String.format("139%08d", PHONES.incrementAndGet());
    }

    /** Registers a new account through the app's two calls (code, register); the session holds it. */
    protected UserBean register(String phone) {
        UserRepository users = new UserRepository();
        Got<CodeBean> code = new Got<>();
        users.sendRegisterCode(phone, code);
        Got<UserBean> user = new Got<>();
        // code.value() blocks until the code request finishes, so the server has recorded the SMS
        // code before lastSmsCode reads it. The CodeBean key and that code go into register with
        // password secret1, which later login calls reuse.
        users.register(phone, "secret1", code.value().getKey(), server.lastSmsCode(phone), null, null, null, null, null, user);
        return user.value();
    }

    /** The server's rows of a table that match. */
    protected List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        return server.rows(table).stream().filter(filter).collect(Collectors.toList());
    }

    protected static int num(JsonObject o, String key) {
        // Reads the field as a double and truncates it to int, so an id stored as 7.0 gives 7. A
        // missing key makes get return null, which throws NullPointerException.
        return (int) o.get(key).getAsDouble();
    }
}
