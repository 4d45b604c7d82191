/*
 * Runs the account screens under Robolectric against a backend started fresh in setUp: login,
 * personal and unit registration, phone binding, and profile and password edits. Screens are
 * driven by typing into fields and clicking views by id. Results are awaited with
 * TestBackend.await and then checked in both Session and the backend's rows. SMS codes are read
 * back with server.lastSmsCode once requestCode has seen the sent toast. Screens that MainActivity
 * starts for a result are built from the intent it started, and returnTo hands their result back.
 * The static type, click and requestCode helpers are shared with RegisterChecksTest.
 */
package cn.evmerix.haoyinlai.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Random;

import cn.evmerix.backend.BackendServer;
import cn.evmerix.data.data.account.Session;
import cn.evmerix.data.data.bean.user.CodeBean;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.callback.ResultCallback;
import cn.evmerix.data.data.generalProvider.UserRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.dialog.CertificationPromptDialog;
import cn.evmerix.haoyinlai.event.LoginSuccessEvent;
import cn.evmerix.haoyinlai.event.UserUpdateEvent;
import cn.evmerix.haoyinlai.ui.MainActivity;
import cn.evmerix.haoyinlai.ui.mine.editProfile.EditPassStepOneFragment;
import cn.evmerix.haoyinlai.ui.mine.editProfile.EditProfileActivity;
import cn.evmerix.testing.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens driven through their views against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Toast shown once a code has gone out; waiting on it means the backend has a code to read
     * back.
     */
    private static final String SENT = "验证码已经成功发送，请查收";
    private final Random random = new Random();
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // A login left by an earlier test would make the logged-in checks meaningless.
        Session.clearSession();
    }

    @Test
    public void loginStoresTokenAndUserAndPostsEvent() {
        String phone = newPhone();
        registerAccount(phone, "secret1");
        // registerAccount leaves the session logged in, so it is cleared to test login itself.
        Session.clearSession();
        Events events = new Events();
        EventBus.getDefault().register(events);
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        type(a, R.id.editAccount, phone);
        type(a, R.id.editPass, "secret1");
        click(a, R.id.btnLogin);
        // LoginActivity finishing is taken as the sign that login completed.
        TestBackend.await(a::isFinishing);
        EventBus.getDefault().unregister(events);
        assertEquals(1, events.logins);
        assertTrue(Session.isLoggedIn());
        // The stored user must be the backend's row for this phone, matched by id.
        assertEquals(user(phone).get("id").getAsInt(), Session.getUser().getId());
    }

    @Test
    public void loginWithWrongPasswordToastsAndStoresNothing() {
        String phone = newPhone();
        registerAccount(phone, "secret1");
        Session.clearSession();
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        type(a, R.id.editAccount, phone);
        type(a, R.id.editPass, "secret2");
        click(a, R.id.btnLogin);
        // Waits for any toast and then compares it, so a different message fails with its text.
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(Session.isLoggedIn());
        assertNull(Session.getUser());
        assertFalse(a.isFinishing());
    }

    @Test
    public void personalRegistrationWithRequestedCode() {
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        String phone = newPhone();
        type(a, R.id.editPhone, phone);
        requestCode(a);
        type(a, R.id.editCode, server.lastSmsCode(phone));
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        // the password left empty: a toast and no request
        click(a, R.id.btnRegister);
        shadowOf(a.getMainLooper()).idle();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // No user row proves the empty-password attempt never reached the backend.
        assertNull(user(phone));

        type(a, R.id.editPass, "secret1");
        click(a, R.id.btnRegister);
        TestBackend.await(a::isFinishing);
        assertNotNull(user(phone));
        assertTrue(Session.isLoggedIn());
        assertEquals(user(phone).get("id").getAsInt(), Session.getUser().getId());
    }

    @Test
    public void unitRegistrationWithTypesFromConfigShowsPrompt() {
        RegisterCompanyActivity a = Robolectric.setupActivity(RegisterCompanyActivity.class);
        LinearLayout types = a.findViewById(R.id.listCompany);
        TextView tvCompany = a.findViewById(R.id.tvCompany);
        // The six unit types arrive from config asynchronously, so the wait comes first; until a
        // choice is made the label shows the default.
        TestBackend.await(() -> types.getChildCount() == 6);
        assertEquals("企业", tvCompany.getText().toString());
        tvCompany.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.nsCompany).getVisibility());
        // Choosing the fourth entry both relabels the field and hides the list.
        types.getChildAt(3).performClick();
        assertEquals("个体工商户", tvCompany.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.nsCompany).getVisibility());

        String phone = newPhone();
        type(a, R.id.editCompanyName, "某某有限公司");
        type(a, R.id.editUserName, "unit" + phone);
        type(a, R.id.editPhone, phone);
        requestCode(a);
        type(a, R.id.editCode, server.lastSmsCode(phone));
        type(a, R.id.editPass, "secret1");
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        click(a, R.id.btnRegister);
        // Unit registration ends with a CertificationPromptDialog rather than by finishing, and it
        // leaves the session logged out.
        TestBackend.await(() -> dialog(a) != null);
        JsonObject u = user(phone);
        assertEquals("unit", u.get("identify").getAsString());
        assertEquals("个体工商户", u.get("unit_type").getAsString());
        assertEquals("某某有限公司", u.get("unit_name").getAsString());
        assertFalse(Session.isLoggedIn());
        View dialogView = dialog(a).getView();
        assertEquals("提交申请成功，请耐心等待平台审核", ((TextView) dialogView.findViewById(R.id.content)).getText().toString());
        // Confirming the prompt is what closes the screen.
        dialogView.findViewById(R.id.yes).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void mineTabEntryBindsPhoneWithSmsCode() {
        registerAccount(newPhone(), "secret1");
        // An account is logged in first, then the bind screen is reached from the mine tab as a
        // user would reach it.
        BindPhoneActivity a = fromMine(Robolectric.buildActivity(MainActivity.class).setup().get(), "绑定手机号", BindPhoneActivity.class);
        String phone = newPhone();
        type(a, R.id.editPhone, phone);
        requestCode(a);
        type(a, R.id.editCode, server.lastSmsCode(phone));
        click(a, R.id.btnBind);
        TestBackend.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Binding moves the current account onto the new phone, so the session user's id matches
        // that row.
        assertEquals(user(phone).get("id").getAsInt(), Session.getUser().getId());
        assertNotNull(user(phone));
    }

    @Test
    public void mineTabEditsSaveNicknameAndPhoneToTheAccount() {
        String phone = newPhone(), newPhone = newPhone();
        registerAccount(phone, "secret1");
        Events events = new Events();
        EventBus.getDefault().register(events);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditProfileActivity nick = fromMine(main, "修改昵称", EditProfileActivity.class);
        type(nick, R.id.etNickName, "小明");
        click(nick, R.id.head_right);
        // The result must be handed back before MainActivity can act on it and post the update
        // event.
        returnTo(main, nick);
        TestBackend.await(() -> events.updates == 1);
        assertEquals("小明", user(phone).get("nickname").getAsString());

        EditProfileActivity edit = fromMine(main, "修改手机号", EditProfileActivity.class);
        type(edit, R.id.editPhone, newPhone);
        click(edit, R.id.btnComfirm);
        returnTo(main, edit);
        // A second update event marks the phone change as handled.
        TestBackend.await(() -> events.updates == 2);
        EventBus.getDefault().unregister(events);
        // The same account id now sits under the new phone, and no row is left under the old one.
        assertEquals(Session.getUser().getId(), user(newPhone).get("id").getAsInt());
        assertNull(user(phone));
    }

    @Test
    public void passwordChangeReachesServer() {
        String phone = newPhone();
        registerAccount(phone, "secret1");
        EditProfileActivity a = editProfile(EditPassStepOneFragment.class);
        type(a, R.id.editPhone, phone);
        click(a, R.id.btnComfirm);
        // After confirming step one, the step-two fragment is looked up by its tag and is expected
        // to exist at once.
        View last = a.getSupportFragmentManager().findFragmentByTag("password_step2").getView();
        last.findViewById(R.id.getCodeBtn).performClick();
        TestBackend.await(() -> SENT.equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) last.findViewById(R.id.editCode)).setText(server.lastSmsCode(phone));
        ((EditText) last.findViewById(R.id.editPass)).setText("secret2");
        last.findViewById(R.id.btnComfirm).performClick();
        TestBackend.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        Got<UserBean> login = new Got<>();
        // The new password is proved by a real login through the repository, not by the screen's
        // own state.
        new UserRepository().login(phone, "secret2", login);
        // Waits for either outcome so a rejected login ends the wait quickly and fails on the
        // assertion instead.
        TestBackend.await(() -> login.bean != null || login.error != null);
        assertNotNull(login.bean);
    }

    // ---- helpers ----

    private String newPhone() {
        // Eleven digits beginning with 13; for example nextInt 42 gives "13000000042".
        return "13" + String.format("%09d", random.nextInt(1_000_000_000));
    }

    /** An account made through the app's own calls; it leaves the session logged in. */
    private void registerAccount(String phone, String password) {
        UserRepository repository = new UserRepository();
        Got<CodeBean> code = new Got<>();
        repository.sendRegisterCode(phone, code);
        TestBackend.await(() -> code.bean != null);
        Got<UserBean> user = new Got<>();
        repository.register(phone, password, code.bean.getKey(), server.lastSmsCode(phone), null, null, null, null, null, user);
        TestBackend.await(() -> user.bean != null);
    }

    private JsonObject user(String phone) {
        // Returns null when no row has this phone, which the tests use to prove absence.
        return server.rows("users").stream().filter(u -> phone.equals(u.get("phone").getAsString())).findFirst().orElse(null);
    }

    /** Taps the entry on MainActivity's mine tab and sets up the screen it starts. */
    private static <T extends Activity> T fromMine(MainActivity main, String entry, Class<T> screen) {
        click(main, R.id.main_tab_mine);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, entry, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Hands the finished screen's result back to MainActivity, as Android does. */
    private static void returnTo(MainActivity main, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * A bare Activity serves as the caller, and 7 is only a request code; the screen is then built
     * from the intent start() produced.
     */
    private EditProfileActivity editProfile(Class<? extends Fragment> fragment) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        EditProfileActivity.Companion.start(caller, fragment, 7);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
    }

    /**
     * Returns null until the prompt fragment is added, which lets it serve as a wait condition.
     */
    private static CertificationPromptDialog dialog(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CertificationPromptDialog) return (CertificationPromptDialog) f;
        }
        return null;
    }

    /**
     * The code-sent toast is the only sign, visible from the screen, that the backend now holds a
     * code for the phone.
     */
    static void requestCode(Activity a) {
        click(a, R.id.getCodeBtn);
        TestBackend.await(() -> SENT.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static class Events {
        int logins, updates;

        @Subscribe
        public void on(LoginSuccessEvent event) {
            logins++;
        }

        @Subscribe
        public void on(UserUpdateEvent event) {
            updates++;
        }
    }

    /**
     * Keeps the last success bean or error for await lambdas to poll; onComplete is left empty.
     */
    static class Got<T> implements ResultCallback<T> {
        T bean;
        ApiErrorBean error;

        @Override
        public void onSuccess(T bean) {
            this.bean = bean;
        }

        @Override
        public void onError(ApiErrorBean error) {
            this.error = error;
        }

        @Override
        public void onComplete() {
        }
    }
}
