/*
 * Reads the data object of a pay answer into nested beans; data and pay_params stay null unless
 * the answer fills them, so callers check both.
 */
package cn.evmerix.data.data.bean.pay;

/** Alipay pay answer: the order string to hand to Alipay. */
public class AlipayBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** Pay parameters of the order. */
    public static class DataBean {
        private String pay_params;

        public String getPay_params() {
            return pay_params;
        }
    }
}
