/*
 * Checks two data-layer helpers in one Robolectric test. PreferenceUtils returns a stored value
 * only when asked with a default of the same type. The QueryParams builder turns its puts into a
 * string map that drops null values, negative ints, and the user id when no user is saved.
 */
package cn.evmerix.data.data;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cn.evmerix.base.util.PreferenceUtils;
import cn.evmerix.data.data.account.Session;
import cn.evmerix.data.data.bean.user.UserBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class QueryParamsTest {

    @Test
    public void preferencesKeepTheStoredTypeAndQueryParamsSkipUnsetValues() {
        // Starts from an empty session so putUserId has no user to add; the session is cleared
        // again at the end so the saved user stays out of later tests.
        Session.clearSession();
        PreferenceUtils.putPreference(DataInitializer.context, "f", 2.5f);
        PreferenceUtils.putPreference(DataInitializer.context, "l", 9L);
        assertEquals(2.5f, PreferenceUtils.getPreference(DataInitializer.context, "f", 0f));
        assertEquals(9L, PreferenceUtils.getPreference(DataInitializer.context, "l", 0L));
        // An Object default matches neither float nor long, so the float stored under f comes back
        // as null.
        assertNull(PreferenceUtils.getPreference(DataInitializer.context, "f", new Object()));

        Map<String, String> map = new QueryParams().newBuilder().putPage(2).putPerPage(15)
                .put("a", null).put("b", "").putInt("c", -1).putInt("d", 0).putUserId().toMap();
        assertEquals("2", map.get("page"));
        assertEquals("15", map.get("per_page"));
        assertEquals("", map.get("b"));
        assertEquals("0", map.get("d"));
        // a was null, c was -1 and no user is saved, so none of these keys appear, while the empty
        // string under b and the zero under d are kept.
        assertFalse(map.containsKey("a") || map.containsKey("c") || map.containsKey("userId"));

        // Gson builds a user that has only id 5 set, which putUserId then writes as the string 5.
        Session.saveUser(new Gson().fromJson("{\"id\":5}", UserBean.class));
        assertEquals("5", new QueryParams().newBuilder().putUserId().toMap().get("userId"));
        Session.clearSession();
    }
}
