package cn.evmerix.data.data.account;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cn.evmerix.base.util.PreferenceUtils;
import cn.evmerix.data.Keys;
import cn.evmerix.data.data.DataInitializer;
import cn.evmerix.data.data.PrefsStore;
import cn.evmerix.data.data.QueryParams;
import cn.evmerix.data.data.bean.user.UserBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void sessionIsStoredForTheNextStartAndClearedOnLogout() {
        assertFalse(Session.isLoggedIn());
        assertTrue(Session.isFirstLaunch());
        Session.saveToken("t-1");
        Session.saveUser(new Gson().fromJson("{\"id\":7}", UserBean.class));
        Session.setFirstLaunch(false);
        Session.saveVersionCode(3);

        // What a new process reads: the stored values, not the in-memory cache.
        assertEquals("t-1", PrefsStore.getString(Keys.UserPrefKeys.USER_TOKEN));
        assertEquals(7, PrefsStore.getObject(Keys.UserPrefKeys.USER_DATA, UserBean.class).getId());
        assertTrue(Session.isLoggedIn());
        assertEquals(3, Session.getVersionCode());

        Session.clearSession();
        assertFalse(Session.isLoggedIn());
        assertNull(Session.getUser());
        assertEquals(0, Session.getVersionCode());
        assertFalse("the first-launch flag outlives a logout", Session.isFirstLaunch());
    }

    @Test
    public void preferencesKeepTheStoredTypeAndQueryParamsSkipUnsetValues() {
        PreferenceUtils.putPreference(DataInitializer.context, "f", 2.5f);
        PreferenceUtils.putPreference(DataInitializer.context, "l", 9L);
        assertEquals(2.5f, PreferenceUtils.getPreference(DataInitializer.context, "f", 0f));
        assertEquals(9L, PreferenceUtils.getPreference(DataInitializer.context, "l", 0L));
        assertNull(PreferenceUtils.getPreference(DataInitializer.context, "f", new Object()));

        Map<String, String> map = new QueryParams().newBuilder().putPage(2).putPerPage(15)
                .put("a", null).put("b", "").putInt("c", -1).putInt("d", 0).putUserId().toMap();
        assertEquals("2", map.get("page"));
        assertEquals("15", map.get("per_page"));
        assertEquals("", map.get("b"));
        assertEquals("0", map.get("d"));
        assertFalse(map.containsKey("a") || map.containsKey("c") || map.containsKey("userId"));

        Session.saveUser(new Gson().fromJson("{\"id\":5}", UserBean.class));
        assertEquals("5", new QueryParams().newBuilder().putUserId().toMap().get("userId"));
    }
}
