/*
 * Collects query parameters as key/value string pairs and turns them into a Map<String,String>.
 * Each QueryBuilder method adds at most one entry to the enclosing QueryParams' shared entries
 * list and returns the same builder, so calls chain and end with toMap. Several methods skip input
 * instead of adding it: null strings, -1 numbers, empty projection or position, and user ids when
 * Session has no user. Builders from one QueryParams all write to the same list.
 */
package cn.evmerix.data.data;

import cn.evmerix.base.util.StringUtils;
import cn.evmerix.data.data.account.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds query parameters as a Map<String,String>
 */
public class QueryParams {

    /**
     * Keeps pairs in insertion order and allows repeated keys. Only toMap collapses them, and the
     * last one wins: putPage(1) then putPage(2) gives page=2.
     */
    private List<QueryParam> entries = new ArrayList<>();

    /**
     * Each call returns a new builder, but it adds to this same entries list, so values put
     * through earlier builders stay and appear in its map.
     */
    public QueryBuilder newBuilder() {
        return new QueryBuilder();
    }

    /**
     * Builds a new HashMap on each call from the current entries. It is reached through
     * QueryBuilder.toMap.
     */
    private Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        for (QueryParam queryParam : entries) {
            map.put(queryParam.key, queryParam.value);
        }
        return map;
    }

    private class QueryParam {
        String key;
        String value;
    }

    /**
     * A non-static inner class, so each builder writes to the entries of the QueryParams that
     * created it.
     */
    public class QueryBuilder {

        /**
         * Put the page number to the parameters pool
         *
         * @param value page number
         */
        public QueryBuilder putPage(int value) {
            QueryParam param = new QueryParam();
            param.key = "page";
            param.value = String.valueOf(value);
            entries.add(param);
            return this;
        }

        /**
         * Put the page size to the parameters pool
         *
         * @param value page size
         */
        public QueryBuilder putPerPage(int value) {
            QueryParam param = new QueryParam();
            param.key = "per_page";
            param.value = String.valueOf(value);
            entries.add(param);
            return this;
        }

        /**
         * Adds nothing when Session has no user. Otherwise it adds the user's id as text under
         * "userId".
         */
        public QueryBuilder putUserId() {
            if (Session.getUser() == null) {
                return this;
            }
            QueryParam param = new QueryParam();
            param.key = "userId";
            param.value = String.valueOf(Session.getUser().getId());
            entries.add(param);
            return this;
        }

        /**
         * Works the same way as putUserId, with the same id, but under the key "currentUserId".
         */
        public QueryBuilder putCurrentUserId() {
            if (Session.getUser() == null) {
                return this;
            }
            QueryParam param = new QueryParam();
            param.key = "currentUserId";
            param.value = String.valueOf(Session.getUser().getId());
            entries.add(param);
            return this;
        }

        /**
         * Put key/value to the parameters pool; null values are skipped
         *
         * @param key   key
         * @param value value
         */
        public QueryBuilder put(String key, String value) {
            // Only null is skipped, so an empty string is still added as a parameter.
            if (value == null) {
                return this;
            }
            QueryParam param = new QueryParam();
            param.key = key;
            param.value = value;
            entries.add(param);
            return this;
        }

        /**
         * Put key/value to the parameters pool
         *
         * @param key   key
         * @param value value
         */
        public QueryBuilder putBoolean(String key, boolean value) {
            // Never skipped. String.valueOf gives "true" or "false", and putFlag and putStatus add
            // values the same way.
            QueryParam param = new QueryParam();
            param.key = key;
            param.value = String.valueOf(value);
            entries.add(param);
            return this;
        }

        /**
         * Put int parameter to the parameters pool; -1 is skipped
         *
         * @param key   key
         * @param value int value
         */
        public QueryBuilder putInt(String key, int value) {
            // -1 is the only value treated as "no value". Other negatives are added, so -2 becomes
            // "-2".
            if (value == -1) {
                return this;
            }
            QueryParam param = new QueryParam();
            param.key = key;
            param.value = String.valueOf(value);
            entries.add(param);
            return this;
        }

        public QueryBuilder putFloat(String key, float value) {
            // The float is widened for the comparison, so only -1.0f is skipped. Whole numbers
            // keep a decimal part in the text, so 3f is sent as "3.0", and putDouble behaves the
            // same way.
            if (value == -1) {
                return this;
            }
            QueryParam param = new QueryParam();
            param.key = key;
            param.value = String.valueOf(value);
            entries.add(param);
            return this;
        }

        public QueryBuilder putDouble(String key, double value) {
            if (value == -1) {
                return this;
            }
            QueryParam param = new QueryParam();
            param.key = key;
            param.value = String.valueOf(value);
            entries.add(param);
            return this;
        }

        public QueryBuilder putFlag(String key, boolean showFlag) {
            QueryParam param = new QueryParam();
            param.key = key;
            param.value = String.valueOf(showFlag);
            entries.add(param);
            return this;
        }

        public QueryBuilder putProjection(String projection) {
            // Skipped whenever StringUtils.isEmpty reports the value as empty, so a blank
            // projection adds no "projection" key.
            if (StringUtils.isEmpty(projection)) {
                return this;
            }
            QueryParam param = new QueryParam();
            param.key = "projection";
            param.value = projection;
            entries.add(param);
            return this;
        }

        public QueryBuilder putPosition(String position) {
            if (StringUtils.isEmpty(position)) {
                return this;
            }
            QueryParam param = new QueryParam();
            param.key = "position";
            param.value = position;
            entries.add(param);
            return this;
        }

        /**
         * 状态参数
         *
         * @param status status value
         */
        public QueryBuilder putStatus(boolean status) {
            QueryParam param = new QueryParam();
            param.key = "status";
            param.value = String.valueOf(status);
            entries.add(param);
            return this;
        }

        /**
         * Convert the collected parameters to a Map
         *
         * @return formed parameters Map<String,String>
         */
        public Map<String, String> toMap() {
            // The qualified call reaches the outer private toMap. A plain toMap() here would call
            // this method again without end.
            return QueryParams.this.toMap();
        }
    }
}
