/*
 * Exercises the account calls of the user repository against the test backend: registration and
 * login, password reset, phone binding, token refresh, WeChat login, identity authentication and
 * the address book. Verification codes are read back from the backend with lastSmsCode, and
 * results are checked both through the callbacks and in the stored rows. Two tests deliver late
 * answers to show that a login completes exactly once.
 */
package cn.evmerix.data;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import cn.evmerix.data.data.account.Session;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.bean.user.AddressBean;
import cn.evmerix.data.data.bean.user.AuthenticationBean;
import cn.evmerix.data.data.bean.user.CodeBean;
import cn.evmerix.data.data.bean.user.MetaTokenBean;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.generalProvider.UserRepository;
import cn.evmerix.testing.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Account API, authentication, address book (UserRepository). */
public class UserRepositoryTest extends BackendTestBase {
    private final UserRepository users = new UserRepository();

    @Test
    public void registerThenLoginFetchesTheUserIntoTheSession() {
        String phone = newPhone();
        Got<UserBean> badCode = new Got<>();
        Got<CodeBean> code = new Got<>();
        users.sendRegisterCode(phone, code);
        // The code key is valid but the SMS code is wrong, so registration fails with the
        // wrong-code error.
        users.register(phone, "secret1", code.value().getKey(), "wrong", null, null, null, null, "", badCode);
        assertEquals("验证码错误", badCode.error());

        int id = register(phone).getId();
        // The session is cleared first, so the user found there afterwards can only have come from
        // the login.
        Session.clearSession();
        Got<UserBean> login = new Got<>();
        users.login(phone, "secret1", login);

        assertEquals(id, login.value().getId());
        // After any late answers are delivered, the login callback has still completed only once,
        // and the session holds the fetched user.
        TestBackend.deliverLateAnswers();
        assertEquals(1, login.completes);
        assertEquals(id, Session.getUser().getId());
        assertEquals(phone, rows("users", u -> num(u, "id") == id).get(0).get("phone").getAsString());
    }

    @Test
    public void resetPasswordBindPhoneRefreshTokenAndWechatLogin() {
        String phone = newPhone(), newPhone = newPhone();
        int id = register(phone).getId();
        Got<CodeBean> reset = new Got<>();
        users.sendResetCode(phone, reset);
        Got<UserBean> resetDone = new Got<>();
        // lastSmsCode reads back the code the backend sent to that phone, which is paired here
        // with the key from the reset-code call.
        users.resetPassword(phone, "secret2", reset.value().getKey(), server.lastSmsCode(phone), resetDone);
        resetDone.value();
        Got<UserBean> login = new Got<>();
        users.login(phone, "secret2", login);
        assertEquals(id, login.value().getId());

        Got<CodeBean> bindCode = new Got<>();
        users.sendCode(newPhone, bindCode);
        Got<UserBean> bound = new Got<>();
        // Binding uses a code sent to the new phone and changes the stored phone of the logged-in
        // user.
        users.bindPhone(newPhone, bindCode.value().getKey(), server.lastSmsCode(newPhone), bound);
        bound.value();
        assertEquals(newPhone, rows("users", u -> num(u, "id") == id).get(0).get("phone").getAsString());

        String before = Session.getToken();
        Got<MetaTokenBean> refresh = new Got<>();
        users.refreshToken(refresh);
        // Refreshing stores the new access token in the session in place of the previous one.
        assertEquals(refresh.value().getAccess_token(), Session.getToken());
        assertNotEquals(before, Session.getToken());

        Session.clearSession();
        // Linking the token to the new phone lets the WeChat login find the same user after the
        // session is cleared, while an unlinked token fails with the authorisation error.
        server.linkWechat("wx-token", newPhone);
        Got<UserBean> wechat = new Got<>();
        users.loginWithWeixin("wx-token", wechat);
        assertEquals(id, wechat.value().getId());
        TestBackend.deliverLateAnswers();
        assertEquals(1, wechat.completes);
        Got<UserBean> unknown = new Got<>();
        users.loginWithWeixin("other", unknown);
        assertEquals("微信授权失败", unknown.error());
    }

    @Test
    public void authenticationIsStoredAndLookedUp() {
        int id = register(newPhone()).getId();
        Got<AuthenticationBean> none = new Got<>();
        users.loadAuthentication(none);
        // Before anything is submitted, loading the authentication fails with the not-submitted
        // error.
        assertEquals("未提交认证", none.error());

        Got<EmptyBean> submit = new Got<>();
        users.submitIdentityAuthentication("Li", "110101", "f.png", "b.png", "g.png", submit);
        submit.value();
        Got<AuthenticationBean> found = new Got<>();
        users.loadAuthentication(found);
        assertNotNull(found.value());

        JsonObject row = rows("authentications", a -> num(a, "user_id") == id).get(0);
        assertEquals("identity", row.get("type").getAsString());
        // Only the last of the three image names ends up in the row's images field, stored as a
        // plain string.
        assertEquals("g.png", row.get("images").getAsString());
    }

    @Test
    public void addressBookAddsUpdatesListsAndDeletes() {
        int id = register(newPhone()).getId();
        Got<AddressBean> first = new Got<>(), second = new Got<>();
        users.addAddress(id, "浙江", "杭州", "", "文一路1号", "Li", "13000000000", true, first);
        first.value();
        users.addAddress(id, "浙江", "杭州", "西湖区", "文二路2号", "Wang", "13000000001", true, second);
        second.value();
        List<JsonObject> rows = rows("addresses", a -> num(a, "user_id") == id);
        // The first address was given an empty district and is stored with the city in that field.
        assertEquals("杭州", rows.get(0).get("district").getAsString());
        // Adding the second address as default leaves the first one no longer default.
        assertEquals(0, num(rows.get(0), "default"));
        int firstId = num(rows.get(0), "id");

        Got<AddressBean> update = new Got<>();
        users.updateAddress(id, firstId, "浙江", "宁波", "", "中山路3号", "Li", "13000000000", false, update);
        update.value();
        Page<AddressBean> list = new Page<>();
        users.loadAddresses(id, list);
        assertEquals(2, list.list().size());
        Got<EmptyBean> other = new Got<>();
        // A user id that does not own the address is refused with the no-permission error, and the
        // address stays, as the count below shows.
        users.deleteAddress(id + 1000, firstId, other);
        assertEquals("无权操作", other.error());

        Got<EmptyBean> delete = new Got<>();
        users.deleteAddress(id, firstId, delete);
        assertNull(delete.value());
        rows = rows("addresses", a -> num(a, "user_id") == id);
        assertEquals(1, rows.size());
        assertEquals("文二路2号", rows.get(0).get("address").getAsString());
    }
}
