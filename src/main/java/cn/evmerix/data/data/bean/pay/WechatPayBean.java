/*
 * Unlike AlipayBean, pay_params is kept as a raw JsonObject, so its keys are read by the caller
 * rather than bound to fields, while info carries the text result. Either stays null when the
 * answer lacks it.
 */
package cn.evmerix.data.data.bean.pay;

import com.google.gson.JsonObject;

/** WeChat or balance pay answer: WeChat's pay parameters, or the balance result text. */
public class WechatPayBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** Result text and pay parameters. */
    public static class DataBean {
        private String info;
        private JsonObject pay_params;

        public String getInfo() {
            return info;
        }

        public JsonObject getPay_params() {
            return pay_params;
        }
    }
}
