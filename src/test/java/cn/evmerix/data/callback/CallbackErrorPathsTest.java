/*
 * Runs repository calls the way the app makes them and checks what the callbacks deliver on each
 * error path: unauthorised answers, error bodies, no-content answers, an unreachable server, going
 * offline, a list without meta and an empty error body. Result records every callback, and await
 * blocks until onComplete has run. The test backend serves most calls, while two tests use a small
 * HttpServer that answers a fixed status and body. The base URL is reset after each test.
 */
package cn.evmerix.data.callback;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.evmerix.backend.BackendServer;
import cn.evmerix.data.data.account.Session;
import cn.evmerix.data.data.api.base.BaseApi;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.bean.mall.CategoryBean;
import cn.evmerix.data.data.bean.user.CodeBean;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.callback.ListCallback;
import cn.evmerix.data.data.callback.ResultCallback;
import cn.evmerix.data.data.generalProvider.StoreRepository;
import cn.evmerix.data.data.generalProvider.UserRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.MetaBean;
import cn.evmerix.data.util.EmptyPlaceholder;
import cn.evmerix.testing.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The error paths of the Retrofit callbacks, through the repositories as the app calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class CallbackErrorPathsTest {
    private BackendServer server;
    /**
     * Counts the relogin events posted on the default EventBus during a test.
     */
    private int relogins;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // The session is cleared so each test starts logged out, and the test registers itself to
        // receive relogin events.
        Session.clearSession();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        BaseApi.baseUrl = "";
    }

    @Subscribe
    public void onRelogin(EmptyPlaceholder event) {
        relogins++;
    }

    @Test
    public void unauthorizedOrdinaryPathAsksToLogInOnce() {
        Result<UserBean> r = new Result<>();
        // Fetching the user while logged out ends with the please-log-in error and exactly one
        // relogin event.
        new UserRepository().fetchUser(r);
        r.await();
        assertEquals("请登录", r.error.getInfo());
        assertEquals(1, relogins);
    }

    @Test
    public void unauthorizedAuthorizationPathPassesTheServersError() {
        Result<UserBean> r = new Result<>();
        // The WeChat login is an authorisation call, so its unauthorised answer passes on the
        // server's own message, posts no relogin event and leaves the session logged out.
        new UserRepository().loginWithWeixin("unknown-wechat-token", r);
        r.await();
        assertEquals("微信授权失败", r.error.getInfo());
        assertEquals(0, relogins);
        assertFalse(Session.isLoggedIn());
    }

    @Test
    public void errorBodyIsPassedOn() {
        Result<UserBean> r = new Result<>();
        new UserRepository().login("nobody", "wrong", r);
        r.await();
        assertEquals("账号或密码错误", r.error.getInfo());
        // The error callback is followed by exactly one onComplete.
        assertEquals(1, r.completes);
    }

    @Test
    public void noContentSucceedsWithNull() {
        UserRepository users = new UserRepository();
        String phone = "13900000204";
        Result<CodeBean> code = new Result<>();
        users.sendRegisterCode(phone, code);
        code.await();
        Result<UserBean> registered = new Result<>();
        users.register(phone, "secret1", code.bean.getKey(), server.lastSmsCode(phone), null, null, null, null, null, registered);
        registered.await();
        assertTrue(Session.isLoggedIn());

        Result<EmptyBean> r = new Result<>();
        // Logout is answered without content, which counts as success with a null bean and no
        // error.
        users.logout(r);
        r.await();
        assertTrue(r.succeeded);
        assertNull(r.bean);
        assertNull(r.error);
    }

    @Test
    public void serverDownGivesTheConnectionMessageOrTheOfflineMessage() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The port was free a moment ago and is now closed, so the connection fails.
        BaseApi.baseUrl = "http://127.0.0.1:" + port + "/api/";

        Result<CategoryBean> online = new Result<>();
        new StoreRepository().loadCategories(online);
        online.await();
        // While the device is online, the connection error text names the port.
        assertTrue(online.error.getInfo(), online.error.getInfo().contains(String.valueOf(port)));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the call fails with the check-network message instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        Result<CategoryBean> offline = new Result<>();
        new StoreRepository().loadCategories(offline);
        offline.await();
        assertEquals("请检查网络", offline.error.getInfo());
    }

    @Test
    public void listWithoutMetaHasNoNextPage() throws Exception {
        // A list answer with no "meta", as a server other than the replacement may send.
        Result<CategoryBean> r = categoriesFrom(200, "{\"data\":[{\"id\":3,\"name\":\"生鲜\"}]}");
        assertEquals(1, r.list.size());
        // Without meta in the answer, the list callback still gets a meta, and that meta reports
        // no next page.
        assertFalse(r.meta.isHasNext());
    }

    @Test
    public void emptyErrorBodyGivesTheReasonPhrase() throws Exception {
        Result<CategoryBean> r = categoriesFrom(500, "");
        // An empty error body falls back to the HTTP reason phrase of the status.
        assertEquals("Internal Server Error", r.error.getInfo());
    }

    /** Loads the categories from a plain server answering status and body. */
    private static Result<CategoryBean> categoriesFrom(int status, String answer) throws Exception {
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", ex -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            // A length of -1 tells HttpServer that the response has no body, which the empty error
            // body test needs.
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        plain.start();
        try {
            // The repository is pointed at this server, which answers every path the same way.
            BaseApi.baseUrl = "http://127.0.0.1:" + plain.getAddress().getPort() + "/api/";
            Result<CategoryBean> r = new Result<>();
            new StoreRepository().loadCategories(r);
            r.await();
            return r;
        } finally {
            plain.stop(0);
        }
    }

    /** What a callback delivered. */
    static final class Result<T> implements ResultCallback<T>, ListCallback<T> {
        T bean;
        List<T> list;
        MetaBean meta;
        ApiErrorBean error;
        boolean succeeded;
        int completes;

        @Override
        public void onSuccess(T bean) {
            succeeded = true;
            this.bean = bean;
        }

        @Override
        public void onSuccess(List<T> list, MetaBean meta) {
            succeeded = true;
            this.list = list;
            this.meta = meta;
        }

        @Override
        public void onError(ApiErrorBean error) {
            this.error = error;
        }

        @Override
        public void onComplete() {
            completes++;
        }

        /**
         * Waits through TestBackend.await until onComplete has been called at least once.
         */
        void await() {
            TestBackend.await(() -> completes > 0);
        }
    }
}
