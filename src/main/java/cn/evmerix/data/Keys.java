/*
 * Groups the string keys used to store user-related values; the fields are static but not final,
 * so any code can reassign them.
 */
package cn.evmerix.data;

/**
 * 项目Key集
 */

public class Keys {
    /**
     * 用户预存Key存放处
     */
    public static class UserPrefKeys {
        /**
         * 用户的token
         */
        public static String USER_TOKEN = "userToken";

        /**
         * 用户数据（用户信息集）
         */
        public static String USER_DATA = "userData";

        /**
         * Changing any of these values orphans data already saved under the old key; the values
         * mix camelCase and snake_case and have to be kept exactly as they are.
         */
        public static String USER_REFRESH_TOKEN = "userRefreshToken";

        /**
         * 用户锁定键值
         */
        public static String USER_LOCK = "userLock";

        /**
         * 用户解锁错误次数
         */
        public static String USER_UNLOCK_ERROR_COUNT = "user_unlock_error_count";


        /**
         * 第一次打开App的key值
         */
        public static String FIRST_OPEN = "first_open";

        /**
         * 用户认证的key值
         */
        public static String USER_AUTH = "user_auth";

        /**
         * 用户当前所在门店
         */
        public static String USER_STORE = "user_store";

        /**
         * 用户当前所在位置
         */
        public static String USER_LOCATION = "user_location";
    }
}
