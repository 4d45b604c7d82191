/*
 * Registers a user, then checks what the session store keeps: the login, the user, the token
 * mirrored in preferences, the location, the first-launch flag and the version code. Clearing the
 * session drops the login and resets the version code to 0, while the saved location and the
 * first-launch flag survive.
 */
package cn.evmerix.data;

import org.junit.Test;

import cn.evmerix.data.data.PrefsStore;
import cn.evmerix.data.data.account.Session;
import cn.evmerix.data.data.bean.LocationBean;
import cn.evmerix.data.data.bean.user.UserBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Session store (the callbacks' error mapping is in callback.CallbackErrorPathsTest). */
public class SessionTest extends BackendTestBase {

    @Test
    public void sessionKeepsLoginAndLocationAndClearDropsOnlyTheLogin() {
        UserBean user = register(newPhone());
        assertTrue(Session.isLoggedIn());
        assertEquals(user.getId(), Session.getUser().getId());
        // The session token is the same string that is stored in preferences under the user-token
        // key.
        assertEquals(Session.getToken(), PrefsStore.getString(Keys.UserPrefKeys.USER_TOKEN));
        Session.saveLocation(new LocationBean(120.1, 30.2, "street", "poi"));
        Session.setFirstLaunch(false);
        Session.saveVersionCode(7);
        assertEquals(7, Session.getVersionCode());

        Session.clearSession();

        assertFalse(Session.isLoggedIn());
        assertNull(Session.getUser());
        assertEquals(30.2, Session.getLocation().getLatitude(), 0);
        assertFalse(Session.isFirstLaunch());
        assertEquals(0, Session.getVersionCode());
    }
}
