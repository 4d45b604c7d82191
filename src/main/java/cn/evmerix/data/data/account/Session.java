/*
 * Keeps the signed-in user's session in static state backed by PrefsStore, so every caller shares
 * one token and one user object. The token and user are cached in static fields and loaded from
 * the store on first read. Writes update the cache and the store together. The refresh token,
 * authentication, shop, location, address id and first-launch flag go straight to the store on
 * each call. clearSession wipes the login data, and ApiClient reads getToken on every request to
 * build its Authorization header.
 */
package cn.evmerix.data.data.account;

import cn.evmerix.base.util.PreferenceUtils;
import cn.evmerix.base.util.StringUtils;
import cn.evmerix.data.Keys;
import cn.evmerix.data.data.DataInitializer;
import cn.evmerix.data.data.PrefsStore;
import cn.evmerix.data.data.bean.LocationBean;
import cn.evmerix.data.data.bean.mall.ShopBean;
import cn.evmerix.data.data.bean.user.AuthenticationBean;
import cn.evmerix.data.data.bean.user.UserBean;

/**
 * @des 会话
 */
public class Session {

    /**
     * Starts empty rather than null, and getToken treats empty as "not cached yet", so the store
     * is read again on each call while no token is saved.
     */
    private static String token = "";
    /**
     * Null means not loaded yet; once getUser holds a non-null value, it is served from here
     * without touching the store.
     */
    private static UserBean user;

    //判断登录状态
    public static boolean isLoggedIn() {
        return !StringUtils.isEmpty(getToken());
    }

    //获取用户Token数据
    public static String getToken() {
        // The check is on emptiness, so a blank token before login or after clearSession is
        // re-read from the store each time, and a token saved later is picked up on the next call.
        if (StringUtils.isEmpty(token)) {
            token = PrefsStore.getString(Keys.UserPrefKeys.USER_TOKEN);
        }
        return token;
    }

    //保存Token数据
    public static void saveToken(String value) {
        token = value;
        PrefsStore.saveString(Keys.UserPrefKeys.USER_TOKEN, value);
    }

    /**
     * Unlike the token, the refresh token has no in-memory copy, so each call reads the store.
     */
    public static String getRefreshToken() {
        return PrefsStore.getString(Keys.UserPrefKeys.USER_REFRESH_TOKEN);
    }

    public static void saveRefreshToken(String value) {
        PrefsStore.saveString(Keys.UserPrefKeys.USER_REFRESH_TOKEN, value);
    }

    //获取储存的用户数据
    public static UserBean getUser() {
        // After saveUser(null) or clearSession the cache is null again, and the next call reloads
        // from the store.
        if (user == null) {
            user = PrefsStore.getObject(Keys.UserPrefKeys.USER_DATA, UserBean.class);
        }
        return user;
    }

    //储存用户数据
    public static void saveUser(UserBean user) {
        Session.user = user;
        PrefsStore.saveObject(Keys.UserPrefKeys.USER_DATA, user);
    }

    /**
     * Resets the in-memory caches before touching the store, so isLoggedIn reports false at once;
     * the stored user, token, refresh token, authentication and shop are overwritten with empty
     * strings.
     */
    public static void clearSession() {
        token = "";
        user = null;
        PrefsStore.saveString(Keys.UserPrefKeys.USER_DATA, "");
        PrefsStore.saveString(Keys.UserPrefKeys.USER_TOKEN, "");
        PrefsStore.saveString(Keys.UserPrefKeys.USER_REFRESH_TOKEN, "");
        PrefsStore.saveString(Keys.UserPrefKeys.USER_AUTH, "");
        PrefsStore.saveString(Keys.UserPrefKeys.USER_STORE, "");
        // Also sets the version code back to 0, the same value getVersionCode returns when nothing
        // is stored; the first-launch flag, address id and location are left as they are.
        saveVersionCode(0);
    }

    public static void setFirstLaunch(boolean isFirst) {
        PrefsStore.saveObject(Keys.UserPrefKeys.FIRST_OPEN, isFirst);
    }

    //判断是否第一次启动
    public static boolean isFirstLaunch() {
        // A missing flag counts as a first launch, so a fresh install returns true until
        // setFirstLaunch(false) is saved.
        if (PrefsStore.getObject(Keys.UserPrefKeys.FIRST_OPEN, Boolean.class) == null) {
            return true;
        }
        return PrefsStore.getObject(Keys.UserPrefKeys.FIRST_OPEN, Boolean.class);
    }

    //获取地址id
    public static String getAddressId() {
        return PrefsStore.getString(Keys.UserPrefKeys.USER_LOCK);
    }

    public static void saveAddressId(String value) {
        PrefsStore.saveString(Keys.UserPrefKeys.USER_LOCK, value);
    }

    public static void clearAddressId() {
        PrefsStore.saveString(Keys.UserPrefKeys.USER_LOCK, "");
    }

    /**
     * True only for a non-empty stored id, so after clearAddressId this returns false.
     */
    public static boolean hasAddressId() {
        return !StringUtils.isEmpty(getAddressId());
    }

    //记录版本号
    public static void saveVersionCode(int value) {
        // Written through PreferenceUtils with DataInitializer.context under
        // USER_UNLOCK_ERROR_COUNT, not through PrefsStore.
        PreferenceUtils.putPreference(DataInitializer.context, Keys.UserPrefKeys.USER_UNLOCK_ERROR_COUNT, value);
    }

    //获取版本号
    public static int getVersionCode() {
        // Falls back to 0 when nothing is stored; the cast assumes the stored preference is an
        // Integer.
        return (Integer) PreferenceUtils.getPreference(DataInitializer.context, Keys.UserPrefKeys.USER_UNLOCK_ERROR_COUNT, 0);
    }

    //储存认证信息
    public static void saveAuthentication(AuthenticationBean authentication) {
        PrefsStore.saveObject(Keys.UserPrefKeys.USER_AUTH, authentication);
    }

    //获取认证信息
    public static AuthenticationBean getAuthentication() {
        // Read from the store on every call with no caching, so a value from saveAuthentication is
        // seen at once; shop and location below work the same way.
        return PrefsStore.getObject(Keys.UserPrefKeys.USER_AUTH, AuthenticationBean.class);
    }

    public static void saveShop(ShopBean shopBean) {
        PrefsStore.saveObject(Keys.UserPrefKeys.USER_STORE, shopBean);
    }

    public static ShopBean getShop() {
        return PrefsStore.getObject(Keys.UserPrefKeys.USER_STORE, ShopBean.class);
    }

    public static void saveLocation(LocationBean locationBean) {
        PrefsStore.saveObject(Keys.UserPrefKeys.USER_LOCATION, locationBean);
    }

    public static LocationBean getLocation() {
        return PrefsStore.getObject(Keys.UserPrefKeys.USER_LOCATION, LocationBean.class);
    }
}
