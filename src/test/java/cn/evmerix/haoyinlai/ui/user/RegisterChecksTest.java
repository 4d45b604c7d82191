/*
 * Walks the personal registration screen's checks one at a time, in the order given by the class
 * comment. Every other field is kept valid, so each click trips only the rule under test, and the
 * latest toast is read right after the click. The agreement box is never ticked, so no
 * registration is ever submitted.
 */
package cn.evmerix.haoyinlai.ui.user;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import cn.evmerix.backend.BackendServer;
import cn.evmerix.data.data.account.Session;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.testing.TestBackend;

import static cn.evmerix.haoyinlai.ui.user.AccountScreensTest.click;
import static cn.evmerix.haoyinlai.ui.user.AccountScreensTest.requestCode;
import static cn.evmerix.haoyinlai.ui.user.AccountScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The checks registration rests on, in the order the screen runs them. */
@RunWith(RobolectricTestRunner.class)
public class RegisterChecksTest {

    @Test
    public void phoneCodePasswordAndAgreementAreCheckedInOrder() {
        BackendServer server = TestBackend.start();
        Session.clearSession();
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        // A code and a valid password are filled in first, so the phone is the first field to
        // fail.
        type(a, R.id.editCode, "1234");
        type(a, R.id.editPass, "secret1");

        // 11 digits starting with 1
        assertToast(a, "23800138000", "您输入的号码格式有误");
        assertToast(a, "1380013800", "您输入的号码格式有误");
        // a code requested first
        String phone = String.format("139%08d", new Random().nextInt(100_000_000));
        assertToast(a, phone, "请先获取验证码");
        requestCode(a);
        // The real code replaces the placeholder so the code check passes.
        type(a, R.id.editCode, server.lastSmsCode(phone));
        // a password of six or more
        type(a, R.id.editPass, "12345");
        assertToast(a, phone, "请输入长度至少为六位以上的密码");
        type(a, R.id.editPass, "123456");
        // the agreement ticked
        assertToast(a, phone, "请勾选确认阅读协议");
        assertFalse(((CheckBox) a.findViewById(R.id.checkbox)).isChecked());
        assertFalse(Session.isLoggedIn());
    }

    private static void assertToast(RegisterActivity a, String phone, String toast) {
        type(a, R.id.editPhone, phone);
        click(a, R.id.btnRegister);
        // The toast is read synchronously, so each rule is caught before any request goes out.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
